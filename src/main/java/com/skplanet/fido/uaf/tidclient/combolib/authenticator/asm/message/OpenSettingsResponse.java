package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.CommandTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.Tlv;

import java.util.List;

/**
 * The authenticator's answer to opening its settings: its status only.
 */
public class OpenSettingsResponse extends ResponseMessage {
    public OpenSettingsResponse(List<Tlv> items) {
        super(CommandTag.TAG_UAFV1_OPEN_SETTINGS_CMD_RESPONSE, items);
    }
}
