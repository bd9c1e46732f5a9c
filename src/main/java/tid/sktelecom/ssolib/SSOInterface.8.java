package tid.sktelecom.ssolib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.security.PublicKey;
import java.util.HashMap;
import tid.sktelecom.ssolib.common.AesEncryptor;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.JsonParser;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.common.PkceGenerator;
import tid.sktelecom.ssolib.common.RequestValidator;
import tid.sktelecom.ssolib.common.RsaUtil;
import tid.sktelecom.ssolib.db.DBHandler2;
import tid.sktelecom.ssolib.exception.SSOException;
import tid.sktelecom.ssolib.http.HttpCallback;
import tid.sktelecom.ssolib.http.HttpCallbackWrapper;
import tid.sktelecom.ssolib.http.HttpClient;
import tid.sktelecom.ssolib.model.LoginWithUserIdParam;
import tid.sktelecom.ssolib.model.LoginWithWebviewParam;
import tid.sktelecom.ssolib.model.SSORequest;
import tid.sktelecom.ssolib.model.SSOResponse;
import tid.sktelecom.ssolib.model.SelectUserIdParam;

/**
 * All state is static, so every instance shares one login flow. Pending requests are guarded by
 * listener and by the custom-tab callback.
 */
public class SSOInterface {
	private static Context appContext;

	static String clientID;

	static String clientName;

	private static String appName;

	static boolean isChnlLogin;

	static boolean isRealName;

	private static boolean initialized;

	private static boolean readPhoneStateError;

	private static boolean isIdle = true;

	private static HttpClient httpClient;

	private static String cachedValue;

	private static String savedDeviceId;

	private static String restoreUnifiedDeviceId;

	private static String accessToken;

	protected static AuthCallback listener;

	static SSOResult lastResult;
	private static HashMap<String, String> channelData;

	private enum ChannelAppType {
		ChannelAppTypeNone,
		ChannelAppTypeSKT,
		ChannelAppTypeThirdParty,
	}

	public interface ResultCallback {
		void onResult(HashMap<String, String> ssoResult);
	}

	/**
	 * In the account selection flow the second onEvent argument carries the selected login ID, not
	 * a browser.
	 */
	protected interface AuthCallback {
		void onEvent(String eventType, String browser);

		void onError(SSOResult ssoResult);
	}

