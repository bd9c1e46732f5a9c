package com.skplanet.fido.uaf.tidclient.combolib.client.asm;

import com.google.gson.Gson;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.info.AsmEntry;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.ASMRequester;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Version;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticatorInfo;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.Authenticator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one UAF client request knows of the ASMs: each ASM by its discovery index, the requests
 * sent to them by request code, and the authenticator sets that the policy matched (with the
 * requests of each set) while the user picks one.
 */
public class AsmInfoManager {
    public Map<Integer, ASMRequester> requestMap = new HashMap<Integer, ASMRequester>();
    public Map<Integer, AsmEntry> asmInfos = new HashMap<Integer, AsmEntry>();
    public int asmCount;
    public int requestCount;
    public List<ArrayList<AuthenticatorInfo>> matchedAuthenticatorInfos;
    public List<ArrayList<ASMRequester>> asmRequests;

    /**
     * Every authenticator that the ASMs reported; the AppID's own keys among their key IDs are
     * those that the policy names.
     */
    public List<AuthenticatorInfo> getAuthenticatorInfos(String appId) {
        List<AuthenticatorInfo> infos = new ArrayList<AuthenticatorInfo>();
        for (AsmEntry entry : asmInfos.values()) infos.addAll(entry.getAuthenticators());
        return infos;
    }

    public AuthenticatorInfo findAuthenticatorInfo(String appId, String aaid) {
        for (AuthenticatorInfo info : getAuthenticatorInfos(appId)) {
            if (info.getAaid() != null && info.getAaid().equals(aaid)) return info;
        }
        return null;
    }

    /**
     * The authenticators in the discovery data's form, each supporting UAF 1.0.
     */
    public List<Authenticator> getAvailableAuthenticators() {
        Gson gson = new Gson();
        List<Authenticator> authenticators = new ArrayList<Authenticator>();
        for (AuthenticatorInfo info : getAuthenticatorInfos(null)) {
            Authenticator authenticator = gson.fromJson(gson.toJson(info), Authenticator.class);
            authenticator.setSupportedUAFVersions(Collections.singletonList(new Version((short) 1, (short) 0)));
            authenticators.add(authenticator);
        }
        return authenticators;
    }

    public void release() {
        requestMap.clear();
        asmInfos.clear();
        matchedAuthenticatorInfos = null;
        asmRequests = null;
    }
}
