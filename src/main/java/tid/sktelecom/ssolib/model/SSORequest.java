/*
 * Assembles an authentication request made of an OIDC parameter map, a client type, device details
 * and a flat body of string fields. Callers create SSORequestBuilder from a LoginWithWebviewParam
 * and call the chain methods, which pull values from the param or filter them by its service type
 * code. They then call build(), whose private constructor copies every builder field into a fresh
 * DeviceInfo and BodyData. The oidc map is shared by reference between caller, builder and
 * request, and tmapId() and tworldId() remove keys from it as they move values into the body.
 * Several body fields are written by more than one chain method, so the last write wins.
 */
package tid.sktelecom.ssolib.model;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import tid.sktelecom.ssolib.SSOResult;
import tid.sktelecom.ssolib.common.AesEncryptor;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.exception.SSOException;
import tid.weldano.ssolib.model.SSOToken;

/**
 * Holds the oidc map by reference and, when made through the no-argument constructor, creates its
 * two nested parts only when first asked for them.
 */
public class SSORequest extends SSOBaseModel {

	private String client_type;
	/**
	 * Same map instance the builder received, so keys removed by tmapId() or tworldId() are absent
	 * here too.
	 */
	private HashMap<String, String> oidc;
	private DeviceInfo device_info;
	private BodyData body_data;

	public String getClientType() {
		return client_type;
	}

	public void setClientType(String client_type) {
		this.client_type = client_type;
	}

	public HashMap<String, String> getOidc() {
		return oidc;
	}

	public void setOidc(HashMap<String, String> oidc) {
		this.oidc = oidc;
	}

	/**
	 * Creates an empty DeviceInfo on first access, so callers never get null, even after the
	 * no-argument constructor or setDeviceInfo(null). Creating one also reads and URL-encodes the
	 * device model.
	 */
	public DeviceInfo getDeviceInfo() {
		if (this.device_info == null)
			this.device_info = new DeviceInfo();
		return device_info;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.device_info = deviceInfo;
	}

	/**
	 * Same lazy creation as getDeviceInfo(); a new BodyData carries only sdk_version until its
	 * setters fill it.
	 */
	public BodyData getBodyData() {
		if (this.body_data == null)
			this.body_data = new BodyData();
		return body_data;
	}

	public void setBodyData(BodyData bodyData) {
		this.body_data = bodyData;
	}

	/**
	 * Leaves device_info and body_data null; the getters above fill them when first asked.
	 */
	public SSORequest() {
		super();
	}

	/**
	 * Only build() reaches this constructor. It copies the builder's values as they stand at that
	 * moment, so chain calls made after build() do not change this request.
	 */
	private SSORequest(SSORequestBuilder builder) {
		super();

		this.oidc = builder.oidc;
		this.client_type = builder.client_type;

		// A new DeviceInfo also gets device_model from the device, a value the builder does not
		// carry.
		this.device_info = new DeviceInfo();
		this.device_info.setImei(builder.imei);
		this.device_info.setDeviceId(builder.device_id);
		this.device_info.setAppName(builder.app_name);

		// BodyData's constructor sets sdk_version; every other body field is copied from the
		// builder and is null where no chain method set it.
		this.body_data = new BodyData();
		this.body_data.setServiceType(builder.service_type);
		this.body_data.setSSOSessionID(builder.sso_session_id);
		this.body_data.setSSOToken(builder.sso_token);
		this.body_data.setSessionKey(builder.session_key);
		this.body_data.setID(builder.id);
		this.body_data.setPW(builder.pw);
		this.body_data.setRecommendedID(builder.recommended_id);
		this.body_data.setLinkChannelID(builder.link_chnl_id);
		this.body_data.setUserDeviceName(builder.user_device_name);
		this.body_data.setSSOLoginID(builder.sso_login_id);
		this.body_data.setLoginID(builder.login_id);
		this.body_data.setKID(builder.kid);
		this.body_data.setUseType(builder.use_type);
		this.body_data.setSSOTokenCount(builder.sso_token_count);
		this.body_data.setIsWidget(builder.is_widget);
		this.body_data.setLocalAutoLoginYN(builder.local_auto_login_yn);

		this.body_data.setIsBackground(builder.is_background);
		this.body_data.setClientAppName(builder.client_app_name);
		this.body_data.setClientAppHash(builder.client_app_hash);
		this.body_data.setTimestamp(builder.timestamp);
		this.body_data.setChannelAgreeProcess(builder.chnl_agree_process_yn);
		this.body_data.setMultiAppLinkCode(builder.multi_app_link_code);
		this.body_data.setCode(builder.code);
		this.body_data.setAccessToken(builder.access_token);
		this.body_data.setSSOSessions(builder.sso_sessions);
		this.body_data.setCodeVerifier(builder.code_verifier);
		this.body_data.setCodeChallenge(builder.code_challenge);
		this.body_data.setEnableInapp(builder.enable_inapp);
		this.body_data.setUnifiedDeviceId(builder.unified_device_id);
		this.body_data.setRealNameYn(builder.real_name_yn);
		this.body_data.setEncryptedCi(builder.encrypted_ci);
		this.body_data.setOidcCode(builder.oidc_code);
		this.body_data.setRecoveryUnifiedDeviceId(builder.recovery_unified_device_id);
		this.body_data.setRecoveryAccessToken(builder.recovery_access_token);

	}

