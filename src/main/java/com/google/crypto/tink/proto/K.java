package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.MessageLite;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

/**
 * Read access to a key format holding a key size and a version.
 */
public interface K extends
        MessageLiteOrBuilder {

    /**
     * Key size.
     */
    int getKeySize();

    /**
     * Version of the key.
     */
    int getVersion();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
}