	/**
	 * 로그인을 진행하고, 완료되면 callback 을 호출한다.
	 *
	 * @param oidcParam         서비스에 상응하는 파라미터를 oidc_param에 담아줍니다.
	 * @param loginParam     로그인 구분값을 전달합니다.
	 * @param callback 로그인 여부 및 실패 메세지를 알 수 있습니다.
	 *
	 * @return SSOResult
	 */
	private SSOResult startWebviewLogin(
			final HashMap<String, String> oidcParam,
			final LoginWithWebviewParam loginParam,
			final ResultCallback callback) {
		lastResult = SSOResult.COMMON_SUCCESS;
		channelData = null;
		// A call made before initialization tries to initialize but still fails. The caller must
		// retry once it succeeds.
		if (initialized == false) {
			if (appContext != null && clientID != null)
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			if (readPhoneStateError == true)
				return SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			else
				return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
		}

		final String serviceType = loginParam.getServiceType();
		SSOAutoLoginTask ssoAutoLoginTask = null;
		// These service types log in through SSOAutoLoginTask and never register the custom-tab
		// callback.
		if ("12".equals(serviceType) == true ||
				"87".equals(serviceType) == true ||
				"1B".equals(serviceType) == true) {
			ssoAutoLoginTask = new SSOAutoLoginTask(appContext, oidcParam, appName, new LoginCallbackListener(callback, oidcParam));
		}

        else {
			// Only one custom-tab login may be pending. A registered callback means the previous
			// one has not delivered its result yet.
			if (CustomTabAuthResultActivity.getCallback() != null) {
				return SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED;
			}

			// Registered before the key request so the result activity has a receiver as soon as
			// the browser returns.
			CustomTabAuthResultActivity.setCallback(new CustomTabAuthResultActivity.AuthResultCallback() {
				@Override
				public void onResult(SSOResult ssoResult, HashMap<String, String> result) {
					clearCachedValues();
					lastResult = ssoResult;
					channelData = result;
					finishSession(callback);
				}

				@Override
				public void onLoginParam(LoginWithWebviewParam loginParam) {
					// Drops the registered callback before starting the follow-up webview login,
					// so it no longer stays registered once the new login begins.
					if (CustomTabAuthResultActivity.getCallback() != null) {
						CustomTabAuthResultActivity.clearCallback();
					}
					clearCachedValues();
					lastResult = loginWithWebview(oidcParam, loginParam, callback);
				}
			});
		}

		final SSORequest prepareParam = new SSORequest();
		prepareParam.setOidc(oidcParam);
		final SSOAutoLoginTask finalSsoAutoLoginTask = ssoAutoLoginTask;
		// With a key already stored, requestRsaKeys runs this callback synchronously, so the login
		// below starts before this call returns.
		lastResult = requestRsaKeys(prepareParam, false, new AuthCallback() {
			@Override
			public void onEvent(String eventType, String browser) {
				try {
					isIdle = true;

					if ("12".equals(serviceType) == true ||
							"87".equals(serviceType) == true ||
							"1B".equals(serviceType) == true) {
						finalSsoAutoLoginTask.login(loginParam);


					} else {
						// Widget and background flags are sent as "Y" and left unset otherwise.
						if (loginParam.getIsWidget() == true) {
							prepareParam.getBodyData().setIsWidget("Y");
						}
						if (loginParam.getIsBackground() == true) {
							prepareParam.getBodyData().setIsBackground("Y");
						}
						DBHandler2 dbHandler = new DBHandler2(appContext);
						// aes 인스턴스 생성
						// rsa로 aes 키를 암호화
						String encodedAes = null;
						String cleartext;
						AesEncryptor aesEncryptor;
						// A new AES key is made for each login and wrapped with the server RSA
						// public key built from the modulus and exponent that requestRsaKeys
						// stored. The wrapped key is URL-encoded because it is sent in the request
						// query.
						try {
							aesEncryptor = new AesEncryptor(null);
							PublicKey publicKey = RsaUtil.getPublicKey(
									dbHandler.getString("PREF_RSA_MODULUS", ""),
									dbHandler.getString("PREF_RSA_EXPONENT", ""));
							cleartext = aesEncryptor.getSecretKey();
							encodedAes = Uri.encode(RsaUtil.encrypt(cleartext, publicKey));
						} catch (Exception e) {
							// 암호화 실패
							lastResult = SSOResult.COMMON_ERROR_DECRYPT_FAIL;
							throw new SSOException(lastResult, e, null, null, prepareParam.getQueryString());
						}

						// 첵스(PKCE) 정보 추가
						final String codeVerifier;
						String codeChallenge;
						PkceGenerator pkceGenerator = new PkceGenerator();
						// Per PKCE, only the challenge goes into the request. The verifier stays
						// on the device and is handed to the auth intent for the later code
						// exchange.
						try {
							codeVerifier = pkceGenerator.generateCodeVerifier();
							codeChallenge = pkceGenerator.generateCodeChallenge(codeVerifier);
						} catch (Exception e) {
							// 요청에러 해쉬 에러
							Logger.log(e.getMessage());
							throw new SSOException(SSOResult.COMMON_ERROR_DECRYPT_FAIL, e, null, null, prepareParam.getQueryString());
						}
						loginParam.setCodeChallenge(codeChallenge);

						// Session ids are only sent for these service types. A standalone app
						// sends only the caller's session id, and only for type 93. An empty
						// session adds nothing.
						if ("93".equals(serviceType) == true ||
								"90".equals(serviceType) == true ||
								"85".equals(serviceType) == true) {
							// 세션 처리
							String session = null;
							if (RequestValidator.isStandaloneApp(appContext) == true) {
								if ("93".equals(serviceType) == true) {
									session = loginParam.getSessionId();
								}
							} else {
								session = getSessionIds();
							}
							if (TextUtils.isEmpty(session) == false) {
								String encryptedSessionIds = aesEncryptor.encrypt(session);
								loginParam.setSsoSessions(encryptedSessionIds);
							}
						}

						String unifiedDeviceId = getDBHandler(appContext).getUnifiedDeviceId();
						String deviceId = CommonUtils.getDeviceId(appContext, false);
						Logger.log("unifiedDeviceId:" + unifiedDeviceId + ", deviceId:" + deviceId);

						// unifiedDeviceId 설정 안되어있음 & deviceId 설정되어 있음
						if (TextUtils.isEmpty(unifiedDeviceId) == true && TextUtils.isEmpty(deviceId) == false &&
								TextUtils.isEmpty(savedDeviceId) == false && deviceId.equals(savedDeviceId) == false) {
							String encryptedRestoreUdid = aesEncryptor.encrypt(restoreUnifiedDeviceId);
							String encryptedAccessToken = aesEncryptor.encrypt(accessToken);
							loginParam.setRestoreUnifiedDeviceId(encryptedRestoreUdid);
							loginParam.setRestoreAccessToken(encryptedAccessToken);
						}

						SSORequest param = CustomTabAuthResultActivity.buildSsoRequest(appContext, oidcParam,
								loginParam, appName, encodedAes, cleartext);

						Intent intent = CustomTabAuthResultActivity.createAuthIntent(appContext, param,
								oidcParam, appName, loginParam.getCode(), codeVerifier, loginParam.getServiceType());
						appContext.startActivity(intent);
					}
				} catch (SSOException e) {
					lastResult = e.getResultCode();
					finishSession(callback);
				} catch (Exception e) {
					Logger.log(Logger.getTag(), e.getMessage());
					lastResult = attachError(SSOResult.COMMON_ERROR_UNKNOWN, e, null, null);
					finishSession(callback);
				}
			}

			@Override
			public void onError(SSOResult ssoResult) {
				lastResult = ssoResult;
				finishSession(callback);
			}
		});
		return lastResult;
	}

