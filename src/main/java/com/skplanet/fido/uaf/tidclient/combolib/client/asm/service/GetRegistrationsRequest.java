/*
 * Builds and launches the ASM call that asks one authenticator for its app registrations.
 * makeASMRequest fills the request header with the request type, the client version and the stored
 * authenticator index. getIntent looks up the ASM entry by asmIndex in the shared AsmInfoManager
 * and attaches the serialized message as the "message" extra. startIntent then starts that intent
 * for a result from the client's activity.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.asm.service;

import android.content.Intent;

import com.skplanet.fido.uaf.tidclient.combolib.client.asm.AsmInfoManager;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.info.AsmEntry;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.core.UafClient;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.util.ClassTag;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Version;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.ASMRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.Request;

import java.util.Random;

public class GetRegistrationsRequest extends ASMRequester{

    public static String TAG = ClassTag.tag(GetRegistrationsRequest.class);

    /**
     * Key of the ASM entry in asmInfoManager.asmInfos. getIntent reads it on every call, so a
     * change made through setAsmIndex redirects later intents.
     */
    private int asmIndex;
    /**
     * Copied into the ASM request header by makeASMRequest as the request's authenticator index.
     */
    private short authenticatorIndex;
    private AsmInfoManager asmInfoManager;

    public GetRegistrationsRequest(UafClient uafClient, int asmIndex, short authenticatorIndex, AsmInfoManager asmInfoManager){
        this.uafProtocol = uafClient;
        this.asmIndex = asmIndex;
        this.authenticatorIndex = authenticatorIndex;
        this.asmInfoManager = asmInfoManager;
    }

    public int getAsmIndex() {
        return asmIndex;
    }

    public void setAsmIndex(int asmIndex) {
        this.asmIndex = asmIndex;
    }

    public short getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public void setAuthenticatorIndex(short authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    @Override
    public ASMRequest makeASMRequest(Version clientVersion){
        ASMRequest asmRequest = new ASMRequest();
        asmRequest.setRequestType(Request.GetRegistrations);
        asmRequest.setAsmVersion(clientVersion);
        asmRequest.setAuthenticatorIndex(authenticatorIndex);
        return asmRequest;
    }

    @Override
    public Object makeInArgs(){
        return null;
    }

    @Override
    public Intent getIntent(String message) {
        // asmIndex must be a key in asmInfos. An index with no entry fails here, before any
        // intent is built.
        AsmEntry asmEntry = asmInfoManager.asmInfos.get(asmIndex);
        Intent intent = asmEntry.getIntent();
        intent.putExtra("message", message);
        return intent;
    }

    @Override
    public int startIntent(Intent intent){
        // random request code in the range 1..32767
        int requestCode = new Random(System.currentTimeMillis()).nextInt(Short.MAX_VALUE) + 1;
        // The request code is returned so the caller can match it with the code Android delivers
        // along with the activity result.
        uafProtocol.getActivity().startActivityForResult(intent, requestCode);
        return requestCode;
    }

}
