/*
 * Handles a Deregister reply, where only the status check in ASMReceiver applies: there is no
 * validation or payload, so doHouseKeeping is skipped, and execute returns null.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.asm.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.core.UafClient;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.ASMResponse;

public class DeregisterResponse extends ASMReceiver {
	private UafClient uafProtocol;

	public DeregisterResponse(UafClient uafProtocol) {
		this.uafProtocol = uafProtocol;
	}

	@Override
	public ASMResponse getASMResponse() {
		String message = uafProtocol.getAsmResult();
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		// The wildcard type leaves the response data untyped, since nothing here reads it.
		return gson.fromJson(message, new TypeToken<ASMResponse<?>>() {
		}.getType());
	}

	@Override
	public void isValidResponse(ASMResponse asmResponse) {
	}

	@Override
	public Object getResponseData(ASMResponse asmResponse) {
		return null;
	}

	@Override
	public String responseMessage() {
		return null;
	}

}
