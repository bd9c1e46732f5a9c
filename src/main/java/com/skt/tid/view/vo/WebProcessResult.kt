/*
 * Turns one WebView or app-view outcome into a result type, an error code and message, and
 * sometimes extra parameters. The outcome is identified by a WebViewProcessType plus an optional
 * raw result string, and all of this is decided once in init. Depending on the type, init parses
 * the string either as a URI or as an ampersand-separated query through splitQueryMessage. It may
 * also URL-decode and replace result, and it records errors through the setError overloads.
 * Afterwards getResult and getReturnScheme read that state: the first falls back to an error query
 * when result is empty, and the second prefixes result with returnScheme, which setReturnScheme
 * can change after construction.
 */
package com.skt.tid.view.vo

import android.net.Uri
import android.webkit.URLUtil
import androidx.annotation.Keep
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.utils.extension.isNonEmptyString
import com.skt.tid.utils.extension.urlDecode
import com.skt.tid.utils.extension.urlEncode
import com.weldano.tid.sdk.view.webview.TIDWebViewInterface.WebViewProcessType

/**
 * WebView 인증 결과 데이터 구조
 */
class WebProcessResult @JvmOverloads constructor(processType: WebViewProcessType?,
    private var result: String? = null,
    private var returnScheme: String? = null) {

    /**
     * Keeps the companion, with its enum and constants, from being removed or renamed by code
     * shrinking.
     */
    @Keep
    companion object {
        /**
         * 인증 수단 인증 결과 타입
         */
        enum class ResultType {
            TYPE_URL, TYPE_SCHEME, TYPE_ERROR, TYPE_RESOURCE, TYPE_REOPEN_WEBVIEW, TYPE_REOPEN_INAPP, TYPE_ERROR_URL, TYPE_ERROR_CUSTOMTAB
        }

        const val RESPONSE_RESOURCE = "error_code"
        /**
         * Key under which getErrorMap writes the error code.
         */
        const val RESPONSE_INAPP = "error"
        const val ERROR_DESCRIPTION = "error_description"
    }

    /**
     * 인증 결과 반환 여부 타입
     */
    var resultType = ResultType.TYPE_ERROR

    /**
     * 에러 코드
     */
    var errorCode: String? = null

    /**
     * 에러 메시지
     */
    var errorMessage: String? = null

    /**
     * Web resource 결과에서 error_code를 제외한 나머지 parameter
     */
    var extraResult: Map<String, String>? = null

    /**
     * Value of the display parameter, read only in the two main login branches of init.
     */
    private var displayType: String? = null

    init {
        // resultType starts as TYPE_ERROR with a null error, and each branch overwrites only what
        // applies; a null processType falls to the else branch.
        when(processType) {
            WebViewProcessType.WEBVIEW_MAIN_LOGIN_RESULT, WebViewProcessType.WEBVIEW_MAIN_APP_TO_APP_LOGIN_RESULT -> {
                // Here result is treated as a bare query string, such as
                // display=scheme&location=<encoded uri>, and not as a URI.
                val queryMap = splitQueryMessage(this.result)

                displayType = queryMap["display"]
                if(displayType.isNonEmptyString()) {
                    // The decoded location replaces result, so getResult later returns the decoded
                    // target.
                    this.result = queryMap["location"].urlDecode()
                    val uri = Uri.parse(this.result)
                    when(displayType) {
                        "page", "redirect", "webview" -> {
                            resultType = ResultType.TYPE_URL
                            // error and error_description are read from the decoded location's
                            // query; getQueryParameter gives null for an absent key, which leaves
                            // no error set.
                            setError(uri.query("error"), uri.query("error_description"))
                        }

                        "scheme" -> {
                            resultType = ResultType.TYPE_SCHEME

                            val scheme = uri.query("callback")
                            if (scheme.isNonEmptyString()) {
                                // The callback value is itself split as a query string, and its
                                // error keys, if any, set the error.
                                checkQueryError(scheme)
                            }
                            else {
                                val errorCode = uri.query("error")
                                if (errorCode.isNonEmptyString()) {
                                    // uri.query here is Uri.getQuery, the whole decoded query
                                    // string, not the private query(key) helper.
                                    checkQueryError(uri.query)
                                }
                            }
                        }

                        else -> {
                            resultType = ResultType.TYPE_ERROR
                            // getResult returns the decoded location, or the error query when that
                            // location is empty.
                            checkQueryError(getResult())
                        }
                    }
                }
                else if(URLUtil.isNetworkUrl(this.result)) {
                    resultType = ResultType.TYPE_URL
                    val resultUri = Uri.parse(this.result)
                    setError(resultUri.query("error"), resultUri.query("error_description"))
                }
                else if(queryMap.containsKey("error")){
                    resultType = ResultType.TYPE_ERROR
                    setError(queryMap)
                }
                else {
                    // Nothing usable was found, so EMPTY_RESULT's code and message are reported.
                    resultType = ResultType.TYPE_ERROR
                    val errorResponse = ErrorResponse.Code.EMPTY_RESULT
                    setError(errorResponse.code.toString(), errorResponse.message)
                }
            }

            WebViewProcessType.APPVIEW_MAIN_LOGIN_RESULT -> {
                // code, turl and error are read from the still-encoded result before result itself
                // is URL-decoded.
                Uri.parse(result).also { uri ->
                    val code = uri.query("code")
                    val turl = uri.query("turl")
                    val errorCode = uri.query("error")
                    this.result = this.result.urlDecode()
                    // An error of null or "0" counts as success. For example, code=abc&error=0
                    // gives TYPE_URL and turl=x gives TYPE_REOPEN_WEBVIEW, while neither key gives
                    // EMPTY_RESULT with resultType left at TYPE_ERROR.
                    if (errorCode == null || errorCode == "0") {
                        // 코드 값을 발급 받은 경우
                        if (code.isNonEmptyString()) {
                            this.resultType = ResultType.TYPE_URL
                        }
                        // turl을 받아 webview로 재오픈 해야 하는 경우
                        else if (turl.isNonEmptyString()) {
                            this.resultType = ResultType.TYPE_REOPEN_WEBVIEW
                        }
                        else {
                            val errorMsg = ErrorResponse.Code.EMPTY_RESULT
                            setError(errorMsg.code.toString(), errorMsg.message)
                        }
                    } else { // error code별로 결과 전달
                        // resultType stays TYPE_ERROR, and the description is URL-decoded here,
                        // unlike in the WEBVIEW_MAIN branches.
                        setError(errorCode, uri.query("error_description").urlDecode())
                    }
                }
            }
            WebViewProcessType.WEBVIEW_REOPEN_INAPP_RESULT -> {
                Uri.parse(result).also { uri ->
                    val errorCode = uri.query("error")
                    // Same success rule as above, but result is decoded only on success.
                    if(errorCode == null || errorCode == "0") {
                        this.result = this.result.urlDecode()
                        this.resultType = ResultType.TYPE_REOPEN_INAPP
                    }
                    else {
                        setError(errorCode, uri.query("error_description").urlDecode())
                    }
                }
            }
            WebViewProcessType.APPVIEW_INVALID_LOGIN_URL -> {
                // These failures set both a fixed error and their own dedicated result type.
                setError(ErrorResponse.Code.ERROR_INVALID_LOGIN_URL)
                resultType = ResultType.TYPE_ERROR_URL
            }
            WebViewProcessType.APPVIEW_FAIL_CUSTOM_TAB -> {
                setError(ErrorResponse.Code.ERROR_LOAD_CUSTOM_TAB)
                resultType = ResultType.TYPE_ERROR_CUSTOMTAB
            }
            // Closing the WebView records USER_CANCEL and leaves resultType at TYPE_ERROR.
            WebViewProcessType.WEBVIEW_MAIN_CLOSE -> setError(ErrorResponse.Code.USER_CANCEL)
            WebViewProcessType.WEBVIEW_RESOURCE_RESULT -> {
                // Decodes the stored result in place before it is parsed as a URI.
                result = this.result.urlDecode()

                resultType = ResultType.TYPE_RESOURCE
                val uri = Uri.parse(result)

                // This branch checks error_code, not error. Only a non-empty code other than "0"
                // counts as an error; for example, error_code=0&foo=1 gives extraResult {foo=1}.
                val errorCode = uri.query("error_code") ?: ""
                if(errorCode.isNotEmpty() && errorCode != "0") {
                    setError(errorCode, uri.query("error_description"))
                }
                else {
                    setExtraResult(uri.query.toString())
                }
            }
            WebViewProcessType.WEBVIEW_OPEN_BROWSER -> setError(ErrorResponse.Code.WEB_OPEN_ERROR)
            else -> setError(ErrorResponse.Code.UNKNOWN_RESULT)
        }
    }

    /**
     * 쿼리 문자열에서 에러값을 파싱해서 설정
     *
     * @param scheme 에러값이 담긴 쿼리 문자열
     */
    private fun checkQueryError(scheme: String?) {
        val queryMap = splitQueryMessage(scheme)
        setError(queryMap["error"], queryMap["error_description"])
    }

    private fun getErrorMap(errorCode: String?, errorMessage: String?): String {
        // Builds error=<code>&error_description=<message> without encoding, and a null part
        // appears as the text null.
        return  "$RESPONSE_INAPP=" + errorCode + "&" + ERROR_DESCRIPTION + "=" + errorMessage
    }

    /**
     * URI query 값 추출
     *
     * @return 해당하는 key의 값 반환
     */
    private fun Uri.query(key: String): String? {
        // Returns the decoded value of the first occurrence of key, or null when the key is
        // absent.
        return this.getQueryParameter(key)
    }

    private fun setError(errorCode: ErrorResponse.Code?) {
        // With a null code, toString gives the text "null" rather than a null errorCode.
        setError(errorCode?.code.toString(), errorCode?.message)
    }

    private fun setError(errorCode: String?, errorMessage: String?) {
        this.errorCode = errorCode
        this.errorMessage = errorMessage
    }

    /**
     * Reads error and error_description from a query map that has already been split.
     */
    private fun setError(map: HashMap<String, String>) {
        setError(map["error"], map[ERROR_DESCRIPTION])
    }

    private fun setExtraResult(errorQuery: String?) {
        val queryMap = splitQueryMessage(errorQuery)
        // error_code is dropped, so extraResult holds only the remaining parameters.
        queryMap.remove("error_code")
        extraResult = queryMap
    }

    private fun splitQueryMessage(msg: String?): HashMap<String, String> {
        val map = HashMap<String, String>()
        // Splits on & and then only on the first =, so a=b=c maps a to b=c and a bare key maps to
        // an empty value. Later duplicates overwrite earlier ones, and null input gives an empty
        // map.
        msg?.split("&")?.forEach { param ->
            param?.split("=", limit = 2)?.also { pair ->
                if (pair.isNotEmpty()) {
                    map[pair[0]] = if(pair.size > 1) pair[1] else ""
                }
            }
        }

        return map
    }

    fun getErrorResponse(): ErrorResponse {
        // Wraps whatever code and message init or the setError calls left in place.
        return ErrorResponse(errorCode, errorMessage)
    }

    /**
     * 인증 결과 return URI
     * 미설정시 error 값을 쿼리 형태로 반환
     */
    fun getResult(): String? {
        // A null or empty result falls back to an error query built from the current error fields,
        // so this never returns null.
        return if(result.isNullOrEmpty()) {
            getErrorMap(errorCode, errorMessage)
        } else {
            result
        }
    }

    /**
     * 결과 return URI 구성
     * 에러 결과 return Uri 구성
     */
    fun getReturnScheme(): String {
        var result = getResult() ?: ""
        if(result.isEmpty()) {
            val emptyResult = ErrorResponse.Code.EMPTY_RESULT
            var errorParam = getErrorMap(emptyResult.code.toString(), emptyResult.message)
            if (errorCode.isNullOrEmpty()) {
                errorParam = getErrorMap(errorCode, errorMessage)
            }
            result = "$returnScheme?$errorParam"
        }
        else {
            // A result that already starts with returnScheme is returned unchanged. A null
            // returnScheme becomes the prefix "", which every result matches, so nothing gets
            // prefixed.
            if(!result.startsWith(returnScheme ?: "")) {
                if(URLUtil.isNetworkUrl(result)) {
                    result = "$returnScheme?callback=${result.urlEncode()}"
                }
                else {
                    // Anything else, such as an error query, is appended as the query after
                    // returnScheme.
                    result = "$returnScheme?$result"
                }
            }
        }

        return result
    }

    /**
     * Can be called after construction, and only getReturnScheme reads the value.
     */
    fun setReturnScheme(returnScheme: String?) {
        this.returnScheme = returnScheme
    }
}
