package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm;

import com.google.gson.annotations.SerializedName;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Transaction;

import java.util.List;

/**
 * Authentication input. Both lists stay null, not empty, when unset or absent from the JSON, so
 * readers must check for null.
 */
public class AuthenticateIn {

	@SerializedName("appID")
	private String appID;
	@SerializedName("keyIDs")
	private List<String> keyIDs;
	@SerializedName("finalChallenge")
	private String finalChallenge;
	/**
	 * The key is singular "transaction" although it holds a list; incoming JSON must use this
	 * exact name.
	 */
	@SerializedName("transaction")
	private List<Transaction> transaction;

	/**
	 * @return The appID
	 */
	public String getAppID() {
		return appID;
	}

	/**
	 * @param appID The appID
	 */
	public void setAppID(String appID) {
		this.appID = appID;
	}

	/**
	 * @return The keyIDs
	 */
	public List<String> getKeyIDs() {
		return keyIDs;
	}

	/**
	 * @param keyIDs The keyIDs
	 */
	public void setKeyIDs(List<String> keyIDs) {
		this.keyIDs = keyIDs;
	}

	/**
	 * @return The finalChallenge
	 */
	public String getFinalChallenge() {
		return finalChallenge;
	}

	/**
	 * @param finalChallenge The finalChallenge
	 */
	public void setFinalChallenge(String finalChallenge) {
		this.finalChallenge = finalChallenge;
	}

	/**
	 * @return The transaction
	 */
	public List<Transaction> getTransaction() {
		return transaction;
	}

	/**
	 * @param transaction The transaction
	 */
	public void setTransaction(List<Transaction> transaction) {
		this.transaction = transaction;
	}

}
