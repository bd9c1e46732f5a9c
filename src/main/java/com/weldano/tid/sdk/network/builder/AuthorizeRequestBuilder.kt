/*
 * Builds the parameters and headers for an authorize request. Each constructor fills an
 * insertion-ordered map with device info, state, nonce and the code response type. The chained
 * setters then add a grant type, code verifier or refresh token. Callers read the entries back
 * through get or hashMap. Every key except device_info comes from NEJni.callProcess.
 */
package com.weldano.tid.sdk.network.builder

import com.app.jni.NEJni
import com.weldano.tid.sdk.constants.AuthorizeConstants
import com.weldano.tid.sdk.network.ServerConnection
import com.weldano.tid.sdk.utils.DeviceInfo
import com.weldano.tid.sdk.utils.DeviceInfoGenerator
import com.weldano.tid.sdk.utils.extension.encodeUTF8
import java.security.SecureRandom

/**
 * Formats each of 16 random bytes as two hex digits, so the result is always 32 characters; a byte
 * of -1 gives "ff" because %x prints a Byte as its unsigned 8-bit value.
 */
private fun randomRequestValue(): String {
    val bytes = ByteArray(16)
    SecureRandom().nextBytes(bytes)
    return bytes.joinToString("") { "%02x".format(it) }
}

class AuthorizeRequestBuilder {
    var header: HashMap<String, String>
    private var params: MutableMap<String, String>
    private var deviceInfo: DeviceInfo? = null

    companion object {
        @JvmField
        var PREFIX_ACCESS_TOKEN: String? = null
        @JvmField
        var HEADER_KEY_NEW_ACCESS_TOKEN: String? = null
    }

    /**
     * AuthorizeRequestBuilder
     *
     * @param clientId client id
     */
    constructor(clientId: String) : this(randomRequestValue(), randomRequestValue()) {
        // This runs after the delegated constructor, so the client id lands after state, nonce and
        // response type in insertion order.
        putClientId(clientId)
    }

    /**
     * constructor AuthorizeRequestBuilder
     *
     * @param state 요청에 대한 임의의 값
     * @param nonce nonce
     * @param appKeyHash app key hash
     */
    constructor(state: String, nonce: String, appKeyHash: String? = null) {
        val STATE = NEJni.callProcess("")
        val NONCE = NEJni.callProcess("")
        // params must exist before putDeviceInfo runs, because putParam writes into it.
        params = LinkedHashMap()
        header = ServerConnection.getJsonAcceptHeaders()
        deviceInfo = DeviceInfoGenerator.getDeviceInfo()
        putDeviceInfo(deviceInfo, appKeyHash)
        params[STATE] = state
        params[NONCE] = nonce
        putResponseType(AuthorizeConstants.ResponseType.CODE)
    }

    private fun putClientId(clientId: String): AuthorizeRequestBuilder {
        putParam(NEJni.callProcess(""), clientId)
        return this
    }

    /**
     * Replaces the entry for the key, only when data is not null.
     */
    private fun putParam(key: String, data: String?) {
        // A null value leaves any existing entry untouched. Removing first moves a replaced key to
        // the end of the LinkedHashMap order: replacing a in a, b gives b, a.
        if (data != null) {
            params.remove(key)
            params[key] = data
        }
    }


    /**
     * Puts the device info JSON, UTF-8 encoded when isUtf8 is set.
     */
    private fun putDeviceInfo(deviceInfo: DeviceInfo?, appKeyHash: String? = null, isUtf8: Boolean = true): AuthorizeRequestBuilder {
        deviceInfo?.setAppKeyHash(appKeyHash)
        // With a null deviceInfo the entry is null; when isUtf8 is false, putParam then skips it.
        val entry = deviceInfo?.toJson() ?: null
        putParam("device_info", if (isUtf8) encodeUTF8(entry) else entry)
        return this
    }

    private fun putResponseType(responseType: AuthorizeConstants.ResponseType): AuthorizeRequestBuilder {
        putParam(NEJni.callProcess(""), responseType.type)
        return this
    }

    fun setGrantType(grantType: AuthorizeConstants.Grant): AuthorizeRequestBuilder {
        putParam(NEJni.callProcess(""), grantType.type)
        return this
    }

    /**
     * setCodeVerifier
     */
    fun setCodeVerifier(codeVerifier: String): AuthorizeRequestBuilder {
        putParam(NEJni.callProcess(""), codeVerifier)
        return this
    }


    /**
     * setRefreshToken
     */
    fun setRefreshToken(refreshToken: String): AuthorizeRequestBuilder {
        putParam(NEJni.callProcess(""), refreshToken)
        return this
    }

    operator fun get(key: String): String {
        // A missing key yields the text "null", because toString is called on the nullable lookup.
        return params[key].toString()
    }

    /**
     * The getter returns the live map, so edits through it change what the setters built; the
     * setter replaces the map that later puts write into.
     */
    var hashMap: MutableMap<String, String>
        get() = params
        set(params) {
            this.params = params
        }

}
