package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm;

public class RegisterIn {

	private String appID;
	private String username;
	private String finalChallenge;
	/**
	 * Boxed Short, left null when never set instead of defaulting to 0.
	 */
	private Short attestationType;

	/**
	 * @return The attestationType
	 */
	public Short getAttestationType() {
		return attestationType;
	}

	/**
	 * @param attestationType The attestationType
	 */
	public void setAttestationType(Short attestationType) {
		this.attestationType = attestationType;
	}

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
	 * @return The username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username The username
	 */
	public void setUsername(String username) {
		this.username = username;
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

}
