/*
 * Models an error as a code string and a message. Gson reads them from JSON under detail_code and
 * error_description; they can also be built from a Code, another instance or a map. Code lists the
 * known numeric codes with their messages, and every check compares the string code against a
 * Code's number. toMap and Code.toMap build maps keyed by "error" and "error_description", the
 * same keys the map constructor reads.
 */
package com.skt.tid.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ErrorResponse {

    @SerializedName(value = "detail_code")
    @Expose
    var errorCode: String? = null

    @SerializedName(value = "error_description")
    @Expose
    var errorMessage: String? = null

    var headers: Map<String, List<String>>? = null
        set(value) {
            field = value
        }

    companion object {

        private const val KEY_ERROR = "error"
        private const val KEY_ERROR_DESCRIPTION = "error_description"

        /**
         * False when the result has no error response, since a null code never matches "0".
         */
        fun OK(authResult : AuthResult) : Boolean = Code.OK.equalsCode(authResult.errorResponse?.errorCode)

        /**
         * For example, 1008 gives the fixed text ending in "(1008)".
         */
        fun getDefaultMessage(code: Int): String {
            return "T아이디 이용 오류가 발생했습니다. (${code})"
        }
    }

    constructor()

    @JvmOverloads
    constructor(error: Code, errorMessage: String? = null) {
        this.errorCode = error.code.toString()
        this.errorMessage = if (errorMessage == null) error.message else "${error.message} (${errorMessage})"
    }

    constructor(errorCode: String?, errorMessage: String?) {
        this.errorCode = errorCode
        this.errorMessage = errorMessage
    }

    constructor(error: ErrorResponse) {
        this.errorCode = error.errorCode
        this.errorMessage = error.errorMessage
    }

    /**
     * A null map leaves both fields null.
     */
    constructor(map: HashMap<String, String>?) {
        map?.apply {
            errorCode = get(KEY_ERROR)
            errorMessage = get(KEY_ERROR_DESCRIPTION)
        }
    }

    fun isInvalidToken(): Boolean {
        return Code.INVALID_TOKEN.equalsCode(errorCode)
    }

    fun isOk(): Boolean {
        return Code.OK.equalsCode(errorCode)
    }

    /**
     * Falls back to defaultError's map when errorCode is null; a null errorMessage becomes the
     * text "null".
     */
    fun toMap(defaultError: Code): Map<String, String> {
        return errorCode?.let {
            mapOf(KEY_ERROR to it, KEY_ERROR_DESCRIPTION to errorMessage.toString())
        } ?: defaultError.toMap()
    }

    override fun toString(): String {
        return "errorCode:$errorCode, errorMessage:$errorMessage"
    }

    /**
     * code is the number that is stored as errorCode text; several entries take their message from
     * getDefaultMessage.
     */
    enum class Code(val code: Int, val message: String) {

        OK(0, "SUCCESS"),
        NO_CLIENT_ID(1001, getDefaultMessage(1001)),
        HTTP_IO_EXCEPTION(1003, "네트워크 상태 확인이 필요합니다. (1003)"), NETWORK_ERROR(1004, getDefaultMessage(1004)), ERROR_PREVIOUS(1005, "이전 요청을 수행 중입니다. 잠시 후 다시 시도해 주십시오. (1005)"),
        ERROR_INTERNAL(1008, getDefaultMessage(1008)), TEMPORARY_ERROR(1009, getDefaultMessage(1009)),
        ERROR_ENCRYPT(1101, getDefaultMessage(1101)), ERROR_DECRYPT(1102, getDefaultMessage(1102)),
        NO_TOKEN(1201, "Token이 존재하지 않음"), ERROR_JSON_FORMAT(1301, getDefaultMessage(1301)),
        ERROR_EMPTY_RESULT(1302, getDefaultMessage(1302)), ERROR_INVALID_RESULT(1303, getDefaultMessage(1303)),
        ERROR_INVALID_LOGIN_URL(1304, getDefaultMessage(1304)), ERROR_LOAD_CUSTOM_TAB(1305, getDefaultMessage(1305)), INVALID_QR_CODE(1306, getDefaultMessage(1306)),
        ERROR_INVALID_PATH(1205, getDefaultMessage(1205))
        ,USER_CANCEL(1500, "사용자에 의해 취소되었습니다."),
        ERROR_THIRD_PARTY(1600, "Third Party 오류"),
        INVALID_ACCESS_TOKEN(4014, ""), INVALID_TOKEN(4015, ""),
        OTHER_TID_LOGIN(8091, "다른 T 아이디로 로그인"), RESET_TID_LOGIN(8092, "ID/PW 로그인"),
        NO_TID_AUTHENTICATOR(10000, "TID Authenticator 정보가 없습니다."), NOT_INSTALLED_AUTHENTICATOR(11000, "Authenticator가 설치되어 있지 않습니다."),
        NOT_FOUNDED_AUTHENTICATOR(11001, "Authenticator를 찾지 못 했습니다."), NOT_FOUND_SCHEME(11002, "scheme를 실행할 수 없습니다."), WEB_OPEN_ERROR(11003, "외부 브라우저를 열 수 없습니다. "),
        ERROR_REQUEST_DATA(12000, "요청 DATA 오류입니다."),
        EMPTY_RESULT(15000, "응답 결과값이 없습니다"),
        UNKNOWN_RESULT(16000, "처리 불가능한 JavaScriptInterface 입니다."),
        UNKNOWN_ERROR(99999, "알 수 없는 에러입니다.");

        /**
         * Exact text match: "0" matches OK, but "00" and null do not.
         */
        fun equalsCode(code: String?): Boolean {
            return code == this.code.toString()
        }

        fun toMap(): Map<String, String> {
            return mapOf(KEY_ERROR to this.code.toString(), KEY_ERROR_DESCRIPTION to this.message)
        }
    }


}
