/*
 * Runs the authenticator commands that arrive as intents and answers each through respond with an
 * "AuthCommandResponse" intent. handleRequest decodes the command and answers GetInfo, Deregister
 * and OpenSettings at once. For Register, and for Sign with one matching key, it builds the bytes
 * to sign, gets the key's Signature and waits for the user. The answer then comes from
 * setSignature, showError or the fingerprint callback, and all of them end in respond. The pending
 * command lives in shared fields, so one command is handled at a time and a new handleRequest
 * replaces the old one.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.util.Base64;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.AuthCmdTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.AuthenticatorTypeMask;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.CommandTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.UAFProtocolTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.UserVerificationResult;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.AsmView;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.KeyHandleDigest;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.Tlv;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.stage.AuthStage;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.storage.keys.KeyRegistry;
import com.skplanet.fido.uaf.tidclient.util.DeviceIdHelper;
import com.skplanet.fido.uaf.tidclient.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tid.weldano.ssolib.R;

/**
 * The device's two UAF authenticators behind the ASM: the fingerprint (index 0) and the passcode
 * (index 1). Each command comes as base64url TLV in "AuthCommand"; the answer goes back to the
 * ASM's screen (handleAuthResult) with the command's context. The keys are P-256 pairs in the
 * device's key store (KeyRegistry) under their KeyID; a key handle is 32 random bytes, the SHA-256
 * of the key-handle access token it was made for, and the user's name, and its KeyID is its
 * KeyHandleDigest. Registering and signing wait for the user: the fingerprint unlocks the key's
 * Signature, the passcode view hands it on once the passcode is right (setSignature). Attestation
 * is surrogate: the new key signs its own registration data.
 */
public class AuthenticatorPresenter {
    private static final String TAG = "AuthenticatorPresenter";
    /**
     * Used for every base64 step here, so a KeyID encoded at registration matches the alias looked
     * up at sign and deregister time.
     */
    private static final int FLAGS = CommonConstants.BASE64_FLAG;
    /**
     * Written as a 2-byte little-endian value into the assertion info and the GetInfo metadata.
     */
    private static final int SIGN_ALGORITHM = CommonConstants.AuthenticationAlgorithm.UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER.getValue();

    private final AsmView view;
    /**
     * Gives the 32 random bytes that start each key handle and the 8-byte nonce in signed data.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * The pending command's intent, whose extras are copied into the answer; null means the
     * command has been answered.
     */
    private Intent request;
    /**
     * Tag of the command's outer TLV; the answer goes out under this tag plus 0x200.
     */
    private int commandTag;
    /**
     * Authenticator index from the command, or -1 when the command has none; register and sign
     * reject -1.
     */
    private int index;
    /**
     * Base64 of the key handle's KeyHandleDigest, which is the alias under which KeyRegistry keeps
     * the key.
     */
    private String keyId;
    private byte[] keyHandle;
    /**
     * Registration data or signed data waiting for the user. It is non-null only while a register
     * or sign is pending, and setSignature and start check that.
     */
    private byte[] toSign;
    /**
     * Picks the registration or the authentication assertion in setSignature, and decides whether
     * showError removes the new key.
     */
    private boolean registering;
    /**
     * The key's Signature, handed to the fingerprint sensor as a CryptoObject or to the passcode
     * view.
     */
    private Signature signature;
    /**
     * Non-null only while a fingerprint listen is running.
     */
    private CancellationSignal cancel;

    public AuthenticatorPresenter(AsmView view) {
        this.view = view;
    }

