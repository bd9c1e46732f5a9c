package tid.sktelecom.ssolib;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tid.sktelecom.ssolib.callback.AddedResultCallback;
import tid.sktelecom.ssolib.channel.ChannelUtils;
import tid.sktelecom.ssolib.common.CallTracker;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.common.RequestValidator;
import tid.sktelecom.ssolib.exception.SSOException;
import tid.sktelecom.ssolib.model.LoginWithUserIdParam;
import tid.sktelecom.ssolib.model.LoginWithWebviewParam;
import tid.sktelecom.ssolib.model.SSOToken;

public class SSOInterface {

	/**
	 * Token list from the last server login ID query; ssoAutoLogin consumes it.
	 */
	private static List<SSOToken> ssoTokenList;

	private static HashMap<String, Object> cachedObjects;
	/**
	 * Result of the most recent request; every path sets it before finishSession.
	 */
	static SSOResult lastResult;
	private static HashMap<String, String> channelData;

	private static String cachedToken;
	private static Context appContext;

	private static boolean initialized;
	/**
	 * True when no request is running. It is static, so all instances share it.
	 */
	private static boolean isIdle = true;
	/**
	 * Kept so that later requests can call initializeSDK again with the same settings.
	 */
	static String clientID;
	static String clientName;
	private static String appName;
	static boolean isChnlLogin;
	static boolean isRealName;

	private static boolean readPhoneStateError;

	private enum ChannelAppType {
		ChannelAppTypeNone, ChannelAppTypeSKT, ChannelAppTypeThirdParty
	}

	/** auth callback listener */
	protected static SSOInterface.AuthCallback listener;

	public interface ResultCallback {

		public void onResult(HashMap<String, String> result);

	}

	/** auth callback */
	protected interface AuthCallback {

		/**
		 * Auth event callback
		 * 
		 * @param code
		 *            result code
		 * @param message
		 *            return message
		 */
		void onEvent(final String code, final String message);

		/**
		 * Auth error callback
		 * 
		 * @param result
		 *            return error code
		 */
		void onError(SSOResult result);
	}

