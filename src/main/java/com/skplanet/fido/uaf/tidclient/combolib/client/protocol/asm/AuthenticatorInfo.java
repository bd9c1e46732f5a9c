/*
 * Holds the description of one authenticator as read from or written to JSON, with each field
 * bound to its JSON key by the @SerializedName annotation rather than by the accessor names. Apart
 * from the title and description getters and toString, every accessor reads or writes its field
 * directly with no checks or copies. getTitle and getDescription return fixed fallback text when
 * their field is null. toString hands the whole object to JsonUtil2.toJson, so its output follows
 * that helper.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm;

import com.google.gson.annotations.SerializedName;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Version;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.display.DisplayPngCharacteristics;
import com.skplanet.fido.uaf.tidclient.util.JsonUtil2;

import java.util.List;

public class AuthenticatorInfo {

	/**
	 * A boxed Short, so an index that was never set stays null and can be told apart from index 0.
	 */
	@SerializedName("authenticatorIndex")
	private Short authenticatorIndex;
	@SerializedName("asmVersions")
	private List<Version> asmVersions;
	/**
	 * A primitive boolean, so it reads false until set. Its JSON key comes from the annotation,
	 * not from the accessor names isUserEnrolled and setIsUserEnrolled.
	 */
	@SerializedName("isUserEnrolled")
	private boolean isUserEnrolled;
	@SerializedName("hasSettings")
	private boolean hasSettings;
	@SerializedName("aaid")
	private String aaid;
	@SerializedName("assertionScheme")
	private String assertionScheme;
	@SerializedName("authenticationAlgorithm")
	private Short authenticationAlgorithm;
	@SerializedName("attestationTypes")
	private List<Short> attestationTypes;
	/**
	 * userVerification and attachmentHint are held as Integer, while the other numeric descriptors
	 * are Short. Changing either type changes the range of values the field can hold.
	 */
	@SerializedName("userVerification")
	private Integer userVerification;
	@SerializedName("keyProtection")
	private Short keyProtection;
	@SerializedName("matcherProtection")
	private Short matcherProtection;
	@SerializedName("attachmentHint")
	private Integer attachmentHint;
	/**
	 * A primitive like the other boolean flags, so it reads false until set. Its accessors are
	 * named isSecondFactorOnly and setIsSecondFactorOnly, while the JSON key comes from the
	 * annotation.
	 */
	@SerializedName("isSecondFactorOnly")
	private boolean isSecondFactorOnly;
	@SerializedName("isRoamingAuthenticator")
	private boolean isRoamingAuthenticator;
	@SerializedName("supportedExtensionIDs")
	private List<String> supportedExtensionIDs;
	@SerializedName("tcDisplay")
	private Short tcDisplay;
	@SerializedName("tcDisplayContentType")
	private String tcDisplayContentType;
	/**
	 * One entry per set of display characteristics. The field stays null, not an empty list, until
	 * it is set.
	 */
	@SerializedName("tcDisplayPNGCharacteristics")
	private List<DisplayPngCharacteristics> tcDisplayPNGCharacteristics;
	@SerializedName("title")
	private String title;
	@SerializedName("description")
	private String description;
	@SerializedName("icon")
	private String icon;

	/**
	 * Key IDs kept alongside the descriptor fields. This is the only collection of strings here
	 * apart from supportedExtensionIDs.
	 */
	@SerializedName("keyIDs")
	private List<String> keyIDs;

	public Short getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	public void setAuthenticatorIndex(Short authenticatorIndex) {
		this.authenticatorIndex = authenticatorIndex;
	}

	public List<Version> getAsmVersions() {
		return asmVersions;
	}

	public void setAsmVersions(List<Version> asmVersions) {
		this.asmVersions = asmVersions;
	}

	public boolean isUserEnrolled() {
		return isUserEnrolled;
	}

	public void setIsUserEnrolled(boolean isUserEnrolled) {
		this.isUserEnrolled = isUserEnrolled;
	}

	public boolean isHasSettings() {
		return hasSettings;
	}

	public void setHasSettings(boolean hasSettings) {
		this.hasSettings = hasSettings;
	}

	public String getAaid() {
		return aaid;
	}

	public void setAaid(String aaid) {
		this.aaid = aaid;
	}

	public String getAssertionScheme() {
		return assertionScheme;
	}

	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

	public Short getAuthenticationAlgorithm() {
		return authenticationAlgorithm;
	}

	public void setAuthenticationAlgorithm(Short authenticationAlgorithm) {
		this.authenticationAlgorithm = authenticationAlgorithm;
	}

	public List<Short> getAttestationTypes() {
		return attestationTypes;
	}

	public void setAttestationTypes(List<Short> attestationTypes) {
		this.attestationTypes = attestationTypes;
	}

	public Integer getUserVerification() {
		return userVerification;
	}

	public void setUserVerification(Integer userVerification) {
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

	public Integer getAttachmentHint() {
		return attachmentHint;
	}

	public void setAttachmentHint(Integer attachmentHint) {
		this.attachmentHint = attachmentHint;
	}

	public boolean isSecondFactorOnly() {
		return isSecondFactorOnly;
	}

	public void setIsSecondFactorOnly(boolean isSecondFactorOnly) {
		this.isSecondFactorOnly = isSecondFactorOnly;
	}

	public boolean isRoamingAuthenticator() {
		return isRoamingAuthenticator;
	}

	public void setIsRoamingAuthenticator(boolean isRoamingAuthenticator) {
		this.isRoamingAuthenticator = isRoamingAuthenticator;
	}

	public List<String> getSupportedExtensionIDs() {
		return supportedExtensionIDs;
	}

	public void setSupportedExtensionIDs(List<String> supportedExtensionIDs) {
		this.supportedExtensionIDs = supportedExtensionIDs;
	}

	/**
	 * @return The tcDisplay
	 */
	public Short getTcDisplay() {
		return tcDisplay;
	}

	/**
	 * @param tcDisplay The tcDisplay
	 */
	public void setTcDisplay(Short tcDisplay) {
		this.tcDisplay = tcDisplay;
	}

	public String getTcDisplayContentType() {
		return tcDisplayContentType;
	}

	public void setTcDisplayContentType(String tcDisplayContentType) {
		this.tcDisplayContentType = tcDisplayContentType;
	}

	public List<DisplayPngCharacteristics> getTcDisplayPNGCharacteristics() {
		return tcDisplayPNGCharacteristics;
	}

	public void setTcDisplayPNGCharacteristics(List<DisplayPngCharacteristics> tcDisplayPNGCharacteristics) {
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}

	/**
	 * Only null is replaced. For example, a null title returns "Authenticator", while an empty
	 * string is returned unchanged.
	 */
	public String getTitle() {
		if (title == null) {
			return "Authenticator";
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Same rule as getTitle: a null description gives "FIDO Alliance UAF Authenticator", and any
	 * non-null value, even an empty one, is returned as stored.
	 */
	public String getDescription() {
		if (description == null) {
			return "FIDO Alliance UAF Authenticator";
		} else {
			return description;
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<String> getKeyIDs() {
		return keyIDs;
	}

	public void setKeyIDs(List<String> keyIDs) {
		this.keyIDs = keyIDs;
	}

	/**
	 * The text form is whatever JsonUtil2.toJson produces for this object, so logging an instance
	 * prints its JSON form.
	 */
	@Override
	public String toString() {
		return JsonUtil2.toJson(this);
	}

}
