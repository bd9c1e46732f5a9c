package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.CodedInputStream;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.Parser;

/**
 * Versioned representation of the key.
 */
public final class M extends
        GeneratedMessageLite<
                M, M.b> implements
        P {
    private M() {
        keyValue_ = ByteString.EMPTY;
    }

    public static final int VERSION_FIELD_NUMBER = 1;
    private int version_;

    /**
     * Key version
     */
    @java.lang.Override
    public int getVersion() {
        return version_;
    }

    /**
     * Key version
     *
     * @param value The version to set.
     */
    private void h0(int value) {
        
        version_ = value;
    }
    /**
     * Key version
     */
    private void f0() {

        version_ = 0;
    }

    public static final int KEY_VALUE_FIELD_NUMBER = 3;
    private ByteString keyValue_;

    /**
     * Actual content of the key.
     */
    @java.lang.Override
    public ByteString getKeyValue() {
        return keyValue_;
    }

    /**
     * Actual content of the key.
     *
     * @param value The keyValue to set.
     */
    private void g0(ByteString value) {
        // null check
        value.getClass();
  
        keyValue_ = value;
    }
    /**
     * Actual content of the key.
     */
    private void e0() {

        keyValue_ = getDefaultInstance().getKeyValue();
    }

    public static M parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static M parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static M parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static M parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static M parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static M parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static M parseFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static M parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static M parseDelimitedFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input);
    }
    public static M parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static M parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static M parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static b newBuilder() {
        return (b) DEFAULT_INSTANCE.createBuilder();
    }

    public static b newBuilder(M prototype) {
        return (b) DEFAULT_INSTANCE
                .createBuilder(prototype);
    }

    /**
     * Builder for the versioned representation of the key.
     */
    public static final class b extends
            GeneratedMessageLite.Builder<
                    M,
                    b> implements
            P {
        private b() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * Key version
         */
        @java.lang.Override
        public int getVersion() {
            return ((M) instance).getVersion();
        }

        /**
         * Key version
         *
         * @param value The version to set.
         */
        public b setVersion(int value) {
            copyOnWrite();
            ((M) instance).h0(value);
            return this;
        }
        /**
         * Key version
         */
        public b clearVersion() {
            copyOnWrite();
            ((M) instance).f0();
            return this;
        }

        @java.lang.Override
        protected b internalMergeFrom(M message) {
            return super.mergeFrom(message);
        }


        /**
         * Actual content of the key.
         */
        @java.lang.Override
        public ByteString getKeyValue() {
            return ((M) instance).getKeyValue();
        }

        /**
         * Actual content of the key.
         *
         * @param value The keyValue to set.
         */
        public b setKeyValue(ByteString value) {
            copyOnWrite();
            ((M) instance).g0(value);
            return this;
        }
        /**
         * Actual content of the key.
         */
        public b clearKeyValue() {
            copyOnWrite();
            ((M) instance).e0();
            return this;
        }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new M();
            }
            case NEW_BUILDER: {
                return new b();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "version_",
                        "keyValue_",
                };
                String info =
                        "";
                return newMessageInfo(
                        DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<M> parser = PARSER;
                if (parser == null) {
                    synchronized (M.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final M DEFAULT_INSTANCE;
    static {
        M defaultInstance = new M();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                M.class, defaultInstance);
    }

    public static M getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<M> PARSER;

    public static Parser<M> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
