/*
 * Wraps the list of per-application registrations. The list is held as given and stays null until
 * it is set.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRegistrationsOut {

	@SerializedName("appRegs")
	private List<AppRegistration> appRegs;

	/**
	 * @return The appRegs
	 */
	public List<AppRegistration> getAppRegs() {
		return appRegs;
	}

	/**
	 * @param appRegs The appRegs
	 */
	public void setAppRegs(List<AppRegistration> appRegs) {
		this.appRegs = appRegs;
	}

}
