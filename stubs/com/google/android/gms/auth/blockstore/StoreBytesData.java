// Stand-in for Google's Block Store client (see Blockstore.java): the bytes to store.
package com.google.android.gms.auth.blockstore;

public class StoreBytesData {

    private final byte[] bytes;

    private StoreBytesData(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public static class Builder {

        private byte[] bytes = new byte[0];

        public Builder setBytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public StoreBytesData build() {
            return new StoreBytesData(bytes);
        }
    }
}
