package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message;

import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.DeregisterIn;

/**
 * The args of an ASM Deregister request, as the ASM reads them.
 */
public class DeregisterRequest2 extends DeregisterIn {

    public boolean isValid() {
        return getAppID() != null && !getAppID().isEmpty() && getKeyID() != null && !getKeyID().isEmpty();
    }
}