	private SSOResult startSelectUserIdLogin(
			final HashMap<String, String> oidcParam,
			final SelectUserIdParam param,
			final ResultCallback callback)
	{
		boolean isTransferLogin = param.isTransferLogin();
		boolean isIdpwLogin = param.isIDPWLogin();
		final String mergeLoginID = param.getMergeLoginID();
		final String tmapId = param.getTmapID();
		final String linkChannelName = param.getLinkChannelName();
		final String linkChannelId = param.getLinkChannelID();
		final boolean linkIsRealName = param.isLinkIsRealName();
		final String multiAppLinkCode = param.getMultiAppLinkCode();
		lastResult = SSOResult.COMMON_SUCCESS;
		DBHandler2 dbHandler = new DBHandler2(appContext);
		// A non-null listener means an account selection is still open, so a second request is
		// refused.
		if (listener == null) {
			listener = new AuthCallback() {
				public void onEvent(final String eventType, final String browser)
				{
					// Cleared first so the follow-up login started below can register its own
					// listener.
					listener = null;

					if ("NEWID".equals(eventType) == true) {
						LoginWithWebviewParam loginWParam = new LoginWithWebviewParam();
						// Link login ("80") needs both the channel id and the name. Otherwise a
						// plain new-ID login ("10") runs.
						if (TextUtils.isEmpty(linkChannelId) == false &&
								TextUtils.isEmpty(linkChannelName) == false) {
							loginWParam.setServiceType("80");
							loginWParam.setLinkChannelName(linkChannelName);
							loginWParam.setLinkChannelID(linkChannelId);
							loginWParam.setLinkIsRealName(linkIsRealName);
							loginWParam.setMultiAppLinkCode(multiAppLinkCode);
						} else {
							loginWParam.setServiceType("10");
						}
						lastResult = loginWithWebview(oidcParam, loginWParam, callback);

					} else if ("ID_PW_LOGIN".equals(eventType) == true) {

						String serviceType = "00";
						if (isTransferLogin == true) {
							serviceType = "30";
						}
						else {
							// Adds recommended_id directly to the caller's oidcParam map.
							if (tmapId != null && tmapId.length() > 0) {
								oidcParam.put("recommended_id", tmapId);
							}
							// Here only a null channel id selects "10". An empty one still gives
							// "80".
							if (linkChannelId == null) {
								serviceType = "10";
							}
							else {
								serviceType = "80";
							}
						}

						LoginWithWebviewParam loginWParam = new LoginWithWebviewParam();
						loginWParam.setServiceType(serviceType);
						loginWParam.setServiceTypeChangeAble(false);
						loginWParam.setLoginID(null);
						loginWParam.setMergeLoginID(mergeLoginID);
						loginWParam.setLocalAutoLogin(false);
						loginWParam.setLinkChannelName(linkChannelName);
						loginWParam.setLinkChannelID(linkChannelId);
						loginWParam.setLinkIsRealName(linkIsRealName);
						loginWParam.setMultiAppLinkCode(multiAppLinkCode);
						lastResult = loginWithWebview(oidcParam, loginWParam, callback);

					} else if ("SELECTID".equals(eventType) == true) {
						String serviceType = "00";
						if (isTransferLogin == true) {
							serviceType = "31";
						} else {
							// "11" needs both the link channel id and the multi-app link code to
							// be null. Either one present gives "81". A transfer login always uses
							// "31".
							if (linkChannelId == null && multiAppLinkCode == null) {
								serviceType = "11";
							} else {
								serviceType = "81";
							}
						}

						LoginWithUserIdParam loginUParam = new LoginWithUserIdParam();
						loginUParam.setSsoLoginID(browser);
						loginUParam.setServiceType(serviceType);
						loginUParam.setMergeLoginID(mergeLoginID);
						loginUParam.setRetry(false);
						loginUParam.setWidget(false);
						loginUParam.setShowLoadingPopup(false);
						loginUParam.setLocalAutoLogin(false);
						loginUParam.setBackground(false);
						loginUParam.setLinkChannelID(linkChannelId);
						loginUParam.setLinkChannelName(linkChannelName);
						loginUParam.setLinkIsRealName(linkIsRealName);
						loginUParam.setMultiAppLinkCode(multiAppLinkCode);
						lastResult = loginWithUserId(oidcParam, loginUParam, callback);

					} else if ("NO TOKENS".equals(eventType) == true) {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
					} else if ("NO TMAP ID TOKEN".equals(eventType) == true) {
						lastResult = SSOResult.COMMON_ERROR_NO_TMAP_ID_TOKEN;
					} else if ("CANCEL".equals(eventType) == true) {
						lastResult = SSOResult.COMMON_ERROR_USER_CANCEL;
					} else if ("CHANNEL_ID_LOGIN".equals(eventType) == true) {
						lastResult = SSOResult.COMMON_ERROR_CHANNEL_ID_LOGIN;
					} else {
						lastResult = SSOResult.COMMON_ERROR_UNKNOWN;
					}
					// On success the follow-up login owns completion, so the session is finished
					// only on failure.
					if (lastResult != SSOResult.COMMON_SUCCESS) {
						finishSession(callback);
					}
				}

				public void onError(SSOResult ssoResult)
				{
					lastResult = ssoResult;
					finishSession(callback);
				}
			};

			isIdle = true;

			// appContext must be an Activity here, or the cast throws.
			Intent intent = new Intent((Activity)appContext, SSOActivity.class);
			intent.putExtra("app_name", clientName);
			intent.putExtra("layout", SSOActivity.LayoutType.SELECT_ACCOUNT.getValue());
			intent.putExtra("mergeLoginID", mergeLoginID);
			intent.putExtra("tmapID", tmapId);
			intent.putExtra("linkChannelName", linkChannelName);
			intent.putExtra("linkChannelID", linkChannelId);
			intent.putExtra("linkIsRealName", linkIsRealName);
			intent.putExtra("visibleType", dbHandler.getString("PREF_VISIBLE_TYPE", ""));
			intent.putExtra("isRealName", isRealName);
			intent.putExtra("isIdPwLogin", isIdpwLogin);
			intent.putExtra("isChannelLogin", isChnlLogin);
			intent.putExtra("param", oidcParam);
			((Activity)appContext).startActivity(intent);

			return SSOResult.COMMON_SUCCESS;
		} else {
			return SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED;
		}
	}

