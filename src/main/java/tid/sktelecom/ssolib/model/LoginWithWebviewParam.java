/*
 * Mutable login parameter object that can be written to and rebuilt from an Android Parcel.
 * writeToParcel and the Parcel constructor list 27 values by hand, 20 strings and 7 flags stored
 * as one byte each. Both must keep the same order, because a Parcel is read strictly in sequence.
 * termsOfferId, oidcCode, restoreUnifiedDeviceId, restoreAccessToken and resultCode are not in
 * that list, so after a parcel round trip they are null. Android rebuilds instances through
 * CREATOR.
 */
package tid.sktelecom.ssolib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginWithWebviewParam implements Parcelable {
	
	private String serviceType;
	private boolean isServiceTypeChangeAble;
	private String loginID;
	private String mergeLoginID;	
	private boolean isLocalAutoLogin;
	private String linkChannelName;
	private String linkChannelID;
	private boolean linkIsRealName;
	private boolean linkIsAgreeProcess;
	private String multiAppLinkCode;

    /**
     * Held in memory only; it is not written to the Parcel.
     */
    private String termsOfferId;

	private String code;
	private String accessToken;
	private String ssoSessions;	
	private String ssoLoginID;
	private boolean isWidget;
	private String sessionId;

	private boolean isBackground;
	private String codeVerifier;

	private String codeChallenge;

    private String encryptedCi;

    /**
     * Accessed through getDontNeeedSessions and setDontNeeedSessions, and parcelled as a single
     * byte.
     */
    private boolean dontNeedSessions;

	private String unifiedDeviceId;

    /**
     * Held in memory only; it is not written to the Parcel.
     */
    private String oidcCode;

    private String ssoToken;

	/**
	 * These two restore values are held in memory only and are not written to the Parcel.
	 */
	private String restoreUnifiedDeviceId;
	private String restoreAccessToken;
    private String channelId;

	public String getRestoreUnifiedDeviceId() {
		return restoreUnifiedDeviceId;
	}

	public void setRestoreUnifiedDeviceId(String restoreUnifiedDeviceId) {
		this.restoreUnifiedDeviceId = restoreUnifiedDeviceId;
	}

	public String getRestoreAccessToken() {
		return restoreAccessToken;
	}

	public void setRestoreAccessToken(String restoreAccessToken) {
		this.restoreAccessToken = restoreAccessToken;
	}

    public String getTermsOfferId() {
        return termsOfferId;
    }

    public void setTermsOfferId(String termsOfferId) {
        this.termsOfferId = termsOfferId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

	private String userOTPSeed;

	private String sessionToken;
	private String qrCode;
	/**
	 * Held in memory only; it is not written to the Parcel.
	 */
	private String resultCode;

	public void setResultCode(String pResultCode){
		this.resultCode = pResultCode;
	}

	public String getResultCode(){
		return resultCode;
	}

	public boolean getDontNeeedSessions(){
		return this.dontNeedSessions;
	}

	public void setDontNeeedSessions(boolean pDontNeedSessions){
		this.dontNeedSessions = pDontNeedSessions;
	}
	public String getEncryptedCi(){
		return this.encryptedCi;
	}

	public void setEncryptedCi(String pEncryptedCi){
		this.encryptedCi = pEncryptedCi;
	}
	public String getUnifiedDeviceId(){
		return this.unifiedDeviceId;
	}

	public void setUnifiedDeviceId(String pUnifiedDeviceId){
		this.unifiedDeviceId = pUnifiedDeviceId;
	}

	public String getOidcCode(){
		return this.oidcCode;
	}

	public void setOidcCode(String pOidcCode){
        this.oidcCode = pOidcCode;
    }

    /**
     * Flag readers here use get prefixes, getIsWidget and getIsBackground, where several other
     * flags use is.
     */
    public boolean getIsWidget(){
        return this.isWidget;
    }

    public void setIsWidget(boolean pIsWidget){
        this.isWidget = pIsWidget;
    }

    public boolean getIsBackground(){
        return this.isBackground;
    }

    public String getSessionId(){
        return this.sessionId;
    }

    public void setSessionId(String pSessionId){
        this.sessionId = pSessionId;
    }

    public String getSsoToken(){
        return this.ssoToken;
    }

    public void setSsoToken(String pSsoToken){
        this.ssoToken = pSsoToken;
    }


	public void setIsBackground(boolean pIsBackground){
	    this.isBackground = pIsBackground;
    }

    public String getSsoLoginID(){
        return this.ssoLoginID;
    }

    public void setSsoLoginID(String pSsoLoginID){
        this.ssoLoginID = pSsoLoginID;
    }

	public String getCodeVerifier(){
		return this.codeVerifier;
	}

	public void setCodeVerifier(String pCodeVerifier){
		this.codeVerifier = pCodeVerifier;
	}

	public String getCodeChallenge(){
		return this.codeChallenge;
	}

	public void setCodeChallenge(String pCodeChallenge){
		this.codeChallenge = pCodeChallenge;
	}

	public String getSsoSessions() {
		return ssoSessions;
	}

	public void setSsoSessions(String ssoSessions) {
		this.ssoSessions = ssoSessions;
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public boolean isServiceTypeChangeAble() {
		return isServiceTypeChangeAble;
	}

	public void setServiceTypeChangeAble(boolean serviceTypeChangeAble) {
		isServiceTypeChangeAble = serviceTypeChangeAble;
	}

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getMergeLoginID() {
		return mergeLoginID;
	}

	public void setMergeLoginID(String mergeLoginID) {
		this.mergeLoginID = mergeLoginID;
	}

	public boolean isLocalAutoLogin() {
		return isLocalAutoLogin;
	}

	public void setLocalAutoLogin(boolean localAutoLogin) {
		isLocalAutoLogin = localAutoLogin;
	}

	public String getLinkChannelName() {
		return linkChannelName;
	}

	public void setLinkChannelName(String linkChannelName) {
		this.linkChannelName = linkChannelName;
	}

	public String getLinkChannelID() {
		return linkChannelID;
	}

	public void setLinkChannelID(String linkChannelID) {
		this.linkChannelID = linkChannelID;
	}

	public boolean getLinkIsRealName() {
		return linkIsRealName;
	}

	public String getMultiAppLinkCode() {
		return multiAppLinkCode;
	}

	public boolean getLinkIsAgreeProcess() {
		return linkIsAgreeProcess;
	}

	public void setLinkIsAgreeProcess(boolean linkIsAgreeProcess) {
		this.linkIsAgreeProcess = linkIsAgreeProcess;
	}

	public void setMultiAppLinkCode(String multiAppLinkCode) {
		this.multiAppLinkCode = multiAppLinkCode;
	}

	public void setLinkIsRealName(boolean linkIsRealName) {
		this.linkIsRealName = linkIsRealName;
	}

	public String getUserOTPSeed() {
		return userOTPSeed;
	}

	public void setUserOTPSeed(String userOTPSeed) {
		this.userOTPSeed = userOTPSeed;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	/**
	 * Zero declares that the parcel carries no file descriptors; only strings and bytes are
	 * written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each flag becomes byte 1 or 0, and each string goes through writeString, which also carries
	 * null. This order is the wire format. A new field must go at the same position here and in
	 * the Parcel constructor, most simply after channelId.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.serviceType);
		dest.writeByte(this.isServiceTypeChangeAble ? (byte) 1 : (byte) 0);
		dest.writeString(this.loginID);
		dest.writeString(this.mergeLoginID);
		dest.writeByte(this.isLocalAutoLogin ? (byte) 1 : (byte) 0);
		dest.writeString(this.linkChannelName);
		dest.writeString(this.linkChannelID);
		dest.writeByte(this.linkIsRealName ? (byte) 1 : (byte) 0);
		dest.writeByte(this.linkIsAgreeProcess ? (byte) 1 : (byte) 0);
		dest.writeString(this.multiAppLinkCode);
		// From here the order differs from the order of the declarations; for example ssoToken is
		// written right after sessionId.
		dest.writeString(this.code);
		dest.writeString(this.accessToken);
		dest.writeString(this.ssoSessions);
		dest.writeString(this.ssoLoginID);
		dest.writeByte(this.isWidget ? (byte) 1 : (byte) 0);
		dest.writeString(this.sessionId);
		dest.writeString(this.ssoToken);
		dest.writeByte(this.isBackground ? (byte) 1 : (byte) 0);
		dest.writeString(this.codeVerifier);
		dest.writeString(this.codeChallenge);
		dest.writeString(this.unifiedDeviceId);
		dest.writeString(this.encryptedCi);
		dest.writeByte(this.dontNeedSessions ? (byte) 1 : (byte) 0);
		dest.writeString(this.userOTPSeed);
		dest.writeString(this.sessionToken);
		dest.writeString(this.qrCode);
		dest.writeString(this.channelId);
	}

	/**
	 * No-argument constructor for building an instance through the setters.
	 */
	public LoginWithWebviewParam() {
	}

	/**
	 * Reads in exactly the order of writeToParcel, and any nonzero byte counts as true. The five
	 * fields that are not parcelled keep their default null.
	 */
	protected LoginWithWebviewParam(Parcel in) {
		this.serviceType = in.readString();
		this.isServiceTypeChangeAble = in.readByte() != 0;
		this.loginID = in.readString();
		this.mergeLoginID = in.readString();
		this.isLocalAutoLogin = in.readByte() != 0;
		this.linkChannelName = in.readString();
		this.linkChannelID = in.readString();
		this.linkIsRealName = in.readByte() != 0;
		this.linkIsAgreeProcess = in.readByte() != 0;
		this.multiAppLinkCode = in.readString();
		this.code = in.readString();
		this.accessToken = in.readString();
		this.ssoSessions = in.readString();
		this.ssoLoginID = in.readString();
		this.isWidget = in.readByte() != 0;
		this.sessionId = in.readString();
		this.ssoToken = in.readString();
		this.isBackground = in.readByte() != 0;
		this.codeVerifier = in.readString();
		this.codeChallenge = in.readString();
		this.unifiedDeviceId = in.readString();
		this.encryptedCi = in.readString();
		this.dontNeedSessions = in.readByte() != 0;
		this.userOTPSeed = in.readString();
		this.sessionToken = in.readString();
		this.qrCode = in.readString();
		this.channelId = in.readString();
	}

	/**
	 * Android finds this public static field by the name CREATOR to rebuild instances; newArray
	 * supplies typed arrays when arrays of this class are parcelled.
	 */
	public static final Creator<LoginWithWebviewParam> CREATOR = new Creator<LoginWithWebviewParam>() {
		@Override
		public LoginWithWebviewParam createFromParcel(Parcel source) {
			return new LoginWithWebviewParam(source);
		}

		@Override
		public LoginWithWebviewParam[] newArray(int size) {
			return new LoginWithWebviewParam[size];
		}
	};
}
