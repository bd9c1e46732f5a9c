package com.weldano.tid.sdk.utils.extension

import com.app.jni.NEJni
import com.google.gson.GsonBuilder
import com.weldano.tid.sdk.utils.Debug
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

@JvmField
var ENCODING_UTF8: String = NEJni.callProcess("")

/**
 * Null 또는 빈 문자열 여부 확인
 *
 * @return 빈 문자열 또는 null이면 false, 그렇지 않으면 true
 */
fun String?.isNotNullAndEmpty(): Boolean {
    return !isNullOrEmpty()
}

/**
 * UTF-8로 문자열을 디코딩합니다. (확장 함수)
 *
 * 이 확장 함수는 문자열을 URL 디코딩을 통해 UTF-8 형식으로 변환합니다.
 * 디코딩 과정에서 예외가 발생하면 빈 문자열을 반환합니다.
 *
 * 사용법:
 * ```
 * val encodedString = "%EC%95%88%EB%85%95"
 * val decodedString = encodedString.decodeUTF8() // "안녕"
 * ```
 *
 * @return 디코딩된 문자열 또는 디코딩 실패 시 빈 문자열
 */
fun String?.decodeUTF8(): String = try {
    if (this.isNullOrEmpty()) {
        ""
    } else {
        URLDecoder.decode(this, NEJni.callProcess(""))
    }
} catch (ignore: UnsupportedEncodingException) {
    ""
} catch (ignore: IllegalArgumentException) {
    ""
}

/**
 * UTF-8로 문자열을 인코딩합니다. (확장 함수)
 *
 * 이 확장 함수는 문자열을 URL 인코딩을 통해 UTF-8 형식으로 변환합니다.
 * 인코딩 과정에서 예외가 발생하면 빈 문자열을 반환합니다.
 *
 * 사용법:
 * ```
 * val originalString = "안녕"
 * val encodedString = originalString.encodeUTF8() // "%EC%95%88%EB%85%95"
 * ```
 *
 * @return 인코딩된 문자열 또는 인코딩 실패 시 빈 문자열
 */
fun String?.encodeUTF8(): String = try {
    if (this.isNullOrEmpty()) {
        ""
    } else {
        URLEncoder.encode(this, NEJni.callProcess(""))
    }
} catch (ignore: UnsupportedEncodingException) {
    ""
}

/**
 * 현재 시간을 밀리초 단위로 문자열로 반환합니다.
 *
 * 이 함수는 현재 시스템 시간을 밀리초 단위로 가져와서 문자열로 변환합니다.
 *
 * 사용법:
 * ```
 * val timestamp = currentTimeMillis() // "1627542768468"
 * ```
 *
 * @return 현재 시간을 밀리초 단위로 나타낸 문자열
 */
fun currentTimeMillis() = System.currentTimeMillis().toString()


/**
 * Object를 JSON 형식의 문자열로 변환합니다.
 * - 직렬화 중 발생하는 예외를 처리하고, 예외 발생 시 null을 반환합니다.
 * - HTML 이스케이핑을 비활성화하여 JSON 문자열을 생성합니다.
 *
 * @return Object를 JSON 형식의 문자열로 변환한 결과, 변환 중 예외 발생 시 null을 반환합니다.
 *
 */
fun Any.toJsonString(): String? = try {
    GsonBuilder()
        .disableHtmlEscaping() // HTML 이스케이핑 비활성화
        .create()
        .toJson(this)
} catch (e: Exception) {
    Debug.d(e.message)  // 예외 로그 출력
    null
}
