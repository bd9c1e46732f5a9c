/*
 * Holds one SSO server reply as a mutable bean: token and key strings, error fields, device and
 * account-link data, and two nested holders, AccessTokenSet and SSOTokenSet. Each setter just
 * assigns its one field, and each getter just returns it, except getChannelData, which creates an
 * empty map the first time it is called. toString writes every scalar field as its own
 * "name:value" line. It then adds the package-list, channel-map and access-token blocks only when
 * those parts are non-null, so the dump shows which optional parts were filled. Both nested
 * classes are inner, non-static classes, so creating one needs an enclosing SSOResponse instance,
 * as in response.new SSOTokenSet().
 */
package tid.weldano.ssolib.model;

import java.util.HashMap;
import tid.sktelecom.ssolib.model.SSOBaseModel;

public class SSOResponse extends SSOBaseModel {
    /** Unified Device ID */
    private String unified_device_id;
    /** 계정 연동 허용 여부 리스트 */
    private String[] app_pkg_list;
    /** 계정 연동 가능 여부 */
    private String validate_yn;
    /** 채널 데이터 목록 */
    private HashMap<String, String> channel_data;
    /** ACCESS TOKEN SET */
    private AccessTokenSet access_token_set;

    /**
     * The token, key and error values below are kept as raw strings, with no parsing or checks;
     * expires_in, for example, stays text and callers must convert it themselves.
     */
    private String token_type;
    private String id_token;
    private String state;
    private String nonce;
    private String kid;
    private String expires_in;
    private String secret_key;
    private String e;
    private String n;
    /** Error Code */
    private String error;
    private String error_description;
    private String visible_type;
    /** value(Y/N/X) */
    private String sso_real_yn;
    /** 자동로그인 여부를 판단하기위해 사용 */
    private String local_auto_login_yn;
    /** SSO Login ID */
    private String sso_login_id;
    /** SSO Session ID */
    private String sso_session_id;
    /** SSO Token */
    private String sso_token;
    /** SSO Token 생성 일시 */
    private String sso_create_date;
    /** SSO token set */
    private SSOTokenSet sso_token_set;

    public String getUnifiedDeviceId() {
        return unified_device_id;
    }

    public void setUnifiedDeviceId(String deviceId) {
        this.unified_device_id = deviceId;
    }

    public AccessTokenSet getAccessTokenSet() {
        return access_token_set;
    }

    public void setAccessTokenSet(AccessTokenSet accessTokenSet) {
        this.access_token_set = accessTokenSet;
    }

    /**
     * Builds a multi-line debug dump in fixed field order. A null scalar field is appended as the
     * text "null", because StringBuffer.append(Object) writes "null" for a null reference.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The leading newline starts the dump on a fresh line when it is concatenated after a log
        // prefix.
        sb.append("\n").append("error:").append(error).append("\n");
        sb.append("error_description:").append(error_description).append("\n");
        sb.append("token_type:").append(token_type).append("\n");
        sb.append("id_token:").append(id_token).append("\n");
        sb.append("state:").append(state).append("\n");
        sb.append("nonce:").append(nonce).append("\n");
        sb.append("sso_login_id:").append(sso_login_id).append("\n");
        sb.append("sso_session_id:").append(sso_session_id).append("\n");
        sb.append("sso_token:").append(sso_token).append("\n");
        sb.append("sso_create_date:").append(sso_create_date).append("\n");
        sb.append("kid:").append(kid).append("\n");
        sb.append("expires_in:").append(expires_in).append("\n");
        sb.append("secret_key:").append(secret_key).append("\n");
        sb.append("e:").append(e).append("\n");
        sb.append("n:").append(n).append("\n");
        sb.append("validate_yn:").append(validate_yn).append("\n");
        sb.append("visible_type:").append(visible_type).append("\n");
        sb.append("sso_real_yn:").append(sso_real_yn).append("\n");
        sb.append("local_auto_login_yn:").append(local_auto_login_yn).append("\n");
        // The nested set is printed through its own toString, which wraps its lines in separator
        // rows; when the set is null the line reads "sso_token_set:null".
        sb.append("sso_token_set:").append(sso_token_set).append("\n");
        sb.append("unified_device_id:").append(unified_device_id).append("\n");
        // Example: {"a","b"} becomes
        // "app_pkg_list:\n======================[a\nb\n======================]\n", so the first
        // element sits right after the opening bracket. An empty array prints only the two
        // separator rows.
        if (this.app_pkg_list != null) {
            sb.append("app_pkg_list:\n");
            sb.append("======================[");
            for (int i = 0; i < app_pkg_list.length; i++) {
                sb.append(app_pkg_list[i]);
                sb.append("\n");
            }
            sb.append("======================]\n");
        }
        // The map is printed with HashMap.toString, for example {k=v}. Because getChannelData
        // creates an empty map on demand, this block shows up as "{}" after any call to that
        // getter, even when nothing was added.
        if (channel_data != null) {
            sb.append("channel_data:\n");
            sb.append("======================\n");
            sb.append(channel_data);
            sb.append("\n======================\n");
        }
        // This block is appended last and adds no newline of its own; AccessTokenSet.toString
        // supplies the surrounding separator rows.
        if (access_token_set != null) {
            sb.append("accessTokenSet:").append(access_token_set);
        }
        return sb.toString();
    }

    public String getTokenType() {
        return token_type;
    }

    public void setTokenType(String tokenType) {
        this.token_type = tokenType;
    }

    public String getIdToken() {
        return id_token;
    }

    public void setIdToken(String idToken) {
        this.id_token = idToken;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public String getExpiresIn() {
        return expires_in;
    }

    public void setExpiresIn(String expiresIn) {
        this.expires_in = expiresIn;
    }

    public String getSecretKey() {
        return secret_key;
    }

    public void setSecretKey(String secretKey) {
        this.secret_key = secretKey;
    }
    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    /**
     * Accessor names differ from the field names (the error field is read and written as
     * ErrorCode), so trace values by field name when matching this class to reply data.
     */
    public String getErrorCode() {
        return error;
    }

