/*
 * Holds the options of a prepare request as plain fields with fluent setters that return this, so
 * calls can be chained; nothing is validated or derived. A new builder starts with application
 * type ALL and prepare path "keys", the string fields start null, and the provider-only flag
 * starts false. Callers read the values back through the matching getters.
 */
package com.skplanet.fido.uaf.tidclient.util;

import com.skplanet.fido.uaf.tidclient.data.OidcApplicationType;

public class PrepareRequestBuilder {

    /**
     * Which OIDC application types the prepare step covers; ALL unless a caller overrides it, as
     * RpClientHelper.createPrepareRequestBuilder does with SCHEME.
     */
    private OidcApplicationType OIDCApplicationType;
    private boolean isOnlyProviderAuthenticator;
    private String packageName;
    private String targetId;
    private String targetPackageName;
    /**
     * Path segment for the prepare call, "keys" by default.
     */
    private String preparePath;
    private String subByFIDO;

    public PrepareRequestBuilder() {
        this.OIDCApplicationType = OidcApplicationType.ALL;
        this.preparePath = "keys";
    }

    public OidcApplicationType getOIDCApplicationType() {
        return OIDCApplicationType;
    }

    public PrepareRequestBuilder setOIDCApplicationType(OidcApplicationType type) {
        this.OIDCApplicationType = type;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public PrepareRequestBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public boolean isOnlyProviderAuthenticator() {
        return isOnlyProviderAuthenticator;
    }

    public PrepareRequestBuilder setOnlyProviderAuthenticator(boolean onlyProviderAuthenticator) {
        isOnlyProviderAuthenticator = onlyProviderAuthenticator;
        return this;
    }

    public String getPreparePath() {
        return preparePath;
    }

    public PrepareRequestBuilder setPreparePath(String preparePath) {
        this.preparePath = preparePath;
        return this;
    }

    public String getTargetId() {
        return targetId;
    }

    public PrepareRequestBuilder setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    public String getTargetAppPackageName() {
        return targetPackageName;
    }

    public PrepareRequestBuilder setTargetAppPackageName(String targetPackageName) {
        this.targetPackageName = targetPackageName;
        return this;
    }
}
