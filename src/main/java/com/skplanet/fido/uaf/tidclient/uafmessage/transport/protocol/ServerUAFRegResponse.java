/*
 * Registration reply holding a status code, transaction id, location, a follow-up request typed as
 * FidoChallengeData, and two arrays of per-aaid verification records. Unlike ServerResponse, the
 * follow-up request is a structured object rather than a string. Unset arrays and objects are
 * null, and statusCode defaults to 0.
 */
package com.skplanet.fido.uaf.tidclient.uafmessage.transport.protocol;

import com.skplanet.fido.uaf.tidclient.uafmessage.transport.common.UserVerificationInfo;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.common.UserVerificationResult;
import com.skplanet.fido.uaf.tidclient.util.JsonUtil2;

public class ServerUAFRegResponse{

	private int statusCode;
    private String transactionId;
    private FidoChallengeData newUAFRequest;
    /**
     * Array setters store the caller's array itself, so changing its elements afterwards changes
     * what the getters return.
     */
    private UserVerificationInfo[] userVerificationInfos;
    private UserVerificationResult[] userVerificationResults;
    private String location;
    
	public UserVerificationResult[] getUserVerificationResults() {
		return userVerificationResults;
	}
	public void setUserVerificationResults(
			UserVerificationResult[] userVerificationResults) {
		this.userVerificationResults = userVerificationResults;
	}
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public UserVerificationInfo[] getUserVerificationInfos() {
		return userVerificationInfos;
	}
	public void setUserVerificationInfos(
			UserVerificationInfo[] userVerificationInfos) {
		this.userVerificationInfos = userVerificationInfos;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public FidoChallengeData getNewUAFRequest() {
		return newUAFRequest;
	}
	public void setNewUAFRequest(FidoChallengeData newUAFRequest) {
		this.newUAFRequest = newUAFRequest;
	}
	
	@Override
	public String toString() {
		// Output comes from JsonUtil2 rather than a hand-built string, so its format follows that
		// helper's serialization of these fields.
		return JsonUtil2.toJson(this);
	}
	
}