	/**
	 * SSOAutoLogin request
	 * 
	 * @param context
	 *            application context
	 * @param oidcParam
	 *            OIDC parameter
	 * @param ssoLoginID
	 *            SSO Login ID
	 * @param isWidget
	 *            widget request flag
	 * @param isLocalAutoLogin
	 *            Local auto login flag
	 * @param isBackground
	 *            background request flag
	 * @param callback
	 *            callback instance with onResult method
	 */
	public void ssoAutoLogin(final Context context, final HashMap<String, String> oidcParam, String ssoLoginID,
			final boolean isWidget, final boolean isLocalAutoLogin, final boolean isBackground,
			final ResultCallback callback) {

		Logger.log(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "ssoAutoLogin");
		Logger.log("ssoLoginID=" + ssoLoginID + ", isWidget=" + isWidget + ", isLocalAutoLogin=" + isLocalAutoLogin
				+ ", isBackground=" + isBackground);
		CallTracker.track();
		// Only one request runs at a time across all instances, since this state is static. A busy
		// call is answered directly and returns without finishSession, so the running request
		// keeps its state.
		if (isIdle == false) {
			notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
			return;
		}

		if (context == null || oidcParam == null || callback == null || ssoLoginID == null) {
			lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context
					+ ", oidcParam:" + oidcParam + ", callback:" + callback + ", ssoLoginID:" + ssoLoginID), null, null);
		} else {
			SSOToken ssoToken = null;
			// isIdle is taken only after the parameters pass. With invalid parameters the error
			// goes through finishSession below, although the flag was never taken.
			isIdle = false;
			SSOInterface.appContext = context;

			String accessToken = getDBHandler(context).getStoredToken(ssoLoginID);

			if (RequestValidator.isValid(appContext)) {

				// A local auto login ignores the server token list and only uses the stored access
				// token. The list is filled by ssoLoginIdList on a valid request.
				if (ssoTokenList != null && ssoTokenList.size() > 0 && isLocalAutoLogin == false) {
					Logger.log(Logger.getTag(), "ssoTokenList not null");
					for (int i = 0; i < ssoTokenList.size(); i++) {
						SSOToken e = ssoTokenList.get(i);
						// Entries with a null or empty login ID are skipped.
						if (e != null && TextUtils.isEmpty(e.getLoginID()) == false) {
							if (ssoLoginID.equals(e.getLoginID())) {
								ssoToken = e;
								break;
							}
						}
					}

					if (ssoToken != null) {
						Logger.log(Logger.getTag(), "ssoToken find. progress exchangeSSOToken4AccessToken");
						// Once a matching token is found the cached list is dropped, so a list
						// fetched by ssoLoginIdList feeds at most one token login. A later call
						// for the same ID falls back to the stored access token.
						ssoTokenList = new ArrayList<SSOToken>();
						lastResult = unifiedTokenLogin(oidcParam, ssoToken, callback);
					} else if (accessToken != null) {
						lastResult = unifiedSSOAutoLogin(oidcParam, ssoLoginID, isWidget, isBackground, callback);
					} else {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
					}
				} else {
					if (accessToken != null) {
						Logger.log(Logger.getTag(), "ssoTokenList null. progress unifiedSSOAutoLogin");
						lastResult = unifiedSSOAutoLogin(oidcParam, ssoLoginID, isWidget, isBackground, callback);
					} else {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
					}
				}

			} else {

				SSOToken token = getDBHandler(appContext).getSSOToken(ssoLoginID, isLocalAutoLogin);

				if (token == null) {
					// With no token and an uninitialized SDK, initialization is attempted from the
					// stored client settings. This request still fails with an initialization
					// error.
					if (initialized == false) {
						if (appContext != null && clientID != null) {
							initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
						}

						if (readPhoneStateError) {
							lastResult = SSOResult.COMMON_ERROR_READ_PHONE_STATE;
						} else {
							lastResult = SSOResult.COMMON_ERROR_NOT_INITAILIZE;
						}
					} else {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
					}
				} else {
					LoginWithUserIdParam loginWithUserIdParam = new LoginWithUserIdParam();
					loginWithUserIdParam.setSsoLoginID(ssoLoginID);
					loginWithUserIdParam.setMergeLoginID(null);
					loginWithUserIdParam.setRetry(false);
					loginWithUserIdParam.setWidget(isWidget);
					loginWithUserIdParam.setShowLoadingPopup(false);
					loginWithUserIdParam.setLocalAutoLogin(isLocalAutoLogin);
					loginWithUserIdParam.setBackground(isBackground);
					loginWithUserIdParam.setLinkChannelID(null);
					loginWithUserIdParam.setLinkChannelName(null);
					loginWithUserIdParam.setLinkIsRealName(false);
					// ENC QR CODE
					if (oidcParam.containsKey("qr_code") || oidcParam.containsKey("enc_qr_code")) {
						String qr = oidcParam.get("qr_code");
						if (TextUtils.isEmpty(qr) == false) {
							oidcParam.put("qr_code", CommonUtils.encodeQrCode(qr));
						} else {
							oidcParam.put("qr_code", oidcParam.get("enc_qr_code"));
						}

						loginWithUserIdParam.setServiceType("1B");
					} else {

						loginWithUserIdParam.setServiceType("12");
					}

					lastResult = loginWithUserIdToken(oidcParam, loginWithUserIdParam, token, callback);
				}
			}
		}

		// A non-success result ends the session here. On COMMON_SUCCESS the session is left open
		// and isIdle stays false, so the login that was started must end it.
		if (lastResult != SSOResult.COMMON_SUCCESS) {
			finishSession(callback);
		}
	}

	/**
	 * SKT Channel App account merge request
	 * 
	 * @param context
	 *            application context
	 * @param oidcParam
	 *            OIDC parameter
	 * @param linkChannelName
	 *            partner channel name
	 * @param linkChannelID
	 *            partner channel id
	 * @param userID
	 *            partner channel user id
	 * @param callback
	 *            callback for auth result
	 */
	public void channelInfoLogin(final Context context, final HashMap<String, String> oidcParam,
			final String linkChannelName, final String linkChannelID, final boolean linkIsRealName,
			final String userID, final SSOInterface.ResultCallback callback) {

		Logger.log(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "channelInfoLogin");
		CallTracker.track();
		if (isIdle == false) {
			notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
			return;
		}

		if (context == null || oidcParam == null || callback == null || TextUtils.isEmpty(linkChannelID)
				|| TextUtils.isEmpty(linkChannelName)) {
			lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context
					+ ", oidcParam:" + oidcParam + ", callback:" + callback + ", linkChannelID:" + linkChannelID
					+ ", linkChannelName:" + linkChannelName), null, null);
		} else {
			appContext = context;

			String ch = ChannelUtils.getChannelId(context);
			// An empty channel ID marks a third-party app. It goes through the webview login, and
			// its service type depends on the local login count.
			if (TextUtils.isEmpty(ch)) {// 3rd app
				RequestValidator.prepare(appContext);
				isIdle = false;

				// setup webview param
				LoginWithWebviewParam loginWithWebviewParam = new LoginWithWebviewParam();

				// type of service request
				int userCount = getDBHandler(context).getLoginCount();

				// "81" when at least one login is stored on the device, "80" when none is.
				if (userCount > 0) {
					loginWithWebviewParam.setServiceType("81");
				} else {
					loginWithWebviewParam.setServiceType("80");
				}
				loginWithWebviewParam.setServiceTypeChangeAble(false);
				// user id
				loginWithWebviewParam.setLoginID(userID);
				// account merge login id
				loginWithWebviewParam.setMergeLoginID(null);
				// Local auto login
				loginWithWebviewParam.setLocalAutoLogin(false);
				// partner channel
				loginWithWebviewParam.setLinkChannelName(linkChannelName);
				loginWithWebviewParam.setLinkChannelID(linkChannelID);
				loginWithWebviewParam.setLinkIsRealName(linkIsRealName);

				lastResult = loginWithWebview(oidcParam, loginWithWebviewParam, callback);

			} else {// skt app

				LoginWithWebviewParam loginWithWebviewParam = new LoginWithWebviewParam();
				// type of service request
				loginWithWebviewParam.setServiceType("85");
				// user id
				loginWithWebviewParam.setLoginID(userID);
				// partner channel
				loginWithWebviewParam.setLinkChannelName(linkChannelName);
				loginWithWebviewParam.setLinkChannelID(linkChannelID);
				loginWithWebviewParam.setLinkIsRealName(linkIsRealName);

				lastResult = startWebviewLogin(oidcParam, loginWithWebviewParam, callback);
			}
		}

		if (lastResult != SSOResult.COMMON_SUCCESS) {
			finishSession(callback);
		}
	}

	/**
	 * Partner channel SSO auto login
	 */
	public void channelInfoSSOAutoLogin(final Context context, final HashMap<String, String> oidcParam,
			final String linkChannelID, final boolean linkIsRealName, final boolean linkIsAgreeProcess,
			final String ssoLoginID, final boolean isLocalAutoLogin, final SSOInterface.ResultCallback callback) {

		Logger.log(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "ssoAutoLogin");
		Logger.log("ssoLoginID=" + ssoLoginID + ", isLocalAutoLogin=" + isLocalAutoLogin);
		CallTracker.track();
		if (isIdle == false) {
			notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
			return;
		}

		if (context == null || oidcParam == null || callback == null || ssoLoginID == null
				|| TextUtils.isEmpty(linkChannelID)) {
			lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context
					+ ", oidcParam:" + oidcParam + ", callback:" + callback + ", ssoLoginID:" + ssoLoginID
					+ ", linkChannelID:" + linkChannelID), null, null);
		} else {

			appContext = context;

			if (RequestValidator.isValid(appContext)) {

				// The webview path needs a current login ID on the device. Without one the request
				// fails with NO_TOKENS before any webview is started.
				if (TextUtils.isEmpty(getDBHandler(appContext).getCurrentLoginId())) {
					lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
				} else {
					LoginWithWebviewParam loginWithWebviewParam = new LoginWithWebviewParam();
					loginWithWebviewParam.setLoginID(ssoLoginID);
					loginWithWebviewParam.setServiceType("87");
					loginWithWebviewParam.setIsWidget(false);
					loginWithWebviewParam.setIsBackground(false);
					loginWithWebviewParam.setLinkChannelID(linkChannelID);
					loginWithWebviewParam.setLinkIsRealName(linkIsRealName);
					loginWithWebviewParam.setLinkIsAgreeProcess(linkIsAgreeProcess);
					lastResult = startWebviewLogin(oidcParam, loginWithWebviewParam, callback);
				}

			} else {

				isIdle = false;
				SSOToken token = getDBHandler(appContext).getSSOToken(ssoLoginID, isLocalAutoLogin);

				if (token == null) {
					if (initialized == false) {
						if (appContext != null && clientID != null) {
							initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
						}

						if (readPhoneStateError) {
							lastResult = SSOResult.COMMON_ERROR_READ_PHONE_STATE;
						} else {
							lastResult = SSOResult.COMMON_ERROR_NOT_INITAILIZE;
						}
					} else {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
					}
				} else {

					LoginWithUserIdParam loginWithUserIdParam = new LoginWithUserIdParam();
					loginWithUserIdParam.setSsoLoginID(ssoLoginID);
					loginWithUserIdParam.setServiceType("82");
					loginWithUserIdParam.setMergeLoginID(null);
					loginWithUserIdParam.setRetry(false);
					loginWithUserIdParam.setWidget(false);
					loginWithUserIdParam.setShowLoadingPopup(false);
					loginWithUserIdParam.setLocalAutoLogin(isLocalAutoLogin);
					loginWithUserIdParam.setBackground(false);
					loginWithUserIdParam.setLinkChannelID(linkChannelID);
					loginWithUserIdParam.setLinkIsRealName(linkIsRealName);
					loginWithUserIdParam.setLinkIsAgreeProcess(linkIsAgreeProcess);
					lastResult = loginWithUserId(oidcParam, loginWithUserIdParam, callback);
				}
			}
		}

		if (lastResult != SSOResult.COMMON_SUCCESS) {
			finishSession(callback);
		}
	}

	/**
	 * Partner channel SSO auto login with multi app link code
	 */
	public void multiChannelInfoSSOAutoLogin(final Context context, final HashMap<String, String> oidcParam,
			final String linkChannelID, final String multiAppLinkCode, final boolean linkIsRealName,
			final boolean linkIsAgreeProcess, final String ssoLoginID, final boolean isLocalAutoLogin,
			final MultiAppLinkResultCallback callback) {

		Logger.log(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "multiChannelInfoSSOAutoLogin");
		Logger.log("ssoLoginID=" + ssoLoginID + ", isLocalAutoLogin=" + isLocalAutoLogin);
		CallTracker.track();
		if (isIdle == false) {
			notifyResult(context, callback, SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
			return;
		}

		// Same rules as channelInfoSSOAutoLogin, but multiAppLinkCode must also be non-empty. It
		// is passed on to both the webview and the user ID paths.
		if (context == null || oidcParam == null || callback == null || ssoLoginID == null
				|| TextUtils.isEmpty(linkChannelID) || TextUtils.isEmpty(multiAppLinkCode)) {
			lastResult = attachError(SSOResult.COMMON_ERROR_INVAILD_PARAM, new Exception("context:" + context
					+ ", oidcParam:" + oidcParam + ", callback:" + callback + ", linkChannelID:" + linkChannelID
					+ ", multiAppLinkCode:" + multiAppLinkCode), null, null);
		} else {

			appContext = context;

			if (RequestValidator.isValid(appContext)) {

				if (TextUtils.isEmpty(getDBHandler(appContext).getCurrentLoginId())) {
					lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
				} else {
					LoginWithWebviewParam loginWithWebviewParam = new LoginWithWebviewParam();
					loginWithWebviewParam.setLoginID(ssoLoginID);
					loginWithWebviewParam.setServiceType("87");
					loginWithWebviewParam.setIsWidget(false);
					loginWithWebviewParam.setIsBackground(false);
					loginWithWebviewParam.setLinkChannelID(linkChannelID);
					loginWithWebviewParam.setMultiAppLinkCode(multiAppLinkCode);
					loginWithWebviewParam.setLinkIsRealName(linkIsRealName);
					loginWithWebviewParam.setLinkIsAgreeProcess(linkIsAgreeProcess);
					lastResult = startWebviewLogin(oidcParam, loginWithWebviewParam, callback);
				}

			} else {

				isIdle = false;
				SSOToken token = getDBHandler(appContext).getSSOToken(ssoLoginID, isLocalAutoLogin);

				if (token == null) {
					if (initialized == false) {
						if (appContext != null && clientID != null) {
							initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
						}

						if (readPhoneStateError) {
							lastResult = SSOResult.COMMON_ERROR_READ_PHONE_STATE;
						} else {
							lastResult = SSOResult.COMMON_ERROR_NOT_INITAILIZE;
						}
					} else {
						lastResult = SSOResult.COMMON_ERROR_NO_TOKENS;
					}
				} else {

					LoginWithUserIdParam loginWithUserIdParam = new LoginWithUserIdParam();
					loginWithUserIdParam.setSsoLoginID(ssoLoginID);
					loginWithUserIdParam.setServiceType("82");
					loginWithUserIdParam.setMergeLoginID(null);
					loginWithUserIdParam.setRetry(false);
					loginWithUserIdParam.setWidget(false);
					loginWithUserIdParam.setShowLoadingPopup(false);
					loginWithUserIdParam.setLocalAutoLogin(isLocalAutoLogin);
					loginWithUserIdParam.setBackground(false);
					loginWithUserIdParam.setLinkChannelID(linkChannelID);
					loginWithUserIdParam.setMultiAppLinkCode(multiAppLinkCode);
					loginWithUserIdParam.setLinkIsRealName(linkIsRealName);
					loginWithUserIdParam.setLinkIsAgreeProcess(linkIsAgreeProcess);
					lastResult = loginWithUserId(oidcParam, loginWithUserIdParam, callback);
				}
			}
		}

		if (lastResult != SSOResult.COMMON_SUCCESS) {
			finishSession(callback);
		}
	}

	/**
	 * app2web SSOAutoLogin (SSO Login ID optional param)
	 * 
	 * @param context
	 *            application context
	 * @param oidcParam
	 *            OIDC parameter
	 * @param ssoLoginID
	 *            SSO Login ID
	 * @param callback
	 *            callback for auth result
	 */
	public void app2webSSOAutoLogin(final Context context, final HashMap<String, String> oidcParam,
			final String ssoLoginID, boolean isLocalAutoLogin, final SSOInterface.ResultCallback callback) {

		Logger.log(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "app2webSSOAutoLogin");
		CallTracker.track();
		try {
			initCheck(context, oidcParam, callback);

			// If the SDK is not initialized, prepareAutoLogin throws. The task is then never
			// started, and the catch block ends the session.
			if (initialized == false) {
				prepareAutoLogin();
			}

			SSOAutoLoginTask task = new SSOAutoLoginTask(context, oidcParam, appName,
					new SSOAutoLoginTask.ResultListener() {
				@Override
				public void onSdkResult(SSOResult resultCode, HashMap<String, String> result) {
					// Only onSdkResult is used by this flow. The result and the returned channel
					// data are kept before the session ends.
					lastResult = resultCode;
					channelData = result;

					finishSession(callback);
				}

				@Override
				public void onLoginResult(SSOResult ssoResult, HashMap<String, String> channelData, String loginId) {
				}

				@Override
				public void onTokenList(SSOResult ssoResult, HashMap<String, Object> channelData,
						List<SSOToken> ssoTokenList) {
				}

				@Override
				public void onWebviewError(LoginWithWebviewParam result, String errorCode) {
				}

			});

			task.start(ssoLoginID, isLocalAutoLogin);

		} catch (SSOException e) {
			lastResult = e.getResult();
			finishSession(callback);
		}

	}

	public void ssoLoginIdList(final Context context, final HashMap<String, String> oidcParam,
			final AddedResultCallback callback) {
		Logger.log(DefaultConstants.sessionPrefix, "SDK Call", "success", appName, "ssoLoginIdList");
		CallTracker.track();
		try {
			initCheck(context, oidcParam, callback);

			// A third-party app always gets NO_TOKENS here.
			if (isThirdPartyApp()) {
				throw new SSOException(SSOResult.COMMON_ERROR_NO_TOKENS);
			}

			if (RequestValidator.isValid(appContext)) {
				SSOAutoLoginTask task = new SSOAutoLoginTask(context, oidcParam, appName,
						new SSOAutoLoginTask.ResultListener() {

					@Override
					public void onTokenList(SSOResult resultCode, HashMap<String, Object> result,
							List<SSOToken> tokenList) {

						// The server result is saved through the callback, then kept in
						// cachedObjects and ssoTokenList. ssoAutoLogin later looks up tokens in
						// ssoTokenList by login ID.
						callback.new ResultSaver(appContext, AddedResultCallback.RequestType.SERVER_SSO_LOGIN_ID_LIST,
								isRealName).save(result);

						lastResult = resultCode;
						cachedObjects = result;
						ssoTokenList = tokenList;

						finishSession(callback);
					}

					@Override
					public void onSdkResult(SSOResult resultCode, HashMap<String, String> result) {
					}

					@Override
					public void onLoginResult(SSOResult ssoResult, HashMap<String, String> channelData,
							String loginId) {
					}

					@Override
					public void onWebviewError(LoginWithWebviewParam result, String errorCode) {
					}

				});

				task.startLoginIdList(CommonUtils.getDeviceId(context), isRealName);
			} else {

				// Without a valid request, the login IDs come from the local database. An empty
				// list fails with NO_TOKENS when the SDK is initialized. Otherwise
				// prepareAutoLogin runs, which always throws.
				List<?> list = getDBHandler(appContext).getLoginIdList();
				if (list != null && list.size() != 0) {
					callback.new ResultSaver(appContext, AddedResultCallback.RequestType.SSO_LOGIN_ID_LIST, isRealName);
					lastResult = SSOResult.COMMON_SUCCESS;
					finishSession(callback);
				} else {
					if (initialized) {
						throw new SSOException(SSOResult.COMMON_ERROR_NO_TOKENS);
					} else {
						prepareAutoLogin();

					}
				}
			}
		} catch (SSOException e) {
			lastResult = e.getResult();
			finishSession(callback);
		}

	}

	/**
	 * 요청 유효성 Preparation 여부 확인
	 * 
	 * @param context
	 *            application context
	 * @param oidcParam
	 *            OIDC Parameter
	 * @param listener
	 *            callback listener
	 * @throws SSOException
	 *             auth exception
	 */
	private void initCheck(final Context context, HashMap<String, String> oidcParam, ResultCallback listener)
			throws SSOException {
		// 이전 요청 확인
		if (isIdle == false) {
			// Busy is checked before the parameters, and the flag is taken only after both checks
			// pass. A rejected call therefore does not mark the SDK busy.
			throw new SSOException(SSOResult.COMMON_ERROR_PREVIOUS_REQEUST_NOT_COMPLETED);
		}
		// 파라메터 유효성 검사
		if (context == null || oidcParam == null || listener == null) {
			throw new SSOException(SSOResult.COMMON_ERROR_INVAILD_PARAM);
		}

		isIdle = false;
		appContext = context;
	}

	/**
	 * SDK 초기화 유효성 검사 ( 내부 context client id 정보 포함 )
	 * 
	 * @throws SSOException
	 *             auth exception
	 */
	private void prepareAutoLogin() throws SSOException {

		// This method always throws. Even when initialization runs, the current request fails with
		// NOT_INITAILIZE, or with READ_PHONE_STATE, which takes precedence. The caller has to try
		// again.
		if (appContext != null && clientID != null) {
			initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
		}

		if (readPhoneStateError) {
			throw new SSOException(SSOResult.COMMON_ERROR_READ_PHONE_STATE);
		} else {
			throw new SSOException(SSOResult.COMMON_ERROR_NOT_INITAILIZE);
		}
	}
}
