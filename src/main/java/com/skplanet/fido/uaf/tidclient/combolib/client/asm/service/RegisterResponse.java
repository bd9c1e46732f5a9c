/*
 * Collects the ASM results of Register calls and turns them into the UAF registration response
 * message. getASMResponse parses the client's JSON result into an ASMResponse typed as
 * RegisterOut. isValidResponse requires a non-empty assertion and assertion scheme, and
 * doHouseKeeping appends the payload to the shared static responseDataList. responseMessage
 * converts every collected payload into an assertion and wraps them all in one
 * RegistrationResponse that carries this instance's header and final challenge. It then serializes
 * that response and clears both lists.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.asm.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.core.UafClient;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.util.ClassTag;
import com.skplanet.fido.uaf.tidclient.combolib.client.exception.UafException;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.AuthenticatorRegistrationAssertion;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.RegistrationRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.RegistrationResponse;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.ASMResponse;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticatorInfo;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.RegisterOut;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.StatusCode;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.UAFMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RegisterResponse extends ASMReceiver {

    public static String TAG = ClassTag.tag(RegisterResponse.class);

    private UafClient uafProtocol;
    /**
     * Both lists are static, so every instance shares them. They are emptied at the end of
     * responseMessage, and by the next request after an operation that failed before its end.
     */
    protected static List<AuthenticatorRegistrationAssertion> assertions = new ArrayList<AuthenticatorRegistrationAssertion>();
    protected static List<Object> responseDataList = new ArrayList<Object>();
    private final AuthenticatorInfo authenticatorInfo;
    private RegistrationRequest registrationRequest;

    /**
     * This must run only after serialization, because regResp holds the same assertions list
     * object. Clearing it before toJson would send an empty assertion array.
     */
    public static void clear() {
        assertions.clear();
        responseDataList.clear();
    }

    public RegisterResponse(UafClient uafClient, AuthenticatorInfo authenticatorInfo, RegistrationRequest registrationRequest, String finalChallenge){
        this.uafProtocol = uafClient;
        this.authenticatorInfo = authenticatorInfo;
        this.registrationRequest = registrationRequest;

        // fcParams and header are inherited fields, and responseMessage copies them into the
        // registration response.
        this.fcParams = finalChallenge;
        this.header = registrationRequest.getHeader();
    }

    @Override
    public ASMResponse getASMResponse(){
        String message = uafProtocol.getAsmResult();

        Type asmResponseType = new TypeToken<ASMResponse<RegisterOut>>() {}.getType();
        Gson gson = new Gson();
        ASMResponse<RegisterOut> asmResponse = gson.fromJson(message, asmResponseType);
        return asmResponse;
    }

    @Override
    public void isValidResponse(ASMResponse asmReponse) {
        if(asmReponse.getResponseData() == null) {
            throw new UafException(StatusCode.UAF_ASM_STATUS_ERROR.shortValue(), true);
        }else{
            if(!(asmReponse.getResponseData() instanceof RegisterOut)) {
                throw new UafException(StatusCode.UAF_ASM_STATUS_ERROR.shortValue(), true);
            }
        }

        RegisterOut asmOut = (RegisterOut) asmReponse.getResponseData();
        // Both fields are copied into the assertion later, so empty strings are rejected as well
        // as nulls.
        if(asmOut.getAssertion() == null || asmOut.getAssertion().isEmpty() ||
                asmOut.getAssertionScheme() == null || asmOut.getAssertionScheme().isEmpty()) {
            throw new UafException(StatusCode.UAF_ASM_STATUS_ERROR.shortValue(), true);
        }
    }

    @Override
    public Object getResponseData(ASMResponse asmReponse) {
        RegisterOut asmOut = (RegisterOut) asmReponse.getResponseData();
        return (RegisterOut) asmReponse.getResponseData();
    }

    @Override
    public void doHouseKeeping(Object responseData) {

        // This only appends. With two authenticators registered in one operation, the list holds
        // two RegisterOut objects when responseMessage runs.
        responseDataList.add(responseData);

    }

    @Override
    public String responseMessage(){

        // The raw cast assumes every element is a RegisterOut. Continuing the example, two
        // payloads give two assertions, kept in the same order.
        for(RegisterOut asmOut : (List<RegisterOut>)(List)responseDataList) {

            AuthenticatorRegistrationAssertion authenticatorRegistrationAssertion = new AuthenticatorRegistrationAssertion();
            authenticatorRegistrationAssertion.setAssertion(asmOut.getAssertion());
            authenticatorRegistrationAssertion.setAssertionScheme(asmOut.getAssertionScheme());

            assertions.add(authenticatorRegistrationAssertion);
        }

        RegistrationResponse regResp = new RegistrationResponse();
        regResp.setHeader(header);
        regResp.setFcParams(fcParams);
        regResp.setAssertions(assertions);

        // The registration response is sent as a one-element array.
        List<RegistrationResponse> respList = new ArrayList<RegistrationResponse>();
        respList.add(regResp);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // The response is serialized twice. First the array becomes a JSON string stored as
        // uafProtocolMessage, and then the UAFMessage itself is serialized, so the protocol
        // message appears as an escaped string inside the outer JSON.
        String regProtocol = gson.toJson(respList);
        UAFMessage uafMessage = new UAFMessage();
        uafMessage.setUafProtocolMessage(regProtocol);
        String message = gson.toJson(uafMessage);

        clear();
        return message;
    }
}
