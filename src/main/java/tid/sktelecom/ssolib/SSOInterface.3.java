package tid.sktelecom.ssolib;

import android.content.Context;
import android.text.TextUtils;

import java.security.PublicKey;
import java.util.HashMap;
import tid.sktelecom.ssolib.common.AesEncryptor;
import tid.sktelecom.ssolib.common.CallTracker;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.JsonParser;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.common.RequestValidator;
import tid.sktelecom.ssolib.common.RsaUtil;
import tid.sktelecom.ssolib.db.DBHandler;
import tid.sktelecom.ssolib.db.DBHandler2;
import tid.sktelecom.ssolib.http.HttpCallback;
import tid.sktelecom.ssolib.http.HttpCallbackWrapper;
import tid.sktelecom.ssolib.http.HttpClient;
import tid.sktelecom.ssolib.http.SyncHttpClient;
import tid.sktelecom.ssolib.model.HttpSyncResponse;
import tid.sktelecom.ssolib.model.SSORequest;
import tid.sktelecom.ssolib.model.SSOResponse;
import tid.sktelecom.ssolib.model.SSOToken;

/**
 * Entry point for SSO validation. All state is static and shared by every instance, and isIdle
 * allows only one request at a time.
 */
public class SSOInterface {

	static SSOResult lastResult;
	protected static AuthCallback authCallback;
	static boolean isRealName;
	static boolean isChnlLogin;
	static String clientName;
	static String clientID;
	private static Context appContext;
	private static boolean initialized;
	private static HashMap<String, String> channelData;
	// true while no request is in progress
	private static boolean isIdle = true;
	private static String appName;
	private static boolean readPhoneStateError;
	private static String cachedValue;

	public interface ResultCallback {
		void onResult(HashMap<String, String> resultMap);
	}

	protected interface AuthCallback {
		void onEvent(String result, String datas);
		void onError(SSOResult result);
	}

	private enum ChannelAppType {
		ChannelAppTypeNone,
		ChannelAppTypeSKT,
		ChannelAppTypeThirdParty
	}

	public static void setRequestTimeout(int timeout) {
		try {
			// The argument is in seconds but is stored in milliseconds. Values below 5 become 5000
			// ms. Values above the current setting are ignored, so the timeout can only be
			// lowered: with 30000 ms stored, 10 gives 10000, and a later 20 is rejected.
			if (timeout < 5) {
				Logger.info(Logger.getTag(), "Timeout minimum value is 5 seconds. Request Timeout value is set to 5 seconds.");
				DefaultConstants.requestTimeout = 5000;
			} else if (timeout > DefaultConstants.requestTimeout / 1000) {
				Logger.info(Logger.getTag(), "Timeout maximum value is " + DefaultConstants.requestTimeout / 1000 + " seconds. Request Timeout value is set to " + DefaultConstants.requestTimeout / 1000 + " seconds.");
			} else {
				DefaultConstants.requestTimeout = timeout * 1000;
			}
			Logger.info(Logger.getTag(), "Request Timeout value is set to " + DefaultConstants.requestTimeout / 1000 + " seconds");
		} catch (Exception e) {
			Logger.warn(Logger.getTag(), e.getMessage());
		}
	}

	public void ssoValidate(final Context context, final HashMap<String, String> oidcParam, final String ssoLoginID, final boolean isLocalAutoLogin, final ResultCallback callback) {

		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "ssoValidate");
		Logger.debug("ssoLoginID=" + ssoLoginID + ", isLocalAutoLogin=" + isLocalAutoLogin);
		CallTracker.start();

		// The busy check comes before parameter validation and does not change isIdle, so a
		// rejected call never releases the request already in progress.
		if (!SSOInterface.isIdle) {
			notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
			return;
		}

