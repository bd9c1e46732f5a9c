/*
 * Declares how the ASM screen drives its presenter: it hands over the incoming intent and the
 * authenticator's response, forwards lifecycle events, and reports errors and the verified
 * signature.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm;

import android.content.Intent;

import java.security.Signature;

/**
 * What the ASM's screen asks of its presenter.
 */
public interface AsmPresenter {

    void handleIntent(Intent asmIntent, String callerID);

    void handleAuthenticatorResponse(String authenticatorResponse, String appID, String callerID, String authenticatorIndex, String asmRequest);

    void start();

    void stop();

    void pause();

    void resume();

    void showError(int statusCode);

    void showFatalError(int statusCode);

    void setSignature(Signature signature);
}