	/**
	 * Handles the code returned by the account selection screen. The SELECTID login is flagged as
	 * coming from that callback.
	 */
	private void handleSelectUserIdResult(
			final HashMap<String, String> oidcParam,
			final SelectUserIdParam param,
			final ResultCallback callback)
	{
		param.isIDPWLogin();
		final String linkChannelName = param.getLinkChannelName();
		final String linkChannelID = param.getLinkChannelID();
		final boolean linkIsRealName = param.isLinkIsRealName();
		final String multiAppLinkCode = param.getMultiAppLinkCode();
		final String resultCode = param.getResultCode();
		final String loginID = param.getLoginID();

		if ("SELECTID".equals(resultCode) == true) {
			String serviceType = "00";
			if (linkChannelID == null && multiAppLinkCode == null) {
				serviceType = "11";
			} else {
				serviceType = "81";
			}

			LoginWithUserIdParam loginUParam = new LoginWithUserIdParam();
			loginUParam.setServiceType(serviceType);
			loginUParam.setRetry(false);
			loginUParam.setWidget(false);
			loginUParam.setShowLoadingPopup(false);
			loginUParam.setLocalAutoLogin(false);
			loginUParam.setBackground(false);
			loginUParam.setLinkChannelID(linkChannelID);
			loginUParam.setLinkChannelName(linkChannelName);
			loginUParam.setLinkIsRealName(linkIsRealName);
			loginUParam.setMultiAppLinkCode(multiAppLinkCode);
			loginUParam.setSsoLoginID(loginID);
			loginUParam.setSsoCallback(true);
			lastResult = loginWithUserId(oidcParam, loginUParam, callback);

		} else if ("NEWID".equals(resultCode) == true) {
			String serviceType = "00";
			if (linkChannelID == null && multiAppLinkCode == null) {
				serviceType = "10";
			} else {
				serviceType = "80";
			}

			LoginWithWebviewParam loginWParam = new LoginWithWebviewParam();
			loginWParam.setServiceType(serviceType);
			loginWParam.setServiceTypeChangeAble(false);
			loginWParam.setLoginID(null);
			loginWParam.setMergeLoginID(null);
			loginWParam.setLocalAutoLogin(false);
			loginWParam.setLinkChannelName(null);
			loginWParam.setLinkChannelID(null);
			loginWParam.setLinkIsRealName(false);
			lastResult = loginWithWebview(oidcParam, loginWParam, callback);
		} else if ("SELECTID_LOGOUT".equals(resultCode) == true) {
			lastResult = loginWithSsoId(appContext, oidcParam, loginID, true, false, callback);
		}
		// As above, success leaves completion to the login just started.
		if (lastResult != SSOResult.COMMON_SUCCESS) {
			finishSession(callback);
		}
	}

