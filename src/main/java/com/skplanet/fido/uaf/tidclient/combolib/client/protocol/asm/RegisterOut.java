package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm;

import com.google.gson.annotations.SerializedName;

/**
 * Same shape as AuthenticateOut; both strings are null when missing from the reply and are not
 * validated here.
 */
public class RegisterOut {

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
