/*
 * Static entry points that let an Android Activity start FIDO UAF client operations and read their
 * results back from the returned Intent. Each start method rejects a null activity, builds an
 * Operation through OperationFactory, sets a request code and returns what execute() reports. Each
 * explicit overload falls back to its implicit counterpart when isExplicit is false. The result
 * readers all go through getErrorCode, which checks that the reply carries the expected
 * UAFIntentType and a component name before trusting its errorCode extra, so a reply to one
 * operation is not read as another's.
 */
package com.skplanet.fido.uaf.tidclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.operataion.Operation;
import com.skplanet.fido.uaf.tidclient.operataion.OperationCallback;
import com.skplanet.fido.uaf.tidclient.operataion.OperationFactory;
import com.skplanet.fido.uaf.tidclient.operataion.ProcessUafOperation;
import com.skplanet.fido.uaf.tidclient.util.Logger;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.UAFIntentType;

public class NativeInterface {
    private final static String TAG = NativeInterface.class.getSimpleName();

    /**
     * Starts the discover operation with an implicit intent
     */
    public static boolean discover(Activity activity, OperationCallback discoverOperationCallback) {
        if (activity == null) {
            Logger.debug(TAG, "activity is null");
            return false;
        }
        // The false flag selects the implicit-intent variant in the factory. Request code 1 tags
        // the operation as discovery, the same code WebViewInterface uses for this call.
        Operation discoverOperation = OperationFactory.create(activity, discoverOperationCallback, false);
        return discoverOperation.setRequestCode(1).execute();
    }

    /**
     * Starts the discover operation, with an explicit intent if isExplicit is set
     */
    public static boolean discover(Activity activity, OperationCallback discoverOperationCallback, boolean isExplicit) {
        // When isExplicit is false, the null check and creation are left to the two-argument
        // overload, so both paths reject a null activity the same way.
        if (isExplicit) {
            if (activity == null) {
                Logger.debug(TAG, "activity is null");
                return false;
            }
            Operation discoverOperation = OperationFactory.create(activity, discoverOperationCallback, isExplicit);
            return discoverOperation.setRequestCode(1).execute();
        }

        return discover(activity, discoverOperationCallback);
    }

    /**
     * Get result of discovery operation, or null on error
     */
    public static String getDiscoverResult(Intent data) {
        // The reply must carry the UAFIntentType for value 1 and an OK status before discoveryData
        // is read; any failure in getErrorCode yields null rather than a partial result.
        int errorCode = getErrorCode(data, UAFIntentType.valueOf(1));

        if (AuthenticatorStatus.OK.getCode() != errorCode) {
            return null;
        }

        // This can still be null if the status is OK but the discoveryData extra is absent.
        return data.getStringExtra("discoveryData");
    }

    /**
     * Starts the checkPolicy operation with an implicit intent
     */
    public static boolean checkPolicy(Activity activity, String message, OperationCallback checkPolicyOperationCallback) {
        if (activity == null) {
            Logger.debug(TAG, "activity is null");
            return false;
        }
        Operation checkPolicyOperation = OperationFactory.create(activity, message, checkPolicyOperationCallback, false);
        // Request code 0 marks checkPolicy; the message is passed unchanged to the factory.
        return checkPolicyOperation.setRequestCode(0).execute();
    }

    /**
     * Starts the checkPolicy operation, with an explicit intent if isExplicit is set
     */
    public static boolean checkPolicy(Activity activity, String message, OperationCallback checkPolicyOperationCallback, boolean isExplicit) {
        if (isExplicit) {
            if (activity == null) {
                Logger.debug(TAG, "activity is null");
                return false;
            }
            Operation checkPolicyOperation = OperationFactory.create(activity, message, checkPolicyOperationCallback, isExplicit);
            return checkPolicyOperation.setRequestCode(0).execute();
        }

        return checkPolicy(activity, message, checkPolicyOperationCallback);
    }

    /**
     * Get result of checkPolicy operation
     */
    public static boolean getCheckPolicyResult(Intent data) {
        // Only an exact OK status gives true; a null intent, a wrong intent type, a missing
        // component name or any non-OK code all give false.
        int errorCode = getErrorCode(data, UAFIntentType.valueOf(3));
        return (AuthenticatorStatus.OK.getCode() == errorCode);
    }