	/**
	 * The constructor fills the values that come straight from the LoginWithWebviewParam; each
	 * chain method then adds one group of values, often only for certain service type codes.
	 */
	public static class SSORequestBuilder {
		private HashMap<String, String> oidc;
		private String client_type;
		private String device_id;
		private String app_name;
		private String imei;
		private String service_type;
		private String sso_session_id;
		private String sso_token;
		private String session_key;
		private String id;
		private String pw;
		private String recommended_id;
		private String link_chnl_id;
		private String user_device_name;
		private String sso_login_id;
		private String login_id;
		private String kid;
		private String use_type;
		private String sso_token_count;
		private String is_widget;
		private String local_auto_login_yn;

		private String client_app_name;
		private String client_app_hash;
		private String timestamp;
		private String chnl_agree_process_yn;
		private String multi_app_link_code;
		private String is_background;
		private String code;
		private String access_token;
		private String sso_sessions;
		private String code_verifier;
		private String code_challenge;
		private String enable_inapp;
		private String unified_device_id;
		private String real_name_yn;
		private String encrypted_ci;
		private String oidc_code;
		private String recovery_unified_device_id;
		private String recovery_access_token;

		// 웹뷰 로그인 보내는 값 모음
		private LoginWithWebviewParam loginWithWebviewParam;

		/**
		 * Delegates with no unified device id, so unified_device_id stays null unless
		 * unifiedDeviceId() later finds one in the param.
		 */
		public SSORequestBuilder(HashMap<String, String> oidc, String imei, String deviceId, String appName,
				LoginWithWebviewParam loginWithWebviewParam) {
			this(oidc, imei, deviceId, null, appName, loginWithWebviewParam);
		}

		/**
		 * Reads the param at once, so it must not be null. Every request gets local_auto_login_yn
		 * "N" and client_type "ANDROID".
		 */
		public SSORequestBuilder(HashMap<String, String> oidc, String imei, String deviceId,
				String unifiedDeviceId, String appName, LoginWithWebviewParam loginWithWebviewParam) {
			this.oidc = oidc;
			this.imei = imei;
			this.app_name = appName;

			this.local_auto_login_yn = "N";
			this.client_type = "ANDROID";

			this.loginWithWebviewParam = loginWithWebviewParam;
			// Both login ids are percent-encoded with Uri.encode, so a value such as "a b" is
			// stored as "a%20b".
			this.sso_login_id = Uri.encode(loginWithWebviewParam.getSsoLoginID());
			this.login_id = Uri.encode(loginWithWebviewParam.getLoginID());
			// The encrypted CI is stored as given, without encoding.
			this.encrypted_ci = loginWithWebviewParam.getEncryptedCi();
			this.device_id = deviceId;

			// A null or empty id leaves the field null rather than storing an empty string.
			if (!TextUtils.isEmpty(unifiedDeviceId)) {
				this.unified_device_id = unifiedDeviceId;
			}

			// The widget and background flags are only ever "Y" or null; a false flag leaves the
			// field unset, never "N".
			if (loginWithWebviewParam.getIsWidget()) {
				this.is_widget = "Y";
			}

			if (loginWithWebviewParam.getIsBackground()) {
				this.is_background = "Y";
			}

			// Recovery values are copied only when they are non-empty, so empty strings are never
			// stored.
			if (!TextUtils.isEmpty(loginWithWebviewParam.getRestoreUnifiedDeviceId())) {
				this.recovery_unified_device_id = loginWithWebviewParam.getRestoreUnifiedDeviceId();
			}
			
			if (!TextUtils.isEmpty(loginWithWebviewParam.getRestoreAccessToken())) {
				this.recovery_access_token = loginWithWebviewParam.getRestoreAccessToken();
			}
		}

