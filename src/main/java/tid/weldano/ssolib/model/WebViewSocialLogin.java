/*
 * Turns a web page's sub-webview request into values that a WebViewType caller reads. The request
 * is a type string plus a URI-encoded JSON parameter. The constructor does all the work: it maps
 * the type to OPEN_SUB_POPUP or CLOSE_SUB_CALLBACK, decodes and parses the JSON into loginType,
 * url, title, success and accountApp, and for a popup whose loginType is "naver" sets the account
 * name and type and turns the callback flag on. The getters only return what the constructor
 * stored.
 */
package tid.weldano.ssolib.model;

import android.net.Uri;

import org.json.JSONObject;

import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.model.WebViewType;

public class WebViewSocialLogin implements WebViewType {
	private String loginType;
	
	private SUB_WEBVIEW_TYPE subWebViewType;
	private String accountName;
	private String accountType;
	private String callbackResult;
	private boolean success;
	private String type;
	private String authHash;
	private String email;
	private boolean isVerifiedEmail;
	/**
	 * openWebView의 경우 url, title이 function parameter로 전달 된다.
	 */
	private String accountUrl;
	private String accountTitle;
	private String[] accountApp;

	
	private boolean shouldCallback;	/** socialLogin과 default 로그인 분기를 위해서 사용됩니다. */

	public static final String ACCOUNT_NAME_NAVER = "naver";
	public static final String ACCOUNT_TYPE_NAVER = "com.nhn.android.naveraccount";

	public WebViewSocialLogin(String webViewType, String param) {
		if ("popupWebview".equals(webViewType)) { // type : '소셜로그인' 이면서 POPUP WEBVIEW OPEN 하는 경우
			subWebViewType = SUB_WEBVIEW_TYPE.OPEN_SUB_POPUP;

		} else if ("callbackWebview".equals(webViewType)) {  // type : '소셜로그인' 이면서 CALLBACK CODE 수신하는 경우
			subWebViewType = SUB_WEBVIEW_TYPE.CLOSE_SUB_CALLBACK;
			// The raw param, still URI-encoded, is kept as the callback result; the decoded copy
			// below is used only for JSON parsing.
			callbackResult = param;
		} else {
			Logger.log(Logger.getTag(), "not support webViewType");
			// Returning early skips parsing, so subWebViewType stays null, success and
			// shouldCallback stay false, and every String getter returns null.
			return;
		}

		// param은 { "loginType" : value, "url" : value, "title" : value, "success" : true/false, "accountApp" : value } 형식의 JSON
		String _param = Uri.decode(param);

		// Any parse error is logged and then ignored. Keys read before the failure keep their
		// values and later keys stay at their defaults, so if the JSON itself fails to parse, none
		// of them are set.
		try {
			JSONObject jsonParam = new JSONObject(_param);
			
			if (jsonParam.has("loginType")) {
				loginType = jsonParam.getString("loginType");
			}
			
			if (jsonParam.has("url")) {
				accountUrl = jsonParam.getString("url");
			} 

			if (jsonParam.has("title")) {
				accountTitle = jsonParam.getString("title");
			}

			if (jsonParam.has("success")) {
				success = jsonParam.getBoolean("success");
			}

			if (jsonParam.has("accountApp")) {
				String _accountApp = jsonParam.getString("accountApp");
				// Splits on commas, so "a,b" gives {"a","b"} and a value with no comma gives a
				// one-element array. If the key is absent the array stays null, whereas
				// WebViewDefault returns an empty array.
				accountApp = _accountApp.split(","); 
			}

		} catch(Exception e) {
			Logger.error(Logger.getTag(), e.getMessage());
		}

		// Only a popup can turn the callback on: a callbackWebview request whose loginType is
		// "naver" still leaves shouldCallback false and the account fields null.
		if (subWebViewType ==  SUB_WEBVIEW_TYPE.OPEN_SUB_POPUP) {

			// -----------------------------
			// Naver 로그인용
			// -----------------------------
			if ("naver".equals(loginType)) {
				accountName = ACCOUNT_NAME_NAVER;
				accountType = ACCOUNT_TYPE_NAVER;
				shouldCallback = true;
			}
		}
	}

	@Override
	public String getCallbackResult() {
		return callbackResult;
	}

	@Override
	public String getAccountUrl() {
		return accountUrl;
	}

	@Override
	public String getAccountTitle() {
		return accountTitle;
	}

	@Override
	public String[] getAccountApp() {
		// Returns the stored array itself, or null when the JSON had no accountApp key or failed
		// to parse.
		return accountApp;
	}
	
	@Override
	public boolean getIsSuccess() {
		return success;
	}

	@Override
	public SUB_WEBVIEW_TYPE getWebViewType() {
		return subWebViewType;
	}

	@Override
	public boolean shouldWebViewCallback() {
		return shouldCallback;
	}

	public String getType() {
		return type;
	}
}
