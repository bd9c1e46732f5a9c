/*
 * Builds a request for an authenticator-specific module and sends it as an Android Intent. execute
 * asks the subclass for the request, attaches its input arguments and serializes the whole request
 * to JSON with Gson. The subclass then wraps that JSON in an Intent and starts it, and execute
 * returns the request code the subclass chose.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.asm.service;

import android.content.Intent;

import com.google.gson.Gson;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.combolib.client.exception.UafException;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.core.UafClient;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Version;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.ASMRequest;
import com.skplanet.fido.uaf.tidclient.util.Logger;

public abstract class ASMRequester {
	private static final String TAG = "ASMRequester";
	protected UafClient uafProtocol;

	public UafClient getUafProtocol() {
		return uafProtocol;
	}

	public void setUafProtocol(UafClient uafProtocol) {
		this.uafProtocol = uafProtocol;
	}

	public abstract ASMRequest makeASMRequest(Version version);

	public abstract Object makeInArgs();

	public abstract Intent getIntent(String asmData);

	public abstract int startIntent(Intent intent);

	public final int execute() {

		// Every request goes out with module version 1.0.
		Version version = new Version(Short.valueOf((short) 1), Short.valueOf((short) 0));

		ASMRequest asmRequest = makeASMRequest(version);

		Object args = makeInArgs();
		// A null result leaves args unset, as for GetInfo.
		if (args != null) {
			asmRequest.setArgs(args);
		}

		Gson gson = new Gson();
		String message = gson.toJson(asmRequest, ASMRequest.class);
		Logger.debug(TAG, "message : " + message);
		Intent intent = getIntent(message);

		// A null Intent means no target could be found, and the call ends with ERR_UNKNOWN's code.
		if (intent == null) {
			throw new UafException(AuthenticatorStatus.ERR_UNKNOWN.getCode());
		}

		return startIntent(intent);
	}

}