    /**
     * Expects "AuthCommand" to be base64 of one TLV whose tag is the command and whose value holds
     * its items; any decode or parse failure ends in ERR_UNKNOWN.
     */
    public void handleRequest(Intent intent) {
        request = intent;
        // Dropping the old pending data keeps a late callback from signing it for this new
        // command.
        toSign = null;
        try {
            List<Tlv> command = Tlv.read(Base64.decode(intent.getStringExtra("AuthCommand"), FLAGS));
            commandTag = command.get(0).tag;
            List<Tlv> items = Tlv.read(command.get(0).value);
            byte[] authenticatorIndex = Tlv.find(items, AuthCmdTag.TAG_AUTHENTICATOR_INDEX.getValue());
            // An index value of 0 names the fingerprint and 1 names the passcode; a missing index
            // becomes -1.
            index = authenticatorIndex == null ? -1 : Tlv.number(authenticatorIndex);
            switch (CommandTag.toEnumType(commandTag)) {
                case TAG_UAFV1_GETINFO_CMD:
                    List<byte[]> infos = new ArrayList<byte[]>();
                    // Only indexes 0 and 1 exist, so GetInfo lists at most two authenticators,
                    // each only if isOffered allows it.
                    for (int i = AaidConverter.FINGERPRINT; i <= AaidConverter.PASSCODE; i++) {
                        if (isOffered(i)) infos.add(tlv(AuthCmdTag.TAG_AUTHENTICATOR_INFO, info(i)));
                    }
                    // The answer holds the API version, then one AUTHENTICATOR_INFO item per
                    // offered authenticator; with none offered, it holds only the version.
                    respond(AuthenticatorStatus.OK.getCode(), tlv(AuthCmdTag.TAG_API_VERSION, new byte[]{CommonConstants.AUTHENTICATOR_API_VERSION}),
                            join(infos));
                    break;
                case TAG_UAFV1_REGISTER_CMD:
                    register(items);
                    break;
                case TAG_UAFV1_SIGN_CMD:
                    sign(items);
                    break;
                case TAG_UAFV1_DEREGISTER_CMD:
                    // The KeyID is base64-encoded the same way as at registration so that findKey
                    // can match the stored alias.
                    byte[] deregistered = Tlv.find(items, UAFProtocolTag.TAG_KEYID.getValue());
                    KeyRegistry.removeKey(KeyRegistry.findKey(AaidConverter.getAaid(index), Base64.encodeToString(deregistered, FLAGS)));
                    respond(AuthenticatorStatus.OK.getCode());
                    break;
                case TAG_UAFV1_OPEN_SETTINGS_CMD:
                    respond(AuthenticatorStatus.OK.getCode());
                    break;
                default:
                    respond(AuthenticatorStatus.ERR_UNKNOWN.getCode());
            }
        } catch (KeyPermanentlyInvalidatedException e) {
            respond(AuthenticatorStatus.KEY_DISAPPEARD_PERMANENTLY.getCode());
        } catch (Exception e) {
            Logger.e(TAG, "command failed: " + e);
            respond(AuthenticatorStatus.ERR_UNKNOWN.getCode());
        }
    }

