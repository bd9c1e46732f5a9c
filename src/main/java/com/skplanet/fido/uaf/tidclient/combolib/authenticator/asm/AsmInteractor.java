/*
 * Declares the ASM's steps for each request. A prepare method builds the command bytes for the
 * authenticator. parseResponse turns the authenticator's reply bytes into a typed ResponseMessage.
 * The matching process method turns that message into ASM response data and updates the key
 * database where needed. AsmInteractorImpl carries the username and the deregistered key from a
 * prepare call to its process call, so on one instance the two must run as a pair and in that
 * order.
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm;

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
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.common.exception.MessageParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * The ASM's work: ASM requests into authenticator commands, authenticator responses into ASM
 * response data, and the ASM's database of registered keys.
 */
public interface AsmInteractor {

    byte[] prepareGetInfoCommand() throws IOException;

    /**
     * The callerID goes into the key-handle access token together with the AppID, so later sign
     * and deregister commands must pass the same caller.
     */
    byte[] prepareRegisterCommand(Integer authenticatorIndex, RegisterRequest2 request, String callerID)
            throws NoSuchAlgorithmException, IOException;

    /**
     * A non-null keyHandle selects that one key instead of looking keys up by AppID.
     */
    byte[] prepareSignCommand(Integer authenticatorIndex, AuthenticateRequest2 request, String callerID, byte[] keyHandle,
            String userName) throws NoSuchAlgorithmException, IOException, AsmException;

    byte[] prepareDeregisterCommand(Integer authenticatorIndex, DeregisterRequest2 request, String callerID)
            throws NoSuchAlgorithmException, IOException, AsmException;

    byte[] prepareOpenSettingsCommand(Integer authenticatorIndex) throws IOException;

    /**
     * Answers from the key database alone, with no authenticator command.
     */
    RegistrationsResult getRegistrations(Integer authenticatorIndex, String callerID);

    /**
     * Accepts exactly one outer TLV, and its tag decides which ResponseMessage subtype comes back.
     */
    ResponseMessage parseResponse(byte[] response) throws MessageParseException, UnsupportedEncodingException;

    ResponseData processGetInfoResponse(GetInfoResponse response);

    ResponseData processRegisterResponse(RegisterResponse response, String appID, String callerID, int authenticatorIndex, String userName);

    ResponseData processSignResponse(SignResponse response, String appID, String callerID, int authenticatorIndex);

    void processDeregisterResponse(DeregisterResponse response);

    void processOpenSettingsResponse(OpenSettingsResponse response);
}
