/*
 * Parses a sign command's answer. The base class takes the status, then the assertion item and
 * every username-and-key-handle item are read, and each of the latter becomes a SignAssertion, in
 * order.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.AuthCmdTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.CommandTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.Tlv;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.exception.MessageParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Either the authentication assertion, or, when keys of several users could sign, those users
 * (getAssertions) to pick one from.
 */
public class SignResponse extends ResponseMessage {
    private final byte[] assertion;
    private final List<SignAssertion> assertions = new ArrayList<SignAssertion>();

    public SignResponse(List<Tlv> items) throws MessageParseException {
        super(CommandTag.TAG_UAFV1_SIGN_CMD_RESPONSE, items);
        assertion = Tlv.find(items, AuthCmdTag.TAG_AUTHENTICATOR_ASSERTION.getValue());
        // The presenter sends these items only when several keys match, and then with no
        // assertion; a single match gives an assertion and an empty list.
        for (byte[] user : Tlv.findAll(items, AuthCmdTag.TAG_USERNAME_AND_KEYHANDLE.getValue())) assertions.add(new SignAssertion(user));
    }

    public byte[] getAssertion() {
        return assertion;
    }

    public List<SignAssertion> getAssertions() {
        return assertions;
    }
}
