/*
 * Brokers FIDO UAF ASM requests between a calling client and an authenticator, all on one Android
 * activity supplied by the view. A request string from the intent is parsed by processRequest. The
 * result either goes to the AuthenticatorPresenter as an encoded command or goes back to the
 * client at once as an ASMResponse JSON activity result. The authenticator's reply returns through
 * handleAuthenticatorResponse, which decodes it, converts it through the interactor and finishes
 * the activity with the JSON response. For sign replies that carry assertions, it first resends
 * the original request with a chosen key handle, which costs a second authenticator round trip.
 * Lifecycle, error and signature calls are forwarded to the AuthenticatorPresenter unchanged.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.CommonConstants;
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
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message.SignAssertion;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.message.SignResponse;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.operation.ASMRequest;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.operation.ASMResponse;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AaidConverter;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorPresenter;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.KeyHandleDigest;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.exception.MessageParseException;
import com.skplanet.fido.uaf.tidclient.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

/**
 * All three collaborators are created once in the constructor and kept for the presenter's life.
 * The view supplies the activity whose result is set and then finished on every path that answers
 * the client.
 */
public class ASMPresenter implements AsmPresenter {

    /**
     * Log tag used by the Logger calls in this class.
     */
    private static final String TAG = "ASMPresenter";

    /**
     * Source of the activity, context, user name and fido type; the user name is read both when
     * commands are built and when response intents are built.
     */
    private AsmView view;
    /**
     * Builds the raw authenticator commands and parses and converts the authenticator's replies
     * into ASM response data.
     */
    private AsmInteractor interactor;
    /**
     * Receives every authenticator-bound request intent, plus all lifecycle and error calls made
     * on this presenter.
     */
    private AuthenticatorPresenter authenticatorPresenter;

    /**
     * The interactor is built from the view's context and the authenticator presenter from the
     * view itself, so the view must already return a usable context when this constructor runs.
     */
    ASMPresenter(AsmView view) {
        this.view = view;
        interactor = new AsmInteractorImpl(this.view.getContext());
        authenticatorPresenter = new AuthenticatorPresenter(this.view);
    }

    /**
     * Entry point for an intent from the client. A wrong action or MIME type is answered with
     * RESULT_CANCELED and no data. A missing "message" extra is still answered with RESULT_OK,
     * carrying an ERR_UNKNOWN ASM response.
     */
    @Override
    public void handleIntent(Intent asmIntent, String callerID) {
        //Finish the activity if intent is not set as uaf intent
        if (!"org.fidoalliance.intent.FIDO_OPERATION".equals(asmIntent.getAction())
                || !"application/fido.uaf_asm+json".equals(asmIntent.getType())) {
            view.getActivity().setResult(Activity.RESULT_CANCELED);
            view.getActivity().finish();
            return;
        }

        Intent responseIntent;
        String asmRequestString = asmIntent.getStringExtra("message");

        if (asmRequestString != null) {
            // The null key id means an Authenticate request is first prepared without a chosen key
            // handle; only a resend from handleAuthenticatorResponse supplies one.
            ASMRequestProcessingResult processingResult = processRequest(asmRequestString, callerID, null);
            // processRequest sets "authenticator" only when a command was built; every error path
            // returns "client", so the other branch always carries a complete JSON response.
            if ("authenticator".equals(processingResult.getReturnTo())) {
                responseIntent = buildRequestIntent(processingResult);
                // The activity is not finished here; it stays open until
                // handleAuthenticatorResponse answers the client after the authenticator replies.
                authenticatorPresenter.handleRequest(responseIntent);

            } else {
                responseIntent = buildResponseIntent(processingResult.getResult());
                Logger.e(TAG, "ASM Response: " + processingResult.getResult());
                view.getActivity().setResult(Activity.RESULT_OK, responseIntent);
                view.getActivity().finish();
            }
        } else {
            // With no request string to parse, the ERR_UNKNOWN response is built directly and
            // returned to the client.
            ASMRequestProcessingResult processingResult = new ASMRequestProcessingResult("client", buildResponseJson(AuthenticatorStatus.ERR_UNKNOWN.getCode(), null));
            responseIntent = buildResponseIntent(processingResult.getResult());
            Logger.e(TAG, "ASM Response: " + processingResult.getResult());
            view.getActivity().setResult(Activity.RESULT_OK, responseIntent);
            view.getActivity().finish();
        }
    }

