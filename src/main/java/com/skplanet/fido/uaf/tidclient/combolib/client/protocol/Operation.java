package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

/**
 * The "op" of a UAF operation header.
 */
public enum Operation {
    Reg, Auth, Dereg
}
