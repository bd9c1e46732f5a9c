/*
 * Sends a GetInfo request to one module named by a component and records that module in
 * AsmInfoManager under asmIndex. The request has no authenticator index and no arguments.
 * getIntent builds an explicit Intent carrying the JSON message plus the user name and type extras
 * from the setters. The stored entry later gets its authenticator list from GetInfoResponse and is
 * reused by Authenticate and Deregister requests.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.asm.service;

import android.content.ComponentName;
import android.content.Intent;

import com.skplanet.fido.uaf.tidclient.combolib.client.asm.AsmInfoManager;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.info.AsmEntry;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.core.UafClient;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.util.ClassTag;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Version;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.ASMRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.Request;
import com.skplanet.fido.uaf.tidclient.util.Logger;

import java.util.Random;

public class GetInfoRequest extends ASMRequester {
	public static String TAG = ClassTag.getTag(GetInfoRequest.class);

	private int asmIndex;
	private String userName;
	private String fidoTypes;
	private String nextFIDOTypes;
	private ComponentName componentName;
	private AsmInfoManager asmInfoManager;

	public GetInfoRequest(UafClient uafClient, ComponentName componentName, int asmIndex, AsmInfoManager asmInfoManager) {
		this.uafProtocol = uafClient;
		this.componentName = componentName;
		this.asmIndex = asmIndex;
		this.asmInfoManager = asmInfoManager;
	}

	public int getAsmIndex() {
		return asmIndex;
	}

	public void setAsmIndex(int asmIndex) {
		this.asmIndex = asmIndex;
	}

	@Override
	public ASMRequest makeASMRequest(Version version) {
		ASMRequest asmRequest = new ASMRequest();
		asmRequest.setRequestType(Request.GetInfo);
		asmRequest.setAsmVersion(version);
		return asmRequest;
	}

	@Override
	public Object makeInArgs() {
		return null;
	}

	/**
	 * This and setUserFidoType must be called before execute for their values to reach the Intent;
	 * unset ones go out as null extras.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setUserFidoType(String fidoType, String nextFIDOType){
		this.fidoTypes = fidoType;
		this.nextFIDOTypes = nextFIDOType;
	}

	/**
	 * Builds the ASM intent and registers it under asmIndex in the AsmInfoManager.
	 */
	@Override
	public Intent getIntent(String asmData) {
		Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("application/fido.uaf_asm+json");
		intent.putExtra("message", asmData);
		intent.putExtra("userName", userName);
		intent.putExtra("fidoType", fidoTypes);
		intent.putExtra("nextFidoType", nextFIDOTypes);

		// Setting the component makes the Intent explicit, so it goes to that module alone.
		intent.setComponent(componentName);
		AsmEntry asmInfo = new AsmEntry();
		asmInfo.setIntent(intent);
		Logger.debug(TAG, "!!! asmIndex :: " + asmIndex + " // asmInfo :: " + asmInfo);
		// Replaces any entry already under this index, dropping the authenticator list it held
		// until GetInfoResponse fills the new one.
		asmInfoManager.asmInfos.put(asmIndex, asmInfo);
		
		if(asmInfoManager.asmInfos.size() < 1){
			Logger.debug(TAG, "ASMInfoManager.asmInfos.size is zero");
		}
		
		return intent;
	}

	@Override
	public int startIntent(Intent intent) {
		// random request code in 1..32767 to match the activity result
		Random random = new Random(System.currentTimeMillis());
		int requestCode = random.nextInt(Short.MAX_VALUE) + 1;
		// The reply arrives at the client's activity under the returned code.
		getUafProtocol().getActivity().startActivityForResult(intent, requestCode);
		return requestCode;
	}
}
