package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.MessageLite;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

public interface H extends MessageLiteOrBuilder {

    /**
     * HKDF algorithm.
     */
    HashType getHkdfHashType();

    /**
     * HKDF algorithm, as its enum number.
     */
    int getHkdfHashTypeValue();

    /**
     * Size of the derived key.
     */
    int getDerivedKeySize();

    /**
     * Size of each of the ciphertext segments.
     */
    int getCiphertextSegmentSize();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
}
