/*
 * Holds one authenticator's description as plain fields with matching getters and setters: its
 * identifier, assertion scheme, protection and verification codes, display settings, supported
 * extension IDs and protocol versions. No method checks or converts a value on the way in or out.
 * The one exception is the second-factor flag, which is kept as a primitive and boxed at the
 * accessors. Each list is stored and returned as the same reference the caller supplied, so later
 * changes to that list are seen through this object.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport;

import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Version;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.display.DisplayPngCharacteristics;

import java.util.List;

public class Authenticator {
	private String aaid;
	private String assertionScheme;
	/**
	 * Boxed numeric codes such as this one stay null until set, so a caller must tell "not
	 * provided" apart from zero.
	 */
	private Integer attachmentHint;
	private List<Short> attestationTypes;
	private Short authenticationAlgorithm;
	private String description;
	private String icon;
	/**
	 * Unlike the boxed fields, this primitive defaults to false when never set, so the getter
	 * never returns null.
	 */
	private boolean isSecondFactorOnly;
	private Short keyProtection;
	private Short matcherProtection;
	private List<String> supportedExtensionIDs;
	private List<Version> supportedUAFVersions;
	private Short tcDisplay;
	private String tcDisplayContentType;
	private List<DisplayPngCharacteristics> tcDisplayPNGCharacteristics;
	private String title;
	private Integer userVerification;

	public String getAaid() {
		return this.aaid;
	}

	public void setAaid(String aaid) {
		this.aaid = aaid;
	}

	public String getAssertionScheme() {
		return this.assertionScheme;
	}

	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

	public Integer getAttachmentHint() {
		return this.attachmentHint;
	}

	public void setAttachmentHint(Integer attachmentHint) {
		this.attachmentHint = attachmentHint;
	}

	public List<Short> getAttestationTypes() {
		return this.attestationTypes;
	}

	public void setAttestationTypes(List<Short> attestationTypes) {
		this.attestationTypes = attestationTypes;
	}

	public Short getAuthenticationAlgorithm() {
		return this.authenticationAlgorithm;
	}

	public void setAuthenticationAlgorithm(Short authenticationAlgorithm) {
		this.authenticationAlgorithm = authenticationAlgorithm;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Boxes the primitive flag on every call; a never-set object reports false.
	 */
	public Boolean getIsSecondFactorOnly() {
		return Boolean.valueOf(this.isSecondFactorOnly);
	}

	/**
	 * The argument is unboxed before it is stored, so it must not be null.
	 */
	public void setIsSecondFactorOnly(Boolean isSecondFactorOnly) {
		this.isSecondFactorOnly = isSecondFactorOnly.booleanValue();
	}

	public Short getKeyProtection() {
		return this.keyProtection;
	}

	public void setKeyProtection(Short keyProtection) {
		this.keyProtection = keyProtection;
	}

	public Short getMatcherProtection() {
		return this.matcherProtection;
	}

	public void setMatcherProtection(Short matcherProtection) {
		this.matcherProtection = matcherProtection;
	}

	public List<String> getSupportedExtensionIDs() {
		return this.supportedExtensionIDs;
	}

	public void setSupportedExtensionIDs(List<String> supportedExtensionIDs) {
		this.supportedExtensionIDs = supportedExtensionIDs;
	}

	public List<Version> getSupportedUAFVersions() {
		return this.supportedUAFVersions;
	}

	/**
	 * The list is kept by reference, not copied; adding a version to the caller's list later also
	 * changes what this object returns.
	 */
	public void setSupportedUAFVersions(List<Version> supportedUAFVersions) {
		this.supportedUAFVersions = supportedUAFVersions;
	}

	public Short getTcDisplay() {
		return this.tcDisplay;
	}

	public void setTcDisplay(Short tcDisplay) {
		this.tcDisplay = tcDisplay;
	}

	public String getTcDisplayContentType() {
		return this.tcDisplayContentType;
	}

	public void setTcDisplayContentType(String tcDisplayContentType) {
		this.tcDisplayContentType = tcDisplayContentType;
	}

	/**
	 * Returns the stored list itself, so callers that edit it change this object's state.
	 */
	public List<DisplayPngCharacteristics> getTcDisplayPNGCharacteristics() {
		return this.tcDisplayPNGCharacteristics;
	}

	public void setTcDisplayPNGCharacteristics(List<DisplayPngCharacteristics> tcDisplayPNGCharacteristics) {
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getUserVerification() {
		return this.userVerification;
	}

	public void setUserVerification(Integer userVerification) {
		this.userVerification = userVerification;
	}
}
