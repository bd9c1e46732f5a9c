/*
 * Serializable holder for a login id, an access token and a creation date, all kept as strings.
 */
package tid.sktelecom.ssolib.model;

import android.text.TextUtils;

import java.io.Serializable;

public class AccessTokenSet implements Serializable {

    private String loginId;
    private String accessToken;
    private String createDate;

    public String getLoginId() {
        return loginId;
    }

    /**
     * Each setter stores null or empty input as "", but a field whose setter was never called is
     * still null.
     */
    public void setLoginId(String loginId) {
        this.loginId = TextUtils.isEmpty(loginId) ? "" : loginId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = TextUtils.isEmpty(accessToken) ? "" : accessToken;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = TextUtils.isEmpty(createDate) ? "" : createDate;
    }

}