		if (context == null || oidcParam == null || callback == null || ssoLoginID == null) {
			lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", callback:" + callback + ", ssoLoginID:" + ssoLoginID),
					null, null);
			finishSession(callback);
			return;

		}

		// From here the request owns the busy flag, so every path below ends in finishSession.
		SSOInterface.isIdle = false;
		SSOInterface.appContext = context;
		final DBHandler2 dbHandler2 = new DBHandler2(context);
		// When the SDK is not initialized, this call still reports an error even if initializeSDK
		// succeeds. Only later calls benefit from it.
		if (!initialized) {
			if (SSOInterface.appContext != null && SSOInterface.clientID != null)
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			if (readPhoneStateError) {
				lastResult = SSOResult.COMMON_ERROR_READ_PHONE_STATE;
				finishSession(callback);
			} else {
				lastResult = SSOResult.COMMON_ERROR_NOT_INITAILIZE;
				finishSession(callback);
			}
			return;
		}
		final SSORequest request = new SSORequest();
		request.setOidc(oidcParam);

		// Taken before the RSA key request, so the logged elapsed time includes fetching the keys.
		final long time = System.currentTimeMillis();
		// the validation request is sent once the RSA keys are available
		lastResult = requestRsaKeys(request, false, new AuthCallback() {
			@Override
			public void onEvent(String OK, String data) {
				if (!"OK".equals(OK)) {
					lastResult = SSOResult.COMMON_ERROR_RSA_KEY_FAIL;
					finishSession(callback);
					return;
				}
				final String token;
				SSOToken _SId;
				DBHandler db = SSOInterface.getDBHandler(context);
				token = db.getAccessToken(ssoLoginID);
				// In access-token mode a stored access token is required and no SSO token is read.
				// Otherwise an SSO token is required, but an access token is still sent below if
				// one is stored.
				if (RequestValidator.usesAccessToken(appContext)) {
					_SId = null;
					if (TextUtils.isEmpty(token)) {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
						finishSession(callback);
						return;
					}
				} else {
					_SId = getDBHandler(appContext).getSSOToken(ssoLoginID, isLocalAutoLogin);
					if (_SId == null) {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
						finishSession(callback);
						return;
					}
				}

				String sessionKey;
				try {
					// A fresh AES key is made per request. Both tokens are encrypted with it, and
					// the key itself travels RSA-encrypted as the session key.
					AesEncryptor encryptor = new AesEncryptor(null);
					PublicKey publicKey = RsaUtil.getPublicKey(dbHandler2.getString("PREF_RSA_MODULUS", ""), dbHandler2.getString("PREF_RSA_EXPONENT", ""));
					if (!TextUtils.isEmpty(token)) {
						String accessToken = encryptor.encrypt(token);
						request.getBodyData().setAccessToken(accessToken);
					}
					if (_SId != null) {
						String ssoToken = encryptor.encrypt(_SId.getSSOToken());
						request.getBodyData().setSSOSessionID(_SId.getSessionID());
						request.getBodyData().setSSOToken(ssoToken);
					}
					// The session key must be produced from the same encryptor instance used for
					// the tokens, or the server cannot decrypt them.
					sessionKey = RsaUtil.encrypt(encryptor.getKey(), publicKey);
				} catch (Exception e) {
					Logger.error(e.getMessage());
					lastResult = attachError(SSOResult.COMMON_ERROR_ENCRYPT_FAIL, e, null, ssoLoginID);
					finishSession(callback);
					return;
				}

				request.setClientType("ANDROID");
				request.getDeviceInfo().setImei(CommonUtils.getImei(appContext));
				request.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(appContext, true));
				request.getDeviceInfo().setAppName(SSOInterface.appName);
				request.getBodyData().setSessionKey(sessionKey);
				request.getBodyData().setKID(dbHandler2.getString("PREF_RSA_KID", null));
				request.getBodyData().setLocalAutoLoginYN(isLocalAutoLogin ? "Y" : "N");

				if (!RequestValidator.isValid(request, "2004")) {
					lastResult = SSOResult.COMMON_ERROR_INVAILD_PARAM;
					finishSession(callback);
					return;
				}

				HttpClient httpClient = new HttpClient(SSOInterface.appContext);
				httpClient.setBody(request.getJsonString());
				httpClient.request("/sso/api/v1/ssovalidate.do", HttpClient.SendType.SEND_TYPE_JSON, new HttpCallbackWrapper(new HttpCallback() {

					@Override
					public void onResult(final String result, final String data) {
						// A non-OK result that arrives here rather than through onError leaves
						// lastResult as it is before the session finishes.
						if ("OK".equals(result)) {
							Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", "success", SSOInterface.appName, "/sso/api/v1/ssovalidate.do," + (System.currentTimeMillis() - time));
							if (!TextUtils.isEmpty(data)) {
								SSOResponse response = null;
								try {
									response = JsonParser.fromJson(data, SSOResponse.class);
									if (response == null) {
										Logger.error("response is null.");
										lastResult = SSOResult.COMMON_ERROR_JSON_PARSE;
									} else if (response.getErrorCode() == null || "".equals(response.getErrorCode())) {
										// validate_yn is copied into the channel data so the
										// caller can read it from the result map.
										response.getChannelData().put("validate_yn", response.getValidateYN());
										if ("N".equalsIgnoreCase(response.getValidateYN())) {
											// This shadows the parameter. The server's
											// localAutoLogin flag, not the caller's, decides which
											// stored SSO token is removed.
											boolean isLocalAutoLogin = "Y".equalsIgnoreCase(response.getSSOTokenSet().getLocalAutoLoginYN());
											// An empty token means the SSO-token path was used, so
											// the SSO token is dropped. For a non-local login,
											// StartSync is also called with 2 and ssoLoginID.
											// Otherwise the stored access token is deleted and
											// BlockStoreHandler is updated.
											if (TextUtils.isEmpty(token)) {
												SSOInterface.getDBHandler(appContext).removeSSOToken(ssoLoginID, isLocalAutoLogin);
												if (!isLocalAutoLogin) {
													getConnectionManager(appContext).StartSync(new Object[] { 2, ssoLoginID });
												}
											} else {
												Logger.info(Logger.getTag(), "deleteAccessTokenById : " + ssoLoginID);
												SSOInterface.getDBHandler(appContext).deleteAccessTokenById(ssoLoginID);
												BlockStoreHandler.update(appContext);
											}
										}
										lastResult = SSOResult.COMMON_SUCCESS;
										SSOInterface.channelData = response.getChannelData();
										if (response.getVisibleType() != null)
											dbHandler2.putString("PREF_VISIBLE_TYPE", response.getVisibleType());
									} else {
										// Server-reported errors are passed to the caller through
										// the channel data as error and error_description.
										lastResult = SSOResult.COMMON_ERROR_SERVER_RESULT_ERROR;
										response.getChannelData().put("error", response.getErrorCode());
										response.getChannelData().put("error_description", response.getErrorDescription());
										SSOInterface.channelData = response.getChannelData();
									}
								} catch (Exception e) {
									Logger.error(e.getMessage());
									lastResult = attachErrorWithData(SSOResult.COMMON_ERROR_JSON_PARSE, e, "/sso/api/v1/ssovalidate.do", ssoLoginID, request.getQueryString());
								}
							} else {
								lastResult = attachErrorWithData(SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR, null, "/sso/api/v1/ssovalidate.do", ssoLoginID, request.getQueryString());
							}
						}

						finishSession(callback);
					}

					@Override
					public void onError(SSOResult result) {
						lastResult = attachError(result, null, null, ssoLoginID);

						finishSession(callback);
					}
				}));

			}

			@Override
			public void onError(SSOResult result) {
				lastResult = result;
				finishSession(callback);
			}
		});
		// This handles a failure returned by requestRsaKeys itself. Failures reported through the
		// callbacks finish the session there.
		if (lastResult != SSOResult.COMMON_SUCCESS) {

			finishSession(callback);
			Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", "fail", appName, "/sso/api/v1/ssovalidate.do [" + lastResult.getCode() + "]," + (System.currentTimeMillis() - time));
		}
	}

	/**
	 * Blocking version of ssoValidate that returns the result map directly. It always carries
	 * error and error_description; on success these hold the COMMON_SUCCESS code.
	 */
	public HashMap<String, String> ssoValidateSync(final Context context, final HashMap<String, String> oidcParam, final String ssoLoginID, final boolean isLocalAutoLogin) {

		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "ssoValidateSync");
		Logger.debug("ssoLoginID=" + ssoLoginID + ", isLocalAutoLogin=" + isLocalAutoLogin);
		CallTracker.start();

		HashMap<String, String> reMap = new HashMap<String, String>();

		if (!SSOInterface.isIdle) {
			SSOResult e = SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED;
			reMap.put("error", e.getCode());
			reMap.put("error_description", e.getDescription());

			return reMap;
		}

		// There is no callback here, so only the context, the OIDC parameters and the login ID are
		// checked.
		if (context == null || oidcParam == null || ssoLoginID == null) {
			SSOResult e = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context + ", oidcParam:" + oidcParam + ", ssoLoginID:" + ssoLoginID), null, null);
			reMap.put("error", e.getCode());
			reMap.put("error_description", e.getDescription());

			return reMap;

		}

		SSOInterface.isIdle = false;
		SSOInterface.appContext = context;
		SSOResult result = SSOResult.COMMON_SUCCESS;

		DBHandler2 dbHandler2 = new DBHandler2(SSOInterface.appContext);

		long time = System.currentTimeMillis();
		// The initialization attempt does not change the outcome of this call. The error result
		// falls through to the common tail, which clears the busy flag.
		if (!initialized) {
			if (SSOInterface.appContext != null && SSOInterface.clientID != null)
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			if (readPhoneStateError) {
				result = SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			} else
				result = SSOResult.COMMON_ERROR_NOT_INITAILIZE;
		} else {
			final SSORequest request = new SSORequest();
			request.setOidc(oidcParam);

			SSOToken _SId;

			final DBHandler db = SSOInterface.getDBHandler(context);
			String token = db.getAccessToken(ssoLoginID);
			if (RequestValidator.usesAccessToken(appContext)) {
				_SId = null;
				if (TextUtils.isEmpty(token))
					result = SSOResult.COMMON_ERROR_NO_TOKENS;
			} else {
				_SId = SSOInterface.getDBHandler(appContext).getSSOToken(ssoLoginID, isLocalAutoLogin);
				if (_SId == null)
					result = SSOResult.COMMON_ERROR_NO_TOKENS;
			}

			if (result == SSOResult.COMMON_SUCCESS) {
				// Encryption and the network call run only when this returns COMMON_SUCCESS.
				result = handleSsoRequest(request);
				if (result == SSOResult.COMMON_SUCCESS) {
					String sessionKey;
					try {
						AesEncryptor encryptor = new AesEncryptor(null);
						PublicKey publicKey = RsaUtil.getPublicKey(dbHandler2.getString("PREF_RSA_MODULUS", ""), dbHandler2.getString("PREF_RSA_EXPONENT", ""));
						if (!TextUtils.isEmpty(token)) {
							String accessToken = encryptor.encrypt(token);
							request.getBodyData().setAccessToken(accessToken);
						}
						if (_SId != null) {
							String ssoToken = encryptor.encrypt(_SId.getSSOToken());
							request.getBodyData().setSSOSessionID(_SId.getSessionID());
							request.getBodyData().setSSOToken(ssoToken);
						}
						sessionKey = RsaUtil.encrypt(encryptor.getKey(), publicKey);
					} catch (Exception e) {
						Logger.error(e.getMessage());
						SSOResult e1 = attachError(SSOResult.COMMON_ERROR_ENCRYPT_FAIL, e, "/sso/api/v1/ssovalidate.do", ssoLoginID);
						reMap.put("error", e1.getCode());
						reMap.put("error_description", e1.getDescription());

						// This early return skips the common tail below.
						return reMap;
					}

					request.setClientType("ANDROID");
					request.getDeviceInfo().setImei(CommonUtils.getImei(appContext));
					request.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(appContext, true));
					request.getDeviceInfo().setAppName(appName);
					request.getBodyData().setSessionKey(sessionKey);
					request.getBodyData().setKID(dbHandler2.getString("PREF_RSA_KID", null));
					request.getBodyData().setLocalAutoLoginYN(isLocalAutoLogin ? "Y" : "N");
					if (!RequestValidator.isValid(request, "2004")) {
						result = SSOResult.COMMON_ERROR_INVAILD_PARAM;
					} else {
						SyncHttpClient syncHttpClient = new SyncHttpClient(appContext);
						syncHttpClient.setUrl("/sso/api/v1/ssovalidate.do");
						syncHttpClient.setBody(request.getJsonString());
						HttpSyncResponse httpResult = syncHttpClient.execute();
						if ("OK".equals(httpResult.getResultCode())) {
							Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", "success", appName, "/sso/api/v1/ssovalidate.do," + (System.currentTimeMillis() - time));
							if (httpResult.getResult() == null || "".equals(httpResult.getResult())) {
								result = SSOResult.COMMON_ERROR_RESULT_TYPE_ERROR;
							} else {
								SSOResponse response = null;
								try {
									response = JsonParser.fromJson(httpResult.getResult(), SSOResponse.class);
									if (response == null) {
										Logger.error("response is null.");
										result = SSOResult.COMMON_ERROR_JSON_PARSE;
									} else if (response.getErrorCode() == null || "".equals(response.getErrorCode())) {
										response.getChannelData().put("validate_yn", response.getValidateYN());
										if ("N".equalsIgnoreCase(response.getValidateYN())) {
											// As in the async path, the server's localAutoLogin
											// flag selects which stored SSO token is removed.
											boolean isServerLocalAutoLogin = "Y".equalsIgnoreCase(response.getSSOTokenSet().getLocalAutoLoginYN());
											if (TextUtils.isEmpty(token)) {
												SSOInterface.getDBHandler(appContext).removeSSOToken(ssoLoginID, isServerLocalAutoLogin);
												if (!isServerLocalAutoLogin) {
													getConnectionManager(appContext).StartSync(new Object[] { 2, ssoLoginID });
												}
											} else {
												Logger.info(Logger.getTag(), "deleteAccessTokenById : " + ssoLoginID);
												SSOInterface.getDBHandler(appContext).deleteAccessTokenById(ssoLoginID);
												BlockStoreHandler.update(appContext);
											}
										}
										result = SSOResult.COMMON_SUCCESS;
										// On success the result map is replaced by the server's
										// channel data. It is no longer the map created above.
										reMap = response.getChannelData();
										if (response.getVisibleType() != null)
											dbHandler2.putString("PREF_VISIBLE_TYPE", response.getVisibleType());
									} else {
										result = SSOResult.COMMON_ERROR_SERVER_RESULT_ERROR;
										response.getChannelData().put("error", response.getErrorCode());
										response.getChannelData().put("error_description", response.getErrorDescription());
										reMap = response.getChannelData();
									}
								} catch (Exception e) {
									Logger.error(e.getMessage());
									result = SSOResult.COMMON_ERROR_JSON_PARSE;

								}

							}
						} else if ("SSL_VERIFY_FAIL".equals(httpResult.getResultCode())) {
							result = SSOResult.COMMON_ERROR_SSL_VERIFY_ERROR;

						} else {
							result = SSOResult.COMMON_ERROR_NETWORK_ERROR_SYNC;

						}
					}
				}
			}
		}

		if (result != SSOResult.COMMON_SUCCESS) {
			Logger.logEvent(DefaultConstants.sessionPrefix, "API Call", "fail", appName, "/sso/api/v1/ssovalidate.do [" + result.getDescription() + "]," + (System.currentTimeMillis() - time));
		}

		// Error keys already set from a server error response are kept. Only the local result code
		// is added when none is present.
		if (!reMap.containsKey("error")) {
			Logger.debug("error=" + result.getCode());
			Logger.debug("error_description=" + result.getDescription());

			reMap.put("error", result.getCode());
			reMap.put("error_description", result.getDescription());
		}
		// Releases the busy flag that was set once parameters passed validation.
		SSOInterface.isIdle = true;
		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK send result", "success", appName, "ssoValidateSync");
		CallTracker.end();

		return reMap;
	}

}
