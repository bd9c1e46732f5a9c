/*
 * ClientActivity gives each activity result to handleResponse together with the AsmInfoManager
 * that it shares with the rest of the client. requestMap holds the requests that are still
 * waiting, keyed by the request code that ASMRequester.execute returned. Each response removes its
 * own entry, and an empty map marks the last response. GetInfo responses fill the manager and, at
 * the end, mark the activity ready. Register and authenticate responses produce the outgoing
 * message. Errors reach the caller as a UafException thrown out of handleResponse.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.asm;

import android.app.Activity;
import android.content.Intent;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.ASMRequester;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.AuthenticateRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.AuthenticateResponse;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.DeregisterRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.DeregisterResponse;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.GetInfoRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.GetInfoResponse;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.RegisterRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.RegisterResponse;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.ClientActivity;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.core.UafClient;
import com.skplanet.fido.uaf.tidclient.combolib.client.exception.UafException;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.UAFIntentType;

import java.util.List;

/**
 * Takes each answer that comes back to the UAF client: the authenticator set that the user picked
 * (request code 32768), whose requests then go out, or an ASM's response to a request. Once the
 * last GetInfo is in, the client is ready for the caller's request; once the last response of an
 * operation is in, the client returns the UAF response message to the caller.
 */
public class AsmResponseHandler {
    private final ClientActivity activity;
    private final AsmInfoManager asmInfoManager;

    public AsmResponseHandler(ClientActivity activity, AsmInfoManager asmInfoManager) {
        this.activity = activity;
        this.asmInfoManager = asmInfoManager;
    }

    public void handleResponse(int requestCode, Intent data) {
        // Missing data, a negative index, or an index past the sets count as a cancel; so does a
        // null asmRequests, which means no sets were ever matched.
        if (requestCode == 32768) {
            int index = data == null ? -1 : data.getIntExtra("selectedIndex", -1);
            if (index < 0 || asmInfoManager.asmRequests == null || index >= asmInfoManager.asmRequests.size()) {
                throw new UafException(AuthenticatorStatus.USER_CANCELLED.getCode());
            }
            List<ASMRequester> requests = asmInfoManager.asmRequests.get(index);
            // Each request is keyed by the code its execute returns, so its answer can be found
            // later and the map empties only after the set's last answer.
            for (ASMRequester request : requests) asmInfoManager.requestMap.put(request.execute(), request);
            return;
        }

        // The entry is removed before the emptiness check so this response counts as done. For
        // example, with two requests waiting, the first answer leaves one and last is false; the
        // second empties the map and last is true.
        ASMRequester request = asmInfoManager.requestMap.remove(requestCode);
        if (request == null || data == null) {
            throw new UafException(AuthenticatorStatus.ERR_UNKNOWN.getCode());
        }
        UafClient uafClient = request.getUafProtocol();
        // The ASM's answer arrives in the "message" extra and is stored on the request's
        // UafClient, which the response classes below receive.
        uafClient.setAsmResult(data.getStringExtra("message"));
        boolean last = asmInfoManager.requestMap.isEmpty();

        if (request instanceof GetInfoRequest) {
            new GetInfoResponse(uafClient, ((GetInfoRequest) request).getAsmIndex(), asmInfoManager).execute();
            // The activity becomes ready only after every ASM's info is in.
            if (last) activity.setReady(true);
            return;
        }
        String message = null;
        if (request instanceof RegisterRequest) {
            RegisterRequest register = (RegisterRequest) request;
            // Only the message produced by the last response is sent, because the result intent is
            // built only when last is true.
            message = new RegisterResponse(uafClient, register.getAuthenticatorInfo(), register.getRegistrationRequest(),
                    register.getFinalChallenge()).execute(last);
        } else if (request instanceof AuthenticateRequest) {
            AuthenticateRequest authenticate = (AuthenticateRequest) request;
            message = new AuthenticateResponse(uafClient, authenticate.getAuthenticatorInfo(),
                    authenticate.getAuthenticationRequest(), authenticate.getFinalChallenge()).execute(last);
        } else if (request instanceof DeregisterRequest) {
            // Deregistration produces no message, so its result carries an empty string.
            new DeregisterResponse(uafClient).execute();
        }
        if (last) {
            Intent result = new Intent();
            // The result names the operation-result intent type, this activity's component and OK.
            // Errors leave through the exception path instead.
            result.putExtra("UAFIntentType", UAFIntentType.UAF_OPERATION_RESULT.name());
            result.putExtra("componentName", activity.getComponentName().flattenToString());
            result.putExtra("errorCode", AuthenticatorStatus.OK.getCode());
            result.putExtra("message", message == null ? "" : message);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }
}
