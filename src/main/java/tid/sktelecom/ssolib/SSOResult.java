package tid.sktelecom.ssolib;

/**
 * Result of an SDK request: the code and description that the caller's result map carries as
 * "error" and "error_description" ("0" for success). An error can carry what caused it
 * (setErrorInfo); the report made from that is sent with the result.
 */
public enum SSOResult {
    COMMON_SUCCESS("0", "success"),
    COMMON_ERROR_UNKNOWN("1000", "unknown error"),
    COMMON_ERROR_INVAILD_PARAM("1001", "invalid parameter"),
    COMMON_ERROR_NOT_INITAILIZE("1002", "SDK not initialized"),
    COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED("1003", "previous request not completed"),
    COMMON_ERROR_READ_PHONE_STATE("1004", "device id unreadable"),
    COMMON_ERROR_NO_TOKENS("1005", "no tokens"),
    COMMON_ERROR_NO_TMAP_ID_TOKEN("1006", "no token for the recommended id"),
    COMMON_ERROR_USER_CANCEL("1007", "cancelled by the user"),
    COMMON_ERROR_CHANNEL_ID_LOGIN("1008", "channel id login chosen"),
    COMMON_ERROR_NETWORK_ERROR("1100", "network error"),
    COMMON_ERROR_NETWORK_ERROR_SYNC("1101", "network error in a blocking request"),
    COMMON_ERROR_NETWORK_ERROR_WEBVIEW("1102", "network error in the web view"),
    COMMON_ERROR_SSL_VERIFY_ERROR("1103", "server certificate not verified"),
    COMMON_ERROR_SERVER_RESULT_ERROR("1200", "server error"),
    COMMON_ERROR_RESULT_TYPE_ERROR("1201", "unexpected result type"),
    COMMON_ERROR_JSON_PARSE("1202", "result not parsed"),
    COMMON_ERROR_RESULT_NON_STANDARD("1203", "result misses token fields"),
    COMMON_ERROR_RESULT_NON_STANDARD_WEBVIEW("1204", "web view result misses token fields"),
    COMMON_ERROR_RESULT_FIDO("1205", "FIDO authentication failed"),
    COMMON_ERROR_ENCRYPT_FAIL("1300", "encryption failed"),
    COMMON_ERROR_DECRYPT_FAIL("1301", "decryption failed"),
    COMMON_ERROR_RSA_KEY_FAIL("1302", "server key not received"),
    COMMON_ERROR_BLOCK_READ("1400", "Block Store read failed"),
    COMMON_ERROR_BLOCK_PUT("1401", "Block Store write failed");

    private final String code;
    private final String description;
    private ChannelHandler channelHandler;

    SSOResult(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Keeps what caused this result until the next error of the same kind replaces it.
     */
    public void setErrorInfo(Throwable throwable, String requestURI, String loginId, String requestData) {
        channelHandler = new ChannelHandler(this, throwable, requestURI, loginId, requestData);
    }

    public ChannelHandler getChannelHandler() {
        return channelHandler;
    }
}
