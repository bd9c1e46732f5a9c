/*
 * Takes the passcode typed into the stage's field. It either stores a new passcode once it has
 * been entered twice alike, or checks the entry against the stored hash, counting wrong tries in
 * DeviceIdHelper. Both success paths hand the Signature given by setSignature to the view, so
 * setSignature has to come before the user can succeed.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator;

import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.UserVerificationResult;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.AsmView;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.stage.AuthStage;
import com.skplanet.fido.uaf.tidclient.util.DeviceIdHelper;

import java.security.SecureRandom;
import java.security.Signature;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import tid.weldano.ssolib.R;

/**
 * The passcode stage. To register, the user sets the app's passcode (twice); to sign, enters it,
 * and after MAX_FAILURES wrong ones in a row the command ends with PIN_FAILURE_COUNT. A right
 * passcode hands the key's Signature on. The passcode is kept as a salted PBKDF2 (HMAC-SHA256).
 */
public class PasscodeAuthView extends LinearLayout {
    /**
     * The limit on the stored failure count; reaching it ends the command.
     */
    private static final int MAX_FAILURES = 5;
    private static final int FLAGS = Base64.NO_WRAP;
    /**
     * PBKDF2 iteration count; the stored value does not record it, so changing it makes every
     * stored passcode stop matching.
     */
    private static final int ITERATIONS = 100000;

    private final AsmView view;
    private final TextView guide;
    private final EditText input;
    private AuthStage stage;
    private Signature signature;
    /**
     * The first entry while setting a passcode; it is null before that entry and after a mismatch.
     */
    private String first;
    private final Runnable showGuide = new Runnable() {
        @Override
        public void run() {
            guide.setTextColor(getResources().getColor(R.color.fido_combo_text, null));
            // Outside VERIFY_PASSCODE, the guide asks for a new passcode, then asks to confirm it
            // once first is set.
            guide.setText(stage == AuthStage.VERIFY_PASSCODE ? R.string.fido_combo_passcode_verify
                    : first == null ? R.string.fido_combo_passcode_register : R.string.fido_combo_passcode_confirm);
        }
    };

    public PasscodeAuthView(AsmView asmView) {
        super(asmView.getContext());
        view = asmView;
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.fido_combo_passcode_view, this);
        guide = findViewById(R.id.fido_combo_auth_guide);
        input = findViewById(R.id.fido_combo_passcode_input);
        findViewById(R.id.fido_combo_passcode_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enter(input.getText().toString());
            }
        });
    }

    public void setStageType(AuthStage stage) {
        this.stage = stage;
        // A new stage starts a fresh entry and drops any half-set passcode.
        first = null;
        showGuide.run();
    }

    public void setSignature(Signature signature) {
        this.signature = signature;
    }

    public void showMessage(int result, int displayTime, String message) {
        guide.setTextColor(getResources().getColor(result == UserVerificationResult.VERIFY_HELP ? R.color.fido_combo_text : R.color.fido_combo_error, null));
        guide.setText(message);
        removeCallbacks(showGuide);
        postDelayed(showGuide, displayTime);
    }

    private void enter(String passcode) {
        // An empty entry is ignored and is not counted as a failure.
        if (passcode.isEmpty()) return;
        input.setText("");
        DeviceIdHelper device = DeviceIdHelper.getInstance(getContext());
        if (stage == AuthStage.REG_PASSCODE) {
            if (first == null) {
                first = passcode;
                showGuide.run();
            } else if (first.equals(passcode)) {
                byte[] salt = new byte[16];
                new SecureRandom().nextBytes(salt);
                // Stored as base64 salt, a colon, then base64 of the 256-bit PBKDF2 result, both
                // without line breaks; matches splits on that colon.
                device.setPasscode(Base64.encodeToString(salt, FLAGS) + ":" + hash(salt, passcode));
                view.onSignatureVerified(signature);
            } else {
                // A mismatch starts over from the first entry.
                first = null;
                showMessage(UserVerificationResult.VERIFY_FAIL, 1500, getContext().getString(R.string.fido_combo_passcode_mismatch));
            }
        } else if (matches(device.getPasscode(), passcode)) {
            view.onSignatureVerified(signature);
        } else {
            // The count is read and written through DeviceIdHelper, so it outlasts this view. With
            // four failures stored, the next wrong entry makes 5 and ends the command with
            // PIN_FAILURE_COUNT.
            int failures = device.getFailureCount() + 1;
            device.setFailureCount(failures);
            if (failures >= MAX_FAILURES) {
                view.finishAuth(true, AuthenticatorStatus.PIN_FAILURE_COUNT.getCode());
            } else {
                // Shows the failure count against the limit, for example 2 of 5.
                showMessage(UserVerificationResult.VERIFY_FAIL, 1500, getContext().getString(R.string.fido_combo_passcode_wrong, failures, MAX_FAILURES));
            }
        }
    }

    private static boolean matches(String stored, String passcode) {
        // With no passcode stored, nothing matches.
        if (stored == null) return false;
        String[] parts = stored.split(":");
        // The entry is hashed with the stored salt and compared with the stored hash as base64
        // text.
        return parts[1].equals(hash(Base64.decode(parts[0], FLAGS), passcode));
    }

    private static String hash(byte[] salt, String passcode) {
        try {
            // 256 is the derived key length in bits, which is 32 bytes.
            PBEKeySpec spec = new PBEKeySpec(passcode.toCharArray(), salt, ITERATIONS, 256);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded(), FLAGS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
