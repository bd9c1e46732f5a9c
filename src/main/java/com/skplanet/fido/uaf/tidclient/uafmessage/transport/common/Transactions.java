package com.skplanet.fido.uaf.tidclient.uafmessage.transport.common;

import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Transaction;

/**
 * A transaction of the RP's context: the UAF protocol's transaction (its content type and content).
 */
public class Transactions extends Transaction {
}
