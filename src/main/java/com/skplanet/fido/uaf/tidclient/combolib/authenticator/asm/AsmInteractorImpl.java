/*
 * Builds the authenticator's TLV commands and keeps the registered keys in FidoDbHelper.
 * prepareRegisterCommand and prepareDeregisterCommand each store a request value in a field, and
 * processRegisterResponse and processDeregisterResponse later read that field back. This makes one
 * instance stateful across a prepare and its process call. The register, sign and deregister
 * commands all carry the same access token, the SHA-256 of the AppID followed by the caller ID.
 * For example, "app" and "caller" hash "appcaller". A key registered under one pair is therefore
 * only reached again under that pair.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm;

import android.content.Context;
import android.util.Base64;

import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.AuthCmdTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.AuthenticatorTypeMask;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants.CommandTag;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.data.FidoKeyInfo;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message.AuthenticateRequest2;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message.DeregisterRequest2;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message.DeregisterResponse;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message.GetInfoResponse;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message.OpenSettingsResponse;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message.RegisterRequest2;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message.RegisterResponse;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message.RegistrationsResult;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message.ResponseData;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message.ResponseMessage;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message.SignResponse;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AaidConverter;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.KeyHandleDigest;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.Tlv;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.exception.MessageParseException;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Transaction;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Version;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AppRegistration;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticatorInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ASM: it turns ASM requests into the authenticator's TLV commands, keeps each registered
 * key's handle in its database (FidoDbHelper) and gives the authenticator the handles of an
 * AppID's keys, with the key-handle access token that binds them to the AppID and the caller.
 */
public class AsmInteractorImpl implements AsmInteractor {
    /**
     * Every base64 encode and decode here uses these flags, so handles and KeyIDs stored with them
     * decode back correctly.
     */
    private static final int FLAGS = CommonConstants.BASE64_FLAG;
    /**
     * The scheme returned with every register and sign assertion.
     */
    private static final String ASSERTION_SCHEME = "UAFV1TLV";

    private final FidoDbHelper db;
    /**
     * The username of the last register command. processRegisterResponse falls back to it when it
     * is given no username.
     */
    private String registerUserName;
    /**
     * The AppID and base64 KeyID of the last deregister command, in the order of the placeholders
     * in processDeregisterResponse. The value stays set until the next prepareDeregisterCommand.
     */
    private String[] deregistration;

    public AsmInteractorImpl(Context context) {
        db = new FidoDbHelper(context);
    }

    @Override
    public byte[] prepareGetInfoCommand() {
        // GetInfo takes no fields, only the command tag.
        return Tlv.of(CommandTag.TAG_UAFV1_GETINFO_CMD.getValue());
    }

