/*
 * Each check is a static predicate that returns false rather than throwing. The checks for each
 * kind of request first check the header, so a request passes only when its header does too. The
 * intent check looks at the action, the MIME type and whether the UAFIntentType extra is present,
 * not at its value.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.client;

import android.content.Intent;

import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.AuthenticationRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.DeregisterAuthenticator;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.DeregistrationRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.OperationHeader;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.RegistrationRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.UAFMessage;

/**
 * What a request to the UAF client must hold, as the UAF protocol gives it: the intent, the
 * message and each kind of operation.
 */
public class MessageValidator {

    public static boolean isValid(Intent intent) {
        return intent != null && "org.fidoalliance.intent.FIDO_OPERATION".equals(intent.getAction())
                && "application/fido.uaf_client+json".equals(intent.getType())
                && intent.getStringExtra("UAFIntentType") != null;
    }

    /**
     * An empty protocol message fails just as a null one does.
     */
    public static boolean isValid(UAFMessage message) {
        return message != null && !isEmpty(message.getUafProtocolMessage());
    }

    /**
     * The AppID may be absent; when it is given, it may be at most 512 characters.
     */
    public static boolean isValid(OperationHeader header) {
        return header != null && header.getUpv() != null && header.getOp() != null
                && (header.getAppID() == null || header.getAppID().length() <= 512);
    }

    /**
     * A challenge of 8 to 64 bytes in base64url, a user name of at most 128 characters and a policy.
     */
    public static boolean isValid(RegistrationRequest request) {
        return request != null && isValid(request.getHeader()) && isValidChallenge(request.getChallenge())
                && !isEmpty(request.getUsername()) && request.getUsername().length() <= 128
                && request.getPolicy() != null;
    }

    public static boolean isValid(AuthenticationRequest request) {
        // Unlike registration, authentication needs no user name.
        return request != null && isValid(request.getHeader()) && isValidChallenge(request.getChallenge())
                && request.getPolicy() != null;
    }

    public static boolean isValid(DeregistrationRequest request) {
        if (request == null || !isValid(request.getHeader()) || request.getAuthenticators() == null
                || request.getAuthenticators().isEmpty()) {
            return false;
        }
        // Every listed authenticator needs a non-empty AAID, and a single null entry fails the
        // whole request.
        for (DeregisterAuthenticator authenticator : request.getAuthenticators()) {
            if (authenticator == null || isEmpty(authenticator.getAaid())) return false;
        }
        return true;
    }

    private static boolean isValidChallenge(String challenge) {
        // The bounds are the lengths of unpadded base64url: 8 bytes encode to ceil(32/3) = 11
        // characters and 64 bytes to ceil(256/3) = 86. Only the length is checked.
        return challenge != null && challenge.length() >= 11 && challenge.length() <= 86;
    }

    private static boolean isEmpty(String value) {
        // Null and "" both count as empty.
        return value == null || value.isEmpty();
    }
}