    /**
     * A new key for the user and the registration data it signs, once the user is verified.
     */
    private void register(List<Tlv> items) throws Exception {
        // && binds tighter than ||, so this rejects an unenrolled fingerprint or an index outside
        // 0..1. A passcode index with no passcode set passes and goes on to set one
        // (REG_PASSCODE).
        if (!isEnrolled(index) && index == AaidConverter.FINGERPRINT || index > AaidConverter.PASSCODE || index < 0) {
            respond(AuthenticatorStatus.USER_NOT_ENROLLED.getCode());
            return;
        }
        byte[] userName = Tlv.find(items, AuthCmdTag.TAG_USERNAME.getValue());
        // The key handle is laid out as bytes 0-31 random, bytes 32-63 the access token's SHA-256,
        // and the user name from byte 64 on; sign relies on these offsets. For the user name "bob"
        // the handle is 67 bytes.
        keyHandle = join(Arrays.asList(random(32), sha256(Tlv.find(items, AuthCmdTag.TAG_KEYHANDLE_ACCESS_TOKEN.getValue())), userName));
        byte[] keyIdBytes = new KeyHandleDigest(keyHandle, 32).getBytes();
        keyId = Base64.encodeToString(keyIdBytes, FLAGS);
        // The second argument is true only for the fingerprint authenticator.
        KeyPair keyPair = KeyRegistry.createKey(keyId, index == AaidConverter.FINGERPRINT);
        // Assertion info is 7 little-endian bytes: version 1 (2 bytes), authentication mode 1 (1
        // byte), signature algorithm (2) and public-key format (2). The counters are two 4-byte
        // zeros.
        toSign = Tlv.of(UAFProtocolTag.TAG_UAFV1_KRD.getValue(),
                Tlv.of(UAFProtocolTag.TAG_AAID.getValue(), AaidConverter.getAaid(index).getBytes("UTF-8")),
                Tlv.of(UAFProtocolTag.TAG_ASSERTION_INFO.getValue(), ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN)
                        .putShort((short) 1).put((byte) 1).putShort((short) SIGN_ALGORITHM)
                        .putShort((short) CommonConstants.PubKeyRepresentationFormat.UAF_ALG_KEY_ECC_X962_DER.getValue()).array()),
                Tlv.of(UAFProtocolTag.TAG_FINAL_CHALLENGE.getValue(), Tlv.find(items, UAFProtocolTag.TAG_FINAL_CHALLENGE.getValue())),
                Tlv.of(UAFProtocolTag.TAG_KEYID.getValue(), keyIdBytes),
                Tlv.of(UAFProtocolTag.TAG_COUNTERS.getValue(), Tlv.le(0, 4), Tlv.le(0, 4)),
                Tlv.of(UAFProtocolTag.TAG_PUB_KEY.getValue(), keyPair.getPublic().getEncoded()));
        // Set before verify, so a later setSignature builds a registration assertion and a fatal
        // showError removes the key just created.
        registering = true;
        // The fingerprint registers with VERITY_REG_FINGERPRINT. The passcode asks for the
        // existing passcode if one is set, and otherwise for a new one.
        verify(index == AaidConverter.FINGERPRINT ? AuthStage.VERITY_REG_FINGERPRINT
                : isEnrolled(index) ? AuthStage.VERIFY_PASSCODE : AuthStage.REG_PASSCODE);
    }

    /**
     * Of the key handles made for this access token whose keys still exist: with several, their
     * users to pick one from; with one, the signed data, once the user is verified (and has seen
     * the transaction, if there is one).
     */
    private void sign(List<Tlv> items) throws Exception {
        // Unlike register, this also refuses a passcode index when no passcode is set.
        if (!isEnrolled(index) || index > AaidConverter.PASSCODE || index < 0) {
            respond(AuthenticatorStatus.USER_NOT_ENROLLED.getCode());
            return;
        }
        // Hashed as in register so it can be compared with bytes 32-63 of each key handle.
        byte[] token = sha256(Tlv.find(items, AuthCmdTag.TAG_KEYHANDLE_ACCESS_TOKEN.getValue()));
        List<byte[]> handles = new ArrayList<byte[]>();
        List<byte[]> users = new ArrayList<byte[]>();
        // Tells a handle made for this token whose key is gone (KEY_DISAPPEARD_PERMANENTLY) from
        // no handle for this token at all (UAF_ASM_STATUS_ACCESS_DENIED).
        boolean permitted = false;
        for (byte[] handle : Tlv.findAll(items, AuthCmdTag.TAG_KEYHANDLE.getValue())) {
            // Skips handles shorter than the 64 bytes of random data and token hash, and handles
            // made for another token.
            if (handle.length < 64 || !Arrays.equals(token, Arrays.copyOfRange(handle, 32, 64))) continue;
            permitted = true;
            String alias = Base64.encodeToString(new KeyHandleDigest(handle, 32).getBytes(), FLAGS);
            // The lookup uses this index's AAID and the alias; a handle whose key is not found is
            // skipped but still counts as permitted.
            if (KeyRegistry.findKey(AaidConverter.getAaid(index), alias) == null) continue;
            handles.add(handle);
            // The user name comes from the handle's bytes after offset 64, where register put it.
            users.add(tlv(AuthCmdTag.TAG_USERNAME_AND_KEYHANDLE, join(Arrays.asList(
                    tlv(AuthCmdTag.TAG_USERNAME, Arrays.copyOfRange(handle, 64, handle.length)), tlv(AuthCmdTag.TAG_KEYHANDLE, handle)))));
        }
        if (handles.isEmpty()) {
            respond(permitted ? AuthenticatorStatus.KEY_DISAPPEARD_PERMANENTLY.getCode() : AuthenticatorStatus.UAF_ASM_STATUS_ACCESS_DENIED.getCode());
            return;
        }
        // With several keys the answer carries only the user items, with no assertion and no user
        // verification; SignResponse turns them into its assertions list.
        if (handles.size() > 1) {
            respond(AuthenticatorStatus.OK.getCode(), join(users));
            return;
        }
        keyHandle = handles.get(0);
        byte[] keyIdBytes = new KeyHandleDigest(keyHandle, 32).getBytes();
        keyId = Base64.encodeToString(keyIdBytes, FLAGS);
        byte[] transaction = Tlv.find(items, AuthCmdTag.TAG_TRANSACTION_CONTENT.getValue());
        // Assertion info is 5 little-endian bytes: version 1, then authentication mode 1 (or 2
        // when transaction content came), then the signature algorithm. The transaction hash is
        // empty when no transaction came, and there is one 4-byte zero counter.
        toSign = Tlv.of(UAFProtocolTag.TAG_UAFV1_SIGNED_DATA.getValue(),
                Tlv.of(UAFProtocolTag.TAG_AAID.getValue(), AaidConverter.getAaid(index).getBytes("UTF-8")),
                Tlv.of(UAFProtocolTag.TAG_ASSERTION_INFO.getValue(), ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN)
                        .putShort((short) 1).put((byte) (transaction == null ? 1 : 2)).putShort((short) SIGN_ALGORITHM).array()),
                Tlv.of(UAFProtocolTag.TAG_AUTHENTICATOR_NONCE.getValue(), random(8)),
                Tlv.of(UAFProtocolTag.TAG_FINAL_CHALLENGE.getValue(), Tlv.find(items, UAFProtocolTag.TAG_FINAL_CHALLENGE.getValue())),
                Tlv.of(UAFProtocolTag.TAG_TRANSACTION_CONTENT_HASH.getValue(), transaction == null ? new byte[0] : sha256(transaction)),
                Tlv.of(UAFProtocolTag.TAG_KEYID.getValue(), keyIdBytes),
                Tlv.of(UAFProtocolTag.TAG_COUNTERS.getValue(), Tlv.le(0, 4)));
        registering = false;
        verify(index == AaidConverter.FINGERPRINT ? AuthStage.VERIFY_FINGERPRINT : AuthStage.VERIFY_PASSCODE);
        // The signed data holds this content's SHA-256, so what is shown here is what the
        // signature covers.
        if (transaction != null) view.showTransactionConfirm(transaction);
    }

    /**
     * Needs keyId and index already set. A missing Signature ends the command at once; otherwise
     * the fingerprint listen starts or the passcode view takes the Signature.
     */
    private void verify(AuthStage stage) throws Exception {
        signature = KeyRegistry.getSignature(keyId);
        if (signature == null) {
            respond(AuthenticatorStatus.KEY_DISAPPEARD_PERMANENTLY.getCode());
        } else if (index == AaidConverter.FINGERPRINT) {
            view.showFingerprintStage(stage, false);
            start();
        } else {
            view.showPasscodeStage(signature, stage);
        }
    }

    /**
     * The user is verified: the key signs, and the assertion goes back.
     */
    public void setSignature(Signature verified) {
        // With no pending register or sign, for example after respond, the call is ignored.
        if (toSign == null) return;
        try {
            verified.update(toSign);
            byte[] signed = Tlv.of(UAFProtocolTag.TAG_SIGNATURE.getValue(), verified.sign());
            if (registering) {
                // The registration assertion is the registration data followed by a surrogate
                // attestation that holds the new key's own signature over it. The key handle goes
                // back too, for later sign commands to present.
                byte[] assertion = Tlv.of(UAFProtocolTag.TAG_UAFV1_REG_ASSERTION.getValue(), toSign,
                        Tlv.of(UAFProtocolTag.TAG_ATTESTATION_BASIC_SURROGATE.getValue(), signed));
                respond(AuthenticatorStatus.OK.getCode(), tlv(AuthCmdTag.TAG_AUTHENTICATOR_ASSERTION, assertion), tlv(AuthCmdTag.TAG_KEYHANDLE, keyHandle));
            } else {
                byte[] assertion = Tlv.of(UAFProtocolTag.TAG_UAFV1_AUTH_ASSERTION.getValue(), toSign, signed);
                respond(AuthenticatorStatus.OK.getCode(), tlv(AuthCmdTag.TAG_AUTHENTICATOR_ASSERTION, assertion));
            }
        } catch (Exception e) {
            Logger.e(TAG, "signing failed: " + e);
            // Treated as fatal, so a key made by a failing registration is removed as well.
            showError(true, AuthenticatorStatus.ERR_UNKNOWN.getCode());
        }
    }

    /**
     * A fatal error ends the command with its status (a key made for it is dropped); any other is
     * shown to the user, who may try again.
     */
    public void showError(boolean fatal, int statusCode) {
        if (!fatal) {
            // The message shows for 2000 ms, and the command stays pending.
            view.showAuthMessage(UserVerificationResult.VERIFY_ERROR, 2000, AuthenticatorStatus.getMessage(statusCode));
            return;
        }
        // toSign is still set only while the command is unanswered, so a key whose registration
        // was already answered stays in place.
        if (registering && toSign != null) KeyRegistry.removeKey(keyId);
        // When the command has already been answered, the screen only closes.
        if (request == null) {
            view.getActivity().finish();
        } else {
            respond(statusCode);
        }
    }

    /**
     * Listens for the fingerprint that unlocks the pending command's key.
     */
    public void start() {
        // Does nothing unless a fingerprint command is waiting with its Signature, which lets
        // resume call it at any time.
        if (toSign == null || index != AaidConverter.FINGERPRINT || signature == null) return;
        // Ends any earlier listen so that only one runs.
        stop();
        cancel = new CancellationSignal();
        // With a null handler, the callbacks come on the main thread's looper.
        fingerprints().authenticate(new FingerprintManager.CryptoObject(signature), cancel, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                cancel = null;
                view.onSignatureVerified(result.getCryptoObject().getSignature());
            }

            @Override
            public void onAuthenticationFailed() {
                // The finger was not recognized, and the sensor keeps listening.
                view.showAuthMessage(UserVerificationResult.VERIFY_FAIL, 1500, view.getContext().getString(R.string.fido_combo_fingerprint_not_recognized));
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                view.showAuthMessage(UserVerificationResult.VERIFY_HELP, 1500, helpString);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                cancel = null;
                // A canceled listen leaves the command pending, so pause followed by resume does
                // not end it.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) return;
                // Both lockouts answer USER_LOCKOUT; any other error counts as USER_CANCELLED and
                // ends the command.
                boolean lockout = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                view.finishAuth(true, (lockout ? AuthenticatorStatus.USER_LOCKOUT : AuthenticatorStatus.USER_CANCELLED).getCode());
            }
        }, null);
    }

    public void stop() {
        if (cancel != null) cancel.cancel();
        cancel = null;
    }

    public void pause() {
        stop();
    }

    public void resume() {
        if (cancel == null) start();
    }

    private void respond(int statusCode, byte[]... items) {
        // Stopping the listen and clearing toSign first makes later callbacks for this command do
        // nothing.
        stop();
        toSign = null;
        // The command was already answered, so nothing is sent twice.
        if (request == null) return;
        List<byte[]> values = new ArrayList<byte[]>();
        // The status code comes first, as 2 little-endian bytes under TAG_STATUS_CODE, where
        // ResponseMessage looks for it.
        values.add(tlv(AuthCmdTag.TAG_STATUS_CODE, Tlv.le(statusCode, 2)));
        values.addAll(Arrays.asList(items));
        Intent result = new Intent();
        // A command under tag T is answered under T + 0x200, wrapping the status and the other
        // items.
        result.putExtra("AuthCommandResponse", Base64.encodeToString(Tlv.of(commandTag + 0x200, join(values)), FLAGS));
        // The request's identifying extras are copied back unchanged with the answer.
        result.putExtra("AppID", request.getStringExtra("AppID"));
        result.putExtra("CallerID", request.getStringExtra("CallerID"));
        result.putExtra("AuthenticatorIndex", request.getStringExtra("AuthenticatorIndex"));
        result.putExtra("ASMRequest", request.getStringExtra("ASMRequest"));
        request = null;
        view.handleAuthResult(result);
    }

    /**
     * The authenticators that GetInfo reports: the fingerprint only where the device has a
     * sensor, and only the FIDO type that the caller asked for, if it asked for one.
     */
    private boolean isOffered(int authenticatorIndex) {
        // A FIDO type of "PIN" hides the fingerprint and "FINGER" hides the passcode; any other
        // value, null included, offers both where possible.
        String fidoType = view.getFidoType();
        if (authenticatorIndex == AaidConverter.FINGERPRINT) {
            FingerprintManager fingerprints = fingerprints();
            return fingerprints != null && fingerprints.isHardwareDetected() && !"PIN".equals(fidoType);
        }
        return !"FINGER".equals(fidoType);
    }

    private boolean isEnrolled(int authenticatorIndex) {
        if (authenticatorIndex == AaidConverter.FINGERPRINT) {
            // Checks isOffered first, so fingerprints() is non-null here. A caller asking only for
            // "PIN" therefore sees the fingerprint as not enrolled.
            return isOffered(AaidConverter.FINGERPRINT) && fingerprints().hasEnrolledFingerprints();
        }
        // The passcode counts as enrolled once PasscodeAuthView has stored one.
        return DeviceIdHelper.getInstance(view.getContext()).getPasscode() != null;
    }

    private byte[] info(int authenticatorIndex) throws Exception {
        boolean fingerprint = authenticatorIndex == AaidConverter.FINGERPRINT;
        // HAS_AT_LEAST_ONE_USER is set only while the authenticator is enrolled.
        int type = AuthenticatorTypeMask.EXPECTS_TAG_APPID_IN_COMMANDS | AuthenticatorTypeMask.HAS_BUILTIN_UI_ENROLL_VERIFICATION
                | (isEnrolled(authenticatorIndex) ? AuthenticatorTypeMask.HAS_AT_LEAST_ONE_USER : 0);
        // The 15 bytes are, in order: type (2), a zero byte (1), user verification (4), key
        // protection (2), matcher protection (2), transaction display (2) and algorithm (2).
        // Adding a field means growing the buffer.
        byte[] metadata = ByteBuffer.allocate(15).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) type)
                .put((byte) 0)
                .putInt(fingerprint ? CommonConstants.UserVerificationMask.USER_VERIFY_FINGERPRINT : CommonConstants.UserVerificationMask.USER_VERIFY_PASSCODE)
                .putShort((short) (CommonConstants.KeyProtectionMask.KEY_PROTECTION_HARDWARE | CommonConstants.KeyProtectionMask.KEY_PROTECTION_TEE))
                .putShort((short) (fingerprint ? CommonConstants.MatcherProtection.MATCHER_PROTECTION_TEE : CommonConstants.MatcherProtection.MATCHER_PROTECTION_SOFTWARE))
                .putShort((short) (CommonConstants.TransactionConfirmationDisplayMask.TRANSACTION_CONFIRMATION_DISPLAY_ANY
                        | CommonConstants.TransactionConfirmationDisplayMask.TRANSACTION_CONFIRMATION_DISPLAY_PRIVILEGED_SOFTWARE))
                .putShort((short) SIGN_ALGORITHM)
                .array();
        // The AAID item uses the UAF protocol tag and the others use command tags; the attestation
        // type is the surrogate tag's value as 2 little-endian bytes.
        return join(Arrays.asList(
                tlv(AuthCmdTag.TAG_AUTHENTICATOR_INDEX, Tlv.le(authenticatorIndex, 1)),
                Tlv.of(UAFProtocolTag.TAG_AAID.getValue(), AaidConverter.getAaid(authenticatorIndex).getBytes("UTF-8")),
                tlv(AuthCmdTag.TAG_AUTHENTICATOR_METADATA, metadata),
                tlv(AuthCmdTag.TAG_TC_DISPLAY_CONTENT_TYPE, CommonConstants.TCDisplayContentType.TEXT_PLAIN.getBytes("UTF-8")),
                tlv(AuthCmdTag.TAG_ASSERTION_SCHEME, "UAFV1TLV".getBytes("UTF-8")),
                tlv(AuthCmdTag.TAG_ATTESTATION_TYPE, Tlv.le(UAFProtocolTag.TAG_ATTESTATION_BASIC_SURROGATE.getValue(), 2))));
    }

    private FingerprintManager fingerprints() {
        // Can be null on a device without a fingerprint service, which isOffered checks for.
        return (FingerprintManager) view.getContext().getSystemService(Context.FINGERPRINT_SERVICE);
    }

    private byte[] random(int size) {
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        return bytes;
    }

    private static byte[] tlv(AuthCmdTag tag, byte[] value) {
        return Tlv.of(tag.getValue(), value);
    }

    private static byte[] join(List<byte[]> parts) {
        return Tlv.join(parts.toArray(new byte[0][]));
    }

    private static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }
}
