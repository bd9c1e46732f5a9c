/*
 * Bundles values that one caller fills in and another reads: a result code, a login ID, two
 * login-mode flags, and optional merge, tmap, link-channel and multi-app link details. There is no
 * logic here, since each accessor only reads or writes its one field. The booleans start false and
 * every String starts null, so null means "not supplied" for all of them.
 */
package tid.weldano.ssolib.model;

public class SelectUserIdParam {

    private String resultCode;
    private String loginID;
    /**
     * The two login-mode flags are independent: nothing here stops both being true at once, so any
     * priority between them is decided by the code that reads them.
     */
    private boolean isTransferLogin = false;
    private boolean isIDPWLogin = false;
    private String mergeLoginID = null;
    private String tmapID = null;
    private String linkChannelName = null;
    private String linkChannelID = null;
    /**
     * Read through isLinkIsRealName, whose name repeats the "Is", and set through
     * setLinkIsRealName.
     */
    private boolean linkIsRealName = false;
    private String multiAppLinkCode = null;

    public String getResultCode() {
        return resultCode;
    }
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
    public String getLoginID() {
        return loginID;
    }
    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }
    public boolean isTransferLogin() {
        return isTransferLogin;
    }
    /**
     * The boolean accessors drop the "is" prefix in the setter name, so this field is written with
     * setTransferLogin and read with isTransferLogin.
     */
    public void setTransferLogin(boolean isTransferLogin) {
        this.isTransferLogin = isTransferLogin;
    }
    public boolean isIDPWLogin() {
        return isIDPWLogin;
    }
    public void setIDPWLogin(boolean isIDPWLogin) {
        this.isIDPWLogin = isIDPWLogin;
    }
    public String getMergeLoginID() {
        return mergeLoginID;
    }
    public void setMergeLoginID(String mergeLoginID) {
        this.mergeLoginID = mergeLoginID;
    }
    public String getTmapID() {
        return tmapID;
    }
    public void setTmapID(String tmapID) {
        this.tmapID = tmapID;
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
    public String getMultiAppLinkCode() {
        return multiAppLinkCode;
    }
    public void setMultiAppLinkCode(String multiAppLinkCode) {
        this.multiAppLinkCode = multiAppLinkCode;
    }
    public void setLinkChannelID(String linkChannelID) {
        this.linkChannelID = linkChannelID;
    }
    public boolean isLinkIsRealName() {
        return linkIsRealName;
    }
    public void setLinkIsRealName(boolean linkIsRealName) {
        this.linkIsRealName = linkIsRealName;
    }
}
