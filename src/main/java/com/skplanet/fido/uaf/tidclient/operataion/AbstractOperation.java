/*
 * Builds a FIDO UAF operation intent aimed at the combo activity in the caller's own package,
 * sends it with startActivityForResult, and turns the returned intent into a callback.
 * Constructors chain to add the message, response code or channel bindings as extras.
 * setRequestCode should come before execute. When the activity result arrives, setResult reads the
 * error code from the returned extras and calls handleSuccess or the callback's onError.
 * Subclasses supply the tag, the expected intent type, the success handling and the callback.
 */
package com.skplanet.fido.uaf.tidclient.operataion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.UAFIntentType;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.util.Logger;

import java.util.Iterator;
import java.util.List;

abstract class AbstractOperation implements Operation
{
	private static final String SKP_FIDO_COMBO_CLASS_NAME = "com.skplanet.fido.uaf.tidclient.combolib.ComboActivity";
	private OperationCallback mOperationCallback;
	private int mRequestCode;
	/**
	 * getTag runs during field initialisation, before any subclass constructor body, so it must
	 * not rely on subclass instance state.
	 */
	private String TAG = getTag();

	protected Activity mActivity;
	protected Intent mIntent;

	AbstractOperation(Activity activity, int uafIntentType, boolean isSupportedFidoClientSelector)
	{
		this.mActivity = activity;
		this.mIntent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
		this.mIntent.setType("application/fido.uaf_client+json");

		// setClassName with the activity as context fixes the target to the combo activity inside
		// this app's package, so no chooser resolves the action.
		this.mIntent.setClassName(this.mActivity, SKP_FIDO_COMBO_CLASS_NAME);
		this.mIntent.putExtra("UAFIntentType", UAFIntentType.valueOf(Integer.valueOf(uafIntentType)));
	}

	AbstractOperation(Activity activity, int uafIntentType, String message, boolean isSupportedFidoClientSelector)
	{
		this(activity, uafIntentType, isSupportedFidoClientSelector);
		this.mIntent.putExtra("message", message);
	}

	AbstractOperation(Activity activity, int uafIntentType, String message, int responseCode, boolean isSupportedFidoClientSelector)
	{
		this(activity, uafIntentType, message, isSupportedFidoClientSelector);
		// The response code is narrowed to a short, so the receiver must read it as a short extra;
		// for example 1200 stays 1200.
		this.mIntent.putExtra("responseCode", (short)responseCode);
	}

	AbstractOperation(Activity activity, int uafIntentType, String message, String channelBinding, boolean isSupportedFidoClientSelector)
	{
		this(activity, uafIntentType, message, isSupportedFidoClientSelector);
		this.mIntent.putExtra("channelBindings", channelBinding);
	}

	@Override
	public boolean execute()
	{
		boolean isSuccess = true;

		try
		{
			// mRequestCode is 0 unless setRequestCode ran first, and the same code comes back in
			// the activity result; only ActivityNotFoundException makes execute return false.
			this.mActivity.startActivityForResult(this.mIntent, this.mRequestCode);
		}
		catch(ActivityNotFoundException e)
		{
			isSuccess = false;
		}

		return isSuccess;
	}

	@Override
	public Operation setRequestCode(int code)
	{
		this.mRequestCode = code;

		// Returning this allows chaining, as in setRequestCode(2).execute().
		return this;
	}

	@Override
	public void setResult(int requestCode, int resultCode, Intent data)
	{
		Logger.info(this.TAG, "setResult requestCode: " + requestCode + ", resultCode: " + resultCode + ", IntentData: ");
		dumpIntent(data);

		int errorCode = getErrorCode(data);

		// Both checks must pass, because -1 is Activity.RESULT_OK; a cancelled result whose extras
		// still carry the OK code goes to invokeOnError with that OK code.
		if(AuthenticatorStatus.OK.getCode() == errorCode && -1 == resultCode)
		{
			handleSuccess(data);
		}
		else
		{
			invokeOnError(errorCode);
		}
	}

	private int getErrorCode(Intent data)
	{
		// ERR_UNKNOWN is what comes back for null data, a mismatched or absent UAFIntentType, or
		// an empty componentName.
		int errorCode = AuthenticatorStatus.ERR_UNKNOWN.getCode();

		if(data == null)
		{
			Logger.info(this.TAG, "Intent data is null");

			return errorCode;
		}

		String receivedUafIntentType = data.getStringExtra("UAFIntentType");

		if(receivedUafIntentType != null && receivedUafIntentType.equals(getUafIntentType()))
		{
			String componentName = data.getStringExtra("componentName");
			if(componentName == null || componentName.equals(""))
			{
				Logger.warn(this.TAG, "Invalid component name of FIDO Client");

				return errorCode;
			}

			// A present type and component name are still not enough on their own, since a missing
			// "errorCode" extra also gives ERR_UNKNOWN.
			errorCode = data.getIntExtra("errorCode", AuthenticatorStatus.ERR_UNKNOWN.getCode());
		}
		else
		{
			Logger.warn(this.TAG, "UafIntentType is null or received UafIntentType differs from request");
		}

		return errorCode;
	}

	private ComponentName getSelectedFIDOClientComponentName()
	{
		List<ResolveInfo> listOfClient = getListOfInstalledFIDOClient();
		ComponentName componentName = null;
		// With no matching activity the result is null, otherwise the first entry from the package
		// manager's list is chosen.
		if(listOfClient.size() > 0)
		{
			ActivityInfo activityInfo = ((ResolveInfo)listOfClient.get(0)).activityInfo;
			Logger.warn(this.TAG, "Package Name: " + activityInfo.packageName);
			Logger.warn(this.TAG, "Name: " + activityInfo.name);
			componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
		}

		return componentName;
	}

	private List<ResolveInfo> getListOfInstalledFIDOClient()
	{
		PackageManager pm = this.mActivity.getPackageManager();

		// MATCH_DEFAULT_ONLY keeps only activities whose filters declare the default category.
		return pm.queryIntentActivities(this.mIntent, PackageManager.MATCH_DEFAULT_ONLY);
	}

	protected abstract String getTag();

	/**
	 * The base version throws, so any subclass that receives result data must override this,
	 * because getErrorCode calls it whenever data is non-null.
	 */
	protected String getUafIntentType()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Reached from setResult only on success; the base version throws, so subclasses that can
	 * succeed must override it.
	 */
	protected void handleSuccess(Intent data)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The callback must be set before a result arrives, because invokeOnComplete and invokeOnError
	 * dereference it directly.
	 */
	protected void setOperationCallback(OperationCallback callback)
	{
		this.mOperationCallback = callback;
	}

	protected void invokeOnComplete(String result)
	{
		this.mOperationCallback.onComplete(result);
	}

	protected void invokeOnError(int errorCode)
	{
		this.mOperationCallback.onError(errorCode);
	}

	public void dumpIntent(Intent intent)
	{
		// A null intent or one without extras logs nothing, not even the start and end markers.
		if(intent == null)
			return;

		Bundle bundle = intent.getExtras();
		if(bundle == null)
			return;

		Iterator<String> iter = bundle.keySet().iterator();
		Logger.info(this.TAG, "Dumping Intent start");
		while(iter.hasNext())
		{
			String key = (String)iter.next();
			Logger.info(this.TAG, "[" + key + "=" + bundle.get(key) + "]");
		}
		Logger.info(this.TAG, "Dumping Intent end");
	}
}
