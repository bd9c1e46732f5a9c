package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message;

import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.GetRegistrationsOut;

/**
 * The responseData of an ASM GetRegistrations response.
 */
public class RegistrationsResult extends GetRegistrationsOut {
}
