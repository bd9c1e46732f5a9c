/*
 * Sends a Deregister request for one key of a given authenticator to the module that holds it. The
 * request carries the authenticator's index. Its arguments carry the app ID from the
 * deregistration request header and the key ID given to the constructor. The Intent is looked up
 * in AsmInfoManager by AAID exactly as AuthenticateRequest does it, so a GetInfo round must have
 * filled that map first or execute throws.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.asm.service;

import android.content.Intent;

import com.skplanet.fido.uaf.tidclient.combolib.client.asm.AsmInfoManager;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.info.AsmEntry;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.core.UafClient;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.util.ClassTag;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.DeregistrationRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Version;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.ASMRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticatorInfo;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.DeregisterIn;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.Request;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class DeregisterRequest extends ASMRequester {
	public static String TAG = ClassTag.getTag(DeregisterRequest.class);
	
	private AsmInfoManager asmInfoManager;
	private final AuthenticatorInfo authenticatorInfo;
	private DeregistrationRequest deregistrationRequest;
	/**
	 * One key ID per request; the constructor's value goes into DeregisterIn unchanged.
	 */
	private String keyID;

	public DeregisterRequest(UafClient uafClient, AuthenticatorInfo authenticatorInfo, DeregistrationRequest deregistrationRequest, String keyID,
			AsmInfoManager asmInfoManager) {
		this.uafProtocol = uafClient;
		this.authenticatorInfo = authenticatorInfo;
		this.deregistrationRequest = deregistrationRequest;
		this.keyID = keyID;
		this.asmInfoManager = asmInfoManager;
	}

	public AuthenticatorInfo getAuthenticatorInfo() {
		return authenticatorInfo;
	}

	public DeregistrationRequest getDeregistrationRequest() {
		return deregistrationRequest;
	}

	public void setDeregistrationRequest(DeregistrationRequest deregistrationRequest) {
		this.deregistrationRequest = deregistrationRequest;
	}

	@Override
	public ASMRequest makeASMRequest(Version version) {
		ASMRequest asmRequest = new ASMRequest();
		asmRequest.setRequestType(Request.Deregister);
		asmRequest.setAsmVersion(version);
		asmRequest.setAuthenticatorIndex(authenticatorInfo.getAuthenticatorIndex());
		return asmRequest;
	}

	@Override
	public Intent getIntent(String asmData) {
		String aaid = authenticatorInfo.getAaid();
		Map<Integer, AsmEntry> asmInfos = asmInfoManager.asmInfos;
		// The first entry in map iteration order that lists the AAID wins; the inner loop variable
		// shadows the field, but the AAID compared was read from the field.
		for (Map.Entry<Integer, AsmEntry> asmInfoEntry : asmInfos.entrySet()) {
			AsmEntry asmInfo = asmInfoEntry.getValue();
			List<AuthenticatorInfo> authenticatorInfos = asmInfo.getAuthenticators();
			for (AuthenticatorInfo authenticatorInfo : authenticatorInfos) {
				if (authenticatorInfo.getAaid().equals(aaid)) {
					Intent intent = asmInfo.getIntent();
					// The entry's stored Intent is changed in place, so this replaces the message
					// extra left by any earlier request through the same entry.
					intent.putExtra("message", asmData);
					return intent;
				}
			}
		}
		// No match, or an empty map, makes execute throw.
		return null;
	}
	
	@Override
	public Object makeInArgs() {
		// The request's header must be non-null here.
		String appId = deregistrationRequest.getHeader().getAppID();
		DeregisterIn deregisterIn = new DeregisterIn();
		deregisterIn.setAppID(appId);
		deregisterIn.setKeyID(keyID);
		return deregisterIn;
	}

	@Override
	public int startIntent(Intent intent) {
		// random request code in 1..32767 to match the activity result
		Random random = new Random(System.currentTimeMillis());
		int requestCode = random.nextInt(Short.MAX_VALUE) + 1;
		// The result comes back to the client's activity under the returned code.
		getUafProtocol().getActivity().startActivityForResult(intent, requestCode);
		return requestCode;
	}
}