		// sso 세션 토큰 정보 넣는 값
		public SSORequestBuilder ssoToken(SSOToken SSOTokenObj, String ssoToken) throws SSOException {
			// Reads the param's service type rather than service_type, so this method behaves the
			// same whether or not serviceType() ran first.
			final String serviceType = this.loginWithWebviewParam.getServiceType();
			final boolean ServiceTypeChangeAble = this.loginWithWebviewParam.isServiceTypeChangeAble();

			// For codes outside isSetSSOToken, including a null or empty code, both fields are
			// cleared. This also wipes any value that an earlier setSessionId() or setSsoToken()
			// call stored.
			if (this.isSetSSOToken(serviceType)) {
				// Codes 11, 81, 12, 82 and 31 require a token object unless the param allows a
				// service type change. For example, "11" with a null object and no change allowed
				// throws COMMON_ERROR_NO_TOKENS, while "21" with a null object returns normally
				// and leaves both fields as they were.
				if ((serviceType.equals("11") || serviceType.equals("81") || serviceType.equals("12")
						|| serviceType.equals("82") || serviceType.equals("31"))
						&& (SSOTokenObj == null) && (ServiceTypeChangeAble == false)) {
					throw new SSOException(SSOResult.COMMON_ERROR_NO_TOKENS);
				}
				// The session id comes from the token object, but the token text comes from the
				// separate argument; both are percent-encoded.
				if (SSOTokenObj != null) {
					this.sso_session_id = Uri.encode(SSOTokenObj.getSessionID());
					this.sso_token = Uri.encode(ssoToken);
				}
			} else {
				this.sso_session_id = null;
				this.sso_token = null;
			}
			return this;
		}

		public SSORequestBuilder ssoSessions() {
			final String ss = this.loginWithWebviewParam.getSsoSessions();
			// Copied only when non-empty; otherwise sso_sessions keeps its prior value.
			if (!TextUtils.isEmpty(ss)) {
				this.sso_sessions = ss;
			}
			return this;
		}

		// 세션 키 정보 넣는 값
		public SSORequestBuilder sessionKey(String sessionKey) {
			final String serviceType = this.loginWithWebviewParam.getServiceType();

			// The session key is kept for the codes in isSetSessionKey and cleared for all others;
			// for example, "93" keeps it and "23" sets it to null.
			if (isSetSessionKey(serviceType)) {
				this.session_key = sessionKey;
			} else {
				this.session_key = null;
			}
			return this;
		}

		// 서비스 타입
		public SSORequestBuilder serviceType() {
			final String serviceType = this.loginWithWebviewParam.getServiceType();
			final boolean ServiceTypeChangeAble = this.loginWithWebviewParam.isServiceTypeChangeAble();
			final boolean LinkIsAgreeProcess = this.loginWithWebviewParam.getLinkIsAgreeProcess();

			// Copies the param's code into service_type as is. ssoLoginId() and channelId() test
			// this field, so call this method before them, or they see null and set nothing.
			this.service_type = serviceType;
			return this;
		}

		// 사용자 휴대기기 식별자
		public SSORequestBuilder deviceName(String value) {
			final String serviceType = this.loginWithWebviewParam.getServiceType();

			// The device name is kept only for codes 10, 80, 30 and 90. For example, "10" stores
			// the value, while "11" or an empty code stores null.
			if (TextUtils.isEmpty(serviceType)) {
				this.user_device_name = null;
			} else if (serviceType.equals("10") || serviceType.equals("80") || serviceType.equals("30")
					|| serviceType.equals("90")) {
				this.user_device_name = value;
			} else {
				this.user_device_name = null;
			}
			return this;
		}

		// 유무선 통합 id
		public SSORequestBuilder kid(String value) {
			final String serviceType = this.loginWithWebviewParam.getServiceType();

			// Stored for every service type, even when the value is null.
			this.kid = value;

			return this;
		}

