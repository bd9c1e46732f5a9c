package tid.sktelecom.ssolib.common;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * The server's RSA public key, from its modulus and exponent (each URL-safe Base64 of the big-endian
 * number, as the key request gives them), and RSA encryption (PKCS#1 v1.5) to Base64.
 */
public class RsaUtil {

    public static PublicKey getPublicKey(String modulus, String exponent) throws Exception {
        BigInteger n = new BigInteger(1, Base64.decode(modulus, Base64.URL_SAFE));
        BigInteger e = new BigInteger(1, Base64.decode(exponent, Base64.URL_SAFE));
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
    }

    public static String encrypt(String text, PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
