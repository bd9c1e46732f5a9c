package com.skplanet.fido.uaf.tidclient.util;

import com.skplanet.fido.uaf.tidclient.data.AuthenticatorResult;
import com.skplanet.fido.uaf.tidclient.data.AuthorizeResult;
import com.skplanet.fido.uaf.tidclient.data.FidoResult;
import com.skplanet.fido.uaf.tidclient.data.OIDCError;

import java.util.List;

/**
 * The callbacks of RpClient's requests.
 */
public interface RpInterface {

    /**
     * The result of a consent page or an authentication by access token: a token, a scheme, or a
     * code (a URL or scheme that carries it).
     */
    interface RpClientAccessToeknCallback {
        void onResponseToken(String accessToken, String clientId);

        void onResponseScheme(String scheme);

        void onResponseCode(String code);

        void onFailure(OIDCError error);
    }

    /**
     * A login through a provider that could not be started.
     */
    interface RpClientAuthCallback {
        void onFailure(AuthorizeResult authorizeResult);
    }

    /**
     * The login code that a provider app sends back to this consumer.
     */
    interface RpClientLoginCallbackByProvider {
        void onResponse(AuthorizeResult authorizeResult);

        void onFailure(AuthorizeResult authorizeResult);
    }

    /**
     * The outcome of a FIDO registration, authentication or deregistration by the provider app.
     */
    interface RpFidoResultCallback {
        void onResponse(FidoResult fidoResult);

        void onFailure(OIDCError error);
    }

    interface RpLoginAuthenticatorCallback {
        void onResponse(AuthenticatorResult.AuthenticatorInfo authenticatorInfo);

        void onFailure(OIDCError error);
    }

    interface RpLoginAuthenticatorListCallback {
        void onResponse(List<AuthenticatorResult.AuthenticatorInfo> authenticators);

        void onFailure(OIDCError error);
    }

    interface RpPrepareResultCallback {
        void onResponse(AuthenticatorResult result);

        void onFailure(OIDCError error);
    }
}
