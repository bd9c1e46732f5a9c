/*
 * Holds stateless string helpers: counting a character, building a target URL by swapping its
 * leading segment for a server zone, and checking a web URL.
 */
package com.weldano.tid.sdk.utils

import android.util.Patterns
import com.app.jni.NEJni
import com.weldano.tid.sdk.network.AuthRepository
import java.util.Locale

object Utils {
    fun countOccurrences(s: String, ch: Char): Int {
        return s.count { it == ch }
    }

    /**
     * 최종 url 생성 함수
     * @param uri: [String] - 대상 uri 값
     * @param oidc2Api: [Boolean] - oidc2 체크 여부
     * @return String
     * */
    fun getTargetLinkUri(uri: String, oidc2Api: Boolean = false): String {
        // Strings that start with the NEJni-provided prefix are returned unchanged.
        if (uri.hasNeJniPrefix()) return uri

        var maxLengthUrl = uri

        val slashIndex = maxLengthUrl.indexOf('/')

        // For "abc/login", "abc" is passed to AuthRepository.getServerZoneByPath and the result
        // replaces that first literal occurrence. Without a slash the uri is returned as is.
        if (slashIndex != -1) {
            val targetValue = maxLengthUrl.substring(0, slashIndex)
            maxLengthUrl = maxLengthUrl.replaceFirst(targetValue, AuthRepository.getServerZoneByPath(targetValue, oidc2Api) + "")
        }

        return maxLengthUrl
    }

    private fun String.hasNeJniPrefix(): Boolean = startsWith(NEJni.callProcess(""))

    fun isValidWebUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }

        // The lowercased URL must match Android's Patterns.WEB_URL as a whole.
        return url.isNotBlank() && Patterns.WEB_URL.matcher(url.lowercase(Locale.getDefault())).matches()
    }
}
