package com.weldano.tid.sdk.network

/**
 * Server hosts of the extension SDK: the zones of the core SDK's AuthRepository, on the login
 * domain for OIDC2 pages.
 */
object AuthRepository {
    fun getServerZoneByPath(path: String, oidc2Api: Boolean = false): String {
        val server = com.skt.tid.network.AuthRepository.getServerZoneByPath(path)
        return if (oidc2Api) "$server.login.example" else server
    }
}