    /**
     * Starts the ProcessUAF operation with an implicit intent
     */
    public static boolean processUAFOperation(Activity activity, String userName, String message, String channelBindings, OperationCallback processUAFOperationCallback, int requestCode) {
        if (activity == null) {
            Logger.debug(TAG, "activity is null");
            return false;
        }
        // The channel bindings go in at creation, while the user name is set on the returned
        // ProcessUafOperation before execute().
        ProcessUafOperation processUAFOperation = OperationFactory.create(activity, message, channelBindings, processUAFOperationCallback, false);
        // Unlike the other start methods, the request code comes from the caller, so the caller
        // chooses the value its activity result will be matched against.
        return processUAFOperation.setUserName(userName).setRequestCode(requestCode).execute();
    }

    /**
     * Starts the ProcessUAF operation, with an explicit intent if isExplicit is set.
     * The FIDO types are read from the bundle.
     */
    public static boolean processUAFOperation(Activity activity, String userName, String message, String channelBindings, OperationCallback processUAFOperationCallback, int requestCode, boolean isExplicit, Bundle fidoTypeData) {
        if (isExplicit) {
            if (activity == null) {
                Logger.debug(TAG, "activity is null");
                return false;
            }
            // The bundle is read only on the explicit path. getSerializable returns null for a
            // missing key, so an absent fidoType or nextFidoType is set on the operation as null.
            RpClient.FidoType fidoType = (RpClient.FidoType) fidoTypeData.getSerializable("fidoType");
            RpClient.FidoType nextFidoType = (RpClient.FidoType) fidoTypeData.getSerializable("nextFidoType");
            ProcessUafOperation processUAFOperation = OperationFactory.create(activity, message, channelBindings, processUAFOperationCallback, isExplicit);

            return processUAFOperation.setUserName(userName)
                    .setFidoType(fidoType)
                    .setNextFidoType(nextFidoType)
                    .setRequestCode(requestCode).execute();
        }
        // On the implicit path the bundle is ignored, so no FIDO types reach the operation.
        return processUAFOperation(activity, userName, message, channelBindings, processUAFOperationCallback, requestCode);
    }

    /**
     * Get result message of ProcessUAF operation, or null on error
     */
    public static String getProcessUAFOperation(Intent data) {
        // This uses the same check as the other readers, here with the value-5 intent type; a
        // non-OK status yields null.
        int erroCode = getErrorCode(data, UAFIntentType.valueOf(5));

        if (AuthenticatorStatus.OK.getCode() != erroCode) {
            return null;
        }

        // When the status is OK, the returned text is taken from the "message" extra.
        return data.getStringExtra("message");
    }

    /**
     * Starts the notifyUAFResult operation with an implicit intent
     */
    public static boolean notifyUAFResult(Activity activity, String message, int responseCode) {
        if (activity == null) {
            Logger.debug(TAG, "activity is null");
            return false;
        }

        // Request code 6 marks the notify step; responseCode goes to the factory together with the
        // message.
        Operation notifyUAFResponseOperation = OperationFactory.create(activity, message, responseCode, false);
        return notifyUAFResponseOperation.setRequestCode(6).execute();
    }

    /**
     * Starts the notifyUAFResult operation, with an explicit intent if isExplicit is set
     */
    public static boolean notifyUAFResult(Activity activity, String message, int responseCode, boolean isExplicit) {
        if (isExplicit) {
            if (activity == null) {
                Logger.debug(TAG, "activity is null");
                return false;
            }
            Operation notifyUAFResponseOperation = OperationFactory.create(activity, message, responseCode, isExplicit);
            return notifyUAFResponseOperation.setRequestCode(6).execute();
        }

        return notifyUAFResult(activity, message, responseCode);
    }

    /**
     * Reads the status from a client reply after three checks, each returning the ERR_UNKNOWN code
     * on failure. The data must be non-null, its UAFIntentType extra must equal intentType
     * exactly, and its componentName extra must be non-empty. Only then is errorCode read.
     */
    public static int getErrorCode(Intent data, String intentType) {
        if (data == null) {
            Logger.debug(TAG, "Intent data is null");
            return AuthenticatorStatus.ERR_UNKNOWN.getCode();
        }

        String receivedIntentType = data.getStringExtra("UAFIntentType");
        if (receivedIntentType == null || !receivedIntentType.equals(intentType)) {
            Logger.error(TAG, "UafIntentType is null or received UafIntentType differs from request");
            return AuthenticatorStatus.ERR_UNKNOWN.getCode();
        }
        String componentName = data.getStringExtra("componentName");

        if (componentName == null || componentName.equals("")) {
            Logger.error(TAG, "Invalid component name of FIDO Client");
            return AuthenticatorStatus.ERR_UNKNOWN.getCode();
        }

        // If the errorCode extra is absent, getIntExtra falls back to the ERR_UNKNOWN code, so a
        // reply without a status never reads as success.
        return data.getIntExtra("errorCode", (short) AuthenticatorStatus.ERR_UNKNOWN.getCode());
    }
}
