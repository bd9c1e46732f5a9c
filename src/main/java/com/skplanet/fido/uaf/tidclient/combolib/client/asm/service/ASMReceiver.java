/*
 * Runs the fixed steps for handling one reply from an authenticator-specific module. execute gets
 * the parsed reply from the subclass and throws UafException for any status other than OK. It then
 * lets the subclass validate the reply and pick out its payload, passes a non-null payload to
 * doHouseKeeping, and asks the subclass for the outgoing message. Subclasses supply the four
 * abstract steps and may fill header and fcParams for use in responseMessage.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.asm.service;

import com.skplanet.fido.uaf.tidclient.combolib.client.exception.UafException;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.util.ClassTag;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.OperationHeader;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.ASMResponse;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.StatusCode;

public abstract class ASMReceiver {
	public static String TAG = ClassTag.getTag(ASMReceiver.class);

	/**
	 * Last string returned by responseMessage through execute; it stays null until then, and
	 * execute(false) leaves it untouched.
	 */
	private String message = null;
	protected OperationHeader header = null;
	protected String fcParams = null;
	
	public String getMessage() {
		return this.message;
	}

	public void checkStatusCode(ASMResponse asmResponse) {
		short statusCode = asmResponse.getStatusCode();

		if (statusCode != StatusCode.UAF_ASM_STATUS_OK.shortValue()) {
			throw new UafException(statusCode, true);
		}
	}

	public abstract ASMResponse getASMResponse();

	public abstract void isValidResponse(ASMResponse asmResponse);

	public abstract Object getResponseData(ASMResponse asmResponse);

	public abstract String responseMessage();

	public final String execute() {
		ASMResponse asmResponse = getASMResponse();
		checkStatusCode(asmResponse);
		isValidResponse(asmResponse);
		Object responseObject = getResponseData(asmResponse);
		if (responseObject != null) {
			doHouseKeeping(responseObject);
		}
		message = responseMessage();
		return message;
	}

	/**
	 * Builds the response message only when isFinish is set; otherwise returns null.
	 */
	public final String execute(boolean isFinish) {
		ASMResponse asmResponse = getASMResponse();
		checkStatusCode(asmResponse);
		isValidResponse(asmResponse);
		Object responseObject = getResponseData(asmResponse);
		if (responseObject != null) {
			doHouseKeeping(responseObject);
		}
		if(isFinish){
			message = responseMessage();
			return message;
		}
		
		return null;
		
	}

	/**
	 * Does nothing by default; subclasses override it to keep or apply the payload.
	 */
	public void doHouseKeeping(Object responseObject) {

	}
}
