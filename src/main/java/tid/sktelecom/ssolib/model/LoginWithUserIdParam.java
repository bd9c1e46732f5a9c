/*
 * Mutable set of login options with plain getters and setters and no checks, so strings start null
 * and flags false until set. It covers the service type, login ids, display and retry flags, and a
 * group of link-channel values. It is neither Serializable nor Parcelable, unlike
 * LoginWithWebviewParam.
 */
package tid.sktelecom.ssolib.model;

public class LoginWithUserIdParam {


	private String serviceType;
	private String mergeLoginID;

	private boolean isRetry;
	private boolean isWidget;
	private boolean isShowLoadingPopup;
	private boolean isLocalAutoLogin;

	private boolean isBackground;

    private String ssoLoginID;

	private boolean isSsoCallback;

	/**
	 * The isSsoCallback flag is read through a get-prefixed accessor, while most other flags use
	 * is-prefixed ones.
	 */
	public boolean getSsoCallback() {
		return isSsoCallback;
	}

	public void setSsoCallback(boolean ssoCallback) {
		isSsoCallback = ssoCallback;
	}

	public String getSsoLoginID() {
        return ssoLoginID;
    }

    public void setSsoLoginID(String ssoLoginID) {
        this.ssoLoginID = ssoLoginID;
    }

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getMergeLoginID() {
		return mergeLoginID;
	}

	public void setMergeLoginID(String mergeLoginID) {
		this.mergeLoginID = mergeLoginID;
	}

	public boolean isRetry() {
		return isRetry;
	}

	public void setRetry(boolean retry) {
		isRetry = retry;
	}

	public boolean isWidget() {
		return isWidget;
	}

	public void setWidget(boolean widget) {
		isWidget = widget;
	}

	public boolean isShowLoadingPopup() {
		return isShowLoadingPopup;
	}

	public void setShowLoadingPopup(boolean showLoadingPopup) {
		isShowLoadingPopup = showLoadingPopup;
	}

	public boolean isLocalAutoLogin() {
		return isLocalAutoLogin;
	}

	public void setLocalAutoLogin(boolean localAutoLogin) {
		isLocalAutoLogin = localAutoLogin;
	}

	public boolean isBackground() {
		return isBackground;
	}

	public void setBackground(boolean background) {
		isBackground = background;
	}

	/**
	 * The link-channel values are copied in and out exactly as given, so an unset channel name or
	 * id reads as null.
	 */
	private String linkChannelName;
	private String linkChannelID;
	private boolean linkIsRealName;
    private String multiAppLinkCode;
	private boolean linkIsAgreeProcess;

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

	/**
	 * The real-name flag is read through isLinkIsRealName, while the agree-process flag below is
	 * read through getLinkIsAgreeProcess.
	 */
	public boolean isLinkIsRealName() {
		return linkIsRealName;
	}

	public void setLinkIsRealName(boolean linkIsRealName) {
		this.linkIsRealName = linkIsRealName;
	}

    public String getMultiAppLinkCode() {
        return multiAppLinkCode;
    }

    public void setMultiAppLinkCode(String multiAppLinkCode) {
        this.multiAppLinkCode = multiAppLinkCode;
    }

	public boolean getLinkIsAgreeProcess() {
		return linkIsAgreeProcess;
	}

	public void setLinkIsAgreeProcess(boolean linkIsAgreeProcess) {
		this.linkIsAgreeProcess = linkIsAgreeProcess;
	}

}
