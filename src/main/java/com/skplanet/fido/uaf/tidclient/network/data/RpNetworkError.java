package com.skplanet.fido.uaf.tidclient.network.data;

import com.skplanet.fido.uaf.tidclient.util.JsonUtil2;

import java.util.List;
import java.util.Map;

/**
 * A failed ServerConnection request: the HTTP status (or the library's code where no response
 * came), the response body, the exception's message, the response headers and the request's tag.
 */
public class RpNetworkError {
    private int errorCode;
    private String errorBody;
    private String errorDetail;
    private transient Map<String, List<String>> responseHeader;
    private transient Object tag;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public void setResponseHeader(Map<String, List<String>> responseHeader) {
        this.responseHeader = responseHeader;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return JsonUtil2.toJson(this);
    }
}
