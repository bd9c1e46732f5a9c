package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm;

public class DeregisterIn {

	private String appID;
	private String keyID;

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
	 * @return The keyID
	 */
	public String getKeyID() {
		return keyID;
	}

	/**
	 * @param keyID The keyID
	 */
	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}

}
