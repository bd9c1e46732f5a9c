/*
 * Extends the base FIDO response with a callback code, an access token and a client ID, which are
 * set after construction and added to the text form. Its constructors take either an authenticator
 * status, whose code is passed up, or a raw code and description.
 */
package com.skplanet.fido.uaf.tidclient.data;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;

public class AuthorizeResult extends FidoResponse {
	
	private String callBackCode;
	private String accessToken;
	private String clientId;
	
	/**
	 * Only the status code is passed up; the description is left null.
	 */
	public AuthorizeResult(AuthenticatorStatus result) {
		super(result.getCode(), null);
	}
	
	public AuthorizeResult(AuthenticatorStatus result, String errordesc) {
		super(result.getCode(), errordesc);
	}
	
	public AuthorizeResult(int result, String errordesc) {
		super(result, errordesc);
	}
	
	public String getCallBackCode() {
		return callBackCode;
	}
	
	public void setCallBackCode(String callBackCode) {
		this.callBackCode = callBackCode;
	}
	
	public String getAccessToken() {
		return accessToken;
	}
	
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	public String getClientId() {
		return clientId;
	}
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	@Override
	public String toString() {
		// Starts from the parent's text and appends the three fields, which print as "null" when
		// unset.
		StringBuilder strBuilder = new StringBuilder(super.toString());
		strBuilder.append("\n")
				.append("CallBack Code : ").append(getCallBackCode()).append("\n")
				.append("access Token : ").append(getAccessToken()).append("\n")
				.append("client Id ").append(getClientId());
		return strBuilder.toString();
	}
	
	
}
