/*
 * Builds the parameters of a FIDO authorize request, defaulting to authentication mode with no
 * token type and giving each new instance its own random state and nonce.
 */
package com.skplanet.fido.uaf.tidclient.data;

import com.skplanet.fido.uaf.tidclient.util.Request;

import java.security.SecureRandom;

public class RequestFIDOAuthorizeVo
{
    public static final int
            TYPE_AUTH_NONE = 0,
            TYPE_AUTH_ACCESS_TOKEN = 1,
            TYPE_AUTH_TID_TOKEN = 2,
            TYPE_AUTH_COOKIE = 3;

    public String redirectUri;
    public String token;
    public String state;
    public String nonce;
    public Request.FIDO_TYPE fidoMode;
    public int authType;

    private static final SecureRandom RANDOM = new SecureRandom();

    public RequestFIDOAuthorizeVo()
    {
        this.state = randomValue();
        this.nonce = randomValue();
        this.fidoMode = Request.FIDO_TYPE.AUTH;
        this.authType = TYPE_AUTH_NONE;
    }

    /**
     * Turns sixteen SecureRandom bytes into 32 lowercase hex characters; %02x prints a negative
     * byte unsigned, so -1 becomes "ff" and 10 becomes "0a", keeping two characters per byte.
     */
    private static String randomValue()
    {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
        {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
