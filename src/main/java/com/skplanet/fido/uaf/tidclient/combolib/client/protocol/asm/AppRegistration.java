package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One appID with the key IDs registered under it; keyIDs is null, not empty, when absent.
 */
public class AppRegistration {

	@SerializedName("appID")
	private String appID;
	@SerializedName("keyIDs")
	private List<String> keyIDs;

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

}