		// token 정보
		public SSORequestBuilder ssoToken(String token) {
			final String serviceType = this.loginWithWebviewParam.getServiceType();

			// Only code "93" takes the raw, unencoded token. Other codes leave sso_token
			// untouched, unlike ssoToken(SSOToken, String), which clears it.
			if ("93".equals(serviceType)) {
				this.sso_token = token;
			}

			return this;
		}

		public SSORequestBuilder ssoLoginId() {
			final String tmpSsoLoginID = this.loginWithWebviewParam.getSsoLoginID();
			final String tmpMergeLoginID = this.loginWithWebviewParam.getMergeLoginID();

			// For "93" this overwrites sso_login_id with the percent-encoded param value; for any
			// other code the value set by the constructor stays.
			if ("93".equals(this.service_type)) {
				this.sso_login_id = Uri.encode(tmpSsoLoginID);
			}

			return this;
		}

		public SSORequestBuilder channelId() {
			final String linkChannelID = this.loginWithWebviewParam.getLinkChannelID();
			// The param's booleans become "Y" or "N" strings here.
			final String LinkIsAgreeProcess = this.loginWithWebviewParam.getLinkIsAgreeProcess() ? "Y" : "N";
			final String LinkIsRealName = this.loginWithWebviewParam.getLinkIsRealName() ? "Y" : "N";
			final String MultiAppLinkCode = this.loginWithWebviewParam.getMultiAppLinkCode();

			// Channel fields are set only for codes 80, 81, 82, 85 and 87, as held in
			// service_type. For example, "81" with a true agree flag stores chnl_agree_process_yn
			// as "Y", while "11" leaves all four fields unchanged.
			if (this.isSetChannelId(this.service_type)) {
				if (!TextUtils.isEmpty(linkChannelID))
					this.link_chnl_id = linkChannelID;
				if (!TextUtils.isEmpty(LinkIsAgreeProcess))
					this.chnl_agree_process_yn = LinkIsAgreeProcess;
				if (!TextUtils.isEmpty(LinkIsRealName))
					this.real_name_yn = LinkIsRealName;
				if (!TextUtils.isEmpty(MultiAppLinkCode))
					this.multi_app_link_code = MultiAppLinkCode;
			}

			return this;
		}

		// 추천 인 아이디 값
		public SSORequestBuilder tmapId() {
			// Moves recommended_id out of the oidc map into the body. The key is removed from the
			// shared map, so neither the caller's map nor the built request's oidc holds it
			// afterwards. An empty value stays in the map.
			final String recommendedId = this.oidc.get("recommended_id");
			if (!TextUtils.isEmpty(recommendedId)) {
				this.oidc.remove("recommended_id");
				this.recommended_id = recommendedId;
			}
			return this;
		}

		// 아이디 비밀번호 값
		public SSORequestBuilder tworldId(String secretKey) throws SSOException {
			try {
				// The encryptor is built from secretKey before any lookup, so if its constructor
				// throws, the whole call fails even when no id or password is present.
				AesEncryptor simpleEncryptor = new AesEncryptor(secretKey);
				final String tmpId = oidc.get("id");
				final String tmpPw = oidc.get("pw");
				// Each credential is removed from the shared oidc map and kept only in encrypted
				// form. An empty or absent entry is left in the map, and its body field is
				// unchanged.
				if (!TextUtils.isEmpty(tmpId)) {
					this.oidc.remove("id");
					this.id = simpleEncryptor.encrypt(tmpId);
				}
				if (!TextUtils.isEmpty(tmpPw)) {
					this.oidc.remove("pw");
					this.pw = simpleEncryptor.encrypt(tmpPw);
				}
			} catch (Exception e) {
				Logger.error(Logger.getTag(), e.getMessage());
				// Any failure during construction or encryption is logged and rethrown as
				// COMMON_ERROR_ENCRYPT_FAIL with the cause attached. By then the id may already
				// have been removed and encrypted while the password has not.
				throw new SSOException(SSOResult.COMMON_ERROR_ENCRYPT_FAIL, e, null, null, null);
			}
			return this;
		}

		public SSORequestBuilder setCode() {
			// This method and the copy methods after it take their value from the param only when
			// it is non-empty, so an empty param value never erases a value already set.
			if (!TextUtils.isEmpty(loginWithWebviewParam.getCode())) {
				this.code = loginWithWebviewParam.getCode();
			}
			return this;
		}

