/*
 * A holder that discovery fills and AsmInfoManager reads, collecting every entry's authenticators
 * into one list. The getters return the live collections, so adding to getRegistrations() changes
 * the entry itself. The registrations map is fixed for the entry's lifetime, while
 * setAuthenticators can replace the authenticator list.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.asm.info;

import android.content.Intent;

import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AppRegistration;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticatorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ASM that discovery found: the intent that reaches it, the authenticators it reported, and
 * the registrations it reported per authenticator index.
 */
public class AsmEntry {
    /**
     * Null until setIntent is called.
     */
    private Intent intent;
    /**
     * Starts empty rather than null, so AsmInfoManager's addAll works for an entry whose list was
     * never set.
     */
    private List<AuthenticatorInfo> authenticators = new ArrayList<AuthenticatorInfo>();
    /**
     * Keyed by the authenticator's index within this ASM.
     */
    private final Map<Integer, List<AppRegistration>> registrations = new HashMap<Integer, List<AppRegistration>>();

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public List<AuthenticatorInfo> getAuthenticators() {
        return authenticators;
    }

    public void setAuthenticators(List<AuthenticatorInfo> authenticators) {
        this.authenticators = authenticators;
    }

    public Map<Integer, List<AppRegistration>> getRegistrations() {
        return registrations;
    }
}
