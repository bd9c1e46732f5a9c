package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm;

import com.google.gson.annotations.SerializedName;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Extension;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Version;

import java.util.List;

public class ASMRequest {

	@SerializedName("requestType")
	private Request requestType;
	@SerializedName("asmVersion")
	private Version asmVersion;
	/**
	 * Boxed Short, so a missing key reads back as null rather than 0; unboxing that null throws.
	 */
	@SerializedName("authenticatorIndex")
	private Short authenticatorIndex;
	@SerializedName("aaid")
	private String aaid;
	/**
	 * Typed Object so any input class fits. Gson writes it by its runtime class, but reading it
	 * back gives generic maps, not that class.
	 */
	@SerializedName("args")
	private Object args;
	@SerializedName("exts")
	private List<Extension> exts;

	/**
	 * @return The aaid
	 */
	public String getAaid() {
		return aaid;
	}

	/**
	 * @param aaid The aaid
	 */
	public void setAaid(String aaid) {
		this.aaid = aaid;
	}

	/**
	 * 
	 * @return The requestType
	 */
	public Request getRequestType() {
		return requestType;
	}

	/**
	 * 
	 * @param requestType
	 *            The requestType
	 */
	public void setRequestType(Request requestType) {
		this.requestType = requestType;
	}

	/**
	 * 
	 * @return The asmVersion
	 */
	public Version getAsmVersion() {
		return asmVersion;
	}

	/**
	 * 
	 * @param asmVersion
	 *            The asmVersion
	 */
	public void setAsmVersion(Version asmVersion) {
		this.asmVersion = asmVersion;
	}

	/**
	 * 
	 * @return The authenticatorIndex
	 */
	public Short getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	/**
	 * 
	 * @param authenticatorIndex
	 *            The authenticatorIndex
	 */
	public void setAuthenticatorIndex(Short authenticatorIndex) {
		this.authenticatorIndex = authenticatorIndex;
	}

	/**
	 * 
	 * @return The args
	 */
	public Object getArgs() {
		return args;
	}

	/**
	 * 
	 * @param args
	 *            The args
	 */
	public void setArgs(Object args) {
		this.args = args;
	}

	/**
	 * 
	 * @return The exts
	 */
	public List<Extension> getExts() {
		return exts;
	}

	/**
	 * 
	 * @param exts
	 *            The exts
	 */
	public void setExts(List<Extension> exts) {
		this.exts = exts;
	}

}
