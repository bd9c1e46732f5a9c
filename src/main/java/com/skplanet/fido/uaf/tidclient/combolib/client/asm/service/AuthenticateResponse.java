/*
 * Turns one or more Authenticate replies into the outgoing authentication response. Each reply
 * must be an AuthenticateOut with a non-empty assertion and scheme, and doHouseKeeping adds it to
 * the static responseDataList. responseMessage converts every collected reply into an
 * AuthenticatorSignAssertion. It puts them, with the header and final challenge given to the
 * constructor, into a one-element response list, serializes that as JSON inside a UAFMessage, and
 * clears both shared lists, so replies from two operations running at once would be merged.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.asm.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.skplanet.fido.uaf.tidclient.combolib.client.exception.UafException;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.core.UafClient;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.util.ClassTag;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.AuthenticationRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.AuthenticationResponse;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.AuthenticatorSignAssertion;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.ASMResponse;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticateOut;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticatorInfo;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.StatusCode;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.UAFMessage;

import java.util.ArrayList;
import java.util.List;

public class AuthenticateResponse extends ASMReceiver {
	public static String TAG = ClassTag.getTag(AuthenticateResponse.class);
	private UafClient uafProtocol;
	/**
	 * Both lists are static, so all instances share them. Replies handled with execute(false) pile
	 * up here until a finishing call builds one message from all of them and clears both lists, or
	 * the next request clears what an operation that failed before its end left.
	 */
	protected static List<AuthenticatorSignAssertion> assertions = new ArrayList<AuthenticatorSignAssertion>();
	protected static List<Object> responseDataList = new ArrayList<Object>();

	private final AuthenticatorInfo authenticatorInfo;
	private AuthenticationRequest authenticationRequest;

	public static void clear() {
		assertions.clear();
		responseDataList.clear();
	}

	public AuthenticateResponse(UafClient uafClient,
										AuthenticatorInfo authenticatorInfo,
										AuthenticationRequest authenticationRequest,
										String finalChallenge)
	{
		this.uafProtocol = uafClient;
		this.authenticatorInfo = authenticatorInfo;
		this.authenticationRequest = authenticationRequest;
		// The final challenge passed here becomes fcParams of the outgoing response, and the
		// header comes from the original request.
		fcParams = finalChallenge;
		header = authenticationRequest.getHeader();
		
	} 

	@Override
	public ASMResponse getASMResponse() {
		String message = uafProtocol.getAsmResult();
		// disableHtmlEscaping keeps characters such as <, > and = literal in the JSON instead of
		// turning them into unicode escapes.
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		// The TypeToken makes Gson build the response data as AuthenticateOut, which the
		// instanceof check in isValidResponse relies on.
		return gson.fromJson(message, new TypeToken<ASMResponse<AuthenticateOut>>() {
		}.getType());
	}

	@Override
	public void isValidResponse(ASMResponse asmResponse) {
		if (asmResponse.getResponseData() == null) {
			throw new UafException(StatusCode.UAF_ASM_STATUS_ERROR.shortValue(), true);
		}

		if (!(asmResponse.getResponseData() instanceof AuthenticateOut)) {
			throw new UafException(StatusCode.UAF_ASM_STATUS_ERROR.shortValue(), true);
		}

		AuthenticateOut authenticateOut = (AuthenticateOut) asmResponse.getResponseData();

		// A null or empty value in either field fails the reply.
		if (authenticateOut.getAssertion() == null || authenticateOut.getAssertion().isEmpty() || authenticateOut.getAssertionScheme() == null || authenticateOut.getAssertionScheme().isEmpty()) {
			throw new UafException(StatusCode.UAF_ASM_STATUS_ERROR.shortValue(), true);
		}

	}

	@Override
	public Object getResponseData(ASMResponse asmResponse) {
		// The cast holds because isValidResponse has already checked the type.
		AuthenticateOut authenticateOut = (AuthenticateOut) asmResponse.getResponseData();
		return authenticateOut;
	}

	@Override
	public void doHouseKeeping(Object responseObject) {
		responseDataList.add(responseObject);
	}

	@Override
	public String responseMessage() {

		// All collected replies are used, including this one: after two execute(false) calls and
		// one execute(true), the list holds three entries and the response carries three
		// assertions.
		for (Object responseObject : responseDataList) {
			AuthenticateOut authenticateOut = (AuthenticateOut) responseObject;
			AuthenticatorSignAssertion authenticatorSignAssertion = new AuthenticatorSignAssertion();
			authenticatorSignAssertion.setAssertion(authenticateOut.getAssertion());
			authenticatorSignAssertion.setAssertionScheme(authenticateOut.getAssertionScheme());
			assertions.add(authenticatorSignAssertion);
		}

		AuthenticationResponse authenticationResponse = new AuthenticationResponse();
		authenticationResponse.setHeader(header);
		authenticationResponse.setFcParams(fcParams);
		authenticationResponse.setAssertions(assertions);

		List<AuthenticationResponse> authenticationResponses = new ArrayList<AuthenticationResponse>();
		authenticationResponses.add(authenticationResponse);

		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		// The one-element array is serialized first and then placed as a string inside the
		// UAFMessage, which is serialized again.
		String authnRespMessage = gson.toJson(authenticationResponses);
		UAFMessage uafMessage = new UAFMessage();
		uafMessage.setUafProtocolMessage(authnRespMessage);

		String message = gson.toJson(uafMessage);
		// Clearing runs after both serializations, so the returned message still holds the
		// assertions while the next operation starts with empty lists.
		clear();
		return message;
	}

}
