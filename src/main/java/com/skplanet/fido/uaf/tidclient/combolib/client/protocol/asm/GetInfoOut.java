/*
 * Wraps the authenticator list of a GetInfo result. The JSON key is the capitalized
 * "Authenticators", which the annotation maps onto the lower-case field.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetInfoOut {

	@SerializedName("Authenticators")
	private List<AuthenticatorInfo> authenticators;

	/**
	 * @return The authenticators
	 */
	public List<AuthenticatorInfo> getAuthenticators() {
		return authenticators;
	}

	/**
	 * @param Authenticators The Authenticators
	 */
	public void setAuthenticators(List<AuthenticatorInfo> Authenticators) {
		this.authenticators = Authenticators;
	}

}
