/*
 * Hosts the user-facing screen of a FIDO UAF authenticator flow. It hashes the caller's signing
 * certificate, then passes the launching intent and that hash to a presenter, which drives the
 * flow. The presenter calls back through the AsmView methods to put a fingerprint or passcode view
 * into the content layout, show guide messages and transaction confirmations, and end the flow.
 * The stage field decides whether cancelling asks for confirmation first. The authTitle field
 * routes messages to the active view and decides whether pausing reaches the presenter.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.FingerprintAuthView;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.PasscodeAuthView;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.TransactionDialog;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.stage.AuthStage;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.common.internal.util.AuthLogger;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.common.internal.util.SignatureHasher;
import com.skplanet.fido.uaf.tidclient.util.BaseActivity;
import com.skplanet.fido.uaf.tidclient.util.DeviceIdHelper;
import com.skplanet.fido.uaf.tidclient.util.DialogBuilder;
import com.skplanet.fido.uaf.tidclient.util.DialogText;
import com.skplanet.fido.uaf.tidclient.util.Logger;

import java.security.Signature;

import tid.weldano.ssolib.R;

public class ASMActivity extends BaseActivity implements AsmView {
	private static final String TAG = "ASMActivity";

	private FingerprintAuthView fingerprintView;
	private PasscodeAuthView passcodeView;
	private RelativeLayout contentLayout;
	private View titleBar;
	private TransactionDialog transactionDialog;
	private AuthStage stage;
	private String authTitle;

	private AsmPresenter presenter;
	private String userName;
	private String fidoType;
	private String nextFidoType;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The exception is swallowed so that the screen still opens if the platform rejects the
		// portrait orientation request.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (final IllegalStateException e) {
			// ignored
		}

		setContentView(R.layout.fido_combo_activity_main);
		final Intent intent = getIntent();
		AuthLogger.logIntent(TAG, intent);

		contentLayout = (RelativeLayout) findViewById(R.id.content);
		fingerprintView = new FingerprintAuthView((AsmView) this);
		passcodeView = new PasscodeAuthView((AsmView) this);

		titleBar = findViewById(R.id.titleBar);
		// The title bar stays hidden until showFingerprintStage or showPasscodeStage makes it
		// visible.
		titleBar.setVisibility(View.GONE);
		titleBar.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// During fingerprint registration verification, closing first asks for
				// confirmation. In every other stage it cancels at once as a fatal finish with the
				// USER_FORCE_CANCEL code.
				if (stage == AuthStage.VERITY_REG_FINGERPRINT) {
					DialogBuilder dialog = new DialogBuilder(ASMActivity.this);
					dialog.setMessage(DialogText.getCancelConfirmMessage());
					dialog.setPositiveButton(DialogText.getPositiveLabel(), new View.OnClickListener() {
						@Override public void onClick(View view) {
							finishAuth(true, AuthenticatorStatus.USER_FORCE_CANCEL.getCode());
						}
					});
					dialog.setNegativeButton(DialogText.getNegativeLabel(), null);
					dialog.show();
				} else {
					finishAuth(true, AuthenticatorStatus.USER_FORCE_CANCEL.getCode());
				}
			}
		});

		// The presenter must exist before startAuthentication runs, because that method calls
		// presenter.handleIntent.
		presenter = new ASMPresenter(this);

		userName = getIntent().getStringExtra("userName");
		fidoType = getIntent().getStringExtra("fidoType");
		nextFidoType = getIntent().getStringExtra("nextFidoType");
		// The extras are read before authentication starts, so the presenter can read them through
		// getUserName, getFidoType and getNextFidoType.
		startAuthentication(intent);
	}

	private void startAuthentication(Intent intent) {
		// A null hash means the calling package could not be resolved. In that case the screen
		// returns RESULT_CANCELED and closes without contacting the presenter.
		final String callerCert = getCallerSignatureHash(getCallingPackage());
		if (callerCert != null) {
			presenter.handleIntent(intent, callerCert);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override public void onBackPressed() {
		// Back asks for confirmation only during fingerprint registration verification while a
		// stage view is attached. Confirming calls presenter.start(). Otherwise back cancels like
		// the close button.
		if (stage == AuthStage.VERITY_REG_FINGERPRINT && contentLayout != null && contentLayout.getChildCount() > 0) {
			DialogBuilder dialog = new DialogBuilder(this);
			dialog.setMessage(DialogText.getCancelConfirmMessage());
			dialog.setPositiveButton(DialogText.getPositiveLabel(), new View.OnClickListener() {
				@Override public void onClick(View view) {
					presenter.start();
				}
			});
			dialog.setNegativeButton(DialogText.getNegativeLabel(), null);
			dialog.show();
		} else {
			finishAuth(true, AuthenticatorStatus.USER_FORCE_CANCEL.getCode());
		}
	}

	/**
	 * Helper method to get the hash of the caller's signing certificate with the given package name.
	 *
	 * @param pkgName the package name of the caller
	 * @return the hash of the caller's certificate. <code>null</code> if the package cannot be found.
	 */
	private String getCallerSignatureHash(String pkgName) {
		try {
			// Only the first signing certificate of the package is hashed.
			return SignatureHasher.hash(getPackageManager()
					.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only a RESULT_OK result for request code 0 is processed. Any other combination, such as
		// a user cancel or a different request code, ends this screen as cancelled.
		if (resultCode == RESULT_OK && requestCode == 0){
			handleAuthResult(intent);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override public void handleAuthResult(Intent intent) {
		AuthLogger.logIntent(TAG, intent);
		// An intent without the response extra is ignored, and the presenter is not called.
		if (intent.hasExtra("AuthCommandResponse")) {
			String uafStatus = intent.getStringExtra("AuthCommandResponse");
			String callerPkgName = intent.getStringExtra("AppID");
			String callerCertHash = intent.getStringExtra("CallerID");
			String authenticatorIndex = intent.getStringExtra("AuthenticatorIndex");
			String callerData = intent.getStringExtra("ASMRequest");
			presenter.handleAuthenticatorResponse(uafStatus, callerPkgName, callerCertHash, authenticatorIndex, callerData);
		}
	}

	@Override public Context getAppContext() {
		return getApplicationContext();
	}

	@Override public String getUserName() {
		return userName;
	}

	@Override public String getFidoType() {
		return fidoType;
	}

	@Override public String getNextFidoType() {
		// Returns an empty string instead of null when the extra is absent or empty.
		return TextUtils.isEmpty(nextFidoType) ? "" : nextFidoType;
	}

	/**
	 * When resume is true, the presenter resumes before the stage and view are set up.
	 */
	@Override public void showFingerprintStage(AuthStage stage, boolean resume) {
		if (resume) {
			presenter.resume();
		}
		this.stage = stage;
		fingerprintView.setStageType(stage);
		contentLayout.addView(fingerprintView);
		// This exact string is what showAuthMessage compares against to route messages to the
		// fingerprint view.
		authTitle = "Fingerprint Authentication";
		titleBar.setVisibility(View.VISIBLE);
	}

	@Override public void showPasscodeStage(Signature signature, AuthStage stage) {
		this.stage = stage;
		authTitle = "passCode Authentication";
		passcodeView.setStageType(stage);
		passcodeView.setSignature(signature);
		contentLayout.addView(passcodeView);
		titleBar.setVisibility(View.VISIBLE);
	}

	@Override public void showAuthMessage(int guide_message_id, int display_time, CharSequence charSequence) {
		// If authTitle matches neither stage, for example after finishAuth cleared it, the message
		// is dropped.
		if (TextUtils.equals(authTitle, "Fingerprint Authentication")) {
			fingerprintView.showMessage(guide_message_id, display_time, String.valueOf(charSequence));
		} else if (TextUtils.equals(authTitle, "passCode Authentication")) {
			passcodeView.showMessage(guide_message_id, display_time, String.valueOf(charSequence));
		}
	}

	@Override public void showTransactionConfirm(byte[] msg) {
		transactionDialog = TransactionDialog.newInstance(msg);
		transactionDialog.show(getFragmentManager(), "Transaction Confirmation");
	}

	@Override public void finishAuth(boolean finish, int statusCode) {
		// Clearing the title stops further messages from reaching either view. It also keeps
		// onPause from pausing the presenter once the flow is ending.
		authTitle = null;
		// When finish is true the presenter shows a fatal error for the status code; when it is
		// false it shows a recoverable error.
		if (finish) {
			presenter.showFatalError(statusCode);
		} else {
			presenter.showError(statusCode);
		}
	}

	@Override public void onSignatureVerified(Signature signature) {
		// A verified signature resets the stored failure count to zero before the signature goes
		// to the presenter.
		DeviceIdHelper.getInstance(getAppContext()).setFailureCount(0);
		presenter.setSignature(signature);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.log(TAG, "RESTART EVENT RECEIVED");
		// Returning to this screen after it was stopped tells the presenter to stop.
		presenter.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.log(TAG, "PAUSE EVENT RECEIVED");
		// The presenter is paused only while a fingerprint or passcode stage is active, meaning
		// authTitle is set.
		if (!TextUtils.isEmpty(authTitle)) {
			presenter.pause();
		}
	}

	@Override
	public Activity getActivity(){
		return this;
	}
}
