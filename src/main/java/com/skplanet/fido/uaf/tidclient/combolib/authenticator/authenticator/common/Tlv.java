package com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.exception.MessageParseException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The UAF authenticator's TLV encoding: a 16-bit tag and a 16-bit length, both little-endian, then
 * the value. Numbers inside values are little-endian too.
 */
public class Tlv {
    public final int tag;
    public final byte[] value;

    private Tlv(int tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public static byte[] of(int tag, byte[]... values) {
        byte[] value = join(values);
        return join(le(tag, 2), le(value.length, 2), value);
    }

    public static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    /**
     * value as a little-endian number of size bytes.
     */
    public static byte[] le(long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) (value >> (8 * i));
        return bytes;
    }

    public static int number(byte[] bytes) {
        return number(bytes, 0, bytes.length);
    }

    /**
     * The little-endian number of length bytes at offset.
     */
    public static int number(byte[] bytes, int offset, int length) {
        int value = 0;
        for (int i = offset + length - 1; i >= offset; i--) value = (value << 8) | (bytes[i] & 0xff);
        return value;
    }

    /**
     * The TLVs that data holds one after the other.
     */
    public static List<Tlv> read(byte[] data) throws MessageParseException {
        List<Tlv> items = new ArrayList<Tlv>();
        int offset = 0;
        while (offset < data.length) {
            if (offset + 4 > data.length) throw new MessageParseException("truncated TLV header at " + offset);
            int tag = (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8;
            int length = (data[offset + 2] & 0xff) | (data[offset + 3] & 0xff) << 8;
            if (offset + 4 + length > data.length) throw new MessageParseException("truncated TLV 0x" + Integer.toHexString(tag));
            byte[] value = new byte[length];
            System.arraycopy(data, offset + 4, value, 0, length);
            items.add(new Tlv(tag, value));
            offset += 4 + length;
        }
        return items;
    }

    /**
     * The value of the first TLV with this tag, or null.
     */
    public static byte[] find(List<Tlv> items, int tag) {
        for (Tlv item : items) {
            if (item.tag == tag) return item.value;
        }
        return null;
    }

    public static List<byte[]> findAll(List<Tlv> items, int tag) {
        List<byte[]> values = new ArrayList<byte[]>();
        for (Tlv item : items) {
            if (item.tag == tag) values.add(item.value);
        }
        return values;
    }
}
