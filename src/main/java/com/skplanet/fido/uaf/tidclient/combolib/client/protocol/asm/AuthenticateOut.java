package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm;

import com.google.gson.annotations.SerializedName;

/**
 * Same keys and types as RegisterOut; both strings are null when the reply lacks them, and nothing
 * here checks their format.
 */
public class AuthenticateOut {

	@SerializedName("assertion")
	private String assertion;
	@SerializedName("assertionScheme")
	private String assertionScheme;

	/**
	 * @return The assertion
	 */
	public String getAssertion() {
		return assertion;
	}

	/**
	 * @param assertion The assertion
	 */
	public void setAssertion(String assertion) {
		this.assertion = assertion;
	}

	/**
	 * @return The assertionScheme
	 */
	public String getAssertionScheme() {
		return assertionScheme;
	}

	/**
	 * @param assertionScheme The assertionScheme
	 */
	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

}
