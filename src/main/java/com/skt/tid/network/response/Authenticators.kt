package com.skt.tid.network.response

/**
 * One authenticator (service app) of the prepare response.
 */
data class Authenticators(
    var returnUri: String? = null,
    var version: String? = null,
    var icon: String? = null,
    var applicationType: String? = null,
    var uriType: String? = null,
    var serviceName: String? = null,
    var uri: String? = null,
    var appId: String? = null,
    var contentProvider: String? = null
)
