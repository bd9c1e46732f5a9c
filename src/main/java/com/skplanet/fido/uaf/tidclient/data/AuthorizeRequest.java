/*
 * Describes an authorize request for Gson, pairing the prepare result and the chosen authenticator
 * with OAuth-style parameters and a session type and value. The annotations fix the JSON key
 * names, including the snake_case names of the nested parameters.
 */
package com.skplanet.fido.uaf.tidclient.data;

import com.google.gson.annotations.SerializedName;

public class AuthorizeRequest {

    /**
     * Not created by the constructor, so it stays null until a caller assigns it.
     */
    @SerializedName("prepare")
    public AuthenticatorResult prepare;
    @SerializedName("authenticator")
    public AuthenticatorResult.AuthenticatorInfo authenticator;
    @SerializedName("parameters")
    public AuthorizeParameters parameters;

    @SerializedName("sessionType")
    public String sessionType;
    @SerializedName("sessionValue")
    public String sessionValue;

    /**
     * Creates the authenticator and parameter holders up front so callers can set their fields
     * without null checks.
     */
    public AuthorizeRequest() {
        authenticator = new AuthenticatorResult.AuthenticatorInfo();
        parameters = new AuthorizeParameters();
    }

    /**
     * Each field maps to a snake_case JSON key and is kept as a string, including max_age, which
     * is never parsed as a number here.
     */
    public static class AuthorizeParameters {
        @SerializedName("response_type")
        public String responseType;
        @SerializedName("client_id")
        public String clientId;

        @SerializedName("redirect_uri")
        public String redirectUri;
        @SerializedName("scope")
        public String scope;
        @SerializedName("state")
        public String state;
        @SerializedName("display")
        public String display;
        @SerializedName("prompt")
        public String prompt;
        @SerializedName("max_age")
        public String maxAge;

        @SerializedName("nonce")
        public String nonce;
        @SerializedName("acr_values")
        public String acrValues;
        @SerializedName("device_info")
        public String deviceInfo;

    }
}