    /**
     * Same dispatch as handleIntent, but without the intent action and type check, without logging
     * the response, and with a key id passed through to processRequest.
     * handleAuthenticatorResponse uses it to resend the original ASM request with a selected key
     * handle.
     */
    public void handleAsmRequest(String asmRequest, String callerID, byte[] keyId) {
        if (asmRequest != null) {
            Intent responseIntent;
            ASMRequestProcessingResult processingResult = processRequest(asmRequest, callerID, keyId);
            if ("authenticator".equals(processingResult.getReturnTo())) {
                responseIntent = buildRequestIntent(processingResult);
                authenticatorPresenter.handleRequest(responseIntent);

            } else {
                responseIntent = buildResponseIntent(processingResult.getResult());
                view.getActivity().setResult(Activity.RESULT_OK, responseIntent);
                view.getActivity().finish();
            }
        } else {
            ASMRequestProcessingResult processingResult = new ASMRequestProcessingResult("client", buildResponseJson(AuthenticatorStatus.ERR_UNKNOWN.getCode(), null));
            Intent responseIntent = buildResponseIntent(processingResult.getResult());
            view.getActivity().setResult(Activity.RESULT_OK, responseIntent);
            view.getActivity().finish();
        }
    }

    /**
     * Decodes the authenticator's base64 reply, parses it, routes on the reply tag to the
     * interactor, and then answers the client with an ASMResponse JSON. The sign branches that
     * call handleAsmRequest return early and leave the answer to the next round trip. Response
     * data is attached only when the final status is OK and data exists, so deregister and
     * open-settings replies carry only a status.
     */
    @Override
    public void handleAuthenticatorResponse(String authenticatorResponse, String appID, String callerID, String authenticatorIndex, String asmRequest) {

        // Stays null unless a GetInfo, Register or Sign branch fills it.
        ResponseData responseData = null;
        // The same flags (URL_SAFE | NO_WRAP | NO_PADDING) encode the commands sent to the authenticator.
        byte[] authRespBytes = Base64.decode(authenticatorResponse, CommonConstants.BASE64_FLAG);

        // Starts as OK. Only a parse failure, an unknown tag, or a non-OK authenticator status
        // changes it.
        int statusCode = AuthenticatorStatus.OK.getCode();

        boolean isError = false;
        ResponseMessage responseMessage = null;
        try {
            responseMessage = this.interactor.parseResponse(authRespBytes);
        } catch (MessageParseException | UnsupportedEncodingException e) {
            Logger.log(TAG, e.getMessage());
            isError = true;
            statusCode = AuthenticatorStatus.ERR_UNKNOWN.getCode();
        }


        if (!isError) {


            // The echoed index arrives as a decimal string, for example "1" becomes 1; with no
            // index the value 0 is used.
            int authIndex = 0; //just default case
            if (authenticatorIndex != null) {
                authIndex = Integer.parseInt(authenticatorIndex);
            }

            if (AuthenticatorStatus.OK.getCode() == responseMessage.getStatusCode()) {
                switch (responseMessage.getTag()) {
                    case TAG_UAFV1_GETINFO_CMD_RESPONSE: {
                        Logger.e(TAG, "GET_INFO_CMD_RESP: " + authenticatorResponse);
                        responseData = this.interactor.processGetInfoResponse((GetInfoResponse) responseMessage);
                        break;
                    }
                    case TAG_UAFV1_REGISTER_CMD_RESPONSE: {
                        Logger.e(TAG, "REGISTER_CMD_RESP: " + authenticatorResponse);
                        // Register conversion also takes the appID and callerID echoed from the
                        // request, the parsed index and the view's current user name.
                        responseData = this.interactor.processRegisterResponse((RegisterResponse) responseMessage, appID, callerID, authIndex, view.getUserName());
                        break;
                    }
                    case TAG_UAFV1_SIGN_CMD_RESPONSE:
                        Logger.e(TAG, "SIGN_CMD_RESP: " + authenticatorResponse);
                        SignResponse signResponse = (SignResponse)responseMessage;
                        // A missing or empty assertion list is converted as it is; only a
                        // non-empty list leads to the key-handle selection below.
                        if (signResponse.getAssertions() == null || signResponse.getAssertions().size() <= 0) {
                            responseData = this.interactor.processSignResponse(signResponse, appID, callerID, authIndex);
                            break;
                        }

                        // Assertions are collected by user name decoded as UTF-8. Assertions
                        // without a user name are left out, and a later assertion with the same
                        // name replaces an earlier one. For example, assertions for "alice",
                        // "bob", "alice" give two entries, holding the second "alice" assertion.
                        if (signResponse.getAssertions().size() > 1) {
                            Map<String, SignAssertion> hashMap = new HashMap<String, SignAssertion>();
                            for (SignAssertion signAssertion : signResponse.getAssertions()) {
                                if (hashMap.containsKey(signAssertion)) {
                                    continue;
                                }

                                try {
                                    if (signAssertion.getUserName() != null) {
                                        hashMap.put(new String(signAssertion.getUserName(), "UTF-8"), signAssertion);
                                    }
                                }
                                catch (UnsupportedEncodingException unsupportedEncodingException) {
                                }
                            }
                            // Two or more distinct user names: only the assertion whose name
                            // equals the view's current user is considered.
                            if (hashMap.size() > 1) {
                                // Several users: pick the key handle whose alias exists in the Android key store
                                try {
                                    // The AndroidKeyStore provider must be loaded with a null
                                    // parameter before aliases can be queried.
                                    KeyStore keyStorePlus = KeyStore.getInstance("AndroidKeyStore");
                                    keyStorePlus.load(null);

                                    SignAssertion signAssertion2 = (SignAssertion)hashMap.get(view.getUserName());
                                    byte[] param;
                                    if (signAssertion2 != null) {
                                        int n = 0;
                                        // The length is 32 for SHA-256 and 0 for any other
                                        // algorithm. KeyHandleDigest uses it with the key handle,
                                        // and the resulting bytes, base64 encoded with the command
                                        // flags, are looked up as a key store alias.
                                        if ("SHA-256".equals(AaidConverter.hashAlgorithm)) {
                                            n = 32;
                                        }

                                        param = new KeyHandleDigest(signAssertion2.getKeyHandle(), n).getBytes();
                                        String b64param = Base64.encodeToString(param, CommonConstants.BASE64_FLAG);
                                        Logger.log("param : " + b64param);
                                        // A certificate under that alias means the key is present
                                        // in this key store. The original request is resent with
                                        // that key handle, and this call returns without finishing
                                        // the activity.
                                        if (keyStorePlus.getCertificate(b64param) != null) {
                                            this.handleAsmRequest(asmRequest, callerID, signAssertion2.getKeyHandle());
                                            return;
                                        }
                                    }
                                    // No assertion for the current user, or no matching alias: the
                                    // final response keeps status OK but carries no response data.
                                    responseData = null;
                                }
                                catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException nsae) {
                                    // Key store loading or lookup failures end the same way, with
                                    // OK status and no response data.
                                    responseData = null;
                                }
                            } else {
                                // At most one distinct user name was collected, so the first
                                // assertion's key handle is used for the resend.
                                this.handleAsmRequest(asmRequest, callerID, ((SignAssertion)signResponse.getAssertions().get(0)).getKeyHandle());
                                return;
                            }
                        } else {
                            // A single assertion needs no selection; its key handle is used for
                            // the resend directly.
                            this.handleAsmRequest(asmRequest, callerID, ((SignAssertion)signResponse.getAssertions().get(0)).getKeyHandle());
                            return;
                        }

                        break;
                    case TAG_UAFV1_DEREGISTER_CMD_RESPONSE: {
                        Logger.e(TAG, "DEREGISTER_CMD_RESP: " + authenticatorResponse);
                        // The deregister result is not stored, so the client receives only the
                        // status code.
                        this.interactor.processDeregisterResponse((DeregisterResponse) responseMessage);
                        break;
                    }
                    case TAG_UAFV1_OPEN_SETTINGS_CMD_RESPONSE: {
                        Logger.e(TAG, "OPENSETTINGS_CMD_RESP: " + authenticatorResponse);
                        this.interactor.processOpenSettingsResponse((OpenSettingsResponse) responseMessage);
                        break;
                    }
                    default:
                        // A reply tag not handled above turns into ERR_UNKNOWN with no data.
                        statusCode = AuthenticatorStatus.ERR_UNKNOWN.getCode();
                        break;
                }
            } else {
                try {
                    // A non-OK authenticator status is passed through to the client. A
                    // RuntimeException while reading it falls back to ERR_UNKNOWN.
                    statusCode = responseMessage.getStatusCode();
                } catch (RuntimeException e) {
                    Logger.log(TAG, "STATUS CODE MAPPING ERROR: " + e);
                    statusCode = AuthenticatorStatus.ERR_UNKNOWN.getCode();
                }
            }
        }

