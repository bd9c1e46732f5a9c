package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm;

/**
 * The requestType of an ASM request.
 */
public enum Request {
    GetInfo, Register, Authenticate, Deregister, GetRegistrations, OpenSettings
}
