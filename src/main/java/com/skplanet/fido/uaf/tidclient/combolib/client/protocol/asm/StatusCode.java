/*
 * Each constant carries a short, and shortValue lets a raw status short be compared with it, as
 * UafException does.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm;

/**
 * The statusCode of an ASM response.
 */
public enum StatusCode {
    UAF_ASM_STATUS_OK((short) 0),
    UAF_ASM_STATUS_ERROR((short) 1);

    private final short value;

    StatusCode(short value) {
        this.value = value;
    }

    public short shortValue() {
        return value;
    }
}
