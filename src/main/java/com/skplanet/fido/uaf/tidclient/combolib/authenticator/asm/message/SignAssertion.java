/*
 * Reads one username-and-key-handle value, which is itself a run of TLV items, and keeps its user
 * name and key handle.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.AuthCmdTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.Tlv;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.exception.MessageParseException;

import java.util.List;

/**
 * One user that a sign command found a key of: the user name and the key handle.
 */
public class SignAssertion {
    private final byte[] userName;
    private final byte[] keyHandle;

    public SignAssertion(byte[] usernameAndKeyHandle) throws MessageParseException {
        // Throws MessageParseException when the bytes are not valid TLV, and SignResponse passes
        // that on.
        List<Tlv> items = Tlv.read(usernameAndKeyHandle);
        // Neither tag is checked for presence, so an absent one leaves whatever Tlv.find gives for
        // it.
        userName = Tlv.find(items, AuthCmdTag.TAG_USERNAME.getValue());
        keyHandle = Tlv.find(items, AuthCmdTag.TAG_KEYHANDLE.getValue());
    }

    public byte[] getUserName() {
        return userName;
    }

    public byte[] getKeyHandle() {
        return keyHandle;
    }
}
