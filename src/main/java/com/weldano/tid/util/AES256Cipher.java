/*
 * Encrypts and decrypts data with AES under one key per instance, passing ciphertext as URL-safe
 * Base64 without line breaks. The constructor takes a caller's Base64 key or generates a 256-bit
 * one. It decodes that key once into the key bytes that getCipher reuses to build a fresh Cipher
 * on every call. Failures are logged and rethrown as ApiException with an encrypt-fail or
 * decrypt-fail code. The hex helpers convert between bytes, strings and hex text.
 */
package com.weldano.tid.util;

import logging.core.Logger;

import com.weldano.tid.exception.ApiException;
import com.weldano.tid.http.CommonResultCode;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AES256Cipher {


    /**
     * With 16-byte blocks and PKCS7 padding, ciphertext length is the input length rounded up to a
     * multiple of 16, plus a whole block when it is already aligned: 5 bytes give 16, and 16 bytes
     * give 32.
     */
    private final String CIPHER_OPTION = "AES/ECB/PKCS7Padding";

    private byte[] mEncKey;
    private String mSecretKey;

    public AES256Cipher(String secretKey) throws ApiException {
        try {
            // A null or empty key makes the instance generate a new random key instead of failing.
            if(secretKey != null && !"".equals(secretKey))  {
                mSecretKey = secretKey;
            } else {
                mSecretKey = generatorKey();
            }
            // Malformed Base64 throws here and becomes ApiException in the catch below; a key
            // length that AES rejects only fails later, inside getCipher.
            mEncKey = android.util.Base64.decode(mSecretKey, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);

        } catch (Exception e) {
            Logger.error(e);
            throw new ApiException(CommonResultCode.COMMON_ERROR_ENCRYPT_FAIL, e.getMessage(), e);
        }
    }

    /**
     * The 32 key bytes encode to a 44-character string ending in one '=', since padding is kept.
     */
    private String generatorKey() throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        String hashKey = android.util.Base64.encodeToString(generator.generateKey().getEncoded(), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        return hashKey;
    }

    byte[] iv = { 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01, 0x00, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01, 0x00 };

    /**
     * Building a new Cipher on each call keeps cipher state from being shared between calls on the
     * same instance.
     */
    private Cipher getCipher(int opmode) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(mEncKey, "AES");
        Cipher cipher = Cipher.getInstance(CIPHER_OPTION);
        cipher.init(opmode, skeySpec);

        return cipher;
    }

    /**
     * Base64 인코딩된 plain 문자열을 입력받아 AES 암호화 후 BASE64 인코딩된 문자열 반환
     */
    public String encrypt(String plain) throws ApiException {
        if(plain == null || "".equals(plain)) return plain;

        try {
            byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE).doFinal(android.util.Base64.decode(plain, android.util.Base64.URL_SAFE));
            String cipherText = android.util.Base64.encodeToString(encrypted, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
            return cipherText;
        }catch(Exception e) {
            Logger.error(e);
            throw new ApiException(CommonResultCode.COMMON_ERROR_ENCRYPT_FAIL, e.getMessage(), e);
        }
    }
    /**
     * plain 문자열을 UTF-8로 인코딩하여 AES 암호화 후 BASE64 인코딩된 문자열 반환
     * 토큰 타임스탬프 암호화에서 사용된다.
     */
    public String encryptTokenTimestamp(String plain) throws ApiException {
        if(plain == null || "".equals(plain)) return plain;

        try {
            // Unlike encrypt(String), the text's own UTF-8 bytes are encrypted; a 13-character
            // ASCII string gives 16 cipher bytes and so a 24-character result.
            byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
            String cipherText = android.util.Base64.encodeToString(encrypted, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
            return cipherText;
        }catch(Exception e) {
            Logger.error(e);
            throw new ApiException(CommonResultCode.COMMON_ERROR_ENCRYPT_FAIL, e.getMessage(), e);
        }
    }

    /**
     * There is no null or empty check here: an empty array still yields one 16-byte padding block,
     * which encodes to 24 Base64 characters.
     */
    public String encrypt(byte[] bytes) throws ApiException {
        try {
            byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE).doFinal(bytes);
            String cipherText = android.util.Base64.encodeToString(encrypted, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
            return cipherText;
        }catch(Exception e) {
            Logger.error(e);
            throw new ApiException(CommonResultCode.COMMON_ERROR_ENCRYPT_FAIL, e.getMessage(), e);
        }
    }

    /**
     * BASE64 인코딩된 encrypt 문자열을 입력 받아 BASE64 디코딩 후 decrypt한 결과를 BASE64 인코딩하여 반환
     */
    public String decrypt(String encrypt) throws ApiException {
        if(encrypt == null || "".equals(encrypt)) return encrypt;
        try {
            // Reverses encrypt(String), giving the plaintext bytes re-encoded as Base64 rather
            // than readable text; a ciphertext whose length is not a multiple of 16 fails at this
            // call.
            byte[] byteStr = getCipher(Cipher.DECRYPT_MODE).doFinal(android.util.Base64.decode(encrypt, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP));
            return  android.util.Base64.encodeToString(byteStr, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error(e);
            throw new ApiException(CommonResultCode.COMMON_ERROR_DECRYPT_FAIL, e.getMessage(), e);
        }
    }

    /**
     * BASE64 인코딩된 encrypt 문자열을 decrypt한 결과를 16진수 문자열로 반환
     */
    public String decrypt4Hex(String encrypt) throws ApiException {
        if(encrypt == null || "".equals(encrypt)) return encrypt;
        try {
            byte[] byteStr = getCipher(Cipher.DECRYPT_MODE).doFinal(android.util.Base64.decode(encrypt, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP));
            String hexStr = bytesToHex(byteStr);
            return hexStr;
        } catch (Exception e) {
            Logger.error(e);
            throw new ApiException(CommonResultCode.COMMON_ERROR_DECRYPT_FAIL, e.getMessage(), e);
        }
    }

    /**
     * A generated key exists only in this instance, so it must be read here and stored if its
     * output is to be decrypted later.
     */
    public String getSecretKey() {
        return mSecretKey;
    }


    /**
     * Null or empty input returns null. Halving the length drops an odd trailing digit, so "ABC"
     * gives the single byte 0xAB; "FF" parses to 255, which is stored as byte -1.
     */
    public byte[] hexToByteArray(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }
        byte[] ba = new byte[hex.length() / 2];
        for (int i = 0; i < ba.length; i++) {
            ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return ba;
    }

    /**
     * Each char's code is written in lowercase hex without leading zeros, so widths vary: 'A'
     * gives "41" and a newline gives "a".
     */
    public String stringToHex(String value) {
        StringBuffer sb = new StringBuffer();
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            sb.append(Integer.toHexString(chars[i]));
        }
        return sb.toString();
    }

    public String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {

            // The 0xFF mask maps a negative byte into 0..255: byte -1 becomes 255 and gives "FF"
            // instead of an out-of-range index.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];

        }
        return new String(hexChars);
    }

    /**
     * Lowercase counterpart of bytesToHex; masking with 0xF0 before the shift keeps both indexes
     * in 0..15.
     */
    public String asHex (byte[] buf) {
        char[] chars = "0123456789abcdef".toCharArray();
        char[] hex = new char[2 * buf.length];
        for (int i = 0; i < buf.length; ++i) {
            hex[2 * i] = chars[(buf[i] & 0xF0) >>> 4];
            hex[2 * i + 1] = chars[buf[i] & 0x0F];
        }
        return new String(hex);
    }

}
