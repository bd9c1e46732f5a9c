/*
 * Handles a GetInfo reply: it parses the payload as GetInfoOut, requires it to be present, and
 * copies the reported authenticator list into the AsmEntry that GetInfoRequest stored under the
 * same asmIndex. AuthenticateRequest and DeregisterRequest search that list by AAID. No outgoing
 * message is built, so execute returns null.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.asm.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.skplanet.fido.uaf.tidclient.combolib.client.exception.UafException;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.AsmInfoManager;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.info.AsmEntry;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.core.UafClient;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.util.ClassTag;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.ASMResponse;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticatorInfo;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.GetInfoOut;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.StatusCode;

import java.util.List;

/**
 * Description: asm getinfo 호출에 대한 응답을 처리하는 클래스
 * 
 *
 */
public class GetInfoResponse extends ASMReceiver {
	public static String TAG = ClassTag.getTag(GetInfoResponse.class);

	private AsmInfoManager asmInfoManager;
	private int asmIndex;
	private UafClient uafProtocol;

	public GetInfoResponse(UafClient uafProtocol, int asmIndex, AsmInfoManager asmInfoManager) {
		this.uafProtocol = uafProtocol;
		this.asmIndex = asmIndex;
		this.asmInfoManager = asmInfoManager;
	}

	@Override
	public ASMResponse getASMResponse() {
		String message = uafProtocol.getAsmResult();

		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		// The TypeToken makes Gson build the data as GetInfoOut, so the instanceof check below
		// passes for a well-formed reply.
		return gson.fromJson(message, new TypeToken<ASMResponse<GetInfoOut>>() {
		}.getType());
	}

	@Override
	public void isValidResponse(ASMResponse asmResponse) {
		if (asmResponse.getResponseData() == null) {
			throw new UafException(StatusCode.UAF_ASM_STATUS_ERROR.shortValue(), true);
		}

		if (!(asmResponse.getResponseData() instanceof GetInfoOut)) {
			throw new UafException(StatusCode.UAF_ASM_STATUS_ERROR.shortValue(), true);
		}
	}

	@Override
	public Object getResponseData(ASMResponse asmResponse) {
		return asmResponse.getResponseData();
	}

	@Override
	public void doHouseKeeping(Object responseObject) {
		GetInfoOut getInfoOut = (GetInfoOut) responseObject;
		List<AuthenticatorInfo> authenticatorInfos = getInfoOut
				.getAuthenticators();
		// A null or empty list leaves the entry's current authenticators as they were.
		if (authenticatorInfos != null && authenticatorInfos.size() > 0) {
			AsmEntry asmInfo = asmInfoManager.asmInfos.get(asmIndex);
			// No entry exists if this index was never passed through GetInfoRequest, and then the
			// list is dropped.
			if (asmInfo != null) {
				asmInfo.setAuthenticators(authenticatorInfos);
			}
		}
	}

	@Override
	public String responseMessage() {
		return null;
	}

}