    public void setErrorCode(String errorCode) {
        this.error = errorCode;
    }

    public String getErrorDescription() {
        return error_description;
    }

    public void setErrorDescription(String errorDescription) {
        this.error_description = errorDescription;
    }

    public String getValidateYN() {
        return validate_yn;
    }

    public void setValidateYN(String validateYN) {
        this.validate_yn = validateYN;
    }

    /**
     * The array is returned by reference, not copied, so changes the caller makes to it also
     * change what toString prints.
     */
    public String[] getAppPkgList() {
        return app_pkg_list;
    }

    /**
     * The caller's array is stored as it is; later edits to that array show through this object.
     */
    public void setAppPkgList(String[] appPkgList) {
        this.app_pkg_list = appPkgList;
    }

    public SSOTokenSet getSSOTokenSet() {
        return sso_token_set;
    }

    public void setSSOTokenSet(SSOTokenSet ssoTokenSet) {
        this.sso_token_set = ssoTokenSet;
    }

    public String getSSOLoginID() {
        return sso_login_id;
    }

    public void setSSOLoginID(String ssoLoginID) {
        this.sso_login_id = ssoLoginID;
    }

    public String getSSOSessionID() {
        return sso_session_id;
    }

    public void setSSOSessionID(String ssoSessionID) {
        this.sso_session_id = ssoSessionID;
    }

    public String getSSOToken() {
        return sso_token;
    }

    public void setSSOToken(String ssoToken) {
        this.sso_token = ssoToken;
    }

    public String getSSOCreateDate() {
        return sso_create_date;
    }

    public void setSSOCreateDate(String ssoCreateDate) {
        this.sso_create_date = ssoCreateDate;
    }

    /**
     * Never returns null: a missing map is replaced by an empty HashMap and stored, so callers can
     * put entries straight into the returned map. After setChannelData(null), the next call
     * creates a fresh empty map.
     */
    public HashMap<String, String> getChannelData() {
        if (channel_data == null) {
            channel_data = new HashMap<String, String>();
        }
        return channel_data;
    }

    /**
     * A null argument is allowed; the next getChannelData call replaces it with an empty map.
     */
    public void setChannelData(HashMap<String, String> channelData) {
        this.channel_data = channelData;
    }

    public String getVisibleType() {
        return visible_type;
    }

    public void setVisibleType(String visibleType) {
        this.visible_type = visibleType;
    }

    public String getSSORealYN() {
        return sso_real_yn;
    }

    public void setSSORealYN(String ssoRealYN) {
        this.sso_real_yn = ssoRealYN;
    }

    public String getLocalAutoLoginYN() {
        return local_auto_login_yn;
    }

    public void setLocalAutoLoginYN(String localAutoLoginYN) {
        this.local_auto_login_yn = localAutoLoginYN;
    }

