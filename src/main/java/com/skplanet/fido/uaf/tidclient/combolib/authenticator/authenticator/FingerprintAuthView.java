/*
 * Shows the fingerprint stage's guide text and swaps it for a colored message for a while before
 * the guide comes back.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.UserVerificationResult;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.AsmView;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.stage.AuthStage;

import tid.weldano.ssolib.R;

/**
 * The fingerprint stage: a guide to touch the sensor, and the sensor's messages for a while.
 */
public class FingerprintAuthView extends LinearLayout {
    private final TextView guide;
    private AuthStage stage;
    /**
     * Restores the normal color and picks the register or verify guide by stage; it is also reused
     * as the delayed step after each message.
     */
    private final Runnable showGuide = new Runnable() {
        @Override
        public void run() {
            guide.setTextColor(getResources().getColor(R.color.fido_combo_text, null));
            guide.setText(stage == AuthStage.VERITY_REG_FINGERPRINT ? R.string.fido_combo_fingerprint_register : R.string.fido_combo_fingerprint_verify);
        }
    };

    public FingerprintAuthView(AsmView view) {
        super(view.getContext());
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.fido_combo_fingerprint_view, this);
        guide = findViewById(R.id.fido_combo_auth_guide);
    }

    public void setStageType(AuthStage stage) {
        this.stage = stage;
        showGuide.run();
    }

    /**
     * Shows a message of the user verification's result (UserVerificationResult) for displayTime
     * milliseconds, then the guide again.
     */
    public void showMessage(int result, int displayTime, String message) {
        // Help messages keep the normal text color, while failures and errors use the error color.
        guide.setTextColor(getResources().getColor(result == UserVerificationResult.VERIFY_HELP ? R.color.fido_combo_text : R.color.fido_combo_error, null));
        guide.setText(message);
        // Dropping the pending restore gives each new message its full time. For example, messages
        // at 0 ms and 1000 ms, both lasting 1500 ms, bring the guide back at 2500 ms, not at 1500
        // ms.
        removeCallbacks(showGuide);
        postDelayed(showGuide, displayTime);
    }
}
