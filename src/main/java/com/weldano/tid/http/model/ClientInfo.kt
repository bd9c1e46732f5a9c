/*
 * Holds client configuration and session values in one data class; most fields are mutable and
 * start as null or an empty string to be filled in later, while clientId, applicationName and
 * applicationVersion are fixed at construction.
 */
package com.weldano.tid.http.model

import com.weldano.tid.util.Utils

/**
 * The applicationName and applicationVersion defaults call Utils every time a ClientInfo is built
 * without those arguments.
 */
data class ClientInfo(
    var clientSecret: String? = null,
    val clientId: String = "YOUR_CLIENT_ID",
    var state: String? = null,
    var nonce: String? = null,
    var rsaPublicKey: RSAPublicKey? = null,
    var pushToken: String? = null,
    var symmetricKey: String? = null,
    val applicationName: String = Utils.getAppPackageName(),
    val applicationVersion: String = Utils.getAppVersion(),
    val clientSecretRequest: Boolean = true,
    var privacyPolicyURL: String? = "",
    var termsAgreeURL: String? = "",
    var businessInfoURL: String? = "",
    var businessInfoMsg: String? = "",
    var latestVersion: String? = "",
    var encryptKey: String? = null,
    var webPageBridgeUrl: String? = null,
    var rpHostUrl: String? = null,
    var rpClientID: String? = null,
)
