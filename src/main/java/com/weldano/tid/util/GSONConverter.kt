/*
 * Wraps Gson conversions between objects and JSON text, creating a new Gson on each call. Failures
 * in mapToJSONString and parse are logged with Timber and thrown again as ApiException carrying a
 * CommonResultCode, while getJsonString only logs and returns null.
 */
package com.weldano.tid.util

import timber.log.Timber
import com.google.gson.Gson
import com.weldano.tid.exception.ApiException
import com.weldano.tid.http.CommonResultCode

object GSONConverter {
    /**
     * map 인자를 받아 json 포맷의 문자열로 변환
     *
     * @return json 문자열
     */
    fun mapToJSONString(map: Map<String, Any>): String =
        try {
            Gson().toJson(map)
        } catch (e: Exception) {
            Timber.e(e)
            throw ApiException(
                CommonResultCode.COMMON_ERROR_JSON_PARSE,
                e.message, e
            )
        }

    /**
     * 문자열을 객체로 변환
     */
    fun <T> parse(jsonData: String?, classOfT: Class<T>?): T? {
        return try {
            val gson = Gson()
            if (jsonData.isNullOrEmpty()) {
                // Null or empty input gets its own result code, and the ApiException catch below
                // throws it again unchanged instead of wrapping it as a non-standard result.
                throw ApiException(
                    CommonResultCode.COMMON_ERROR_RESULT_TYPE_ERROR,
                    "jsonData isNullOrEmpty"
                )
            }
            // Malformed JSON or a type mismatch throws here and is turned into
            // COMMON_ERROR_RESULT_NON_STANDARD below.
            gson.fromJson<T>(jsonData, classOfT)
        }catch (a:ApiException) {
            throw a
        } catch (e: Exception) {
            Timber.e(e)
            throw ApiException(
                CommonResultCode.COMMON_ERROR_RESULT_NON_STANDARD,
                e.message, e
            )
        }
    }

    /**
     * 오브젝트를 json 문자열 전환 처리
     */
    fun getJsonString(obj: Any): String? {
        var result: String? = null
        try {
            result = Gson().toJson(obj)
        } catch (e: Exception) {
            Timber.e(e)
        }
        return result
    }
}
