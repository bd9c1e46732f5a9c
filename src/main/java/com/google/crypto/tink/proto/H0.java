package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.MessageLite;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;

public interface H0 extends MessageLiteOrBuilder {

    /**
     * Key version
     */
    int getVersion();

    /**
     * Actual content of the key.
     */
    ByteString getKeyValue();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
}
