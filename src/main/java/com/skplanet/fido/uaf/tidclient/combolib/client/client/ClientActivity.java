package com.skplanet.fido.uaf.tidclient.combolib.client.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.gson.JsonSyntaxException;
import com.skplanet.fido.uaf.tidclient.util.BaseActivity;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.combolib.client.exception.UafException;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.AsmInfoManager;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.AsmResponseHandler;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.ASMRequester;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.AuthenticateResponse;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.RegisterResponse;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.util.ClassTag;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.UAFIntentType;
import com.skplanet.fido.uaf.tidclient.util.JsonUtil2;
import com.skplanet.fido.uaf.tidclient.util.AnalyticsLogger;
import com.skplanet.fido.uaf.tidclient.util.Logger;

import tid.weldano.ssolib.R;

/**
 * This activity receives request messages from the application.
 * At the creation time, ASM(AuthenticatorService) information is requested.
 * The application request is process in {@see onActivityResult}
 * that is response handler of UAF requests messages from ASM.
 * When all the ASM responses have been processed, this activity is finished by
 * sending a result message to the application.
 */
public class ClientActivity extends BaseActivity {

    /**
     * Tag built from this class, shared by every log line below.
     */
    public static final String LOG_TAG = ClassTag.of(ClientActivity.class);
    private AsmInfoManager asmService;
    private ClientRequestDispatcher requestDispatcher;
    private AsmResponseHandler asmResponseHandler;
    private Intent intent; // intent received from application
    private UAFIntentType uafIntentType;
    private String componentName;
    /**
     * Static, so it spans instances: while one client is active, a second launch is answered with
     * WAIT_USER_ACTION. Cleared in both finish() and onDestroy().
     */
    private static boolean running = false;
    /**
     * Set through setReady() once every ASM response for the current request is in;
     * onActivityResult consumes it once and then clears it.
     */
    private boolean ready = false;
    private String fidoType = "";
    private String nextFidoType = "";
    private String userName = "";

    private Animation progressAnimation;
    public void setReady(boolean ready){
        this.ready = ready;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fido_combo_uaf_client_activity);

        Logger.d(LOG_TAG, "onCreate()");
        intent = getIntent();

        // uafIntentType is still null at this point, so the rejection result carries an empty
        // result type.
        if(running){
            Logger.e(LOG_TAG, "Client is running...");
            finishActivity(AuthenticatorStatus.WAIT_USER_ACTION.getCode());
        } else {
            Logger.log("isFirstStart : "+ intent.getBooleanExtra("isFirstStart",false));

            boolean flag = intent.getBooleanExtra("isFirstStart",false);

            if(!flag){
                findViewById(R.id.progress).setVisibility(View.GONE);
                findViewById(R.id.rpBg).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rpBg).setVisibility(View.VISIBLE);
                findViewById(R.id.progress).setVisibility(View.VISIBLE);
                progressAnimation = AnimationUtils.loadAnimation(this.getBaseContext()
                        , R.anim.progress_ani);
                findViewById(R.id.progress).startAnimation(progressAnimation);
            }

            // Writes the flag back into the held intent, so later reads of it see false.
            intent.putExtra("isFirstStart",false);

            // Set before any ASM work starts, so a launch arriving during discovery is rejected.
            running = true;
            asmService = new AsmInfoManager();
            componentName = this.getComponentName().flattenToString();
            requestDispatcher = new ClientRequestDispatcher(this, asmService);
            asmResponseHandler = new AsmResponseHandler(this, asmService);

            // getStringExtra returns null for a missing extra, which replaces the "" defaults; the
            // values go to discoverASM as they are.
            userName = intent.getStringExtra("userName");
            fidoType = intent.getStringExtra("fidoType");
            nextFidoType = intent.getStringExtra("nextFidoType");
            Logger.d(LOG_TAG, "FIDO TYPES :: "+fidoType+"// "+nextFidoType);

