package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm;

import com.google.gson.annotations.SerializedName;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Extension;

import java.util.List;

/**
 * Gson rebuilds responseData as T only when given the full parameterised type, for example through
 * a TypeToken; otherwise it becomes a map.
 */
public class ASMResponse<T> {

	/**
	 * Null when the reply has no statusCode.
	 */
	@SerializedName("statusCode")
	private Short statusCode;

	@SerializedName("responseData")
	private T responseData;

	@SerializedName("exts")
	private List<Extension> exts;

	/**
	 * 
	 * @return The statusCode
	 */
	public Short getStatusCode() {
		return statusCode;
	}

	/**
	 * 
	 * @param statusCode
	 *            The statusCode
	 */
	public void setStatusCode(Short statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * 
	 * @return The responseData
	 */
	public T getResponseData() {
		return responseData;
	}

	/**
	 * 
	 * @param responseData
	 *            The responseData
	 */
	public void setResponseData(T responseData) {
		this.responseData = responseData;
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