    /**
     * Wraps a single access_token string. The outer toString prints it only when the outer
     * access_token_set field is non-null.
     */
    public class AccessTokenSet {
        private String access_token;

        public String getAccessToken() {
            return access_token;
        }

        public void setAccessToken(String access_token) {
            this.access_token = access_token;
        }

        /**
         * Prints the single access_token line between two separator rows.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("\n======================\n");
            sb.append("access_token:").append(access_token).append("\n");
            sb.append("======================\n");
            return sb.toString();
        }
    }

    /**
     * Holds its own copies of login ID, session ID, token, create date, sso_real_yn and
     * local_auto_login_yn, separate from the outer fields of the same names. Setting one copy does
     * not update the other.
     */
    public class SSOTokenSet {
        /** SSO Login ID*/
        private String sso_login_id;
        /** SSO Mdn ID */
        private String sso_mdn_id;
        /** 이메일 인증 여부 */
        private String email_verified_yn;
        /** 전화번호 인증 여부 */
        private String mdn_verified_yn;
        /** SSO Session ID */
        private String sso_session_id;
        /** SSO Token */
        private String sso_token;
        /** SSO Token 생성 일시 */
        private String sso_create_date;
        /** SSO 리얼 네임 인증 여부 */
        private String sso_real_yn;
        /** 생성 일시 */
        private String create_date;
        /** 토큰 갱신 유무 */
        private String sso_refresh_yn;
        /** 자동로그인 여부를 판단하기위해 사용 */
        private String local_auto_login_yn;

        public String getSsoMdnId() {
            return sso_mdn_id;
        }

        public void setSsoMdnId(String ssoMdnId) {
            sso_mdn_id = ssoMdnId;
        }

        public String getEmailVerifiedYn() {
            return email_verified_yn;
        }

        public void setEmailVerifiedYn(String emailVerifiedYn) {
            email_verified_yn = emailVerifiedYn;
        }

        public String getMdnVerifiedYn() {
            return mdn_verified_yn;
        }

        public void setMdnVerifiedYn(String mdnVerifiedYn) {
            mdn_verified_yn = mdnVerifiedYn;
        }

        public String getSSOLoginID() {
            return sso_login_id;
        }

        public void setSSOLoginID(String SSOLoginID) {
            this.sso_login_id = SSOLoginID;
        }

        public String getSSOSessionID() {
            return sso_session_id;
        }

        public void setSSOSessionID(String SSOSessionID) {
            this.sso_session_id = SSOSessionID;
        }

        public String getSSOToken() {
            return sso_token;
        }

        public void setSSOToken(String SSOToken) {
            this.sso_token = SSOToken;
        }

        public String getSSOCreateDate() {
            return sso_create_date;
        }

        public void setSSOCreateDate(String SSOCreateDate) {
            this.sso_create_date = SSOCreateDate;
        }

        public String getSSORealYN() {
            return sso_real_yn;
        }

        public void setSSORealYN(String ssoRealYN) {
            this.sso_real_yn = ssoRealYN;
        }

        public String getCreateDate() {
            return create_date;
        }

        public void setCreateDate(String createDate) {
            this.create_date = createDate;
        }

        public String getSSORefreshYN() {
            return sso_refresh_yn;
        }

        public void setSSORefreshYN(String ssoRefreshYN) {
            this.sso_refresh_yn = ssoRefreshYN;
        }

        public String getLocalAutoLoginYN() {
            return local_auto_login_yn;
        }

        public void setLocalAutoLoginYN(String localAutoLoginYN) {
            this.local_auto_login_yn = localAutoLoginYN;
        }

        /**
         * Prints only some of the fields: sso_mdn_id, email_verified_yn and mdn_verified_yn are
         * not part of this dump.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("\n======================\n");
            sb.append("sso_login_id:").append(sso_login_id).append("\n");
            sb.append("sso_session_id:").append(sso_session_id).append("\n");
            sb.append("sso_token:").append(sso_token).append("\n");
            sb.append("sso_real_yn:").append(sso_real_yn).append("\n");
            sb.append("sso_create_date:").append(sso_create_date).append("\n");
            sb.append("create_date:").append(create_date).append("\n");
            sb.append("sso_refresh_yn:").append(sso_refresh_yn).append("\n");
            sb.append("local_auto_login_yn:").append(local_auto_login_yn).append("\n");
            sb.append("======================\n");
            return sb.toString();
        }
    }
}
