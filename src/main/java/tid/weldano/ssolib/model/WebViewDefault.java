package tid.weldano.ssolib.model;

import android.net.Uri;

import org.json.JSONObject;

import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.model.WebViewType;

/**
 * SSO Web Login type의 subWebView에 대한 webViewCallback Method
 */
public class WebViewDefault implements WebViewType{
	private SUB_WEBVIEW_TYPE subWebViewType;
	/**
	 * openWebView의 경우 url, title이 function parameter로 전달 된다.
	 */
	private String accountUrl;
    private String accountTitle;

    /**
     * 구글 로그인 용 account name, account type
     */
    public static final String ACCOUNT_NAME_GOOGLE = "google";
    public static final String ACCOUNT_TYPE_GOOGLE = "com.google";
    
	/**
	 * Any type other than openWebview or closeWebview leaves subWebViewType null. For openWebview,
	 * param is URL-decoded before parsing; invalid JSON is only logged, and a missing key leaves
	 * url or title null. closeWebview ignores param.
	 */
	public WebViewDefault(String webViewType, String param) {
		if ("openWebview".equals(webViewType)) {
			subWebViewType = SUB_WEBVIEW_TYPE.OPEN_SUB_WEBVIEW;
			
			// param은 { "url" : value, "title" : value } 형식의 JSON
			String _param = Uri.decode(param);
			try {
				JSONObject jsonParam = new JSONObject(_param);
				
				if (jsonParam.has("url")) {
					accountUrl = jsonParam.getString("url");
				} 
					
				if (jsonParam.has("title")) {
					accountTitle = jsonParam.getString("title");
				}

			} catch(Exception e) {
				Logger.error(Logger.getTag(), e.getMessage());
			}
			
		} else if ("closeWebview".equals(webViewType)) {
			subWebViewType = SUB_WEBVIEW_TYPE.CLOSE_SUB_WEBVIEW;
			
		} else {
			Logger.log(Logger.getTag(), "not support webViewType");
			return;
		}
	}

	/**
	 * Default 로그인의 경우 NULL
	 */
	@Override
	public String getCallbackResult() {
		return null;
	}

	@Override
	public String getAccountUrl() {
		return accountUrl;
	}

	@Override
	public String getAccountTitle() {
		return accountTitle;
	}

	/**
	 * Default 로그인의 경우에는 isSuccess가 전달되지 않음
	 */
	@Override
	public boolean getIsSuccess() {
		return false;
	}

	@Override
	public SUB_WEBVIEW_TYPE getWebViewType() {
		return subWebViewType;
	}

	@Override
	public String[] getAccountApp() {
		// This returns an empty array, not null, so callers may iterate it without a null check.
		return new String[0];
	}

	@Override
	public boolean shouldWebViewCallback() {
		return false;
	}


}
