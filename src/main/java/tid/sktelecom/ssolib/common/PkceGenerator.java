package tid.sktelecom.ssolib.common;

import com.skt.tid.utils.PKCEHelper;

/**
 * PKCE (RFC 7636, S256): a random verifier and its challenge, as the auth SDK makes them (PKCEHelper).
 */
public class PkceGenerator {

    public String generateCodeVerifier() {
        return PKCEHelper.INSTANCE.getCodeVerifier();
    }

    public String generateCodeChallenge(String verifier) {
        return PKCEHelper.INSTANCE.getEncodeSha256(verifier);
    }
}
