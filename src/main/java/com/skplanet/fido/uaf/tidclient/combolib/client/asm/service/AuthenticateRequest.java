/*
 * Sends an Authenticate request to the module that holds a given authenticator. The request
 * carries the authenticator's index. Its arguments carry the app ID from the request header, the
 * authenticator's key IDs, the final challenge and any transaction. The target Intent is not built
 * here but taken from AsmInfoManager, whose entries GetInfoRequest and GetInfoResponse fill with
 * an Intent and an authenticator list, so a GetInfo round must have filled that map first or
 * execute throws.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.asm.service;

import android.content.Intent;

import com.skplanet.fido.uaf.tidclient.combolib.client.asm.AsmInfoManager;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.info.AsmEntry;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.core.UafClient;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.util.ClassTag;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.AuthenticationRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Version;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.ASMRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticateIn;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticatorInfo;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.Request;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class AuthenticateRequest extends ASMRequester {
	public static String TAG = ClassTag.getTag(AuthenticateRequest.class);

	private AsmInfoManager asmInfoManager;
	private final AuthenticatorInfo authenticatorInfo;
	private AuthenticationRequest authenticationRequest;
	private String finalChallenge;

	public AuthenticateRequest(	UafClient uafClient,
										AuthenticatorInfo authenticatorInfo,
										AuthenticationRequest authenticationRequest,
										String finalChallenge, 
										AsmInfoManager asmInfoManager)
	{
		this.uafProtocol = uafClient;
		this.authenticatorInfo = authenticatorInfo;
		this.authenticationRequest = authenticationRequest;
		this.finalChallenge = finalChallenge;
		this.asmInfoManager = asmInfoManager;
	}

	public AuthenticatorInfo getAuthenticatorInfo() {
		return authenticatorInfo;
	}

	public AuthenticationRequest getAuthenticationRequest() {
		return authenticationRequest;
	}

	public void setAuthenticationRequest(AuthenticationRequest authenticationRequest) {
		this.authenticationRequest = authenticationRequest;
	}

	public String getFinalChallenge() {
		return finalChallenge;
	}

	public void setFinalChallenge(String finalChallenge) {
		this.finalChallenge = finalChallenge;
	}

	@Override
	public ASMRequest makeASMRequest(Version version) {
		ASMRequest asmRequest = new ASMRequest();
		asmRequest.setRequestType(Request.Authenticate);
		asmRequest.setAsmVersion(version);
		asmRequest.setAuthenticatorIndex(authenticatorInfo.getAuthenticatorIndex());
		return asmRequest;
	}

	/**
	 * Description: AsmInfoManager 에 등록된 AsmEntry 에서 AAID 일치하는
	 *              AuthenticatorInfo 를 포함하는 인텐트를 참조하는 Intent 제공
	 */
	@Override
	public Intent getIntent(String asmData) {
		// Matching is by AAID alone; the first entry in the map's iteration order whose
		// authenticator list contains that AAID wins.
		String aaid = authenticatorInfo.getAaid();
		Map<Integer, AsmEntry> asmInfos = asmInfoManager.asmInfos;
		for (Map.Entry<Integer, AsmEntry> asmInfoEntry : asmInfos.entrySet()) {
			AsmEntry asmInfo = asmInfoEntry.getValue();
			List<AuthenticatorInfo> authenticatorInfos = asmInfo.getAuthenticators();
			// This loop variable shadows the field; the comparison uses the AAID read from the
			// field above.
			for (AuthenticatorInfo authenticatorInfo : authenticatorInfos) {
				if (authenticatorInfo.getAaid().equals(aaid)) {
					// The stored Intent object is reused and changed in place, so each request
					// sent through the same entry overwrites its message extra.
					Intent intent = asmInfo.getIntent();
					intent.putExtra("message", asmData);
					return intent;
				}
			}
		}
		// Reached when no entry lists the AAID, including when the map is empty; execute then
		// throws.
		return null;

	}

	@Override
	public Object makeInArgs() {
		AuthenticateIn authenticateIn = new AuthenticateIn();
		// The request's header must be non-null here.
		authenticateIn.setAppID(authenticationRequest.getHeader().getAppID());
		authenticateIn.setKeyIDs(authenticatorInfo.getKeyIDs());
		authenticateIn.setFinalChallenge(finalChallenge);
		authenticateIn.setTransaction(authenticationRequest.getTransaction());
		return authenticateIn;
	}

	@Override
	public int startIntent(Intent intent) {
		// random request code in 1..32767 to match the activity result
		Random random = new Random(System.currentTimeMillis());
		int requestCode = random.nextInt(Short.MAX_VALUE) + 1;
		// Needs the client's activity; the result comes back to that activity with the returned
		// code.
		getUafProtocol().getActivity().startActivityForResult(intent, requestCode);
		return requestCode;
	}
}