    @Override
    public byte[] prepareRegisterCommand(Integer authenticatorIndex, RegisterRequest2 request, String callerID)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Saved here before the command is built, for the fallback in processRegisterResponse.
        registerUserName = request.getUsername();
        // The final challenge goes as its SHA-256 under a protocol tag, not an AuthCmdTag, so it
        // skips the tlv helper. The access token is built as in the other commands.
        return Tlv.of(CommandTag.TAG_UAFV1_REGISTER_CMD.getValue(),
                tlv(AuthCmdTag.TAG_AUTHENTICATOR_INDEX, Tlv.le(index(authenticatorIndex), 1)),
                tlv(AuthCmdTag.TAG_APPID, request.getAppID().getBytes("UTF-8")),
                Tlv.of(CommonConstants.UAFProtocolTag.TAG_FINAL_CHALLENGE.getValue(), sha256(request.getFinalChallenge())),
                tlv(AuthCmdTag.TAG_USERNAME, request.getUsername().getBytes("UTF-8")),
                tlv(AuthCmdTag.TAG_ATTESTATION_TYPE, Tlv.le(request.getAttestationType(), 2)),
                tlv(AuthCmdTag.TAG_KEYHANDLE_ACCESS_TOKEN, sha256(request.getAppID() + callerID)));
    }

    /**
     * With a key handle (the user picked one), that key; else the handles of the AppID's keys on
     * this authenticator, only those of the request's key IDs when it names any. The first
     * transaction in plain text goes along for the user to confirm.
     */
    @Override
    public byte[] prepareSignCommand(Integer authenticatorIndex, AuthenticateRequest2 request, String callerID,
            byte[] keyHandle, String userName) throws NoSuchAlgorithmException, UnsupportedEncodingException, AsmException {
        // A null index becomes 0, and that index also selects the AAID used in the query below.
        int index = index(authenticatorIndex);
        List<byte[]> handles = new ArrayList<byte[]>();
        // A handle the user picked is sent as given, without a database check.
        if (keyHandle != null) {
            handles.add(tlv(AuthCmdTag.TAG_KEYHANDLE, keyHandle));
        } else {
            // Rows must match both this authenticator's AAID and the AppID. The caller is bound by
            // the access token instead.
            for (FidoKeyInfo key : db.getKeys("aaid = ? AND app_id = ?", AaidConverter.getAaid(index), request.getAppID())) {
                // Null or empty key IDs take every matching key. For example, stored keys k1 and
                // k2 with request IDs [k2] send only k2's handle.
                if (request.getKeyIDs() == null || request.getKeyIDs().isEmpty() || request.getKeyIDs().contains(key.getKeyId())) {
                    // Handles are stored as base64 and go to the authenticator as raw bytes.
                    handles.add(tlv(AuthCmdTag.TAG_KEYHANDLE, Base64.decode(key.getKeyHandle(), FLAGS)));
                }
            }
        }
        // When no key matches, the request ends with the key-disappeared status before any command
        // is built. This happens for an AppID with no key here, or for key IDs that name none of
        // its keys.
        if (handles.isEmpty()) throw new AsmException(AuthenticatorStatus.KEY_DISAPPEARD_PERMANENTLY.getCode());

        // Stays an empty array when no transaction qualifies.
        byte[] transaction = new byte[0];
        if (request.getTransaction() != null) {
            for (Transaction candidate : request.getTransaction()) {
                // Only text/plain content qualifies, and the first such candidate wins because of
                // the break. Its content is base64-decoded.
                if (CommonConstants.TCDisplayContentType.TEXT_PLAIN.equals(candidate.getContentType()) && candidate.getContent() != null) {
                    transaction = tlv(AuthCmdTag.TAG_TRANSACTION_CONTENT, Base64.decode(candidate.getContent(), FLAGS));
                    break;
                }
            }
        }
        // The key handles come last, one TLV each, joined after the access token.
        return Tlv.of(CommandTag.TAG_UAFV1_SIGN_CMD.getValue(),
                tlv(AuthCmdTag.TAG_AUTHENTICATOR_INDEX, Tlv.le(index, 1)),
                tlv(AuthCmdTag.TAG_APPID, request.getAppID().getBytes("UTF-8")),
                Tlv.of(CommonConstants.UAFProtocolTag.TAG_FINAL_CHALLENGE.getValue(), sha256(request.getFinalChallenge())),
                transaction,
                tlv(AuthCmdTag.TAG_KEYHANDLE_ACCESS_TOKEN, sha256(request.getAppID() + callerID)),
                Tlv.join(handles.toArray(new byte[0][])));
    }

    @Override
    public byte[] prepareDeregisterCommand(Integer authenticatorIndex, DeregisterRequest2 request, String callerID)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Recorded for processDeregisterResponse, in the order of its app_id and key_id
        // placeholders.
        deregistration = new String[]{request.getAppID(), request.getKeyID()};
        // The KeyID arrives in the base64 form that processRegisterResponse stored, and the
        // authenticator gets its raw bytes.
        return Tlv.of(CommandTag.TAG_UAFV1_DEREGISTER_CMD.getValue(),
                tlv(AuthCmdTag.TAG_AUTHENTICATOR_INDEX, Tlv.le(index(authenticatorIndex), 1)),
                tlv(AuthCmdTag.TAG_APPID, request.getAppID().getBytes("UTF-8")),
                Tlv.of(CommonConstants.UAFProtocolTag.TAG_KEYID.getValue(), Base64.decode(request.getKeyID(), FLAGS)),
                tlv(AuthCmdTag.TAG_KEYHANDLE_ACCESS_TOKEN, sha256(request.getAppID() + callerID)));
    }

    @Override
    public byte[] prepareOpenSettingsCommand(Integer authenticatorIndex) {
        // Open-settings carries only the authenticator index.
        return Tlv.of(CommandTag.TAG_UAFV1_OPEN_SETTINGS_CMD.getValue(),
                tlv(AuthCmdTag.TAG_AUTHENTICATOR_INDEX, Tlv.le(index(authenticatorIndex), 1)));
    }

    /**
     * The caller's keys on this authenticator, by AppID.
     */
    @Override
    public RegistrationsResult getRegistrations(Integer authenticatorIndex, String callerID) {
        // A LinkedHashMap keeps the AppIDs in the order of their first row. For example, rows
        // (A,k1), (B,k2), (A,k3) give A:[k1,k3] and then B:[k2].
        Map<String, List<String>> keyIds = new LinkedHashMap<String, List<String>>();
        // Only rows of this caller on this authenticator's AAID are listed, so other callers' keys
        // stay hidden.
        for (FidoKeyInfo key : db.getKeys("aaid = ? AND caller_id = ?", AaidConverter.getAaid(index(authenticatorIndex)), callerID)) {
            if (!keyIds.containsKey(key.getAppId())) keyIds.put(key.getAppId(), new ArrayList<String>());
            keyIds.get(key.getAppId()).add(key.getKeyId());
        }
        List<AppRegistration> registrations = new ArrayList<AppRegistration>();
        for (Map.Entry<String, List<String>> entry : keyIds.entrySet()) {
            AppRegistration registration = new AppRegistration();
            registration.setAppID(entry.getKey());
            registration.setKeyIDs(entry.getValue());
            registrations.add(registration);
        }
        RegistrationsResult result = new RegistrationsResult();
        result.setAppRegs(registrations);
        return result;
    }

    @Override
    public ResponseMessage parseResponse(byte[] response) throws MessageParseException {
        // The reply must hold exactly one outer TLV. Its value is then read again as the list of
        // items.
        List<Tlv> outer = Tlv.read(response);
        if (outer.size() != 1) throw new MessageParseException("not one authenticator response");
        List<Tlv> items = Tlv.read(outer.get(0).value);
        // Dispatches on the outer tag to the five response types. Any other tag throws, with the
        // tag in hex.
        switch (CommandTag.toEnumType(outer.get(0).tag)) {
            case TAG_UAFV1_GETINFO_CMD_RESPONSE:
                return new GetInfoResponse(items);
            case TAG_UAFV1_REGISTER_CMD_RESPONSE:
                return new RegisterResponse(items);
            case TAG_UAFV1_SIGN_CMD_RESPONSE:
                return new SignResponse(items);
            case TAG_UAFV1_DEREGISTER_CMD_RESPONSE:
                return new DeregisterResponse(items);
            case TAG_UAFV1_OPEN_SETTINGS_CMD_RESPONSE:
                return new OpenSettingsResponse(items);
            default:
                throw new MessageParseException("unknown response 0x" + Integer.toHexString(outer.get(0).tag));
        }
    }

    /**
     * Each authenticator as the ASM describes it: its metadata, its title, and the IDs of the keys
     * registered on it.
     */
    @Override
    public ResponseData processGetInfoResponse(GetInfoResponse response) {
        List<AuthenticatorInfo> infos = new ArrayList<AuthenticatorInfo>();
        for (List<Tlv> items : response.getAuthenticators()) {
            // The metadata value is read by byte offset in the steps below.
            byte[] meta = Tlv.find(items, AuthCmdTag.TAG_AUTHENTICATOR_METADATA.getValue());
            // Two bytes at offset 0 give the type bits that set enrolment, settings, second-factor
            // and roaming below.
            int type = Tlv.number(meta, 0, 2);
            // The fingerprint bit of the four bytes at offset 3 chooses between the two titles and
            // descriptions further down.
            boolean fingerprint = (Tlv.number(meta, 3, 4) & CommonConstants.UserVerificationMask.USER_VERIFY_FINGERPRINT) != 0;
            AuthenticatorInfo info = new AuthenticatorInfo();
            info.setAuthenticatorIndex((short) Tlv.number(Tlv.find(items, AuthCmdTag.TAG_AUTHENTICATOR_INDEX.getValue())));
            // The ASM version is always reported as 1.0, whatever the authenticator sends.
            info.setAsmVersions(Collections.singletonList(new Version((short) 1, (short) 0)));
            info.setIsUserEnrolled((type & AuthenticatorTypeMask.HAS_AT_LEAST_ONE_USER) != 0);
            info.setHasSettings((type & AuthenticatorTypeMask.HAS_BUILTIN_UI_SETTINGS) != 0);
            info.setIsSecondFactorOnly((type & AuthenticatorTypeMask.SECOND_FACTOR) != 0);
            info.setIsRoamingAuthenticator((type & AuthenticatorTypeMask.ROAMING_AUTHENTICATOR) != 0);
            // The AAID bytes become a String in the platform's default charset. The same AAID then
            // selects this authenticator's keys below.
            info.setAaid(new String(Tlv.find(items, CommonConstants.UAFProtocolTag.TAG_AAID.getValue())));
            info.setUserVerification(Tlv.number(meta, 3, 4));
            // Key, matcher and display protection and the algorithm are two bytes each, at offsets
            // 7, 9, 11 and 13.
            info.setKeyProtection((short) Tlv.number(meta, 7, 2));
            info.setMatcherProtection((short) Tlv.number(meta, 9, 2));
            info.setTcDisplay((short) Tlv.number(meta, 11, 2));
            info.setAuthenticationAlgorithm((short) Tlv.number(meta, 13, 2));
            // The attachment hint is fixed as internal and not read from the reply.
            info.setAttachmentHint(CommonConstants.AttachmentHintMask.INTERNAL);
            info.setTcDisplayContentType(new String(Tlv.find(items, AuthCmdTag.TAG_TC_DISPLAY_CONTENT_TYPE.getValue())));
            info.setAssertionScheme(new String(Tlv.find(items, AuthCmdTag.TAG_ASSERTION_SCHEME.getValue())));
            List<Short> attestationTypes = new ArrayList<Short>();
            // Each attestation-type TLV adds one entry, and none adds an empty list.
            for (byte[] attestation : Tlv.findAll(items, AuthCmdTag.TAG_ATTESTATION_TYPE.getValue())) attestationTypes.add((short) Tlv.number(attestation));
            info.setAttestationTypes(attestationTypes);
            info.setTitle(fingerprint ? "Fingerprint" : "Passcode");
            info.setDescription(fingerprint ? "The device's fingerprint sensor" : "A passcode of this app");
            List<String> keyIds = new ArrayList<String>();
            // Lists the KeyIDs of every row with this AAID, for all AppIDs and callers.
            for (FidoKeyInfo key : db.getKeys("aaid = ?", info.getAaid())) keyIds.add(key.getKeyId());
            info.setKeyIDs(keyIds);
            infos.add(info);
        }
        return new ResponseData(infos);
    }

    /**
     * Keeps the new key (its KeyID is its handle's digest) for the user that the caller named, or
     * else the request's user.
     */
    @Override
    public ResponseData processRegisterResponse(RegisterResponse response, String appID, String callerID, int authenticatorIndex, String userName) {
        // The KeyID is the base64 of KeyHandleDigest over the new handle, with 32 as its argument.
        // prepareDeregisterCommand later decodes that same base64 form.
        String keyId = Base64.encodeToString(new KeyHandleDigest(response.getKeyHandle(), 32).getBytes(), FLAGS);
        // The username passed in wins, and only a null one falls back to the registered request's
        // username.
        db.addKey(AaidConverter.getAaid(authenticatorIndex), authenticatorIndex, appID, callerID, keyId,
                Base64.encodeToString(response.getKeyHandle(), FLAGS), userName != null ? userName : registerUserName);
        // Returns the assertion as base64 together with the fixed scheme.
        return new ResponseData(Base64.encodeToString(response.getAssertion(), FLAGS), ASSERTION_SCHEME);
    }

    @Override
    public ResponseData processSignResponse(SignResponse response, String appID, String callerID, int authenticatorIndex) {
        // Builds its result from the assertion alone, and no database change follows an
        // authentication.
        return new ResponseData(Base64.encodeToString(response.getAssertion(), FLAGS), ASSERTION_SCHEME);
    }

    @Override
    public void processDeregisterResponse(DeregisterResponse response) {
        // Deletes every row with the recorded AppID and KeyID, on any authenticator. Nothing is
        // deleted if no deregister command was prepared on this instance.
        if (deregistration != null) db.removeKeys("app_id = ? AND key_id = ?", deregistration);
    }

    @Override
    public void processOpenSettingsResponse(OpenSettingsResponse response) {
    }

    private static int index(Integer authenticatorIndex) {
        // A null index is treated as authenticator 0.
        return authenticatorIndex == null ? 0 : authenticatorIndex;
    }

    /**
     * Wraps a value under an AuthCmdTag's numeric tag.
     */
    private static byte[] tlv(AuthCmdTag tag, byte[] value) {
        return Tlv.of(tag.getValue(), value);
    }

    private static byte[] sha256(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Hashes the UTF-8 bytes. Both the final challenge and the access token go through it.
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
    }
}
