package com.google.crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.CodedInputStream;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.Parser;

/**
 * Key format holding a key size and a version.
 */
public final class J extends
        GeneratedMessageLite<
                J, J.b> implements
        K {
    private J() {}

    public static final int KEY_SIZE_FIELD_NUMBER = 2;
    private int keySize_;

    /**
     * Key size.
     */
    @java.lang.Override
    public int getKeySize() {
        return keySize_;
    }

    /**
     * Key size.
     *
     * @param value The keySize to set.
     */
    private void g0(int value) {
        
        keySize_ = value;
    }
    /**
     * Key size.
     */
    private void e0() {

        keySize_ = 0;
    }

    public static final int VERSION_FIELD_NUMBER = 3;
    private int version_;

    /**
     * Version of the key.
     */
    @java.lang.Override
    public int getVersion() {
        return version_;
    }

    /**
     * Version of the key.
     *
     * @param value The version to set.
     */
    private void h0(int value) {
        
        version_ = value;
    }
    /**
     * Version of the key.
     */
    private void f0() {

        version_ = 0;
    }

    public static J parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static J parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static J parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static J parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static J parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static J parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static J parseFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static J parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static J parseDelimitedFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input);
    }
    public static J parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static J parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static J parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static b newBuilder() {
        return (b) DEFAULT_INSTANCE.createBuilder();
    }

    public static b newBuilder(J prototype) {
        return (b) DEFAULT_INSTANCE
                .createBuilder(prototype);
    }

    /**
     * Builder for the key format.
     */
    public static final class b extends
            GeneratedMessageLite.Builder<
                    J,
                    J.b> implements
            K {
        private b() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * Key size.
         */
        @java.lang.Override
        public int getKeySize() {
            return ((J) instance).getKeySize();
        }

        /**
         * Key size.
         *
         * @param value The keySize to set.
         */
        public b setKeySize(int value) {
            copyOnWrite();
            ((J) instance).g0(value);
            return this;
        }
        /**
         * Key size.
         */
        public b clearKeySize() {
            copyOnWrite();
            ((J) instance).e0();
            return this;
        }


        /**
         * Version of the key.
         */
        @java.lang.Override
        public int getVersion() {
            return ((J) instance).getVersion();
        }

        /**
         * Version of the key.
         *
         * @param value The version to set.
         */
        public b setVersion(int value) {
            copyOnWrite();
            ((J) instance).h0(value);
            return this;
        }
        /**
         * Version of the key.
         */
        public b clearVersion() {
            copyOnWrite();
            ((J) instance).f0();
            return this;
        }

        @java.lang.Override
        protected b internalMergeFrom(J message) {
            return super.mergeFrom(message);
        }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new J();
            }
            case NEW_BUILDER: {
                return new b();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "keySize_",
                        "version_",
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
                Parser<J> parser = PARSER;
                if (parser == null) {
                    synchronized (J.class) {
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


    private static final J DEFAULT_INSTANCE;
    static {
        J defaultInstance = new J();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                J.class, defaultInstance);
    }

    public static J getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<J> PARSER;

    public static Parser<J> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
