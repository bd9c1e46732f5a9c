package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.data;

/**
 * A registered key as the authenticator manager lists it (the same record as KeyInfo).
 */
public class FidoKeyInfo extends KeyInfo {
}