	/**
	 * SSOActivity 의 webView 로 url 을 열고, 결과는 callback 으로 전달한다.
	 *
	 * @param url				열 url
	 * @param oidcParam 		서비스에 상응하는 파라미터를 oidc_param에 담아줍니다.
	 * @param callback			결과를 전달받을 callback
	 *
	 * @return SSOResult
	 */
	private SSOResult openWebviewUrl(
			final SSORequest ssoRequest,
			final String url,
			final HashMap<String, String> oidcParam,
			final AuthCallback callback)
	{
		if (initialized == false) {
			if (appContext != null && clientID != null)
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			if (readPhoneStateError == true)
				return SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			else
				return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
		}

		new DBHandler2(appContext);
		if (listener == null) {
			listener = new AuthCallback() {
				public void onEvent(final String eventType, final String browser)
				{
					// The wrapper clears listener before forwarding, so the caller's callback may
					// start another request right away.
					listener = null;
					callback.onEvent(eventType, browser);
				}

				@Override
				public void onError(SSOResult ssoResult) {
					listener = null;
					callback.onError(ssoResult);
				}
			};

			if (url != null && !"".equals(url)) {
				try	{
					isIdle = true;

					Intent intent = new Intent(appContext, SSOActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("parameter", ssoRequest.getQueryString());
					intent.putExtra("layout", SSOActivity.LayoutType.WEBVIEW.getValue());
					intent.putExtra("app_name", appName);
					intent.putExtra("param", oidcParam);
					// Required because appContext may not be an Activity, and Android only starts
					// an activity from another context in a new task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					appContext.startActivity(intent);

				} catch (Exception e) {
					Logger.logError(e.getMessage());
					// Releases the guard so a failed launch does not block later requests.
					listener = null;
					return attachError(SSOResult.COMMON_ERROR_UNKNOWN, e, null, null);
				}
			}
			return SSOResult.COMMON_SUCCESS;
		} else {
			return SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED;
		}
	}

	/**
	 * Gets the server RSA key that startWebviewLogin uses to wrap its AES key. The early error
	 * returns here never call the callback, so the caller sees them only in the return value.
	 */
	private static SSOResult requestRsaKeys(
			final SSORequest ssoRequest,
			final boolean showLoadingPopup,
			final AuthCallback callback)
	{
		if (initialized == false) {
			if (appContext != null && clientID != null)
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			if (readPhoneStateError == true)
				return SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			else
				return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
		}

		//최초 1회 만 호출
		DBHandler2 dbHandler = new DBHandler2(appContext);
		// Runs only while no key id is stored. Once a key id is saved the server is not asked
		// again, and the else branch calls the callback at once.
		if ("".equals(dbHandler.getString("PREF_RSA_KID", "")) == true) {
			// Works on a clone of the caller's request.
			final SSORequest prepareParam = (SSORequest) ssoRequest.clone();
			prepareParam.setClientType("ANDROID");
			prepareParam.getDeviceInfo().setImei(CommonUtils.getImei(appContext));
			prepareParam.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(appContext, true));
			prepareParam.getDeviceInfo().setAppName(appName);
			prepareParam.getBodyData().setUseType("API");

			// An invalid request is reported only through the return value. No network call is
			// made.
			if (RequestValidator.isValidRequest(prepareParam, "2003") == false) {
				return SSOResult.COMMON_ERROR_INVAILD_PARAM;
			}

			HttpClient httpClient = new HttpClient(appContext);
			httpClient.setShowLoadingPopup(showLoadingPopup);
			httpClient.setBody(prepareParam.getJsonString());

			System.currentTimeMillis();
			httpClient.send("/auth/api/v1/keys.do", HttpClient.SendType.SEND_TYPE_JSON, new HttpCallbackWrapper(new HttpCallback() {
				@Override
				public void onEvent(String s, String jsonString) {
					SSOInterface.httpClient = null;
					if ("OK".equals(s) == true) {
						boolean handledSuccess = false;
						try {
							SSOResponse ssoResponse = JsonParser.fromJson(jsonString, SSOResponse.class);
							if (ssoResponse != null) {
								String errorCode = ssoResponse.getErrorCode();
								// A missing or empty error code counts as success, and kid,
								// modulus and exponent are stored together. A null parse result or
								// an error code gives "FAIL".
								if (errorCode == null || "".equals(errorCode) == true) {
									dbHandler.putString("PREF_RSA_KID", ssoResponse.getKid());
									dbHandler.putString("PREF_RSA_MODULUS", ssoResponse.getN());
									dbHandler.putString("PREF_RSA_EXPONENT", ssoResponse.getE());
									handledSuccess = true;
								}
							}
						} catch (Exception e) {
							Logger.log(e.getMessage());
							SSOResult ssoResult = attachErrorWithData(SSOResult.COMMON_ERROR_RSA_KEY_FAIL, e, "/auth/api/v1/keys.do", null, prepareParam.getQueryString());
							callback.onError(ssoResult);
							return;
						}
						if (handledSuccess) {
							callback.onEvent("OK", null);
						} else {
							callback.onEvent("FAIL", null);
						}
					}
				}

				@Override
				public void onError(SSOResult ssoResult) {
					callback.onError(ssoResult);
				}
			}));
			SSOInterface.httpClient = httpClient;
		} else {
			callback.onEvent("OK", null);
		}
		// Success here means the key request was sent or the key was already stored. It does not
		// mean a key was received.
		return SSOResult.COMMON_SUCCESS;
	}
}
