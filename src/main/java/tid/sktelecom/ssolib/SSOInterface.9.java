package tid.sktelecom.ssolib;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import tid.sktelecom.ssolib.channel.ChannelUtils;
import tid.sktelecom.ssolib.common.CallTracker;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.JsonParser;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.common.RequestValidator;
import tid.sktelecom.ssolib.db.DBHandler;
import tid.sktelecom.ssolib.http.SyncHttpClient;
import tid.sktelecom.ssolib.http.HttpClient;
import tid.sktelecom.ssolib.model.HttpSyncResponse;
import tid.sktelecom.ssolib.model.LoginWithWebviewParam;
import tid.sktelecom.ssolib.model.SSORequest;
import tid.sktelecom.ssolib.model.SSOResponse;
import tid.sktelecom.ssolib.model.SSOToken;

public class SSOInterface {

	private static Context appContext;// 어플리케이션 Context
	static String clientID;// ClientID 저장
	static String clientName; // ClientName 저장
	private static boolean initialized = false;// SDK사용가능여부체크, 인증 요청시 여부체크
	private static String appName;// APP명 저장

	static boolean isChnlLogin;
	static boolean isRealName;
	// 타사앱여부 판단
	private enum ChannelAppType {
		ChannelAppTypeNone,
		ChannelAppTypeSKT,
		ChannelAppTypeThirdParty
	}

	private static HttpClient httpClient;// 통신을 위한 httpClient
	private static boolean isIdle = true;// 유휴여부 저장

	/* 인증관련 Callback */
	protected static AuthCallback listener;

	/* 토큰값이 필요할 경우를위한 캐시값 */
	private static String cachedToken;
	private static HashMap<String, Object> cachedObjects;

	static SSOResult lastResult;
	private static HashMap<String, String> channelData;
	private static boolean readPhoneStateError;

	/**
	 * RSA 키가 저장되어 있지 않으면 서버에서 조회하여 저장한다.
	 */
	static SSOResult handleSsoRequest(final SSORequest ssoReuqest) {
		// Before initialization, the call re-runs initializeSDK with the stored values but still
		// returns an error, so the caller has to retry. A READ_PHONE_STATE failure is reported
		// ahead of the generic error.
		if (initialized == false) {
			if (appContext != null && clientID != null)
				initializeSDK(appContext, clientID, clientName, isChnlLogin, isRealName);
			if (readPhoneStateError) {
				return SSOResult.COMMON_ERROR_READ_PHONE_STATE;
			}
			return SSOResult.COMMON_ERROR_NOT_INITAILIZE;
		}

		DBHandler db = new DBHandler(appContext);
		String kid = db.getString("PREF_RSA_KID", "");
		// The key is fetched only while no kid is stored. Once it is stored, this returns success
		// without any network call.
		if ("".equals(kid)) {
			SSORequest request = (SSORequest) ssoReuqest.clone();
			request.setClientType("ANDROID");
			request.getDeviceInfo().setImei(CommonUtils.getImei(appContext));
			request.getDeviceInfo().setDeviceId(CommonUtils.getDeviceId(appContext, true));
			request.getDeviceInfo().setAppName(appName);
			request.getBodyData().setUseType("API");
			// The request is validated as type "2003" only after client type, device info, app
			// name and use type have been set on the clone.
			boolean paramResult = RequestValidator.isValidRequest(request, "2003");
			if (paramResult) {

				HttpSyncResponse httpResult;
				boolean hasError = false;

				SyncHttpClient httpClient = new SyncHttpClient(appContext);
				httpClient.setPath("/auth/api/v1/keys.do");
				httpClient.setBody(request.getJsonString());
				long startime = System.currentTimeMillis();
				httpResult = httpClient.execute();

				if ("OK".equals(httpResult.getResultCode())) {
					try {
						SSOResponse response = JsonParser.parse(httpResult.getResult(), SSOResponse.class);
						// A response counts as valid only when its error code is null or empty.
						// Kid, modulus and exponent are then stored together.
						if (response != null && (response.getErrorCode() == null || "".equals(response.getErrorCode()))) {
							db.putString("PREF_RSA_KID", response.getKid());
							db.putString("PREF_RSA_MODULUS", response.getN());
							db.putString("PREF_RSA_EXPONENT", response.getE());
							hasError = false;
						} else {
							hasError = true;
						}
					} catch (NullPointerException e) {
						Logger.error(e.getMessage());
						hasError = true;
					}
				} else {
					hasError = true;
				}
				if (hasError) {
					// The last log field is the path plus the elapsed time in milliseconds, e.g.
					// "/auth/api/v1/keys.do,350".
					Logger.logEvent(DefaultConstants.sessionPrefix,
							"API Call", "fail", appName,
							"/auth/api/v1/keys.do," + (System.currentTimeMillis() - startime));
					return SSOResult.COMMON_ERROR_NETWORK_ERROR;
				} else {
					Logger.logEvent(DefaultConstants.sessionPrefix,
							"API Call", "success", appName,
							"/auth/api/v1/keys.do," + (System.currentTimeMillis() - startime));
					return SSOResult.COMMON_SUCCESS;
				}
			} else {
				return SSOResult.COMMON_ERROR_INVAILD_PARAM;
			}
		} else {
			return SSOResult.COMMON_SUCCESS;
		}
	}

