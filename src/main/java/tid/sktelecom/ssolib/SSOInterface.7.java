package tid.sktelecom.ssolib;

import android.app.Activity;
import android.content.Context;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import com.skplanet.fido.uaf.tidclient.RpClient;
import com.skplanet.fido.uaf.tidclient.data.FidoResult;
import com.skplanet.fido.uaf.tidclient.data.OIDCError;
import com.skplanet.fido.uaf.tidclient.data.RequestFIDOAuthorizeVo;
import com.skplanet.fido.uaf.tidclient.util.RpInterface;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.HashMap;
import tid.sktelecom.ssolib.exception.SSOException;
import tid.sktelecom.ssolib.db.DBHandler2;
import tid.sktelecom.ssolib.customtabs.ChannelUtils;
import tid.sktelecom.ssolib.common.AesEncryptor;
import tid.sktelecom.ssolib.common.CallTracker;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.common.RequestValidator;
import tid.sktelecom.ssolib.common.RsaUtil;
import tid.sktelecom.ssolib.http.HttpCallback;
import tid.sktelecom.ssolib.http.HttpCallbackWrapper;
import tid.sktelecom.ssolib.http.HttpClient;
import tid.sktelecom.ssolib.model.LoginWithWebviewParam;
import tid.sktelecom.ssolib.model.SSORequest;
import tid.sktelecom.ssolib.model.SSOToken;

/**
 * All state here is static, so every instance shares one session, one last result and one idle
 * flag; only one login or logout flow can run at a time.
 */
public class SSOInterface {

	/**
	 * SDK 처리 결과를 전달받기 위한 Callback Interface
	 */
	public interface ResultCallback {
		public void onResult(HashMap<String, String> result);
	}

	protected interface AuthCallback {
		public void onEvent(String status, String message);

		public void onError(SSOResult result);
	}

	private enum ChannelAppType {
		ChannelAppTypeNone, ChannelAppTypeSKT, ChannelAppTypeThirdParty
	}

	/**
	 * Kept so that a call made before initialization can retry initializeSDK with the same values.
	 */
	static String clientID, clientName;
	static boolean isChnlLogin, isRealName;
	private static boolean initialized;
	private static String appName;
	private static String linkChannelName;
	private static String cachedToken;
	protected static AuthCallback listener = null;

	/**
	 * Cleared by the login entry points before they start, and set back to true once the RSA key
	 * step answers or the session finishes; while false, new in-app and FIDO logins are rejected.
	 */
	private static boolean isIdle = true;
	private static boolean readPhoneStateError = false;
	private static HashMap<String, String> channelData;
	static SSOResult lastResult;
	private static String restoreUnifiedDeviceId;
	private static String accessToken;
	private static HttpClient httpClient;
	private static Context appContext;