		public SSORequestBuilder addCodeVerifier() {
			if (!TextUtils.isEmpty(loginWithWebviewParam.getCodeVerifier())) {
				this.code_verifier = loginWithWebviewParam.getCodeVerifier();
			}
			return this;
		}

		public SSORequestBuilder addCodeChallenge() {
			if (!TextUtils.isEmpty(loginWithWebviewParam.getCodeChallenge())) {
				this.code_challenge = loginWithWebviewParam.getCodeChallenge();
			}
			return this;
		}

		public SSORequestBuilder setAccessToken() {
			if (!TextUtils.isEmpty(loginWithWebviewParam.getAccessToken())) {
				this.access_token = loginWithWebviewParam.getAccessToken();
			}
			return this;
		}

		public SSORequestBuilder setSessionId() {
			if (!TextUtils.isEmpty(loginWithWebviewParam.getSessionId())) {
				// Writes sso_session_id raw, without the encoding that ssoToken(SSOToken, String)
				// applies; whichever of the two runs last decides the value.
				this.sso_session_id = loginWithWebviewParam.getSessionId();
			}
			return this;
		}

		public SSORequestBuilder setSsoToken() {
			if (!TextUtils.isEmpty(loginWithWebviewParam.getSsoToken())) {
				// Also stored unencoded. sso_token has three writers, and the last call wins.
				this.sso_token = loginWithWebviewParam.getSsoToken();
			}
			return this;
		}

		public SSORequestBuilder unifiedDeviceId() {
			// Replaces the unified device id passed to the constructor when the param holds a
			// non-empty one.
			if (!TextUtils.isEmpty(loginWithWebviewParam.getUnifiedDeviceId())) {
				this.unified_device_id = loginWithWebviewParam.getUnifiedDeviceId();
			}
			return this;
		}

		public SSORequestBuilder oidcCode() {
			if (!TextUtils.isEmpty(loginWithWebviewParam.getOidcCode())) {
				this.oidc_code = loginWithWebviewParam.getOidcCode();
			}
			return this;
		}

		/**
		 * Can be called more than once. Each call makes a new request from the current values, but
		 * all of those requests share the same oidc map.
		 */
		public SSORequest build() {
			return new SSORequest(this);
		}

		/**
		 * Null or empty gives false, which makes ssoToken(SSOToken, String) clear both token
		 * fields.
		 */
		private boolean isSetSSOToken(String serviceType) {
			if (TextUtils.isEmpty(serviceType))
				return false;
			return (serviceType.equals("11") || serviceType.equals("81") || serviceType.equals("12")
					|| serviceType.equals("82") || serviceType.equals("31") || serviceType.equals("21")
					|| serviceType.equals("40") || serviceType.equals("24") || serviceType.equals("70")
					|| serviceType.equals("55") || serviceType.equals("1B") || serviceType.equals("9B")
					|| serviceType.equals("2A"));
		}

		/**
		 * Codes whose requests keep session_key. The list covers every code in isSetSSOToken plus
		 * others such as 10, 13, 20, 93 and 1F.
		 */
		private boolean isSetSessionKey(String serviceType) {
			if (TextUtils.isEmpty(serviceType))
				return false;
			return (serviceType.equals("10") || serviceType.equals("11") || serviceType.equals("80")
					|| serviceType.equals("81") || serviceType.equals("12") || serviceType.equals("82")
					|| serviceType.equals("13") || serviceType.equals("30") || serviceType.equals("31")
					|| serviceType.equals("21") || serviceType.equals("40") || serviceType.equals("24")
					|| serviceType.equals("70") || serviceType.equals("20") || serviceType.equals("90")
					|| serviceType.equals("92") || serviceType.equals("93") || serviceType.equals("85")
					|| serviceType.equals("87") || serviceType.equals("55") || serviceType.equals("26")
					|| serviceType.equals("1B") || serviceType.equals("9B") || serviceType.equals("2A")
					|| serviceType.equals("1F"));
		}

		/**
		 * Accepts every code that isSetSessionKey accepts, plus "23".
		 */
		private boolean isSetServiceType(String serviceType) {
			if (TextUtils.isEmpty(serviceType))
				return false;
			return isSetSessionKey(serviceType) || serviceType.equals("23") || serviceType.equals("90")
					|| serviceType.equals("92");
		}

