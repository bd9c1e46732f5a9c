/*
 * Splits a GetInfo reply into one item list per authenticator. processGetInfoResponse then builds
 * one AuthenticatorInfo from each list.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.AuthCmdTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.CommandTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.Tlv;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.exception.MessageParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * The authenticators' descriptions (each a TAG_AUTHENTICATOR_INFO's items).
 */
public class GetInfoResponse extends ResponseMessage {
    private final List<List<Tlv>> authenticators = new ArrayList<List<Tlv>>();

    public GetInfoResponse(List<Tlv> items) throws MessageParseException {
        super(CommandTag.TAG_UAFV1_GETINFO_CMD_RESPONSE, items);
        // Each TAG_AUTHENTICATOR_INFO value is parsed into its own item list, and other items are
        // skipped.
        for (byte[] info : Tlv.findAll(items, AuthCmdTag.TAG_AUTHENTICATOR_INFO.getValue())) authenticators.add(Tlv.read(info));
    }

    public List<List<Tlv>> getAuthenticators() {
        return authenticators;
    }
}
