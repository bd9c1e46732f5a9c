/*
 * Builds deep-link scheme strings from the TidAuthLibExtension client id and the app's lowercased
 * package name, and starts activities only from Activity contexts. Both scheme builders use the
 * same prefix and package rewrite. The direct form first trims its parameter through
 * normalizeSegment, while the redirect form appends it unchanged.
 */
package com.weldano.tid.sdk.utils.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.app.jni.NEJni
import com.weldano.tid.sdk.TidAuthLibExtension

/**
 * 파라미터에서 스키마에 사용할 경로 구간만 추출하는 내부 확장 함수
 */
private fun String.normalizeSegment(): String {
    // A leading prefix is removed along with everything up to the first separator. The result is
    // then cut before the first suffix, if one is present.
    var result = this
    val prefix = NEJni.callProcess("")
    if (result.startsWith(prefix)) {
        result = result.removePrefix(prefix)
        val separator = NEJni.callProcess("")
        if (result.contains(separator)) {
            result = result.substringAfter(separator)
        }
    }
    val suffix = NEJni.callProcess("")
    return if (result.contains(suffix)) result.substringBefore(suffix) else result
}

/**
 * 액티비티에서만 시작하도록 보장하는 확장 함수
 */
fun Context.checkAndStartActivity(intent: Intent) {
    // A call made with any other Context does nothing.
    if (this is Activity) this.startActivity(intent)
}

/**
 * 딥링크 스키마 생성을 위한 확장 함수
 * @param parameter 추가 경로 파라미터 (기본값: 빈 문자열)
 * @return 생성된 딥링크 스키마 문자열
 */
fun Context.getDirectScheme(parameter: String = ""): String {
    val clientId = TidAuthLibExtension.getInstance().clientId
    val packageName = this.packageName.lowercase()
    // The first NEJni value is compiled as a regex, and each match in the package name is replaced
    // by the second.
    val sanitizedPackage = packageName.replace(NEJni.callProcess("").toRegex(), NEJni.callProcess(""))
    val normalizedParam = parameter.normalizeSegment()

    // The result is prefix + clientId + middle + package + "://tidauth/" + segment +
    // "/callback/resource". An empty parameter yields "tidauth//callback/resource".
    return NEJni.callProcess("") +
            clientId +
            NEJni.callProcess("") +
            sanitizedPackage +
            "://tidauth/" + normalizedParam + "/callback/resource"
}

fun Context.getRedirectScheme(parameter: String = ""): String {
    val clientId = TidAuthLibExtension.getInstance().clientId
    val packageName = this.packageName.lowercase()
    val sanitizedPackage = packageName.replace(NEJni.callProcess("").toRegex(), NEJni.callProcess(""))

    // The parameter follows "callback" directly, with no slash added and no normalization.
    return NEJni.callProcess("") +
            clientId +
            NEJni.callProcess("") +
            sanitizedPackage +
            "://tidauth/callback" + parameter
}
