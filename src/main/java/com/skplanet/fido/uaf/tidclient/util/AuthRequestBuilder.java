/*
 * Collects the query parameters and HTTP headers of an OpenID Connect authorization request.
 * Parameters live in one string map keyed by parameter name, and every setter goes through
 * setData, so a later call replaces an earlier value for the same key. getParams turns that map
 * into key=value pairs joined by '&', with each value passed through JsonUtil2.encode. The access
 * token, cookie and id token setters write into the header map and also force display to session.
 * The constructors chain: the two-argument one seeds defaults, and the others attach authenticator
 * and AMR data and, for BIO or SCHEME application types, preset the display, response mode, login
 * hint and acr.
 */
package com.skplanet.fido.uaf.tidclient.util;

import android.text.TextUtils;

import com.skplanet.fido.uaf.tidclient.RpClient;
import com.skplanet.fido.uaf.tidclient.data.AuthenticatorResult;
import com.skplanet.fido.uaf.tidclient.network.ServerConnection;
import com.skplanet.fido.uaf.tidclient.uafmessage.transport.common.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class AuthRequestBuilder {
    /**
     * Authenticator this request is built for; it stays an empty AuthenticatorInfo unless a
     * constructor replaces it, and that replacement may be null, in which case getAppId and
     * getProviderPackageName return "".
     */
    private AuthenticatorResult.AuthenticatorInfo authenticatorData;
    /**
     * Request headers, seeded from ServerConnection.getJsonAcceptHeaders(); the three token
     * setters add entries here, and isTokenExist and getCookies read them back.
     */
    private HashMap<String, String> header;
    /**
     * Request parameters keyed by OIDC name; being a HashMap, its iteration order in getParams and
     * toString follows hashing, not the order in which values were set.
     */
    private HashMap<String, String> hashMap;
    private AuthenticatorResult.AMRInfo amrInfo;

    /**
     * Seeds state, nonce, scope "openid" and max_age "3600", then client_id from RpClient,
     * response_type "code" and device_info as OIDC JSON, so the map never starts empty.
     */
    public AuthRequestBuilder(String state, String nonce) {
        hashMap = new HashMap<>();
        authenticatorData = new AuthenticatorResult.AuthenticatorInfo();
        this.header = ServerConnection.getJsonAcceptHeaders();
        this.amrInfo = new AuthenticatorResult.AMRInfo();
        hashMap.clear();
        hashMap.put("state",state);
        hashMap.put("nonce",nonce);
        hashMap.put("scope","openid");
        hashMap.put("max_age","3600");

        setClientID(RpClient.getRpClientId());
        setResponseType(Request.RESPONSE_TYPE.CODE);
        setDeviceInfo(DeviceInfo.getDeviceInfo());
    }

    public AuthRequestBuilder(AuthenticatorResult.AuthenticatorInfo authData, String state, String nonce) {
        this(state,nonce);
        authenticatorData = authData;
    }

    /**
     * amrInfo may be null, which makes getTargetUserName return "" and isNeedSyncAMR return true;
     * a non-null authenticator must have a non-null application type, because it is upper-cased.
     */
    public AuthRequestBuilder(AuthenticatorResult.AuthenticatorInfo authenticatorData, AuthenticatorResult.AMRInfo amrInfo, String state, String nonce) {
        this(authenticatorData,state,nonce);
        this.amrInfo = amrInfo;
        if(authenticatorData != null) {
            final String applicationType = authenticatorData.getApplicationType().toUpperCase();
            // Upper-casing lets "bio" or "Bio" match; any type other than BIO or SCHEME keeps the
            // defaults from the base constructor.
            if(TextUtils.equals("BIO", applicationType)) {
                setDisplay(Request.DISPLAY.APP);
            }
            else if(TextUtils.equals("SCHEME", applicationType)) {
                // For SCHEME, the authenticator URI becomes login_hint and the request asks for
                // scheme response mode, app display and the pos acr.
                setLoginHint(authenticatorData.getUri());
                setResponseMode(Request.RESPONSE_MODE.SCHEME);
                setDisplay(Request.DISPLAY.APP);
                setAcrValues(Request.ACR.POS);
            }
        }
    }
    /**
     * 속성들을 출력한다.
     */
    @Override
    public String toString() {
        StringBuilder paramBuilder = new StringBuilder();
        if (this.hashMap != null) {
            for (String key : this.hashMap.keySet()) {
                // Values are appended raw here, unlike getParams, which encodes them; e.g.
                // {state=s, nonce=n} gives "state=s&nonce=n&" before the trim.
                paramBuilder.append(key).append("=").append(this.hashMap.get(key)).append("&");
            }
        }
        // Drops the trailing '&' left by the loop.
        paramBuilder.delete(paramBuilder.length() - 1, paramBuilder.length());
        return paramBuilder.toString();
    }

    public void setClientID(String clientid) {
        setData("client_id", clientid);
    }

    /**
     * 데이타 설정
     *
     * @param key
     * @param data
     */
    private void setData(String key, String data) {
        // Each key ends up holding only the latest value passed for it, null included.
        if (this.hashMap.containsKey(key)) {
            this.hashMap.remove(key);
        }
        this.hashMap.put(key, data);
    }

    public AuthRequestBuilder setResponseType(Request.RESPONSE_TYPE type) {
        setData("response_type", type.getValue());
        return this;
    }

    public AuthRequestBuilder setResponseMode(Request.RESPONSE_MODE type) {
        setData("response_mode", type.getValue());
        return this;
    }

    /**
     * @param accessToken 접근토큰
     */
    public AuthRequestBuilder setAccessToken(String accessToken) {
        // A null or empty token is ignored and leaves both display and headers untouched.
        if(!TextUtils.isEmpty(accessToken)) {
            setDisplay(Request.DISPLAY.SESSION);
            header.put("Authorization","Bearer "+accessToken);
        }
        return this;
    }

    /**
     * @param cookie 쿠키
     */
    public AuthRequestBuilder setCookie(String cookie) {
        if(!TextUtils.isEmpty(cookie)) {
            setDisplay(Request.DISPLAY.SESSION);
            header.put("Cookie", cookie);
        }
        return this;
    }

    public AuthRequestBuilder setTidToken(String idToken) {
        if(!TextUtils.isEmpty(idToken)) {
            setDisplay(Request.DISPLAY.SESSION);
            // The id token goes in Proxy-Authorization, which getCookies ranks above Authorization
            // and Cookie.
            header.put("Proxy-Authorization", "Bearer "+idToken);
        }
        return this;
    }

    public AuthRequestBuilder setErrorUri(String errorUri) {
        setData("error_uri",errorUri);
        return this;
    }

    public AuthRequestBuilder setScope(String scope) {
        setData("scope",scope);
        return this;
    }

    public AuthRequestBuilder setState(String state) {
        setData("state",state);
        return this;
    }

    public AuthRequestBuilder setAcrValues(String acr) {
        setData("acr_values",acr);
        return this;
    }

    public AuthRequestBuilder setAcrValues(Request.ACR acr) {
        setData("acr_values", acr.getValue());
        return this;
    }

    public AuthRequestBuilder setAcrValues(ArrayList<Request.ACR> acr) {
        StringBuilder builder = new StringBuilder();
        // Joins values with single spaces, e.g. [POS, PIN] gives "pos pin " and then "pos pin"
        // after the trailing space is removed.
        for(int i = 0; i < acr.size(); i++) {
            builder.append(acr.get(i).getValue());
            builder.append(" ");
        }
        builder.delete(builder.length()-1, builder.length());
        setData("acr_values", builder.toString());
        return this;
    }

    public AuthRequestBuilder setDisplay(Request.DISPLAY display) {
        setData("display", display.getValue());
        return this;
    }

    public AuthRequestBuilder setLoginHint(String loginHint) {
        setData("login_hint",loginHint);
        return this;
    }

    public AuthRequestBuilder setIss(String iss) {
        setData("iss", iss);
        return this;
    }

    public AuthRequestBuilder setDeviceInfo(DeviceInfo deviceInfo) {
        setData("device_info", deviceInfo.toOIDCJson());
        return this;
    }

    /**
     *
     * @param age 0 또는 3600
     */
    public AuthRequestBuilder setMaxAge(int age) {
        // Stored as decimal text, e.g. 0 becomes "0".
        setData("max_age",""+age);
        return this;
    }

    public AuthRequestBuilder setNonce(String nonce) {
        setData("nonce",nonce);
        return this;
    }

    public AuthRequestBuilder setRedirectUri(String redirectUri) {
        setData("redirect_uri", redirectUri);
        return this;
    }

    public AuthRequestBuilder setPrompt(Request.PROMPT prompt) {
        setData("prompt",prompt.getValue());
        return this;
    }

    public AuthRequestBuilder setLandingUri(String landingUri) {
        setData("landing_uri",landingUri);
        return this;
    }

    public AuthRequestBuilder setTargetLinkUri(String targetLinkUri) {
        setData("target_link_uri", targetLinkUri);
        return this;
    }

    public AuthRequestBuilder setCMDType(String cmd) {
        setData("cmd_type", cmd);
        return this;
    }

    public AuthRequestBuilder setIdentityHint(String identityHint) {
        setData("identity_hint", identityHint);
        return this;
    }
    /**
     * 해당 인증기의 앱 아이디(packagename)를 구한다.
     */
    public String getAppId() {
        return (this.authenticatorData == null) ? "" : this.authenticatorData.getAppId();
    }
    /**
     * Request에 설정된 값들의 목록을 key=value&... 형태로 구한다.
     */
    public String getParams() {
        StringBuilder paramBuilder = new StringBuilder();

        for (String key : this.hashMap.keySet()) {
            // Each value is encoded with JsonUtil2.encode; the substring then cuts off the final
            // '&'.
            paramBuilder.append(key).append("=").append(JsonUtil2.encode(this.hashMap.get(key))).append("&");
        }
        return paramBuilder.toString().substring(0, paramBuilder.toString().length() - 1);
    }

    public AuthRequestBuilder setFidoSocpe() {
        // Replaces whatever scope was set, including the "openid" default.
        setData("scope", "openid verification");
        return this;
    }

    public AuthRequestBuilder setFidoAuthScopeAndMaxAge() {
        // Widens the scope and sets max_age to "0", replacing the constructor's "3600".
        setData("scope", "openid verification profile");
        setData("max_age", "0");

        return this;
    }

    /**
     * 해당 인증기의 앱 아이디(packagename)를 구한다.
     */
    public String getProviderPackageName() {
        // Returns the same value as getAppId.
        return authenticatorData == null ? "" : authenticatorData.getAppId();
    }

    /**
     *  requset에 설정된 acr값을 구한다.
     */
    public String getAcrValues() {
        return this.hashMap.get("acr_values");
    }

    /**
     * 로그인할 sub 값을 얻어온다.
     */
    public String getTargetUserName() {
        return amrInfo == null ? "" : amrInfo.getSub();
    }
    public AuthenticatorResult.AuthenticatorInfo getAuthenticatorData() {
        return authenticatorData;
    }
    public AuthenticatorResult.AMRInfo getAmrInfo() {
        return amrInfo;
    }

    public void setAmrInfo(AuthenticatorResult.AMRInfo info) {
        this.amrInfo = info;
    }
    /**
     * AMR 정보나 서버 AMR 목록이 없거나, 서버 AMR 수가 로컬 AMR 수보다 많으면 true
     */
    public boolean isNeedSyncAMR() {
        // The checks short-circuit in order, so the size comparison only runs once both null
        // checks pass; e.g. 3 server AMRs against 2 local ones gives true.
        return ( (getAmrInfo() == null) ||
                (getAmrInfo().getServerAMRS() == null) ||
                (getAmrInfo().getServerAMRS().size() > getAmrInfo().getAmrs().size())
        );
    }

    public HashMap<String,String> getHeader() {
        return this.header;
    }

    public boolean isTokenExist() {
        // True once any of the three token setters has been given a non-empty value.
        return (header.containsKey("Proxy-Authorization") || (header.containsKey("Authorization") || header.containsKey("Cookie")));
    }

    public String getCookies() {
        // Returns the first header present in the order Proxy-Authorization, Authorization,
        // Cookie, including any "Bearer " prefix, or "" when none is set.
        return header.containsKey("Proxy-Authorization") ?
                header.get("Proxy-Authorization") : header.containsKey("Authorization") ?
                header.get("Authorization") : header.containsKey("Cookie") ?
                header.get("Cookie") : "";
    }
}
