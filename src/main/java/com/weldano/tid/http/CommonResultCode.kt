/*
 * Pairs each result status with a string code and a Korean message for the user; HttpVolleyManager
 * passes these values to onFail, and ResultDataEvent.ResultFail carries them.
 */
package com.weldano.tid.http

/**
 * Each constant has a resultCode for matching and a resultMessage for display. The codes are not
 * unique in form: most are three digits, but COMMON_REAL_NAME_FAIL uses four.
 */
enum class CommonResultCode constructor(val resultCode: String, val resultMessage: String) {
    /**
     * "0" is the only code here that means success. Every other constant is a failure.
     */
    COMMON_SUCCESS("0","성공"),
    COMMON_ERROR_NETWORK_NO("101", "데이터 네트워크 차단상태입니다.\n차단해제 또는 Wi-Fi 설정 후 사용해주세요."),
    COMMON_ERROR_NETWORK_ERROR("102", "서비스가 원활하지 않습니다.\n잠시 후 다시 한번 이용해주세요."),
    COMMON_ERROR_CLIENT_SECRET("103", "일시적으로 접속이 지연되고 있습니다. 잠시 후 다시 접속하여 주시기 바랍니다. 사용에 불편을 드려 대단히 죄송합니다. (103)"),
    COMMON_ERROR_EMPTY_NONCE("104", "일시적으로 접속이 지연되고 있습니다. 잠시 후 다시 접속하여 주시기 바랍니다. 사용에 불편을 드려 대단히 죄송합니다. (104)"),
    COMMON_ERROR_UNKNOWN("108", "일시적으로 접속이 지연되고 있습니다. 잠시 후 다시 접속하여 주시기 바랍니다. 사용에 불편을 드려 대단히 죄송합니다. (108)"),
    COMMON_ERROR_STATE("109", "일시적으로 접속이 지연되고 있습니다. 잠시 후 다시 접속하여 주시기 바랍니다. 사용에 불편을 드려 대단히 죄송합니다. (109)"),
    COMMON_ERROR_MARKET("110", "일시적으로 접속이 지연되고 있습니다. 잠시 후 다시 접속하여 주시기 바랍니다. 사용에 불편을 드려 대단히 죄송합니다. (110)"),
    COMMON_ERROR_JSON_PARSE("131", "일시적으로 접속이 지연되고 있습니다. 잠시 후 다시 접속하여 주시기 바랍니다. 사용에 불편을 드려 대단히 죄송합니다. (131)"),
    COMMON_ERROR_RESULT_TYPE_ERROR("132", "일시적으로 접속이 지연되고 있습니다. 잠시 후 다시 접속하여 주시기 바랍니다. 사용에 불편을 드려 대단히 죄송합니다. (132)"),
    COMMON_ERROR_RESULT_NON_STANDARD("133", "일시적으로 접속이 지연되고 있습니다. 잠시 후 다시 접속하여 주시기 바랍니다. 사용에 불편을 드려 대단히 죄송합니다. (133)"),
    /**
     * The constants are not in numeric order: 200 and 201 come before 140 to 142. Anything that
     * relies on ordinal() or values() order gets declaration order, not code order.
     */
    COMMON_ERROR_OTP_SEED("200", "일시적으로 접속이 지연되고 있습니다. 잠시 후 다시 접속하여 주시기 바랍니다. 사용에 불편을 드려 대단히 죄송합니다. (200)"),
    COMMON_ERROR_QR_CODE("201", "일시적으로 접속이 지연되고 있습니다. 잠시 후 다시 접속하여 주시기 바랍니다. 사용에 불편을 드려 대단히 죄송합니다. (201)"),
    COMMON_ERROR_ENCRYPT_FAIL("140", "일시적으로 접속이 지연되고 있습니다. 잠시 후 다시 접속하여 주시기 바랍니다. 사용에 불편을 드려 대단히 죄송합니다. (140)"),
    COMMON_ERROR_DECRYPT_FAIL("141", "일시적으로 접속이 지연되고 있습니다. 잠시 후 다시 접속하여 주시기 바랍니다. 사용에 불편을 드려 대단히 죄송합니다. (141)"),
    COMMON_ERROR_RSA_KEY_FAIL("142", "일시적으로 접속이 지연되고 있습니다. 잠시 후 다시 접속하여 주시기 바랍니다. 사용에 불편을 드려 대단히 죄송합니다. (142)"),
    /**
     * Unlike the codes from 103 to 142, this message does not end with its code in parentheses.
     * The user cannot see "300".
     */
    COMMON_ERROR_SDK_FAIL("300", "일시적으로 접속이 지연되고 있습니다. 잠시 후 다시 접속하여 주시기 바랍니다. 사용에 불편을 드려 대단히 죄송합니다."),
    COMMON_REAL_NAME_FAIL("5601", "동일한 정보로 인증된 T아이디가 있습니다. 본인 확인된 T아이디로 조회해주세요. (5601)")
}
