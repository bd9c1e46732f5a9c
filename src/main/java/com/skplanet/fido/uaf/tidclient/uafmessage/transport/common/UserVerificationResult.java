/*
 * Per-aaid, per-user record of a user verification index, a verification state and one capability
 * flag, with plain getters and setters. The two int fields default to 0, so an unset value cannot
 * be told apart from an explicit 0.
 */
package com.skplanet.fido.uaf.tidclient.uafmessage.transport.common;

public class UserVerificationResult {
    private String aaid;
    private String username;
    /**
     * A plain int, not an Integer, so it can never hold null; an absent value reads as 0.
     */
    private int userVerificationIndex;
    private int userVerificationState;
    /**
     * Defaults to false until the setter is called, the same as the matching flag in
     * UserVerificationInfo.
     */
    private boolean supportKeyInvalidationWhenUserVerificationChanged;

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUserVerificationIndex() {
        return userVerificationIndex;
    }

    public void setUserVerificationIndex(int userVerificationIndex) {
        this.userVerificationIndex = userVerificationIndex;
    }

    public int getUserVerificationState() {
        return userVerificationState;
    }

    public void setUserVerificationState(int userVerificationState) {
        this.userVerificationState = userVerificationState;
    }

    public boolean isSupportKeyInvalidationWhenUserVerificationChanged() {
        return supportKeyInvalidationWhenUserVerificationChanged;
    }

    public void setSupportKeyInvalidationWhenUserVerificationChanged(boolean supportKeyInvalidationWhenUserVerificationChanged) {
        this.supportKeyInvalidationWhenUserVerificationChanged = supportKeyInvalidationWhenUserVerificationChanged;
    }

    @Override
    public String toString() {
        // The int and boolean fields are printed unquoted; aaid and username are quoted, so a null
        // shows as 'null'.
        return "UserVerificationResult{" +
                "aaid='" + aaid + '\'' +
                ", username='" + username + '\'' +
                ", userVerificationIndex=" + userVerificationIndex +
                ", userVerificationState=" + userVerificationState +
                ", supportKeyInvalidationWhenUserVerificationChanged=" + supportKeyInvalidationWhenUserVerificationChanged +
                '}';
    }
}