	/**
	 * If the SDK is not initialized, this tries to initialize it but still returns an error for
	 * this call, so the caller has to call again. Otherwise the return value is only the result of
	 * starting the RSA key request; the final outcome arrives through the callback.
	 */
	protected static SSOResult logoutSSO(final Context context, final HashMap<String, String> oidcParam,
			final String loginId, final boolean isClose, final boolean isLocalAutoLogin,
			final String accessTokenValue, final SSOToken ssoToken, final ResultCallback callback) {

		// Built from the stored appContext, not the context argument.
		final DBHandler2 pref = new DBHandler2(appContext);

		if (!initialized) {
			if (appContext != null && clientID != null) {
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			}

			if (readPhoneStateError) {
				return SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			} else {
				return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
			}
		}

		BlockStoreHandler.restoreData(appContext);

		final SSORequest request = new SSORequest();
		request.setOidc(oidcParam);

		return lastResult = requestRsaKeys(request, false, new AuthCallback() {

			@Override
			public void onEvent(String status, String message) {
				// isClose decides whether the session is finished or the result is passed back to
				// the caller.
				if (!"OK".equals(status)) {
					lastResult = SSOResult.COMMON_ERROR_RSA_KEY_FAIL;
					if (isClose) {
						finishSession(callback);
					} else {
						notifyResult(context, callback, lastResult);
					}
					return;
				}

				SSOToken token = null;
				String sessionKey;
				try {
					// The AES key that encrypts the tokens below is sent to the server wrapped
					// with the stored RSA public key as sessionKey.
					AesEncryptor enc = new AesEncryptor(null);
					String publicModulus = pref.getPref("PREF_RSA_MODULUS", "");
					String publicExponent = pref.getPref("PREF_RSA_EXPONENT", "");
					PublicKey pk = RsaUtil.createPublicKey(publicModulus, publicExponent);

					// access token 이 있으면 access token 으로, 없으면 SSO token 으로 로그아웃 요청
					if (!TextUtils.isEmpty(accessTokenValue)) {
						String encAccessToken = enc.encrypt(accessTokenValue);
						request.getBodyData().setAccessToken(encAccessToken);
					} else {
						token = ssoToken;
						if (token == null) {
							token = getDBHandler(appContext).findToken(loginId, isLocalAutoLogin);
						}

						if (token != null) {
							String encSessionToken = enc.encrypt(token.getSSOToken());

							request.getBodyData().setSSOSessionID(token.getSessionID());
							request.getBodyData().setSSOToken(encSessionToken);
						}
					}

					sessionKey = RsaUtil.encrypt(enc.getKey(), pk);
				} catch (Exception e) {
					Logger.logError(e.getMessage());
					lastResult = attachError(SSOResult.COMMON_ERROR_ENCRYPT_FAIL, e,
							"/sso/api/v1/ssologout.do", loginId);

					// Encryption and validation failures always finish the session, whatever
					// isClose says.
					finishSession(callback);
					return;
				}

				request.setClientType("ANDROID");
				request.getDeviceInfo().setImei(CommonUtils.getImei(appContext));
				request.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(appContext, true));
				request.getDeviceInfo().setAppName(appName);
				request.getBodyData().setSessionKey(sessionKey);
				request.getBodyData().setKID(pref.getPref("PREF_RSA_KID", null));
				request.getBodyData().setLocalAutoLoginYN(isLocalAutoLogin ? "Y" : "N");

				if (!RequestValidator.validate(request, "2005")) {
					lastResult = SSOResult.COMMON_ERROR_INVAILD_PARAM;
					finishSession(callback);
					return;
				}

				HttpClient client = new HttpClient(appContext);
				String reqData = request.getJsonString();
				client.setRequestBody(reqData);

				System.currentTimeMillis();
				// The final copy lets the response handler know whether the SSO token path was
				// taken.
				final SSOToken tokenForLogout = token;
				client.request("/sso/api/v1/ssologout.do", HttpClient.SendType.SEND_TYPE_JSON,
						new HttpCallbackWrapper(new HttpCallback() {

							@Override
							public void onResponse(String status, String message) {
								httpClient = null;
								lastResult = SSOResult.COMMON_SUCCESS;
								// Only the data matching the credential that was sent is removed:
								// the session for an access token, the stored token for an SSO
								// token.
								if (!TextUtils.isEmpty(accessTokenValue)) {
									getDBHandler(appContext).deleteSession(loginId);
								}

								if (tokenForLogout != null) {
									getDBHandler(appContext).deleteToken(loginId, isLocalAutoLogin);

									// Only tokens that are not local auto-login tokens are synced
									// to other apps.
									if (!isLocalAutoLogin) {
										ServiceConnectionManager manager = getConnectionManager(appContext);
										manager.StartSync(new Object[] { 2, tokenForLogout.getLoginID() });
									}
								}

								Logger.log("logout isClose : " + isClose);
								if (isClose) {
									finishSession(callback);
								} else {
									notifyResult(context, callback, lastResult);
								}
							}

							@Override
							public void onFailure(SSOResult result) {
								// A failed server call is still reported as success, but the local
								// session and token are kept.
								lastResult = SSOResult.COMMON_SUCCESS;
								if (isClose) {
									finishSession(callback);
								} else {
									notifyResult(context, callback, lastResult);
								}
							}
						}));
				// Keeps the request that is in progress; the response handler sets this back to
				// null.
				httpClient = client;
			}

			@Override
			public void onError(SSOResult result) {
				lastResult = result;
				if (isClose) {
					finishSession(callback);
				} else {
					notifyResult(context, callback, lastResult);
				}
			}

		});
	}

	public void login(final Context context, final HashMap<String, String> oidcParam, final ResultCallback callback) {
		String packageName = ChannelUtils.getCustomTabsPackage(appContext);
		Logger.log(Logger.getTag(),"login InApp packageName:"+packageName);
		// A raw qr_code is encoded. Otherwise the already encoded enc_qr_code is copied into
		// qr_code. This changes the caller's map.
		if (oidcParam != null && (oidcParam.containsKey("qr_code") || oidcParam.containsKey("enc_qr_code"))) {
			String qrCode = oidcParam.get("qr_code");
			if (!TextUtils.isEmpty(qrCode)) {
				oidcParam.put("qr_code",CommonUtils.encode(qrCode));
			}else{
				oidcParam.put("qr_code",oidcParam.get("enc_qr_code"));
			}
		}
		// With no Custom Tabs package available, the flow falls back to the webview login.
		if (TextUtils.isEmpty(packageName)) {
			Logger.log(Logger.getTag(),"unable customtabs service. execute webview");
			loginWithOidc(context, oidcParam, callback);
		}else{
			Logger.log(Logger.getTag(),"enable customtabs service. packageName:"+packageName);
			loginByInApp(context, oidcParam,(LoginWithWebviewParam) null, callback);
		}
	}

	public void loginForceInApp(final Context context, final HashMap<String, String> oidcParam,String customTabsServiceName, final ResultCallback callback) {
		// An empty service name returns without calling the callback.
		if(TextUtils.isEmpty(customTabsServiceName)){
			Logger.log(Logger.getTag(),"customTabsServiceName is null");
			return;
		}
		String packageName = ChannelUtils.getCustomTabsPackage(context,customTabsServiceName);
		Logger.log(Logger.getTag(),"login InApp packageName:"+packageName);
		if (TextUtils.isEmpty(packageName)) {
			Logger.log(Logger.getTag(),"unable customtabs service. execute webview");
			loginWithOidc(context, oidcParam, callback);
		}else{
			Logger.log(Logger.getTag(),"enable customtabs service. packageName:"+packageName);
			// The service name is stored only when a matching Custom Tabs package was found.
			cachedToken = customTabsServiceName;
			loginByInApp(context, oidcParam,(LoginWithWebviewParam) null, callback);
		}
	}

	private void loginByInApp(final Context context, HashMap<String, String> oidcParam, LoginWithWebviewParam webviewParam, final ResultCallback callback) {
		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "loginByInApp");
		CallTracker.track();
		// A second call made while a flow is running is rejected through the callback, and the
		// running flow is left untouched.
		if (!isIdle) {
			notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
			return;
		}

		if (context != null && oidcParam != null && callback != null) {
			appContext = context;
			isIdle = false;
			LoginWithWebviewParam param = new LoginWithWebviewParam();
			if (webviewParam != null) {
				if (TextUtils.isEmpty(webviewParam.getServiceType())) {
					param.setServiceType("90");
				} else {
					param.setServiceType(webviewParam.getServiceType());
				}
				if (!TextUtils.isEmpty(webviewParam.getLoginID())) {
					param.setLoginID(webviewParam.getLoginID());
				}
				if (!TextUtils.isEmpty(webviewParam.getSsoLoginID())) {
					param.setSsoLoginID(webviewParam.getSsoLoginID());
				}
				param.setLinkChannelName(webviewParam.getLinkChannelName());
				param.setLinkChannelID(webviewParam.getLinkChannelID());
			} else {
				param.setServiceType("90");
			}
			// These flags are forced whatever the caller passed; service type "90" is used when
			// none is given.
			param.setServiceTypeChangeAble(false);
			param.setMergeLoginID(null);
			param.setLocalAutoLogin(false);
			lastResult = startWebviewLogin(oidcParam, param, callback);
		} else {
			lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM,
					new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback), null,
					null);
		}

		// Every failure to start, including bad parameters, ends the session so the callback still
		// fires.
		if (lastResult != SSOResult.COMMON_SUCCESS) {
			finishSession(callback);
		}
	}

	/**
	 * oidcParam must not be null. Unlike the public entry points, this does not check
	 * initialization or the idle flag.
	 */
	private SSOResult unifiedSSOAutoLogin(final HashMap<String, String> oidcParam, final String loginId, final boolean isWidget, final boolean isBackground, final ResultCallback callback){
		Logger.logEvent(DefaultConstants.sessionPrefix,"SDK Call","success",appName,"unifiedSSOAutoLogin");
		CallTracker.track();
		LoginWithWebviewParam webviewParam = new LoginWithWebviewParam();
		webviewParam.setServiceTypeChangeAble(false);
		webviewParam.setLoginID(loginId);
		webviewParam.setMergeLoginID(null);
		webviewParam.setIsWidget(isWidget);
		webviewParam.setIsBackground(isBackground);
		webviewParam.setLinkChannelName(null);
		webviewParam.setLinkChannelID(null);
		webviewParam.setLinkIsRealName(false);
		if (oidcParam.containsKey("qr_code") || oidcParam.containsKey("enc_qr_code")) {
			String qrCode = oidcParam.get("qr_code");
			if (!TextUtils.isEmpty(qrCode)) {
				oidcParam.put("qr_code",CommonUtils.encode(qrCode));
			}else{
				oidcParam.put("qr_code",oidcParam.get("enc_qr_code"));
			}
			// Service type "1B" is used when a QR code is present, "12" otherwise.
			webviewParam.setServiceType("1B");
		}else{
			webviewParam.setServiceType("12");
		}

		return lastResult = startWebviewLogin(oidcParam, webviewParam, callback);
	}

	private SSOResult unifiedTokenLogin(final HashMap<String, String> oidcParam,final SSOToken token, final ResultCallback callback) {
		lastResult = SSOResult.COMMON_SUCCESS;
		channelData = null;

		if (!initialized) {
			if (appContext != null && clientID != null) {
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			}

			if (readPhoneStateError) {
				return SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			} else {
				return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
			}
		}

		// The task is created before the keys are fetched and only starts once the key request
		// answers OK.
		final SSOAutoLoginTask loginTask = new SSOAutoLoginTask(appContext, oidcParam, appName, new LoginCallbackListener(callback, oidcParam));

		final SSORequest request = new SSORequest();
		request.setOidc(oidcParam);

		return lastResult = requestRsaKeys(request, false, new AuthCallback() {
			@Override
			public void onEvent(String status, String message) {
				try {
					// The idle flag is cleared as soon as the key request answers, before the
					// auto-login task runs.
					isIdle = true;
					// rsa 처리
					if (!"OK".equals(status)) {
						throw new SSOException(SSOResult.COMMON_ERROR_RSA_KEY_FAIL, null, "/auth/api/v1/keys.do", null, request.getQueryString());
					}
					String encKey = CommonUtils.getRsaKey(appContext);
					loginTask.start(encKey, token);
				} catch (SSOException e) {
					lastResult = e.getResult();
					finishSession(callback);
				} catch (Exception e) {
					Logger.logError(Logger.getTag(),e.getMessage());
					lastResult = attachError(SSOResult.COMMON_ERROR_UNKNOWN, e, "/sso/api/v1/unifiedToken.do", null);
					finishSession(callback);
				}
			}

			@Override
			public void onError(SSOResult result) {
				lastResult = result;
				finishSession(callback);
			}
		});

	}

	public void fidoLogin(final Context context, final HashMap<String, String> oidcParam, final String channelId, final String fidoClientID, final String fidoHost,final ResultCallback callback) {
		lastResult = SSOResult.COMMON_SUCCESS;
		channelData = null;
		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "fidoLogin");

		CallTracker.track();

		// The checks run in order: initialization, then the idle flag, then null arguments. Any
		// one of them ends the session at the bottom of the method.
		if (!initialized) {
			if (appContext != null && clientID != null) {
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			}

			if (readPhoneStateError) {
				lastResult = SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			} else {
				lastResult = SSOResult.COMMON_ERROR_NOT_INITAILIZE;
			}
		} else if (!isIdle) {
			lastResult = SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED;
		} else if (context == null || oidcParam == null || callback == null) {
			lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM,
					new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback), null,
					null);
		} else {
			appContext = context;
			isIdle = false;

			try {
				// For example, channelId "abc" gives host + "/fidoRedirect/abc/token.json".
				String redirectUri = DefaultConstants.getHostUrl() + "/fidoRedirect/" + channelId
						+ "/token.json";
				RequestFIDOAuthorizeVo vo = new RequestFIDOAuthorizeVo();

				// state and nonce are each fresh 32-character hex values.
				vo.state = randomHexString();
				vo.nonce = randomHexString();
				vo.redirectUri = redirectUri;
				// context must be an Activity.
				RpClient.requestFIDOAuthorize((Activity) context, vo, new RpInterface.RpFidoResultCallback() {

					@Override
					public void onResponse(FidoResult fidoData) {
						Logger.log("FidoResult:" + fidoData);
						String url = fidoData.getLocation();
						UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
						// UrlQuerySanitizer returns null when the location has no code parameter,
						// and that null is passed on.
						String authCode = sanitizer.getValue("code");
						completeFidoLogin(oidcParam, authCode, callback);
					}

					@Override
					public void onFailure(OIDCError error) {
						Logger.log("OIDCError:" + error);
						channelData = new HashMap<String, String>();
						// Error code mapped to its message, so the caller can see the FIDO failure
						// detail.
						channelData.put(error.getError(), error.getErrorMessage());
						lastResult = attachError(SSOResult.COMMON_ERROR_RESULT_FIDO,
								new Exception(error.getErrorMessage()), null, null);

						finishSession(callback);
					}
				});

			} catch (Exception e) {
			}
		}

		// Only failures found before the FIDO request was sent end here; the success path finishes
		// through the callbacks.
		if (lastResult != SSOResult.COMMON_SUCCESS) {
			finishSession(callback);
		}
	}

	private void completeFidoLogin(final HashMap<String, String> oidcParam, final String authCode,
			final ResultCallback callback) {
		final SSORequest request = new SSORequest();
		request.setOidc(oidcParam);

		lastResult = requestRsaKeys(request, false, new AuthCallback() {

			@Override
			public void onEvent(String status, String message) {
				try {
					isIdle = true;
					LoginWithWebviewParam webviewParam = new LoginWithWebviewParam();
					// Service type "1F" makes the auto-login task exchange the FIDO authorization
					// code.
					webviewParam.setServiceType("1F");
					webviewParam.setIsWidget(false);
					webviewParam.setIsBackground(false);
					webviewParam.setOidcCode(authCode);
					new SSOAutoLoginTask(appContext, oidcParam, appName, new LoginCallbackListener(callback, oidcParam))
							.startWithParam(webviewParam);
				} catch (SSOException e) {
					lastResult = attachError(e.getResult(), e, "/sso/api/v1/fidologin.do", null);
					finishSession(callback);
				} catch (Exception e) {
					Logger.logError(Logger.getTag(),e.getMessage());
					lastResult = attachError(SSOResult.COMMON_ERROR_UNKNOWN, e, "/sso/api/v1/fidologin.do", null);
					finishSession(callback);
				}
			}

			@Override
			public void onError(SSOResult result) {
				lastResult = result;
				finishSession(callback);
			}
		});
	}

	/**
	 * 16 random bytes become 32 lowercase hex characters. The mask keeps each byte in 0 to 255, so
	 * a byte of -1 becomes "ff".
	 */
	private static String randomHexString() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * cachedToken and lastResult are left as they are.
	 */
	private void clearCachedValues() {
		accessToken = null;
		linkChannelName = null;
		restoreUnifiedDeviceId = null;
	}
}