            // Handle the request message from the application.
            handleUafRequest(intent);
        }
    }

    @Override
    protected void onDestroy(){
        Logger.d(LOG_TAG, " !!! onDestroy()");
        // Also cleared here, so the flag does not stay set when the activity is destroyed without
        // going through finish(). Only the client that started (and so holds asmService) clears it.
        if(asmService != null){
            running = false;
            asmService.release();
        }

        if(progressAnimation != null) progressAnimation.cancel();
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.rpBg).setVisibility(View.GONE);

        super.onDestroy();
    }

    @Override
    public void finish(){
        // release() can run twice, here and again in onDestroy(); only null is guarded.
        if(asmService != null){
            running = false;
            asmService.release();
        }
        super.finish();
    }

    /**
     * This callback is called after calling startActivityForResult() method.
     * called at the time the ASM sends UAF responses.
     * @param requestCode   request code to distinguish the sending message.
     * @param resultCode    self-defined result code to indicate the status of the call : OK or CANCEL
     * @param data           response message from ASM.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(LOG_TAG, "onActivityResult() / Received response message from the ASM.");
        ClassTag.logIntent(ClientActivity.class, data);

        // Used only on the non-OK path when no response intent came back.
        int errorCode = AuthenticatorStatus.ERR_UNKNOWN.getCode() ;
        if(resultCode == Activity.RESULT_OK){

            try {
                // handleResponse may call setReady(true), which is what the check below depends
                // on.
                asmResponseHandler.handleResponse(requestCode, data);
            } catch (UafException e) {
                Logger.e(LOG_TAG, "FIDOException : errorCode = "+e.getErrorCode()+" // "+e.getMessage());
                finishActivity(e.getErrorCode());
            } catch (Exception e){
                Logger.e( LOG_TAG, "Exception : " + e.getMessage());
                finishActivity(AuthenticatorStatus.ERR_UNKNOWN.getCode());
            }

            // When all ASM responses for a request have been received,
            // request dispatcher is invoked to send responses to the application
            if(ready){
                // Cleared before dispatching, so a later ASM response does not dispatch the same
                // request again.
                ready = false;
                try {
                    requestDispatcher.processRequest(intent, uafIntentType);
                } catch (UafException e) {
                    Logger.e(LOG_TAG, "FIDOException : errorCode = "+e.getErrorCode());
                    finishActivity(e.getErrorCode());
                } catch (JsonSyntaxException e) {
                    Logger.e( LOG_TAG, "JsonException : " + e.getMessage());
                    finishActivity(AuthenticatorStatus.PROTOCOL_ERROR.getCode()); // self-defined error
                } catch (Exception e){
                    Logger.e( LOG_TAG, "Exception : " + e.getMessage());
                    finishActivity(AuthenticatorStatus.ERR_UNKNOWN.getCode());
                }

            }

        } else{
            // While still collecting, a failing ASM is dropped and the others may still answer.
            // With asmCount 3, the first failure leaves 2 pending and returns; the last failure
            // leaves 0 and finishes.
            if(!ready){
                // detect Error ASM
                ASMRequester req = asmService.requestMap.remove(requestCode);
                if(req != null && req.getUafProtocol()!= null){

                    Logger.e(LOG_TAG, req.getUafProtocol().getName()
                            +" has errors or can not perform this operation temporarily.");
                }

                // With at most one ASM known, its failure means nothing can serve the request.
                if(asmService.asmCount <= 1){
                    errorCode = AuthenticatorStatus.NO_SUITABLE_AUTHENTICATOR.getCode();
                } else if(asmService.requestMap.size() != 0){
                    return;
                }
            }

            // An errorCode extra in the ASM's response takes precedence over the locally chosen
            // code.
            finishActivity(data != null ? data.getIntExtra("errorCode", AuthenticatorStatus.ERR_UNKNOWN.getCode()) : errorCode);
        }
    }

    /**
     * Handle a request message from the application:
     * If the request is UAF_OPERATION_COMPLETION_STATUS, the message is dispatched
     * to the UAF operation processor(ClientRequestDispatcher) immediately.
     * for other request messages, ASM information request is sent to all ASMs.
     * The result of the processing is returned to the application as a response even if an error occurs.
     * @param intent from Application.
     */
    private void handleUafRequest(Intent intent){
        Logger.d( LOG_TAG, "Handle uaf request message.");
        ClassTag.logIntent(ClientActivity.class, intent);
        AuthenticateResponse.clear();
        RegisterResponse.clear();

        // An invalid message ends with ERR_UNKNOWN before uafIntentType is set, so the result type
        // is empty.
        if(!MessageValidator.isValid(intent)){
            finishActivity( AuthenticatorStatus.ERR_UNKNOWN.getCode());
            return;
        }

        // Enum valueOf throws IllegalArgumentException for a name outside UAFIntentType.
        uafIntentType = UAFIntentType.valueOf(intent.getStringExtra("UAFIntentType"));

        if(uafIntentType == UAFIntentType.UAF_OPERATION_COMPLETION_STATUS){
            try {
                // Completion status skips ASM discovery and is handled on the held intent straight
                // away.
                requestDispatcher.processUAFOperationCompletion(this.intent);
            } catch (UafException e) {
                Logger.e(LOG_TAG, "FIDOException : errorCode = "+e.getErrorCode());
                finishActivity( e.getErrorCode());
            } catch (Exception e){
                Logger.e( LOG_TAG, "Exception : " + e.getMessage());
                AnalyticsLogger.getInstance().setCode(AuthenticatorStatus.ERR_UNKNOWN+"").setMessage(e.getMessage()).setDetail(JsonUtil2.toJson("Exception")).send();
                finishActivity(AuthenticatorStatus.ERR_UNKNOWN.getCode());
            }
        } else {
            // Discovery answers arrive later in onActivityResult; this method returns without
            // finishing.
            requestDispatcher.discoverASM(uafIntentType,fidoType, nextFidoType, userName);
        }
    }

    /**
     * Every result carries the result type, this activity's flattened component name and the error
     * code.
     */
    private Intent createResultIntent(String uafIntentType, int errorCode){
        Intent i = new Intent();
        i.putExtra("UAFIntentType", uafIntentType);
        i.putExtra("componentName", componentName);
        i.putExtra("errorCode", errorCode);
        return i;
    }
    /**
     * Maps a request type to its result type; UAF_OPERATION_COMPLETION_STATUS, other types and
     * null all give "".
     */
    public String getResultType(UAFIntentType uafIntentType){
        if(uafIntentType != null){
            if ( uafIntentType == UAFIntentType.DISCOVER ) return  UAFIntentType.DISCOVER_RESULT.name(); else
            if ( uafIntentType == UAFIntentType.UAF_OPERATION ) return  UAFIntentType.UAF_OPERATION_RESULT.name(); else
            if ( uafIntentType == UAFIntentType.CHECK_POLICY ) return  UAFIntentType.CHECK_POLICY_RESULT.name();
        }
        return "";
    }

    /**
     * Takes an error code, not the request code of Activity.finishActivity(int), and finishes this
     * activity itself.
     */
    @Override
    public void finishActivity(int errorCode){
        finishWithResult(getResultType(uafIntentType), errorCode);
    }
    /**
     * Only AuthenticatorStatus.OK gives RESULT_OK; every other code gives RESULT_CANCELED and is
     * also sent to analytics.
     */
    public void finishWithResult( String uafIntentType, int errorCode){
        Logger.e(LOG_TAG, "finish with errorCode("+errorCode+") : " + AuthenticatorStatus.getMessage(errorCode));
        Intent result = createResultIntent(uafIntentType, errorCode);
        // self-defined resultCode : OK or CANCEL

        int code = errorCode == AuthenticatorStatus.OK.getCode()? Activity.RESULT_OK:Activity.RESULT_CANCELED;
        if(code == Activity.RESULT_CANCELED) AnalyticsLogger.getInstance().setCode(errorCode+"")
                .setMessage("UAF Intent Type : "+uafIntentType+ " Message : " +AuthenticatorStatus.getMessage(errorCode))
                .setDetail(JsonUtil2.toJson("ClientActivity")).send();

        this.setResult(code, result);
        this.finish();
    }

}