	private static synchronized void startTokenSync() {
		Logger.debug("SyncTokenTask !!!!!!!!!!");
		getConnectionManager(appContext).StartSync(new Object[]{0, ""});
	}

	// 결과코드에 오류정보를 담아 반환
	private static SSOResult attachErrorInfo(SSOResult ssoResult, Throwable throwable, String requestURI,
											 String loginId) {
		ssoResult.setErrorInfo(throwable, requestURI, loginId, null);
		return ssoResult;
	}

	// 결과코드에 오류정보와 요청데이터를 담아 반환
	private static SSOResult attachErrorInfoWithRequest(SSOResult ssoResult, Throwable throwable, String requestURI,
														String loginId, String requestData) {
		ssoResult.setErrorInfo(throwable, requestURI, loginId, requestData);
		return ssoResult;
	}

	// 결과코드를 콜백으로 바로 전달 (Activity인 경우 UI 스레드에서 전달)
	private static void sendResult(final Context context, final ResultCallback callback, final SSOResult resultCode) {
		Logger.logEvent(DefaultConstants.sessionPrefix, "SDK send Result", "success", SSOInterface.appName, "sendResult");
		final HashMap<String, String> result = new HashMap<String, String>();
		if (resultCode != null) {
			result.put("error", resultCode.getCode());
			result.put("error_description", resultCode.getDescription());
			// With an Activity, the callback runs on its UI thread. Any other context calls it on
			// the current thread. A null result code sends nothing.
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onResult(result);
						}
					}
				});
			} else if (callback != null) {
				callback.onResult(result);
			}
		}
	}

	/**
	 * 결과를 콜백으로 전달하는 작업
	 */
	private static class SendResultTask extends AsyncTask {

		private Context context;
		private HashMap<String, String> result;

		private SSOResult resultCode;

		private ResultCallback callback;

		protected Boolean sendResultInBackground(Object... params) {
			Logger.debug("SendResultTask::doInBackground");
			context = (Context) params[0];
			result = (HashMap<String, String>) params[1];

			resultCode = (SSOResult) params[2];
			callback = (ResultCallback) params[3];

			if (result == null)
				result = new HashMap<String, String>();

			// Only fills in the error pair when the map has none yet, so an error already present
			// in the channel data takes precedence over resultCode.
			if (result.get("error") == null || "".equals(result.get("error"))) {
				Logger.debug("error=" + resultCode.getCode());
				Logger.debug("error_description=" + resultCode.getDescription());

				result.put("error", resultCode.getCode());

				result.put("error_description", resultCode.getDescription());
				// Only a result code other than "0" notifies the channel handler, and only when
				// one is attached.
				if (resultCode.getCode().equals("0") == false) {
					final ChannelHandler channelHandler = resultCode.getChannelHandler();
					if (channelHandler != null) {
						String userAgent = getDBHandler(appContext).getUserAgent();
						channelHandler.setClientInfo(clientID, clientName, isChnlLogin, isRealName, userAgent);
						new com.skt.tid.common.ChannelNotifier(appContext, DefaultConstants.getHostUrl())
								.send(channelHandler.buildPayload(appContext));

					}
				}
			}
			return true;
		}

		@Override
		protected Object doInBackground(Object[] a_params) {
			return sendResultInBackground(a_params);
		}

		/**
		 * Runs on the UI thread after the background step. Nothing is delivered when no callback
		 * was passed.
		 */
		protected void handlePostExecute(Boolean postExecute) {
			super.onPostExecute(postExecute);
			if (callback != null) {
				Logger.debug("Send result : " + result.keySet());
				Logger.logEvent(DefaultConstants.sessionPrefix, "SDK send result",
						"success", SSOInterface.appName, "SendResultTask");

				CallTracker.clear();

				if (isThirdPartyApp()) {
					SSOInterface.getDBHandler(SSOInterface.appContext).setFinished(false);
				}

				callback.onResult(result);
			}
		}

		@Override
		protected void onPostExecute(Object postExecute) {
			handlePostExecute((Boolean) postExecute);
		}

	}

	public static interface ResultCallback {
		public void onResult(HashMap<String, String> result);
	}

	public abstract static class MultiAppLinkResultCallback implements ResultCallback {

		@Override
		public void onResult(HashMap<String, String> res) {
			HashMap<String, String> multiTokens = null;
			if (res == null)
				onResult(res, multiTokens);
			else {
				if (res.containsKey("multi_app_link_tokens")) {
					String tokenStr = res.get("multi_app_link_tokens");
					if (!TextUtils.isEmpty(tokenStr)) {
						multiTokens = new HashMap<String, String>();
						// The value has the form "key:token||key:token". For "a:1||b:2" the map is
						// {a=1, b=2}. Entries without a colon are dropped, parts after a second
						// colon are ignored, and a repeated key keeps its last token.
						String[] tokenArr = tokenStr.split("\\|\\|");
						if (tokenArr != null && tokenArr.length > 0) {
							for (int i = 0; i < tokenArr.length; i++) {
								String[] removedTidChannel = tokenArr[i].split(":");
								if (removedTidChannel != null && removedTidChannel.length >= 2
										&& removedTidChannel[0] != null && removedTidChannel[1] != null) {
									multiTokens.put(removedTidChannel[0], removedTidChannel[1]);
								}
							}

						}
					}
					// The raw token string is removed, so the two-argument callback only sees the
					// parsed map. The map stays null when the key is absent or empty.
					res.remove("multi_app_link_tokens");
				}
				onResult(res, multiTokens);
			}
		}

		public abstract void onResult(HashMap<String, String> result, HashMap<String, String> multiToken);
	}

	/* 인증관련 Callback */
	protected interface AuthCallback {
		void onEvent(String event, String data);

		void onError(SSOResult result);
	}

	/**
	 * 자동로그인 작업 결과를 처리하는 리스너
	 */
	private class LoginCallbackListener implements
			SSOAutoLoginTask.ResultListener {

		private ResultCallback callback;
		private HashMap<String, String> oidcParam;

		public LoginCallbackListener(ResultCallback callback, HashMap<String, String> oidcParam) {
			super();
			this.callback = callback;
			this.oidcParam = oidcParam;
		}

		@Override
		public void onAuthResult(SSOResult resultCode, HashMap<String, String> result) {
			clearCachedValues();
			lastResult = resultCode;
			channelData = result;
			finishSession(callback);
		}

		@Override
		public void onTokenList(SSOResult errorCode, HashMap<String, Object> opt,
								List<SSOToken> tokenList) {


		}

		@Override
		public void onWebviewError(LoginWithWebviewParam loginWebView, String secondaryErrorCode) {
			if (CustomTabAuthResultActivity.getCallback() != null)
				CustomTabAuthResultActivity.clearCallback();
			clearCachedValues();
			for (String secondaryCode : DefaultConstants.secondaryCodes) {
				if (secondaryCode.equals(secondaryErrorCode)) {
					lastResult = loginWithWebview(oidcParam, loginWebView, callback);
					return;
				}
			}
			for (String primaryCode : DefaultConstants.primaryCodes) {
				if (primaryCode.equals(secondaryErrorCode)) {
					// "qr_code" is removed before the retry, so it is not sent again.
					if (oidcParam.containsKey("qr_code"))
						oidcParam.remove("qr_code");

					Object chnlRet = null;
					if (TextUtils.isEmpty(cachedToken))
						chnlRet = ChannelUtils.getChannelInfo(appContext);
					else
						chnlRet = ChannelUtils.getChannelInfoWithToken(appContext, cachedToken);
					// Without channel info the validator is prepared and the webview is used.
					// Otherwise the login goes through the channel.
					if (chnlRet == null) {
						RequestValidator.prepare(appContext);
						lastResult = loginWithWebview(oidcParam, loginWebView, callback);
					} else {
						loginWithChannel(appContext, oidcParam, loginWebView, callback);
					}
				}
			}
		}

		@Override
		public void onLoginResult(SSOResult result,
								  HashMap<String, String> data, String loginID) {
			clearCachedValues();
			// On success the login ID is handed to the auto login. Only failures end the session
			// here.
			if (result != SSOResult.COMMON_SUCCESS) {
				channelData = data;
				lastResult = result;
				finishSession(callback);
			} else {
				unifiedSSOAutoLogin(oidcParam, loginID, false, false, callback);
			}
		}
	}

	static void finishSession(final ResultCallback callback) {
		if (channelData == null)
			channelData = new HashMap<String, String>();

		if (lastResult != null) {
			// The task receives the current map and result before the fields below are cleared.
			// When lastResult is null, no callback is delivered at all.
			new SendResultTask().execute(appContext, channelData, lastResult, callback);
		}

		lastResult = null;
		channelData = null;
		cachedObjects = null;
		listener = null;
		// Resets all session state, whether or not a result was sent.
		isIdle = true;

		CustomTabAuthResultActivity.clearCallback();

	}

	static void stopHttpRequest() {
		if (httpClient != null) {
			httpClient.cancel();
			// Cleared after cancelling, so a second call does nothing.
			httpClient = null;
		}
	}

	private String getSessionIds() {
		// Session IDs of both token lists, joined by ":", e.g. "s1:s2". An empty string means
		// there are no tokens.
		StringBuffer sb = new StringBuffer("");
		List<SSOToken> tmp = getDBHandler(appContext).getTokenList();
		tmp.addAll(getDBHandler(appContext).getExtraTokenList());
		for (int i = 0; i < tmp.size(); i++) {
			sb.append(tmp.get(i).getSessionID());
			if (i < tmp.size() - 1)
				sb.append(":");
		}
		return sb.toString();
	}

	private String getTokenInfoString() {
		StringBuffer sb = new StringBuffer("");
		List<SSOToken> tmp = getDBHandler(appContext).getTokenList();
		tmp.addAll(getDBHandler(appContext).getExtraTokenList());
		for (int i = 0; i < tmp.size(); i++) {
			SSOToken token = tmp.get(i);
			String sessionId = token.getSessionID();
			String loginId = token.getLoginID();
			String realYn = token.getRealYN();
			String ssoMdn = token.getSsoMdnId();
			String emailYn = token.getEmailVerifiedYn();
			String mdnYn = token.getMdnVerifiedYn();
			sb.append(sessionId);
			sb.append(",");
			sb.append(loginId);
			sb.append(",");
			sb.append(realYn);
			// Optional fields are only appended when they are non-empty, so a token has 3 to 6
			// comma-separated fields, e.g. "s1,id,Y,Y:s2,id2,N".
			if (!TextUtils.isEmpty(ssoMdn)) {
				sb.append(",");
				sb.append(ssoMdn);
			}
			if (!TextUtils.isEmpty(emailYn)) {
				sb.append(",");
				sb.append(emailYn);
			}
			if (!TextUtils.isEmpty(mdnYn)) {
				sb.append(",");
				sb.append(mdnYn);
			}
			if (i < tmp.size() - 1)
				sb.append(":");
		}
		return sb.toString();
	}

	private boolean hasLoginId(Context context, String loginId) {
		// Only the main token list is searched. Tokens with an empty login ID never match.
		ArrayList<SSOToken> tokenList = getDBHandler(context).getTokenList();
		if (tokenList != null && tokenList.size() > 0) {
			for (SSOToken token : tokenList) {
				if (token != null && !TextUtils.isEmpty(token.getLoginID())) {
					if (token.getLoginID().equals(loginId))
						return true;
				}
			}
		}
		return false;
	}

}
