/*
 * Wraps the items of a deregister reply under its command tag. The ASM reads nothing more from it
 * and deletes the key recorded when the command was prepared.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.CommandTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.Tlv;

import java.util.List;

/**
 * The authenticator's answer to a deregistration: its status only.
 */
public class DeregisterResponse extends ResponseMessage {
    public DeregisterResponse(List<Tlv> items) {
        super(CommandTag.TAG_UAFV1_DEREGISTER_CMD_RESPONSE, items);
    }
}
