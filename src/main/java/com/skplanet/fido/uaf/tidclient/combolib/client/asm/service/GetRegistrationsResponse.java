/*
 * Turns the ASM's reply to a GetRegistrations call into checked data and records it.
 * getASMResponse parses the JSON result held by the client into an ASMResponse typed as
 * GetRegistrationsOut. isValidResponse rejects a missing or wrongly typed payload, or a null
 * registration entry, with a UafException. doHouseKeeping then writes the registration list into
 * the ASM entry's registration map under authenticatorIndex. No message goes back to the caller,
 * because responseMessage returns null.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.asm.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.AsmInfoManager;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.info.AsmEntry;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.core.UafClient;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.util.ClassTag;
import com.skplanet.fido.uaf.tidclient.combolib.client.exception.UafException;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.ASMResponse;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AppRegistration;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.GetRegistrationsOut;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.StatusCode;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GetRegistrationsResponse extends ASMReceiver{

    public static String TAG = ClassTag.tag(GetRegistrationsResponse.class);

    private UafClient uafProtocol;
    /**
     * These two values decide where doHouseKeeping stores the result: asmIndex picks the entry in
     * asmInfoManager.asmInfos, and authenticatorIndex is the key in that entry's registration map.
     */
    private int asmIndex, authenticatorIndex;
    private AsmInfoManager asmInfoManager;

    public GetRegistrationsResponse(UafClient uafClient, int asmIndex, int authenticatorIndex, AsmInfoManager asmInfoManager){
        this.uafProtocol = uafClient;
        this.asmIndex = asmIndex;
        this.authenticatorIndex = authenticatorIndex;
        this.asmInfoManager = asmInfoManager;
    }

    @Override
    public ASMResponse getASMResponse(){
        String message = uafProtocol.getAsmResult();

        // The anonymous TypeToken keeps the generic argument, so Gson builds a GetRegistrationsOut
        // for the response data instead of a generic map. That is what lets the instanceof check
        // in isValidResponse pass.
        Type asmResponseType = new TypeToken<ASMResponse<GetRegistrationsOut>>() {}.getType();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        ASMResponse<GetRegistrationsOut> asmResponse = gson.fromJson(message, asmResponseType);
        return asmResponse;
    }

    @Override
    public void isValidResponse(ASMResponse asmReponse) {
        if(asmReponse.getResponseData() == null) {
            throw new UafException(StatusCode.UAF_ASM_STATUS_ERROR.shortValue(), true);
        }else{
            if(!(asmReponse.getResponseData() instanceof GetRegistrationsOut)) {
                throw new UafException(StatusCode.UAF_ASM_STATUS_ERROR.shortValue(), true);
            }
        }

        GetRegistrationsOut asmOut = (GetRegistrationsOut) asmReponse.getResponseData();
        List<AppRegistration> appRegistrations = asmOut.getAppRegs();
        // A null list is accepted as it is. Only a null element inside a present list is an error.
        if(appRegistrations != null)
            for(AppRegistration registration : appRegistrations)
                if(registration == null)
                    throw new UafException(StatusCode.UAF_ASM_STATUS_ERROR.shortValue(), true);
    }

    @Override
    public Object getResponseData(ASMResponse asmReponse) {
        return asmReponse.getResponseData();
    }

    @Override
    public void doHouseKeeping(Object responseData){

        GetRegistrationsOut asmOut = (GetRegistrationsOut) responseData;

        // Nothing is stored when the list is absent, so registrations recorded earlier for this
        // authenticator stay. A present list, even an empty one, replaces them through put.
        if (asmOut != null && asmOut.getAppRegs() != null) {
            AsmEntry asmEntry = asmInfoManager.asmInfos.get(asmIndex);
            Map<Integer, List<AppRegistration>> appRegistrationMap = asmEntry.getRegistrations();
            appRegistrationMap.put(authenticatorIndex, asmOut.getAppRegs());
        }
    }

    @Override
    public String responseMessage(){
        return null;
    }

}
