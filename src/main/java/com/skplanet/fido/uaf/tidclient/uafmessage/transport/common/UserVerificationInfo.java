/*
 * Per-aaid record of three capability flags with plain getters and setters. All three booleans
 * default to false, so an instance whose setters were never called reports no support for any of
 * them.
 */
package com.skplanet.fido.uaf.tidclient.uafmessage.transport.common;

public class UserVerificationInfo {
	private String aaid;
	private boolean supportUVI;
	private boolean supportUVS;
	private boolean supportKeyInvalidationWhenUserVerificationChanged;

	public String getAaid() {
		return aaid;
	}

	public void setAaid(String aaid) {
		this.aaid = aaid;
	}

	public boolean isSupportUVI() {
		return supportUVI;
	}

	public void setSupportUVI(boolean supportUVI) {
		this.supportUVI = supportUVI;
	}

	public boolean isSupportUVS() {
		return supportUVS;
	}

	public void setSupportUVS(boolean supportUVS) {
		this.supportUVS = supportUVS;
	}

	public boolean isSupportKeyInvalidationWhenUserVerificationChanged() {
		return supportKeyInvalidationWhenUserVerificationChanged;
	}

	public void setSupportKeyInvalidationWhenUserVerificationChanged(boolean supportKeyInvalidationWhenUserVerificationChanged) {
		this.supportKeyInvalidationWhenUserVerificationChanged = supportKeyInvalidationWhenUserVerificationChanged;
	}

	@Override
	public String toString() {
		// Booleans are printed without quotes; only aaid is quoted, so a null aaid shows as
		// 'null'.
		return "UserVerificationInfo{" +
				"aaid='" + aaid + '\'' +
				", supportUVI=" + supportUVI +
				", supportUVS=" + supportUVS +
				", supportKeyInvalidationWhenUserVerificationChanged=" + supportKeyInvalidationWhenUserVerificationChanged +
				'}';
	}
}
