/*
 * Stores one SSO token record in memory: login and session IDs, the token string, several Y/N
 * flags, the MDN ID and a creation date. It is Serializable so the whole record can be passed or
 * saved as one object. It is Comparable so that a list of tokens sorts by creation date, largest
 * string first. Setters for the core fields turn null or empty input into "", while the MDN and
 * verification setters and the varargs constructor store values unchanged.
 */
package tid.weldano.ssolib.model;

import android.text.TextUtils;

import java.io.Serializable;

public class SSOToken implements Serializable, Comparable<SSOToken>{
    private String mType;
    private String mLoginID;
    private String mSessionID;
    private String mSSOToken;
    private String mCreateDate;
    private String mRealYN;
    private String mTokenRefreshYn;
    private String mVisibleType;
    private String ssoMdnId;
    private String emailVerifiedYn;
    private String mdnVerifiedYn;
    private String mLocalAutoLoginYn;

    public SSOToken() {

    }

    /**
     * Needs at least nine values in this order: login ID, session ID, token, realYN, local
     * auto-login flag, MDN ID, email-verified flag, MDN-verified flag, create date. Fewer than
     * nine throws ArrayIndexOutOfBoundsException, and extra values are ignored. Type, refresh flag
     * and visible type are left null.
     */
    public SSOToken(String... params) {
        mLoginID = params[0];
        mSessionID = params[1];
        mSSOToken = params[2];
        mRealYN = params[3];
        mLocalAutoLoginYn = params[4];
        ssoMdnId = params[5];
        emailVerifiedYn = params[6];
        mdnVerifiedYn = params[7];
        mCreateDate = params[8];
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getLoginID() {
        return mLoginID;
    }

    public void setLoginID(String loginID) {
        // TextUtils.isEmpty is true for both null and "", so after this call the field is never
        // null. The same normalizing applies to the other setters that use isEmpty.
        this.mLoginID = (TextUtils.isEmpty(loginID)) ? "" : loginID;
    }

    public String getSessionID() {
        return mSessionID;
    }

    public void setSessionID(String sessionID) {
        this.mSessionID = (TextUtils.isEmpty(sessionID)) ? "" : sessionID;
    }

    public String getSSOToken() {
        return mSSOToken;
    }

    public void setSSOToken(String ssoToken) {
        this.mSSOToken = (TextUtils.isEmpty(ssoToken)) ? "" : ssoToken;
    }

    public String getRealYN() {
        return mRealYN;
    }

    public void setRealYN(String realYN) {
        this.mRealYN = (TextUtils.isEmpty(realYN)) ? "" : realYN;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(String createDate) {
        this.mCreateDate = (TextUtils.isEmpty(createDate)) ? "" : createDate;
    }

    public String getTokenRefreshYn() {
        return mTokenRefreshYn;
    }

    public void setTokenRefreshYn(String mTokenRefreshYn) {
        this.mTokenRefreshYn = (TextUtils.isEmpty(mTokenRefreshYn)) ? "" : mTokenRefreshYn;
    }

    public String getVisibleType(){
        return mVisibleType;
    }

    public void setVisibleType(String mVisibleType){
        this.mVisibleType = (TextUtils.isEmpty(mVisibleType))?"":mVisibleType;
    }
    
	public String getLocalAutoLoginYn() {
		return mLocalAutoLoginYn;
	}

	public void setLocalAutoLoginYn(String mLocalAutoLoginYn) {
		this.mLocalAutoLoginYn = (TextUtils.isEmpty(mLocalAutoLoginYn))?"":mLocalAutoLoginYn;
	}

    /**
     * Sorts by mCreateDate in descending text order. The == test returns 0 for the same reference,
     * including both dates being null. A null date on this side gives -1, so null dates come
     * first. Example: this "100" and another "200" give "200".compareTo("100") > 0, so the token
     * with "200" sorts before this one. Two separate but equal strings skip the == test and still
     * get 0 from compareTo.
     */
    @Override
    public int compareTo(SSOToken another) {
        if ((this.mCreateDate == another.mCreateDate))
            return 0;
        if (this.mCreateDate == null)
            return -1;
        if (another.mCreateDate == null)
            return 1;
        else
            return another.mCreateDate.compareTo(this.mCreateDate);
    }

    public String getSsoMdnId() {
        return ssoMdnId;
    }

    public void setSsoMdnId(String ssoMdnId) {
        this.ssoMdnId = ssoMdnId;
    }

    public String getEmailVerifiedYn() {
        return emailVerifiedYn;
    }

    public void setEmailVerifiedYn(String emailVerifiedYn) {
        this.emailVerifiedYn = emailVerifiedYn;
    }

    public String getMdnVerifiedYn() {
        return mdnVerifiedYn;
    }

    public void setMdnVerifiedYn(String mdnVerifiedYn) {
        this.mdnVerifiedYn = mdnVerifiedYn;
    }
}
