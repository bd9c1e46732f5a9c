package tid.sktelecom.ssolib.common;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import tid.sktelecom.ssolib.JNIModule;

/**
 * AES-256 in CBC mode with PKCS#5 padding. The key is given (Base64), made anew (null), or is the
 * key that the device keeps for an app (by its uid). A text is encrypted as Base64 of a random IV
 * followed by the cipher text.
 */
public class AesEncryptor {

    private final byte[] key;

    public AesEncryptor(String key) throws Exception {
        if (key == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            this.key = generator.generateKey().getEncoded();
        } else {
            this.key = Base64.decode(key, Base64.NO_WRAP);
        }
    }

    public AesEncryptor(Context context, int uid) {
        this.key = JNIModule.getEncKey(CommonUtils.getCallerPackage(context, uid));
    }

    public String getKey() {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    /**
     * No text (null) gives null.
     */
    public String encrypt(String text) throws Exception {
        return text == null ? null : encryptBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    public String encryptBytes(byte[] data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(data);
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}
