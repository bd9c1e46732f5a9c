/*
 * Declares what the presenter asks of the ASM screen. The screen supplies its activity, contexts,
 * username and FIDO types, shows the fingerprint, passcode, message and transaction stages, and
 * takes the final result.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.stage.AuthStage;

import java.security.Signature;

/**
 * The ASM's screen: what the caller asked for, the user-verification stages and the
 * authenticator's result.
 */
public interface AsmView {

    Activity getActivity();

    Context getAppContext();

    /**
     * Defaults to the activity itself, unlike getAppContext, which each implementation supplies.
     */
    default Context getContext() {
        return getActivity();
    }

    String getUserName();

    String getFidoType();

    String getNextFidoType();

    void handleAuthResult(Intent intent);

    void showFingerprintStage(AuthStage stage, boolean resume);

    void showPasscodeStage(Signature signature, AuthStage stage);

    void showAuthMessage(int guide_message_id, int display_time, CharSequence charSequence);

    void showTransactionConfirm(byte[] msg);

    void finishAuth(boolean finish, int statusCode);

    void onSignatureVerified(Signature signature);
}
