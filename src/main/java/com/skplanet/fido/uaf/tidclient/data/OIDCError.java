/*
 * Extends the base FIDO response with an error-result string and a response message; the error
 * message is not stored here but read from the parent's description. It can be rendered as Gson
 * JSON or as labelled text.
 */
package com.skplanet.fido.uaf.tidclient.data;

import com.google.gson.Gson;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;

public class OIDCError extends FidoResponse {
	
	private String errorResult;
	private String responseMessage;
	
	public OIDCError(AuthenticatorStatus code) {
		super(code.getCode(), code.getMessage());
	}
	
	public OIDCError(int code, String errordesc) {
		super(code, errordesc);
	}
	
	public String getErrorResult() {
		return errorResult;
	}
	
	public void setErrorResult(String errorResult) {
		this.errorResult = errorResult;
	}
	
	/**
	 * Returns the description passed to the constructor, the status message in the status form.
	 */
	public String getErrorMessage() {
		return getErrorDescription();
	}
	
	public String getResponseMessage() {
		return responseMessage;
	}
	
	/**
	 * Returns this object so the call can be chained right after construction.
	 */
	public OIDCError setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
		return this;
	}
	
	/**
	 * Builds a new Gson on each call; Gson reflection includes the fields inherited from the
	 * parent as well as the two declared here.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
	
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder(super.toString());
		strBuilder.append("\n")
				.append("error Result : ").append(errorResult).append("\n")
				.append("error Message :  ").append(getErrorMessage()).append("\n");
		return strBuilder.toString();
	}
}