		/**
		 * The listed codes include all those that deviceName() keeps (10, 80, 30 and 90), plus
		 * others such as 21 and 2A.
		 */
		private boolean isSetSSOLoginId(String serviceType) {
			if (TextUtils.isEmpty(serviceType))
				return false;
			return serviceType.equals("10") || serviceType.equals("80") || serviceType.equals("21")
					|| serviceType.equals("40") || serviceType.equals("24") || serviceType.equals("70")
					|| serviceType.equals("30") || serviceType.equals("31") || serviceType.equals("90")
					|| serviceType.equals("55") || serviceType.equals("2A");
		}

		/**
		 * Same codes as those that channelId() fills its fields for; all of them start with "8".
		 */
		private boolean isSetChannelId(String serviceType) {
			if (TextUtils.isEmpty(serviceType))
				return false;
			return serviceType.equals("80") || serviceType.equals("81") || serviceType.equals("82")
					|| serviceType.equals("85") || serviceType.equals("87");
		}
	}

	/**
	 * An inner, non-static class, so each instance needs an enclosing SSORequest; outside this
	 * class it is created as request.new BodyData(). The setters store values with no checks.
	 */
	public class BodyData {
		private String service_type;
		private String sso_session_id;
		private String sso_token;
		private String session_key;
		private String id;
		private String pw;
		private String recommended_id;
		private String link_chnl_id;
		private String user_device_name;
		private String sso_login_id;
		private String login_id;
		private String kid;
		private String use_type;
		private String sso_token_count;
		private String is_widget;
		private String local_auto_login_yn;
		private String is_background;
		private String client_app_name;
		private String client_app_hash;
		private String timestamp;
		private String chnl_agree_process_yn;
		private String multi_app_link_code;
		private String sdk_version;
		private String code;
		private String access_token;
		private String sso_sessions;
		private String code_verifier;
		private String code_challenge;
		private String enable_inapp;
		private String unified_device_id;
		private String real_name_yn;
		private String encrypted_ci;
		private String session_token;
		private String oidc_code;
		private String terms_chnl_id;
		private String terms_offer_stpl_id;
		private String recovery_unified_device_id;
		private String recovery_access_token;

		public BodyData() {
			// sdk_version comes from the library constant and has no setter.
			this.sdk_version = DefaultConstants.version;
		}

		public String getEnableInapp() {
			return enable_inapp;
		}

		public void setEnableInapp(String enable_inapp) {
			this.enable_inapp = enable_inapp;
		}

		public void setOidcCode(String oidc_code) {
			this.oidc_code = oidc_code;
		}

		public String getOidcCode() {
			return oidc_code;
		}

		/**
		 * The builder does not fill the terms fields or session_token; they are reached only
		 * through their setters, after build().
		 */
		public void setTermsChannelId(String value) {
			this.terms_chnl_id = value;
		}
		
		public void setTermsOfferStlId(String value) {
			this.terms_offer_stpl_id = value;
		}

		public String getCodeVerifier() {
			return code_verifier;
		}

		public void setCodeVerifier(String code_verifier) {
			this.code_verifier = code_verifier;
		}

		public String getCodeChallenge() {
			return code_challenge;
		}

		public void setCodeChallenge(String code_challenge) {
			this.code_challenge = code_challenge;
		}

		public String getAccessToken() {
			return access_token;
		}

		public void setAccessToken(String access_token) {
			this.access_token = access_token;
		}

		public String getEncryptedCi() {
			return encrypted_ci;
		}