        ASMResponse asmResponse = new ASMResponse();
        asmResponse.setStatusCode(statusCode);
        asmResponse.setExts(null); //no extension for this version

        if ((AuthenticatorStatus.OK.getCode() == statusCode) && (responseData != null)) {
            asmResponse.setResponseData(responseData);
        }

        // Serialized with a default Gson instance and returned in the "message" extra built by
        // buildResponseIntent.
        String asmResponseToApp = new Gson().toJson(asmResponse);
        Logger.e(TAG, "ASM Response: " + asmResponseToApp);
        Intent responseIntent = buildResponseIntent(asmResponseToApp);
        view.getActivity().setResult(Activity.RESULT_OK, responseIntent);
        view.getActivity().finish();
    }

    /**
     * The lifecycle calls are forwarded unchanged; this presenter keeps no lifecycle state of its
     * own.
     */
    @Override
    public void start() {
        authenticatorPresenter.start();
    }

    @Override
    public void stop() {
        authenticatorPresenter.stop();
    }

    @Override
    public void pause() {
        authenticatorPresenter.pause();
    }

    @Override
    public void resume() {
        authenticatorPresenter.resume();
    }

    /**
     * showError and showFatalError differ only in the boolean passed on: false here, true for the
     * fatal variant.
     */
    @Override
    public void showError(int statusCode) {
        authenticatorPresenter.showError(false, statusCode);
    }

    @Override
    public void showFatalError(int statusCode) {
        authenticatorPresenter.showError(true, statusCode);
    }

    /**
     * The Signature is handed on to the authenticator presenter, which owns it from here.
     */
    @Override
    public void setSignature(Signature signature) {
        authenticatorPresenter.setSignature(signature);
    }

    /**
     * Parses the ASM JSON and, per request type, builds a base64 authenticator command. It returns
     * a result aimed at "authenticator" that holds the command and echoed context, or a result
     * aimed at "client" whose string is a finished ASMResponse JSON. singKeyId reaches only the
     * Authenticate command builder.
     */
    private ASMRequestProcessingResult processRequest(String asmRequestString, String callerID, byte[] singKeyId) {
        String appID = null;
        String cmdToAuthenticator = null;
        String returnTo = null;
        String authenticatorIndex = null;
        Logger.e(TAG, "ASM Request: " + asmRequestString);
        Gson gson = new Gson();
        ASMRequest asmRequest;
        try {
            asmRequest = gson.fromJson(asmRequestString, ASMRequest.class);
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, "JsonSyntaxException ::: " + e.getMessage());
            // Malformed JSON cannot be dispatched, so it is answered straight away with
            // ERR_UNKNOWN.
            return new ASMRequestProcessingResult("client", buildResponseJson(AuthenticatorStatus.ERR_UNKNOWN.getCode(), null));
        }
        // A missing request, or one that fails its own validity check, is answered at once with ERR_UNKNOWN.
        if (asmRequest != null && asmRequest.isValid()) {
            //Process based on request type
            switch (asmRequest.getRequestType()) {
                case GetInfo:
                    String getInfoCommand = null;

                    try {
                        Logger.d(TAG, "mASMInteractor.prepareGetInfoCommand() :: " + interactor.prepareGetInfoCommand());
                        getInfoCommand = Base64.encodeToString(interactor.prepareGetInfoCommand(), CommonConstants.BASE64_FLAG);
                    } catch (IOException e) {
                        Logger.e(TAG, "GetInfo IOException ::: " + e.getMessage());
                        return new ASMRequestProcessingResult("client", buildResponseJson(AuthenticatorStatus.ERR_UNKNOWN.getCode(), null));
                    }

                    Logger.e(TAG, "GET_INFO_CMD_REQ: " + getInfoCommand);
                    cmdToAuthenticator = getInfoCommand;
                    returnTo = "authenticator";
                    // The index is forwarded as a string, or as null when absent;
                    // handleAuthenticatorResponse then falls back to 0.
                    authenticatorIndex = (asmRequest.getAuthenticatorIndex() != null) ? (asmRequest.getAuthenticatorIndex().toString()) : null;

                    break;
                case Register:
                    // The untyped args are serialized back to JSON and parsed as the typed
                    // request; Gson ignores fields that RegisterRequest2 does not declare.
                    String registerAsmArgsJson = gson.toJson(asmRequest.getArgs());
                    Logger.log(TAG, registerAsmArgsJson);
                    try {
                        RegisterRequest2 registerRequest = gson.fromJson(registerAsmArgsJson, RegisterRequest2.class);
                        if (!registerRequest.isValid()) {
                            return new ASMRequestProcessingResult("client", buildResponseJson(AuthenticatorStatus.ERR_UNKNOWN.getCode(), null));
                        }
                        getInfoCommand = Base64.encodeToString(interactor.prepareRegisterCommand(asmRequest.getAuthenticatorIndex(), registerRequest, callerID), CommonConstants.BASE64_FLAG);
                        // appID travels with the command so that the register reply can be
                        // converted for the same application.
                        appID = registerRequest.getAppID();
                    } catch (NoSuchAlgorithmException | IOException | JsonSyntaxException e) {
                        return new ASMRequestProcessingResult("client", buildResponseJson(AuthenticatorStatus.ERR_UNKNOWN.getCode(), null));
                    }
                    Logger.e(TAG, "REGISTER_CMD_REQ: " + getInfoCommand);
                    cmdToAuthenticator = getInfoCommand;
                    returnTo = "authenticator";
                    authenticatorIndex = (asmRequest.getAuthenticatorIndex() != null) ? (asmRequest.getAuthenticatorIndex().toString()) : null;
                    break;

                case Authenticate:
                    String authenticateAsmArgsJson = gson.toJson(asmRequest.getArgs());
                    Logger.log(TAG, authenticateAsmArgsJson);
                    try {
                        AuthenticateRequest2 authenticateRequest = gson.fromJson(authenticateAsmArgsJson, AuthenticateRequest2.class);
                        if (!authenticateRequest.isValid()) {
                            return new ASMRequestProcessingResult("client", buildResponseJson(AuthenticatorStatus.ERR_UNKNOWN.getCode(), null));
                        }
                        // The sign command receives singKeyId, which is null on a first pass, and
                        // the view's user name. An AsmException keeps its own status code in the
                        // client response instead of ERR_UNKNOWN.
                        getInfoCommand = Base64.encodeToString(interactor.prepareSignCommand(asmRequest.getAuthenticatorIndex(), authenticateRequest, callerID, singKeyId, view.getUserName()), CommonConstants.BASE64_FLAG);
                        appID = authenticateRequest.getAppID();
                    } catch (NoSuchAlgorithmException | IOException | JsonSyntaxException e) {
                        return new ASMRequestProcessingResult("client", buildResponseJson(AuthenticatorStatus.ERR_UNKNOWN.getCode(), null));
                    } catch (AsmException e) {
                        return new ASMRequestProcessingResult("client", buildResponseJson(e.getStatusCode(), null));
                    }
                    Logger.e(TAG, "SIGN_CMD_REQ: " + getInfoCommand);
                    cmdToAuthenticator = getInfoCommand;
                    returnTo = "authenticator";
                    authenticatorIndex = (asmRequest.getAuthenticatorIndex() != null) ? (asmRequest.getAuthenticatorIndex().toString()) : null;
                    break;

                case Deregister:
                    String deRegisterAsmArgsJson = gson.toJson(asmRequest.getArgs());
                    Logger.log(TAG, deRegisterAsmArgsJson);
                    try {
                        DeregisterRequest2 deregisterRequest = gson.fromJson(deRegisterAsmArgsJson, DeregisterRequest2.class);
                        if (!deregisterRequest.isValid()) {
                            return new ASMRequestProcessingResult("client", buildResponseJson(AuthenticatorStatus.ERR_UNKNOWN.getCode(), null));
                        }
                        // Deregistration follows the same pattern: a typed-request check, the
                        // command build, and an AsmException status passed through.
                        getInfoCommand = Base64.encodeToString(interactor.prepareDeregisterCommand(asmRequest.getAuthenticatorIndex(), deregisterRequest, callerID), CommonConstants.BASE64_FLAG);
                        appID = deregisterRequest.getAppID();
                    } catch (NoSuchAlgorithmException | IOException | JsonSyntaxException e) {
                        return new ASMRequestProcessingResult("client", buildResponseJson(AuthenticatorStatus.ERR_UNKNOWN.getCode(), null));
                    } catch (AsmException e) {
                        return new ASMRequestProcessingResult("client", buildResponseJson(e.getStatusCode(), null));
                    }
                    Logger.e(TAG, "DEREGISTER_CMD_REQ: " + getInfoCommand);
                    cmdToAuthenticator = getInfoCommand;
                    returnTo = "authenticator";
                    authenticatorIndex = (asmRequest.getAuthenticatorIndex() != null) ? (asmRequest.getAuthenticatorIndex().toString()) : null;
                    break;

                case GetRegistrations:
                    // Registrations are read locally with no authenticator round trip and returned
                    // with status OK and the RegistrationsResult as response data.
                    RegistrationsResult result = interactor.getRegistrations(asmRequest.getAuthenticatorIndex(), callerID);
                    return new ASMRequestProcessingResult("client", buildResponseJson(AuthenticatorStatus.OK.getCode(), result));

                case OpenSettings:
                    String openSettingsCommand = null;
                    try {
                        // Only an IOException while building the open-settings command turns into
                        // ERR_UNKNOWN.
                        openSettingsCommand = Base64.encodeToString(interactor.prepareOpenSettingsCommand(asmRequest.getAuthenticatorIndex()), CommonConstants.BASE64_FLAG);
                    } catch (IOException e) {
                        return new ASMRequestProcessingResult("client", buildResponseJson(AuthenticatorStatus.ERR_UNKNOWN.getCode(), null));
                    }
                    Logger.e(TAG, "OPENSETTINGS_CMD_REQ: " + openSettingsCommand);
                    cmdToAuthenticator = openSettingsCommand;
                    returnTo = "authenticator";
                    authenticatorIndex = (asmRequest.getAuthenticatorIndex() != null) ? (asmRequest.getAuthenticatorIndex().toString()) : null;
                    break;
                // Any request type without a case above is answered with ERR_UNKNOWN.
                default:
                    return new ASMRequestProcessingResult("client", buildResponseJson(AuthenticatorStatus.ERR_UNKNOWN.getCode(), null));
            }

            // Each field set here becomes an extra in buildRequestIntent for the authenticator
            // presenter.
            ASMRequestProcessingResult compositeResult = new ASMRequestProcessingResult(returnTo, cmdToAuthenticator);
            compositeResult.setAuthenticatorIndex(authenticatorIndex);
            compositeResult.setAppID(appID);
            compositeResult.setCallerID(callerID);
            // The raw request string travels with the command as the "ASMRequest" extra, so that a
            // sign reply can resend it through handleAsmRequest.
            compositeResult.setAsmRequest(asmRequestString);
            return compositeResult;

        } else {
            Logger.e(TAG, "request is Valid ::: " + asmRequest);
            return new ASMRequestProcessingResult("client", buildResponseJson(AuthenticatorStatus.ERR_UNKNOWN.getCode(), null));
        }
    }

    /**
     * The reply to the client uses the same action and MIME type that handleIntent accepts. The
     * JSON goes in "message", alongside the view's fido type and user name.
     */
    private Intent buildResponseIntent(String asmResponse) {
        Intent responseIntent = new Intent();
        responseIntent.setAction("org.fidoalliance.intent.FIDO_OPERATION");
        responseIntent.setType("application/fido.uaf_asm+json");
        responseIntent.putExtra("message", asmResponse);
        responseIntent.putExtra("fidoType", view.getFidoType());
        responseIntent.putExtra("userName", view.getUserName());
        return responseIntent;
    }

    /**
     * No action or type is set, because this intent is passed directly to
     * AuthenticatorPresenter.handleRequest rather than routed by the system.
     */
    private Intent buildRequestIntent(ASMRequestProcessingResult result) {
        Intent requestIntent = new Intent();
        requestIntent.putExtra("AuthCommand", result.getResult());
        requestIntent.putExtra("AppID", result.getAppID());
        requestIntent.putExtra("CallerID", result.getCallerID());
        requestIntent.putExtra("AuthenticatorIndex", result.getAuthenticatorIndex());
        requestIntent.putExtra("ASMRequest", result.getAsmRequest());
        return requestIntent;
    }

    /**
     * data is null for error responses and a RegistrationsResult for GetRegistrations; the result
     * is a complete JSON reply ready for the "message" extra.
     */
    private String buildResponseJson(final int statusCode, final Object data) {
        ASMResponse asmResponse = new ASMResponse();
        asmResponse.setStatusCode(statusCode);
        asmResponse.setResponseData(data);
        asmResponse.setExts(null); //no extension for this version
        String asmResponse2ToApp = new Gson().toJson(asmResponse);
        Logger.log(TAG, "ASM Response: " + asmResponse2ToApp);
        return asmResponse2ToApp;
    }

    /**
     * returnTo is "authenticator" or "client", as set by processRequest. result holds the base64
     * command in the first case and the ASMResponse JSON in the second. The remaining fields are
     * filled only for authenticator-bound results.
     */
    public class ASMRequestProcessingResult {
        private String returnTo;
        private String result;
        private String authenticatorIndex;
        private String appID;
        private String callerID;
        private String asmRequest;

        /**
         * The index, appID, callerID and request fields stay null until their setters are called.
         */
        public ASMRequestProcessingResult(String returnTo, String result) {
            this.returnTo = returnTo;
            this.result = result;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getReturnTo() {
            return returnTo;
        }

        public void setReturnTo(String returnTo) {
            this.returnTo = returnTo;
        }

        public String getAppID() {
            return appID;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public String getAuthenticatorIndex() {
            return authenticatorIndex;
        }

        public void setAuthenticatorIndex(String authenticatorIndex) {
            this.authenticatorIndex = authenticatorIndex;
        }

        public String getCallerID() {
            return callerID;
        }

        public void setCallerID(String callerID) {
            this.callerID = callerID;
        }

        public String getAsmRequest() {
            return asmRequest;
        }

        public void setAsmRequest(String asmRequest) {
            this.asmRequest = asmRequest;
        }
    }
}
