/*
 * Builds and launches the ASM Register call for one authenticator. makeASMRequest fills the header
 * with the request type, the client version and the authenticator's own index. makeInArgs
 * assembles the RegisterIn body from the registration request's app ID and username, the final
 * challenge and the authenticator's first attestation type. getIntent finds the ASM that lists an
 * authenticator with the same AAID and attaches the message. startIntent then starts that ASM's
 * activity for a result through the client's activity.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.asm.service;

import android.content.Intent;

import com.skplanet.fido.uaf.tidclient.combolib.client.asm.AsmInfoManager;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.info.AsmEntry;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.core.UafClient;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.util.ClassTag;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.RegistrationRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Version;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.ASMRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticatorInfo;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.RegisterIn;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.Request;

import java.util.Iterator;
import java.util.Random;

public class RegisterRequest extends ASMRequester {

    public static String TAG = ClassTag.tag(RegisterRequest.class);

    /**
     * Final because it fixes both the header's authenticator index and the AAID used to pick the
     * ASM.
     */
    private final AuthenticatorInfo authenticatorInfo;
    private RegistrationRequest registrationRequest;
    private String finalChallenge;
    private AsmInfoManager asmInfoManager;

    public RegisterRequest(UafClient uafClient, AuthenticatorInfo authenticatorInfo, RegistrationRequest registrationRequest, String finalChallenge, AsmInfoManager asmInfoManager){
        this.uafProtocol = uafClient;
        this.authenticatorInfo = authenticatorInfo;
        this.registrationRequest = registrationRequest;
        this.finalChallenge = finalChallenge;
        this.asmInfoManager = asmInfoManager;
    }

    public AuthenticatorInfo getAuthenticatorInfo() {
        return authenticatorInfo;
    }

    public RegistrationRequest getRegistrationRequest() {
        return registrationRequest;
    }

    public void setRegistrationRequest(RegistrationRequest registrationRequest) {
        this.registrationRequest = registrationRequest;
    }

    public String getFinalChallenge() {
        return finalChallenge;
    }

    public void setFinalChallenge(String finalChallenge) {
        this.finalChallenge = finalChallenge;
    }

    @Override
    public ASMRequest makeASMRequest(Version clientVersion){
        ASMRequest asmRequest = new ASMRequest();
        asmRequest.setRequestType(Request.Register);
        asmRequest.setAsmVersion(clientVersion);
        asmRequest.setAuthenticatorIndex(authenticatorInfo.getAuthenticatorIndex());
        return asmRequest;
    }

    @Override
    public Object makeInArgs(){
        RegisterIn registerIn = new RegisterIn();
        registerIn.setAppID(registrationRequest.getHeader().getAppID());
        registerIn.setUsername(registrationRequest.getUsername());
        registerIn.setFinalChallenge(finalChallenge);
        // Only the first listed attestation type is used. An empty list makes get(0) throw
        // IndexOutOfBoundsException.
        registerIn.setAttestationType(authenticatorInfo.getAttestationTypes().get(0));
        return registerIn;
    }

    @Override
    public Intent getIntent(String message) {

        String aaid = authenticatorInfo.getAaid();
        AsmEntry asmEntry;

        // find the ASM that holds an authenticator with the same AAID
        Iterator<Integer> iterator = asmInfoManager.asmInfos.keySet().iterator();
        while(iterator.hasNext()){
            Integer next = iterator.next();
            asmEntry = asmInfoManager.asmInfos.get(next);
            // The loop variable shadows the field. Each listed authenticator's AAID is compared
            // with aaid, which was read from the field before the loop.
            for(AuthenticatorInfo authenticatorInfo : asmEntry.getAuthenticators()){
                if(authenticatorInfo.getAaid().equals(aaid)){
                    Intent intent = asmEntry.getIntent();
                    intent.putExtra("message", message);
                    return intent;
                }
            }
        }
        // When no ASM lists the AAID, null is returned and the caller receives no intent.
        return null;
    }

    @Override
    public int startIntent(Intent intent){
        // random request code in the range 1..32767
        int requestCode = new Random(System.currentTimeMillis()).nextInt(Short.MAX_VALUE) + 1;
        // The code is handed back so the result arriving in the activity can be matched to this
        // call.
        uafProtocol.getActivity().startActivityForResult(intent, requestCode);
        return requestCode;
    }
}
