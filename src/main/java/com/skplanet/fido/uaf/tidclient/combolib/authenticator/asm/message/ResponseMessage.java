/*
 * Base of the parsed authenticator responses: it keeps the command tag it is given and reads the
 * status code from the response's TLV items.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.AuthCmdTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.CommandTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.Tlv;

import java.util.List;

/**
 * An authenticator's response to a command: its tag and status code, then what each kind of
 * response carries.
 */
public class ResponseMessage {
    /**
     * Which command this answers; each subclass's constructor passes it in.
     */
    private final CommandTag tag;
    private final int statusCode;

    public ResponseMessage(CommandTag tag, List<Tlv> items) {
        this.tag = tag;
        byte[] status = Tlv.find(items, AuthCmdTag.TAG_STATUS_CODE.getValue());
        // A response without a status item counts as ERR_UNKNOWN rather than failing.
        statusCode = status == null ? AuthenticatorStatus.ERR_UNKNOWN.getCode() : Tlv.number(status);
    }

    public CommandTag getTag() {
        return tag;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
