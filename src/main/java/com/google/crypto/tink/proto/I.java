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
public final class I extends
        GeneratedMessageLite<
                I, I.b> implements
        L {
    private I() {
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

    public static I parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static I parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static I parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static I parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static I parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static I parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static I parseFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static I parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static I parseDelimitedFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input);
    }
    public static I parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static I parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static I parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static b newBuilder() {
        return (b) DEFAULT_INSTANCE.createBuilder();
    }

    public static b newBuilder(I prototype) {
        return (b) DEFAULT_INSTANCE
                .createBuilder(prototype);
    }

    /**
     * Builder for the versioned representation of the key.
     */
    public static final class b extends
            GeneratedMessageLite.Builder<
                    I,
                    I.b> implements
            L {
        private b() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * Key version
         */
        @java.lang.Override
        public int getVersion() {
            return ((I) instance).getVersion();
        }

        /**
         * Key version
         *
         * @param value The version to set.
         */
        public b setVersion(int value) {
            copyOnWrite();
            ((I) instance).h0(value);
            return this;
        }
        /**
         * Key version
         */
        public b clearVersion() {
            copyOnWrite();
            ((I) instance).f0();
            return this;
        }

        @java.lang.Override
        protected b internalMergeFrom(I message) {
            return super.mergeFrom(message);
        }


        /**
         * Actual content of the key.
         */
        @java.lang.Override
        public ByteString getKeyValue() {
            return ((I) instance).getKeyValue();
        }

        /**
         * Actual content of the key.
         *
         * @param value The keyValue to set.
         */
        public b setKeyValue(ByteString value) {
            copyOnWrite();
            ((I) instance).g0(value);
            return this;
        }
        /**
         * Actual content of the key.
         */
        public b clearKeyValue() {
            copyOnWrite();
            ((I) instance).e0();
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
                return new I();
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
                Parser<I> parser = PARSER;
                if (parser == null) {
                    synchronized (I.class) {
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


    private static final I DEFAULT_INSTANCE;
    static {
        I defaultInstance = new I();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                I.class, defaultInstance);
    }

    public static I getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<I> PARSER;

    public static Parser<I> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
