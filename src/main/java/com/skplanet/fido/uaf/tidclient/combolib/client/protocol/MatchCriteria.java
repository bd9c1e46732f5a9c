/*
 * Holds one set of authenticator matching criteria for a policy, with every field nullable so an
 * unset criterion stays distinct from a zero value. Setters store the given value or list as is,
 * and toString renders the whole object as JSON through JsonUtil2.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

import com.skplanet.fido.uaf.tidclient.util.JsonUtil2;

import java.util.List;

/**
 * Model class for Policy.MatchCriteria
 *
 */
public class MatchCriteria {

    /**
     * Lists are kept by reference in setters and handed out by reference in getters, so a caller
     * that changes a returned list changes this object too.
     */
    private List<String> aaid;
    private List<String> vendorID;
    private List<String> keyIDs;
    /**
     * Boxed Long and Short rather than primitives, so null means not given; assigning an unset one
     * to a primitive long or short throws NullPointerException.
     */
    private Long userVerification;
    private Short keyProtection;
    private Short tcDisplay;
    private Long attachmentHint;
    private Short matcherProtection;
    private List<Short> authenticationAlgorithms ;
    private List<String> assertionSchemes;
    private List<Short> attestationTypes ;
    private Short authenticatorVersion;
    /**
     * Each Extension here already holds Base64url text in its data field, because
     * Extension.setData encodes its input before storing it.
     */
    private List<Extension> exts  ;

    public List<String> getAaid() {
        return aaid;
    }

    public void setAaid(List<String> aaid) {
        this.aaid = aaid;
    }

    public List<String> getVendorID() {
        return vendorID;
    }

    public void setVendorID(List<String> vendorID) {
        this.vendorID = vendorID;
    }

    public List<String> getKeyIDs() {
        return keyIDs;
    }

    public void setKeyIDs(List<String> keyIDs) {
        this.keyIDs = keyIDs;
    }
    public Long getUserVerification() {
        return userVerification;
    }
    public void setUserVerification(Long userVerification) {
        this.userVerification = userVerification;
    }
    public Short getKeyProtection() {
        return keyProtection;
    }
    public void setKeyProtection(Short keyProtection) {
        this.keyProtection = keyProtection;
    }
    public Short getMatcherProtection() {
        return matcherProtection;
    }
    public void setMatcherProtection(Short matcherProtection) {
        this.matcherProtection = matcherProtection;
    }
    public Long getAttachmentHint() {
        return attachmentHint;
    }
    public void setAttachmentHint(Long attachmentHint) {
        this.attachmentHint = attachmentHint;
    }
    public Short getTcDisplay() {
        return tcDisplay;
    }
    public void setTcDisplay(Short tcDisplay) {
        this.tcDisplay = tcDisplay;
    }
    public List<Short> getAuthenticationAlgorithms() {
        return authenticationAlgorithms;
    }
    public void setAuthenticationAlgorithms(List<Short> authenticationAlgorithms) {
        this.authenticationAlgorithms = authenticationAlgorithms;
    }

    public List<String> getAssertionSchemes() {
        return assertionSchemes;
    }

    public void setAssertionSchemes(List<String> assertionSchemes) {
        this.assertionSchemes = assertionSchemes;
    }

    public List<Short> getAttestationTypes() {
        return attestationTypes;
    }
    public void setAttestationTypes(List<Short> attestationTypes) {
        this.attestationTypes = attestationTypes;
    }
    public Short getAuthenticatorVersion() {
        return authenticatorVersion;
    }

    public void setAuthenticatorVersion(Short authenticatorVersion) {
        this.authenticatorVersion = authenticatorVersion;
    }
    public List<Extension> getExts() {
        return exts;
    }
    public void setExts(List<Extension> exts) {
        this.exts = exts;
    }

    /**
     * The string form is the JSON of all fields, so nested Extension data shows in its encoded
     * form.
     */
    @Override
    public String toString() {
        return JsonUtil2.toJson(this);
    }
}