		public void setEncryptedCi(String encrypted_ci) {
			this.encrypted_ci = encrypted_ci;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getServiceType() {
			return service_type;
		}

		public void setServiceType(String service_type) {
			this.service_type = service_type;
		}

		public String getSSOSessionID() {
			return sso_session_id;
		}

		public void setSSOSessionID(String sso_session_id) {
			this.sso_session_id = sso_session_id;
		}

		public String getSSOToken() {
			return sso_token;
		}

		public void setSSOToken(String sso_token) {
			this.sso_token = sso_token;
		}

		public String getSessionKey() {
			return session_key;
		}

		public void setSessionKey(String session_key) {
			this.session_key = session_key;
		}

		public String getID() {
			return id;
		}

		public void setID(String id) {
			this.id = id;
		}

		public String getPW() {
			return pw;
		}

		public void setPW(String pw) {
			this.pw = pw;
		}

		public String getRecommendedID() {
			return recommended_id;
		}

		public void setRecommendedID(String recommended_id) {
			this.recommended_id = recommended_id;
		}

		public String getLinkChannelID() {
			return link_chnl_id;
		}

		public void setLinkChannelID(String link_chnl_id) {
			this.link_chnl_id = link_chnl_id;
		}

		public String getUserDeviceName() {
			return user_device_name;
		}

		public void setUserDeviceName(String user_device_name) {
			this.user_device_name = user_device_name;
		}

		public String getSSOLoginID() {
			return sso_login_id;
		}

		public void setSSOLoginID(String sso_login_id) {
			this.sso_login_id = sso_login_id;
		}

		public String getLoginID() {
			return login_id;
		}

		public void setLoginID(String login_id) {
			this.login_id = login_id;
		}

		public String getKID() {
			return kid;
		}

		public void setKID(String kid) {
			this.kid = kid;
		}

		public String getUseType() {
			return use_type;
		}

		public void setUseType(String use_type) {
			this.use_type = use_type;
		}

		public String getSSOTokenCount() {
			return sso_token_count;
		}

		public void setSSOTokenCount(String sso_token_count) {
			this.sso_token_count = sso_token_count;
		}

		public String getIsWidget() {
			return is_widget;
		}

		public void setIsWidget(String is_widget) {
			this.is_widget = is_widget;
		}

		public String getLocalAutoLoginYN() {
			return local_auto_login_yn;
		}

		public void setLocalAutoLoginYN(String local_auto_login_yn) {
			this.local_auto_login_yn = local_auto_login_yn;
		}

		public String getMultiAppLinkCode() {
			return multi_app_link_code;
		}

		public void setMultiAppLinkCode(String multi_app_link_code) {
			this.multi_app_link_code = multi_app_link_code;
		}

		public String getChannelAgreeProcess() {
			return chnl_agree_process_yn;
		}

		public void setChannelAgreeProcess(String chnl_agree_process_yn) {
			this.chnl_agree_process_yn = chnl_agree_process_yn;
		}

		public String getIsBackground() {
			return is_background;
		}

		public void setIsBackground(String is_background) {
			this.is_background = is_background;
		}

		public String getClientAppName() {
			return client_app_name;
		}

		public void setClientAppName(String client_app_name) {
			this.client_app_name = client_app_name;
		}

		public String getClientAppHash() {
			return client_app_hash;
		}

		public void setClientAppHash(String client_app_hash) {
			this.client_app_hash = client_app_hash;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public String getSSOSessions() {
			return sso_sessions;
		}

		public void setSSOSessions(String sso_sessions) {
			this.sso_sessions = sso_sessions;
		}

		public String getUnifiedDeviceId() {
			return unified_device_id;
		}

		public void setUnifiedDeviceId(String unified_device_id) {
			this.unified_device_id = unified_device_id;
		}

		public String getRealNameYn() {
			return real_name_yn;
		}

		public void setRealNameYn(String realNameYn) {
			this.real_name_yn = realNameYn;
		}

		public void setSessionToken(String session_token) {
			this.session_token = session_token;
		}

		public String getSessionToken() {
			return session_token;
		}

		public String getRecoveryUnifiedDeviceId() {
			return recovery_unified_device_id;
		}

		public void setRecoveryUnifiedDeviceId(String recovery_unified_device_id) {
			this.recovery_unified_device_id = recovery_unified_device_id;
		}

		public String getRecoveryAccessToken() {
			return recovery_access_token;
		}

		public void setRecoveryAccessToken(String recovery_access_token) {
			this.recovery_access_token = recovery_access_token;
		}
	}

	/**
	 * Also an inner class, so each instance is tied to an enclosing SSORequest.
	 */
	public class DeviceInfo {
		private String imei;
		private String device_id;
		private String device_model;
		private String app_name;

		public DeviceInfo() {
			try {
				// Encodes the model name as UTF-8 form data, so a space becomes "+". If the lookup
				// or the encoding throws, device_model is left null and no error surfaces.
				this.device_model = URLEncoder.encode(CommonUtils.getDeviceModel(), "utf-8");
			}
			catch (Exception e) {}
		}

		public String getImei() {
			return imei;
		}

		public void setImei(String imei) {
			this.imei = imei;
		}

		public String getDeviceId() {
			return this.device_id;
		}

		public void setDeviceId(String device_id) {
			this.device_id = device_id;
		}

		public String getAppName() {
			return app_name;
		}

		public void setAppName(String app_name) {
			this.app_name = app_name;
		}

	}
}
