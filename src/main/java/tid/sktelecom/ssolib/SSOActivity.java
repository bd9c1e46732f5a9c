/*
 * Runs one of two screens, chosen by the "layout" intent extra: an account list built from stored
 * SSO tokens, or a main and a sub web view that open only after a background TLS check of the
 * host. Every user action or web callback stores resultCode and callResult, usually marks the
 * result ready, and finishes the activity. onDestroy then reports once to the listener taken from
 * SSOInterface.listener: CANCEL always goes through, and other codes go through only if they were
 * marked ready. The web view screen also handles device account picking (permission, chooser or
 * legacy lookup), file chooser results and FIDO results. Sub web view events pass through
 * handleWebViewResult, dispatchWebViewType and WebViewTask on the UI thread, which replies to the
 * main page with javascript tidSDK.closeTask calls.
 */
package tid.sktelecom.ssolib;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.skplanet.fido.uaf.tidclient.RpClient;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

import tid.sktelecom.ssolib.common.CommonDialog;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.LoadingDialog;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.db.DBHandler2;
import tid.sktelecom.ssolib.http.SSOWebView;
import tid.sktelecom.ssolib.manager.LenientTrustManager;
import tid.weldano.ssolib.model.SSOToken;
import tid.weldano.ssolib.model.WebViewDefault;
import tid.weldano.ssolib.model.WebViewSocialLogin;
import tid.sktelecom.ssolib.model.WebViewType;

/**
 * Implements OnTouchListener only so that showWebView can register the activity on the sub web
 * view, where onTouch records visited URLs for the back key.
 */
public class SSOActivity extends Activity implements View.OnTouchListener {
    /**
     * Request code that onActivityResult matches to route a file picker result into
     * fileChooserCallback. It is tested after the account request code, so a random
     * accountRequestCode equal to it would take that branch first.
     */
    public static int FILE_CHOOSER_REQUEST_CODE = 23456;
    /**
     * Static, so it is shared by every instance. The loading dialog's cancel listener sets it to
     * true and each showAccountSelection run resets it. The logout callbacks read it through
     * isAccountCancelled and skip their success and cleanup branch while it is true.
     */
    private static boolean accountCancelled;
    /**
     * Gate for onDestroy: a result code other than CANCEL reaches the listener only after
     * markResultReady has set this, and nothing resets it.
     */
    private boolean resultReady = false;
    /**
     * Holds the timer that pickLegacyAccount uses to run AccountLoadTask. The old timer is
     * cancelled before a new one is made, and onDestroy cancels it so a pending task does not
     * touch the web view after teardown.
     */
    private Timer timer;
    
    /**
     * Pending file chooser request from the web view. onActivityResult completes it exactly once,
     * with the picked URIs or with null, and then clears it.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    RelativeLayout mainLayout;
    RelativeLayout subLayout;
    /**
     * Random value in 1..32768, drawn each time the API 26+ account chooser starts.
     * onActivityResult compares against it to recognise the chooser's answer.
     */
    private int accountRequestCode;

    /**
     * Captured in onCreate. While it is null, onDestroy delivers nothing and the login result
     * branch in the main web view callback always sets FAIL.
     */
    private SSOInterface.AuthCallback callback = null;

    /**
     * One of CANCEL, OK, FAIL, SSL_VERIFY_FAIL, SELECTID, NEWID, NO TOKENS, ID_PW_LOGIN or
     * CHANNEL_ID_LOGIN. A null or empty value becomes CANCEL in onDestroy.
     */
    private String resultCode;
    /**
     * Payload sent with the result code: a selected login ID, a decoded login result, or a short
     * error text.
     */
    private String callResult;
    
    /**
     * Device account type that the chooser and the legacy lookup filter on. A page request sets it
     * to GOOGLE_ACCOUNT and a popupWebview request sets it to NAVER_ACCOUNT. For NAVER_ACCOUNT,
     * cancelling or denying permission also closes the sub web view flow.
     */
    private AccountType accountType;
    private LayoutType layoutType;
    /**
     * The last request built by handleWebViewResult. AccountLoadTask dispatches it again when no
     * NAVER_ACCOUNT account was found, so the deferred popup still runs.
     */
    private WebViewType webViewType;

    /********************************************
     * 
     * for Account select activity 
     * 
     ********************************************/
    /** account select view count */
    private int accountViewCount = 0;
    
    /** body account list build or not */
    private boolean listBuilt = false;

    /**
     *  list activity에서 사용할 Dialog
     */
    private CommonDialog dialog = null;
    /**
     * Created once in onCreate. Its cancel listener stops HTTP requests and sets accountCancelled,
     * and on the web view screen it also finishes the activity.
     */
    private LoadingDialog loadingDialog;

    /**
     * Account list view holder
     */
    private class AccountViewHolder {
        /**
         * Set as the tag on both the login area and the logout button of a row, so their click
         * handlers can recover the row's token from the clicked view.
         */
        protected SSOToken token;
        protected TextView nameView;
        protected TextView descView;
        protected ImageView logoutButton;
    }

    /** Intent Extra로 요청된 Parameters 및 로그아웃 대상 아이디 */
    private String tmapId, linkChannelId, linkChannelName, logoutLoginId;
    /**
     * When linkChannelID is present, this value replaces the isRealName extra in
     * showAccountSelection.
     */
    private boolean linkIsRealName;
    
    /**
     * 계정 리스트
     */
    ArrayList<SSOToken> accountTokens;

    /********************************************
     * 
     * for WebView
     * 
     ********************************************/
    private Context context;
    /**
     * Kept for later reads by showAccountSelection and the logout flows, which take the "param"
     * map from it.
     */
    private Intent intent;
    /**
     * URL that WebViewTask last opened in the sub web view. onTouch pushes it onto urlHistory.
     */
    private String currentUrl;
    
    /**
     * Both web views stay null until the TLS check succeeds and showWebView binds them, and
     * onDestroy clears them. onBackPressed checks the main one for null before using it.
     */
    private SSOWebView mainWebView = null;
    private SSOWebView subWebView = null;

    private TextView subWebViewTitle;
    /**
     * Back stack for the sub web view. onTouch pushes entries and onBackPressed pops them, one
     * entry per back press.
     */
    private ArrayList<String> urlHistory = new ArrayList<String>();
    
    // Webview에서 설정한 callback 타입 (Account Error)
    private SSOResult errorCode;
    
    /**
     * Takes the base URL, the path and the parameter string, checks the host's TLS on a worker
     * thread, then on the UI thread either opens the web view or finishes with SSL_VERIFY_FAIL.
     */
    private class SslCheckTask extends AsyncTask<String, Void, Boolean> {
    	/**
    	 * Kept as fields so the finally block can close whatever the success path did not already
    	 * close and null out.
    	 */
    	private InputStream is = null;
    	private HttpsURLConnection conn = null;
    	
    	private String baseUrl, path, parameter;
    	/**
    	 * Last exception caught by checkServerSsl; onSslResult attaches it to errorCode.
    	 */
    	private Throwable th;
    	
        @Override
        protected Boolean doInBackground(String... params) {
        	return checkServerSsl(params);
        }

        @Override
        protected void onPostExecute(Boolean isValid) {
        	onSslResult(isValid);
        }

        /**
         * Expects params in the order base URL, path, parameter, and baseUrl must be non-null
         * because it is tested before the try. A base URL without https skips the check and
         * returns true. Otherwise the method opens a raw SSLSocket to read the session, verifies
         * the host name against it, and only if that passes, or debugEnabled is set, makes a real
         * HTTPS request. It returns true only when that request's input stream opens.
         */
        protected Boolean checkServerSsl(String[] params) {
        	this.baseUrl = params[0];
        	this.path = params[1];
        	this.parameter = params[2];
        	
        	boolean ret = false;
        	if (baseUrl.startsWith("https://")) {
                try {
                    // The context built here is used only when debugEnabled is set; otherwise the
                    // connection keeps its default socket factory.
                    final TrustManager[] trustAllCerts = new TrustManager[] { new LenientTrustManager() };

                    // SSLContext instance
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, trustAllCerts, null);

                    URL url = new URL(baseUrl);
                	SocketFactory sF = SSLSocketFactory.getDefault();
                	int port = url.getPort();
            		if (port <= 0) {
            			port = 443;
                	}

            		// getSession runs the handshake if it has not happened yet. A failed handshake
            		// yields a session that the host name check rejects, so the result stays
            		// false.
            		SSLSocket sslSock = (SSLSocket)sF.createSocket(url.getHost(), port);
                    HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                    SSLSession sslSession = sslSock.getSession();
                    boolean isValid = hv.verify(url.getHost(), sslSession);
                    // Failing to close the probe socket is only logged; it does not change the
                    // result.
                    try {
                    	sslSock.close();
                    	sslSock = null;
                    } catch (Exception e) {
                        Logger.warn("exception="+e.toString());
                    }
                    // With debugEnabled set, the request goes ahead even when the host name check
                    // failed, using the lenient context and a verifier that returns true.
                    if (isValid || (DefaultConstants.debugEnabled)) {
                        conn = (HttpsURLConnection) url.openConnection();
                        if (DefaultConstants.debugEnabled) {
                            conn.setSSLSocketFactory(sc.getSocketFactory());
                        }
                        // Outside debug mode this delegates to the platform default verifier, so
                        // the HTTPS request checks the host name a second time.
                        conn.setHostnameVerifier(new HostnameVerifier() {
                        	@Override
                            public boolean verify(String hostname, SSLSession session) {
                                if (DefaultConstants.debugEnabled) {
                                    return true;
                                }
                                HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                                return hostnameVerifier.verify(hostname, session);
                            }
                        });

                        // Dummy call for validation check
                        is = conn.getInputStream();
                        
                        conn.disconnect();
                        conn = null;
                        is.close();
                        is = null;
                        ret = true;
                    }
                } catch (SSLHandshakeException se) {
                    Logger.error(se.getMessage());
                    th = se;
                } catch (FileNotFoundException fe) {
                    Logger.error(fe.getMessage());
                	th = fe;
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                	th = e;
                } finally {
                    // On success both references were already closed and nulled, so this only
                    // cleans up after an exception.
                    if (conn != null)
                        conn.disconnect();
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException ie) {
                            ie.printStackTrace();
                        }
                }
        	} else {
            	// A plain http base URL is accepted without any check.
            	ret = true;
        	}
        	return ret;
        }

        protected void onSslResult(boolean isValid) {
        	if (isValid == true) {
        		String theUrl = baseUrl + path;
        		showWebView(theUrl, parameter);
        	} else {
        	    try {
                    if (loadingDialog != null) {
                        loadingDialog.hideLoading();
                    }
        	    } catch (Exception e2) {
        	        Logger.debug("BadToken ,e=" + e2.getMessage());
        	    }
                resultCode = "SSL_VERIFY_FAIL";
                errorCode = SSOResult.COMMON_ERROR_SSL_VERIFY_ERROR;
                // Attaches the caught exception and the request path so the listener receives them
                // with the error.
                errorCode.setErrorInfo(th, path, null, null);
                markResultReady();
        		// Cleared first because the task has already finished, so closeActivity has
        		// nothing to cancel.
        		sslCheckTask = null;
                closeActivity();
        	}
        }
    }
    
    /**
     * Random value in 1..32767 drawn per permission request; onRequestPermissionsResult ignores
     * any other code.
     */
    private int permissionRequestCode = 0;
    /**
     * Cancelled in both closeActivity and onDestroy, so onSslResult does not run after the
     * activity is finishing.
     */
    SslCheckTask sslCheckTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout, captures the listener and creates the loading dialog before reading the
        // intent. Then it either builds the account list or starts the TLS check, which later
        // calls showWebView.
        super.onCreate(savedInstanceState); 

        Logger.debug(">>>>>>> Activity onCreate <<<<<<<");
        
        setContentView(R.layout.ssolib_activity_sso);

        context = this;

        // Read once, so a listener set on SSOInterface after this point is not used by this
        // instance.
        callback = SSOInterface.listener;
        
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        if (loadingDialog != null) {
                            loadingDialog.hideLoading();
                            SSOInterface.stopHttpRequest();
                            accountCancelled = true;

                            // account list view에서 loading 중에는 accountCancelled True로 결과값 설정
                            // webview에서는 Activity 종료
                            if(layoutType == LayoutType.WEBVIEW) closeActivity();
                        }
                    } catch (Exception e) {
                        Logger.debug("BadToken ,e=" + e.getMessage());
                    }
                }
            });
        }

        // 전달 받은 intent
        intent = getIntent();
        
        // With no intent there is nothing to show. finish triggers onDestroy, which reports CANCEL
        // because resultCode is still null.
        if (intent == null) {
            closeActivity();
            return;
        }
        
        // extra 파라미터 파싱  
        tmapId = intent.getStringExtra("tmapID");
        linkChannelName = intent.getStringExtra("linkChannelName");
        linkChannelId = intent.getStringExtra("linkChannelID");
        linkIsRealName = intent.getBooleanExtra("linkIsRealName", false);

        // Layout 0 means account selection and 1 means web view. Any other value, including the
        // default -1, leaves layoutType null and the activity finishes below with CANCEL.
        int layout = intent.getIntExtra("layout", -1);
        if (layout == LayoutType.SELECT_ACCOUNT.getValue()) {
            layoutType = LayoutType.SELECT_ACCOUNT;
        } else if (layout == LayoutType.WEBVIEW.getValue()) {
            layoutType = LayoutType.WEBVIEW;
        }
        
        // The account screen returns here, so it never starts the TLS check or the loading dialog.
        if (layoutType == LayoutType.SELECT_ACCOUNT) {
            // Set close button listener
            ImageView cancelButton = findViewById(R.id.ssolib_imageview_navi);
            cancelButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View p_v ) {
                    resultCode = "CANCEL";
                    markResultReady();
                    closeActivity();
                }
            });
            showAccountSelection();
            return;
        } else if (layoutType != LayoutType.WEBVIEW) {  //잘못된 타입
            closeActivity();
            return;
        }

        // The loading dialog stays up while the TLS check runs; showWebView or onSslResult hides
        // it.
        try {
            if (loadingDialog != null) {
                loadingDialog.showLoading(-1);
            }
        } catch (Exception e2) {
            Logger.debug("BadToken ,e=" + e2.getMessage());
        }

        // 서버 SSL 인증서 확인 후 웹뷰 로드
        String baseUrl = DefaultConstants.getHostUrl();
        // path and parameter come from the intent, while the host always comes from
        // DefaultConstants.getHostUrl.
        String path = intent.getStringExtra("url");
        String parameter = intent.getStringExtra("parameter");
        sslCheckTask = new SslCheckTask();
        sslCheckTask.execute(baseUrl, path, parameter);

        // On API 26+ the whole window, including the web views' forms, is excluded from autofill.
        if (Build.VERSION.SDK_INT >= 26) {
            View view = getWindow().getDecorView();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs the new configuration after the default handling.
        super.onConfigurationChanged(newConfig);
        Logger.debug(">>>>>>> Activity onConfigurationChanged <<<<<<<");
        if (newConfig != null) {
            Logger.debug(newConfig.toString());
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, not just back, sets CANCEL first. An action that finishes afterwards
        // overwrites it with its own code.
        resultCode = "CANCEL";
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Needs both a hit-test result and a known currentUrl. The repeat test uses != on Strings,
        // so only the identical String instance counts as the same URL. Returning false lets the
        // web view still handle the touch.
        if (v instanceof WebView) {
            if (((WebView) v).getHitTestResult() != null && currentUrl != null) {
                if (this.urlHistory.isEmpty() == true
                        || this.urlHistory.get(this.urlHistory.size() - 1) != currentUrl) {
                    this.urlHistory.add(currentUrl);
                }
            }
        }
        return false;
    }
    
    /**
     * subWebView가 화면에 보이는 경우에는 히스토리 기록 체크 후 이전 페이지로 이동 
     * 메인 웹뷰에서 뒤로가기 눌렀을 때 상위 블로킹
     */
    @Override
    public void onBackPressed() {
        // With the sub web view showing, back loads the last recorded URL and pops it if that URL
        // differs from the current page; otherwise it closes the sub view like its close button.
        // With only the main web view, back calls the page's historyBack and never finishes the
        // activity directly. Any exception falls back to default handling.
        try {
            if (subWebView != null && subLayout.getVisibility() == RelativeLayout.VISIBLE) {
                if (urlHistory.size() > 0 && !urlHistory.get(urlHistory.size() - 1).equals(subWebView.getUrl())) {
                    String url = urlHistory.get(urlHistory.size() - 1);
                    subWebView.loadUrl(url);
                    urlHistory.remove(urlHistory.size() - 1);
                } else {
                    handleWebViewResult("closeWebview", "closeWebview");
                }
            } else if (mainWebView != null) {
                mainWebView.loadUrl("javascript:historyBack()");
                return;
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down the dialogs, the TLS task and the web view references, then delivers the
        // result once. For example, a null code becomes CANCEL and reaches onEvent. FAIL that is
        // ready and has an errorCode goes to onError, FAIL with no errorCode delivers nothing, and
        // OK that was never marked ready delivers nothing.
        try {
            if (loadingDialog != null) {
                loadingDialog.hideLoading();
                loadingDialog = null;
            }
        } catch (Exception e2) {
            Logger.debug("BadToken ,e=" + e2.getMessage());
        }

        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e2) {
            Logger.debug("BadToken ,e=" + e2.getMessage());
        }

        if (sslCheckTask != null) {
            sslCheckTask.cancel(true);
            sslCheckTask = null;
        }
        
        if (this.subWebView != null) {
            subWebView = null;
        }
        
        if (this.mainWebView != null) {
            mainWebView = null;
        }

        // Check result value
        if (resultCode == null || "".equals(resultCode)) {
            resultCode = "CANCEL";
        }

        Logger.debug("mResultCode=" + resultCode + ", callResult=" + callResult);

        // Send result through listener
        if ("CANCEL".equals(resultCode)) {
            if(callback != null) {
                callback.onEvent("CANCEL", callResult);
            }
        } else {
            // results are only delivered once marked ready
            if (resultReady) {
                if(callback != null) {
                    if(resultCode.equals("SSL_VERIFY_FAIL") || resultCode.equals("FAIL")) {
                        if(errorCode != null) {
                            callback.onError(errorCode);
                        }
                    } else {
                        callback.onEvent(resultCode, callResult);
                    }
                }
            }
        }

        // Stops a scheduled AccountLoadTask, which would otherwise use the cleared mainWebView.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        Logger.debug(">>>>>>> Activity onDestroy <<<<<<<");
    }

    @Override
    protected void onResume() {
        // Rebuilds the list on every resume so logouts made elsewhere show up. On first launch
        // this follows the build already done in onCreate.
        if( layoutType == LayoutType.SELECT_ACCOUNT ) {
            Logger.debug("onResume");
            showAccountSelection();
        }
        super.onResume();
    }

    /**
     * A one-way flag; onDestroy reads it.
     */
    private void markResultReady() {
        resultReady = true;
    }

    /**
     * Only dismisses the dialog, cancels the TLS task and finishes. The result itself goes to the
     * listener later, in onDestroy.
     */
    private void closeActivity() {
        try {
            if (dialog != null) {
               dialog.dismiss();
               dialog = null;
            }
        } catch (Exception e) {
            Logger.debug("BadToken ,e=" + e.getMessage());
        }
        if (sslCheckTask != null) {
            sslCheckTask.cancel(true);
            sslCheckTask = null;
        }
        finish();

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both web views get the first chance at the result through setFIDOResult, and either one
        // accepting it ends handling. After that, the request code selects the account chooser
        // branch or the file chooser branch.
        super.onActivityResult(requestCode, resultCode, data);
        
        if (mainWebView.setFIDOResult(requestCode, resultCode, data)
                || subWebView.setFIDOResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == accountRequestCode) {
            if (data != null) {
                Bundle extras = data.getExtras();
                // The keys "authAccount" and "accountType" are the values of
                // AccountManager.KEY_ACCOUNT_NAME and KEY_ACCOUNT_TYPE in the chooser's reply.
                String accountName = extras.getString("authAccount");
                String type = extras.getString("accountType");
                Logger.debug(Logger.getTag(), "Account Name: " + accountName + ", Account Type:" + type);
                
                if (!TextUtils.isEmpty(accountName)) {
                    // Without a stored PREF_RSA_KID the chosen account is not sent to the page at
                    // all.
                    String rsakid = new DBHandler2(context).getString("PREF_RSA_KID", "");
                    
                    if (TextUtils.isEmpty(rsakid)) {
                        return;
                    }
                    
                    String encKid = CommonUtils.encodeKid(rsakid + "TID");
                    // This local shadows the field. The NAVER_ACCOUNT type string maps to "naver",
                    // and every other type string maps to "google".
                    String accountType = "com.nhn.android.naveraccount".equals(type) ? "naver" : "google";
                    
                    mainWebView.loadUrl("javascript:setGoogleAccountInfo('" + accountName + "', '" + accountType + "', '" + encKid + "');");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (accountType == AccountType.NAVER_ACCOUNT) {
                    handleWebViewResult("closeWebview", "closeWebview");
                }
            }
        } else if (requestCode == FILE_CHOOSER_REQUEST_CODE){
            // WebChromeClient.FileChooserParams.parseResult turns the picker reply into URIs. Any
            // other result is answered with null, which completes the pending request so the page
            // can open the chooser again.
            if(resultCode == RESULT_OK) {
            	if(fileChooserCallback == null) return;
                fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                fileChooserCallback = null;
            } else if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;
            }
        }
    }
    
    /********************************************
     * 
     * for Account select activity
     * 
     ********************************************/

    /**
     * 계정 리스트에 로그인 버튼과 로그아웃 버튼으로 구성된 항목을 추가한다.
     * 
     * @param serviceType real name service 와 non real name service 가 구분 값으로 쓰임.
     * @param tokens RN or NRN Service 에 대응 되는 토큰 리스트 
     * @param isLBtnEnable 로그인 버튼 사용 가능 여부 구분
     * @param isRealName 리스트에 표시될 아이템이 real name 인지 non real name 인지 구분하는 값
     */
    private void addAccountViews(ServiceType serviceType, ArrayList<SSOToken> tokens,
            final boolean isLBtnEnable, String isRealName) {
        // string resource
        final int STR_DISPLAY_REALID_Y = R.string.ssolib_string_realid_y;
        final int STR_DISPLAY_REALID_N = R.string.ssolib_string_realid_n;
        final int STR_DISPLAY_TMAPID = R.string.ssolib_string_tmapid;
        
        // resources for fido real name
        final int RES_BTN_ID_REAL_NAME = R.drawable.ssolib_btn_login_realname;
        final int RES_BTN_ID_NON_REAL_NAME = R.drawable.ssolib_btn_login_non_realname;
        final int RES_TXT_COLOR_REAL_NAME_ID = R.color.ssolib_color_text_white_gray01;
        final int RES_TXT_COLOR_REAL_NAME_DESC = R.color.ssolib_color_gray_01;
        final int RES_TXT_COLOR_NON_REAL_NAME_ID = R.color.ssolib_color_text_grayd3_gray60;
        final int RES_TXT_COLOR_NON_REAL_NAME_DESC = R.color.ssolib_color_gray_60;
        final int RES_LOGOUT_BTN_REAL_NAME = R.drawable.ssolib_btn_logout_realname;
        final int RES_LOGOUT_BTN_NON_REAL_NAME = R.drawable.ssolib_btn_logout_non_realname;

        ScrollView scrollview = (ScrollView) findViewById(R.id.ssolib_scrollview);
        LinearLayout accountListBody = (LinearLayout) findViewById(R.id.ssolib_layout_account_list_body);

        for (SSOToken token : tokens) {
            if (isRealName.equalsIgnoreCase(token.getRealYN())) {
                accountViewCount++;
                AccountViewHolder holder = new AccountViewHolder();
                holder.token = token;

                RelativeLayout accountlayout = new RelativeLayout(this);
                accountlayout.setLayoutParams(new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // A 10dp bottom padding keeps the rows apart.
                accountlayout.setPadding(0, 0, 0, (int) dpToPx(this, 10));

                LinearLayout linearBtn = new LinearLayout(this);
                // The login area is 50dp tall with a 1dp right margin.
                linearBtn.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, (int) dpToPx(context, 50), 1.0f // weight
                        ));
                linearBtn.setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout.LayoutParams) (linearBtn.getLayoutParams())).setMargins(0, 0,
                        (int) dpToPx(this, 1), 0);
                linearBtn.setClickable(true);
                linearBtn.setEnabled(isLBtnEnable);

                // The 44dp right margin matches the 44dp-wide logout icon, so the ID text
                // ellipsizes before it runs under the icon.
                LinearLayout linearlayout = new LinearLayout(this);
                linearlayout.setOrientation(LinearLayout.VERTICAL);
                linearlayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, (int) dpToPx(context, 50)));
                ((LinearLayout.LayoutParams) (linearlayout.getLayoutParams())).setMargins(
                        (int) dpToPx(this, 13), (int) dpToPx(this, 5), (int) dpToPx(this, 44),
                        (int) dpToPx(this, 5));

                TextView loginIdTextView = new TextView(this);
                loginIdTextView.setTypeface(Typeface.SANS_SERIF);
                loginIdTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                loginIdTextView.setClickable(false);
                loginIdTextView.setSingleLine();
                loginIdTextView.setEllipsize(TextUtils.TruncateAt.END);
                holder.nameView = loginIdTextView;

                TextView descTextView = new TextView(this);
                descTextView.setTypeface(Typeface.SANS_SERIF);
                descTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                descTextView.setClickable(false);
                descTextView.setSingleLine();
                holder.descView = descTextView;

                linearlayout.addView(loginIdTextView);
                linearlayout.addView(descTextView);

                linearBtn.addView(linearlayout);

                
                ImageView logoutBtn = new ImageView(this);
                logoutBtn.setScaleType(ImageView.ScaleType.CENTER);
                logoutBtn.setImageResource(RES_LOGOUT_BTN_REAL_NAME);
                logoutBtn.setClickable(true);
                RelativeLayout.LayoutParams logoutBtnLayoutParams = new RelativeLayout.LayoutParams(
                        (int) dpToPx(context, 44),
                        (int) dpToPx(context, 50));
                logoutBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.logoutButton = logoutBtn;

                
                
                // Only a realYN of "Y", in any case, counts as real name; any other value,
                // including null, gets the non-real-name styling.
                boolean isR = ("Y".equalsIgnoreCase(token.getRealYN()) == true
                        ? true
                        : false);
                loginIdTextView.setText(token.getLoginID());
                if (isR) {
                    linearBtn.setBackgroundResource(RES_BTN_ID_REAL_NAME);
                    loginIdTextView.setTextColor(getResources().getColorStateList(RES_TXT_COLOR_REAL_NAME_ID));
                    descTextView.setTextColor(getResources().getColorStateList(RES_TXT_COLOR_NON_REAL_NAME_ID));
                    descTextView.setText(getString(STR_DISPLAY_REALID_Y));
                    logoutBtn.setImageResource(RES_LOGOUT_BTN_REAL_NAME);
                } else {
                    linearBtn.setBackgroundResource(RES_BTN_ID_NON_REAL_NAME);
                    loginIdTextView.setTextColor(getResources().getColorStateList(RES_TXT_COLOR_REAL_NAME_DESC));
                    descTextView.setTextColor(getResources().getColorStateList(RES_TXT_COLOR_NON_REAL_NAME_DESC));
                    descTextView.setText(getString(STR_DISPLAY_REALID_N));
                    logoutBtn.setImageResource(RES_LOGOUT_BTN_NON_REAL_NAME);
                    // Colours the configured sub-phrase inside the non-real-name description.
                    colorSubstring(descTextView, getString(STR_DISPLAY_REALID_N), 
                            getString(R.string.ssolib_string_realid_n_sub_change_color),
                            0xFFED1F46);
                }

                // The row matching the tmapID extra gets its own description, and only
                // non-real-name rows get the highlighted sub-phrase.
                if (tmapId != null) {
                    if (tmapId.equals(token.getLoginID())) {
                        descTextView.setText(getString(STR_DISPLAY_TMAPID));
                        if ("N".equalsIgnoreCase(token.getRealYN())) {
                            colorSubstring(descTextView, getString(STR_DISPLAY_TMAPID),
                                    getString(R.string.ssolib_string_tmapid_sub_change_color), 
                                    0xFFED1F46);
                        }
                    }
                }
                
                // The holder on the tag lets one listener class serve every row.
                linearBtn.setTag(holder);
                linearBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountViewHolder holder = (AccountViewHolder) v.getTag();
                        callResult = holder.token.getLoginID();
                        resultCode = "SELECTID";
                        markResultReady();
                        closeActivity();
                    }
                });

                logoutBtn.setTag(holder);
                logoutBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountViewHolder holder = (AccountViewHolder) v.getTag();
                        // Stored in the field because logoutConfirmListener is shared and reads
                        // the ID from there.
                        logoutLoginId = holder.token.getLoginID();
                        // The message resource is a format string filled with the login ID.
                        String messageFormat = getString(R.string.ssolib_string_logout_message);
                        try {
                            dialog = new CommonDialog(
                                    v.getContext(),
                                    CommonDialog.TYPE_TWO_BUTTONS,
                                    null,
                                    String.format(messageFormat, holder.token.getLoginID()),
                                    getString(R.string.ssolib_string_button_no),
                                    getString(R.string.ssolib_string_button_yes), dismissListener,
                                    logoutConfirmListener);
                            dialog.show();
                        } catch (Exception e) {
                            Logger.debug("BadToken ,e=" + e.getMessage());
                        }
                    }
                });

                // Spoken by accessibility services; it combines the ID and the description shown
                // in the row.
                linearBtn.setContentDescription(loginIdTextView.getText() + ", " + descTextView.getText() + "버튼, 더블 탭을 하면 로그인이 됩니다.");

                accountlayout.addView(linearBtn);
                logoutBtn.setContentDescription("로그아웃 하기 버튼");
                accountlayout.addView(logoutBtn,logoutBtnLayoutParams);
                
                accountListBody.addView(accountlayout);
            }
        }
    }

    /**
     * 웹뷰 레이아웃을 구성하고 메인 웹뷰에 페이지를 로드한다.
     * 
     * @param p_url   서버와 통신할 uri
     * @param p_param 서버 요청에 들어가게 될 uri parameter
     */
    private void showWebView(final String p_url, String p_param) {
        mainLayout = (RelativeLayout)findViewById(R.id.ssolib_layout_webview_main);
        subLayout = (RelativeLayout)findViewById(R.id.ssolib_layout_webview_sub);
        ProgressBar progress = (ProgressBar)findViewById(R.id.ssolib_webview_main_progressbar);
        mainWebView = (SSOWebView)findViewById(R.id.ssolib_webview_main);
        subWebView = (SSOWebView)findViewById(R.id.ssolib_webview_sub);
        
        mainWebView.setProgressBar(progress);
        subWebViewTitle = (TextView)findViewById(R.id.ssolib_sub_webview_title);

        // Both web views get the FIDO bridge, which matches onActivityResult offering FIDO results
        // to both.
        mainWebView.setFIDOJavascript(this);
        subWebView.setFIDOJavascript(this);
        
        // Only the sub web view records history; the main web view's back key goes to the page's
        // historyBack.
        subWebView.setOnTouchListener(this);
        
        
        // The main web view's callbacks decide the activity's result: most paths mark it ready and
        // finish, while logout, initFido and other tasks keep the screen open.
        mainWebView.setCallback(new SSOWebView.OnResultCallback() {
            @Override
            public void onResult(DefaultConstants.WebViewProcessType type, final String callResult) {
                if (callResult != null) Logger.debug(callResult);
                if (type == DefaultConstants.WebViewProcessType.WEBVIEW_MAIN_LOGIN_RESULT) {
                    if (callback != null && callResult != null) {
                        // A decoded result counts as OK only when it looks like a JSON object
                        // after trimming. For example, {"id":"a"} gives OK, while error gives
                        // FAIL.
                        SSOActivity.this.callResult = CommonUtils.decodeResult(callResult);
                        if (SSOActivity.this.callResult.trim().startsWith("{")
                                && SSOActivity.this.callResult.trim().endsWith("}")) {
                            resultCode = "OK";
                        } else {
                            resultCode = "FAIL";
                        }
                    } else {
                        resultCode = "FAIL";
                    }
                } else if (type == DefaultConstants.WebViewProcessType.WEBVIEW_MAIN_CLOSE) {
                    resultCode = "CANCEL";
                } else if (type == DefaultConstants.WebViewProcessType.WEBVIEW_MAIN_SSL_VERIFY_FAIL) {
                    resultCode = "SSL_VERIFY_FAIL";
                    SSOActivity.this.callResult = "SSL Verify failed";
                } else if (type == DefaultConstants.WebViewProcessType.WEBVIEW_MAIN_CONNECTION_ERROR) {
                    resultCode = "FAIL";
                    SSOActivity.this.callResult = "Connection fail";
                } else {
                    resultCode = "FAIL";
                }

                // Every branch of this callback finishes the activity. A FAIL set here reaches the
                // listener through onError only if onError stored an errorCode earlier.
                markResultReady();
                closeActivity();
            }

            @Override
            public void onResult(DefaultConstants.WebViewProcessType type, String socialType, String accountcoolbackResult) {
                // Assumes a final result unless a branch clears the flag. ssoLogin_login gives
                // SELECTID and ssoLogin_otherTidLogin gives NEWID, both with userId when present.
                // ssoLogin_logout, initFido and every other task keep the screen open. A null
                // payload gives CANCEL, and a type other than OPEN_TASK gives FAIL.
                boolean isResultReady = true;
            	if (type == DefaultConstants.WebViewProcessType.WEBVIEW_OPEN_TASK) {
            		if (accountcoolbackResult != null) {
            			try {
            				if ("ssoLogin_login".equals(socialType)
            						|| "ssoLogin_logout".equals(socialType)
            						|| "ssoLogin_otherTidLogin".equals(socialType)) {
            					// The payload is URI-encoded JSON; if parsing fails, callResult
            					// keeps its previous value and the result code is still set.
            					String decodeResult = Uri.decode(accountcoolbackResult);
            					try {
            						JSONObject accountCallbackJson = new JSONObject(decodeResult);

            						if (accountCallbackJson.has("userId")) {
            							callResult = accountCallbackJson.getString("userId");
            						}
            					} catch (Exception e) {
            						Logger.error(Logger.getTag(), e.getMessage());
            					}
            					resultCode = "SELECTID";

            					if (!"ssoLogin_logout".equals(socialType)) {
            						if ("ssoLogin_otherTidLogin".equals(socialType)) {
            							resultCode = "NEWID";
            						}
            					} else {
            						// 로그아웃은 웹뷰에서 이어서 처리하므로 화면을 닫지 않음
            						isResultReady = false;
            						logoutAccount(callResult);
            					}
            				} else if ("initFido".equals(socialType)) {
            					isResultReady = false;
            					String decodeStr = Uri.decode(accountcoolbackResult);
            					final StringBuffer sb = new StringBuffer();
            					try {
            						JSONObject rpClientInfo = new JSONObject(decodeStr);
            						String hostUrl = null;
            						String rpClientID = null;

            						if (rpClientInfo.has("hostUrl")) {
            							hostUrl = rpClientInfo.getString("hostUrl");
            						}
            						if (rpClientInfo.has("rpClientID")) {
            							rpClientID = rpClientInfo.getString("rpClientID");
            						}

            						// Builds the reply object handed to tidSDK.closeTask. With
            						// both hostUrl and rpClientID present, RpClient is pointed at
            						// the host and initialised, and the reply is {success:true}.
            						if (TextUtils.isEmpty(hostUrl)) {
            							sb.append("{");
            							sb.append("error:").append("undefined hostUrl");
            							sb.append("}");

            						} else if (TextUtils.isEmpty(rpClientID)) {
            							sb.append("{");
            							sb.append("error:").append("undefined rpClientID");
            							sb.append("}");
            						} else {
            							RpClient.setHost(hostUrl);
            							RpClient.initialize(getBaseContext(), rpClientID);
            							sb.append("{");
            							sb.append("success:").append(true);
            							sb.append("}");
            						}

            						// Posted to the UI thread because WebView calls must run
            						// there.
            						runOnUiThread(new Runnable() {
            							public void run() {
            								String callbackUrl = "javascript:tidSDK.closeTask('initFido', " + sb.toString()+ ");";
            								Logger.debug(Logger.getTag(), "initFido callback:" + callbackUrl);
            								mainWebView.loadUrl(callbackUrl);
            							}
            						});
            					} catch (Exception e) {
            						Logger.error(Logger.getTag(), e.getMessage());
            					}
            				} else {
            					isResultReady = false;
            					handleWebViewResult(socialType, accountcoolbackResult);
            				}
            			} catch (Exception e) {
            				Logger.error(Logger.getTag(), e.getMessage());
            			}
            		} else {
            			resultCode = "CANCEL";
            		}
            	} else {
            		resultCode = "FAIL";
            	}
            	if(isResultReady) {
            	    markResultReady();
            	    closeActivity();
            	}
            }

            @Override
            public String onResult(DefaultConstants.WebViewProcessType type) {
                // Only the GOOGLE_ACCOUNT request is handled: it starts the permission and account
                // pick flow and returns an empty string; every other type returns null.
                if (type == DefaultConstants.WebViewProcessType.WEBVIEW_MAIN_GET_GOOGLE_ACCOUNT) {
                    accountType = AccountType.GOOGLE_ACCOUNT;
                    loadAccountList();
                    return "";
                }
                return null;
            }

            @Override
            public void onError(DefaultConstants.WebViewProcessType type, Throwable th, String path) {
                // Stores the error without finishing. It is delivered only if a later path marks
                // the result ready and the code is still FAIL or SSL_VERIFY_FAIL.
                if (type == DefaultConstants.WebViewProcessType.WEBVIEW_MAIN_SSL_VERIFY_FAIL) {
                    resultCode = "SSL_VERIFY_FAIL";
                    errorCode = SSOResult.COMMON_ERROR_SSL_VERIFY_ERROR;
                } else {
                    resultCode = "FAIL";
                    errorCode = SSOResult.COMMON_ERROR_NETWORK_ERROR;
                }
                errorCode.setErrorInfo(th, path, null, null);
            }
        });

        // The sub web view forwards only OPEN_TASK results to handleWebViewResult, ignores its
        // other result types, and records errors the same way as the main view.
        subWebView.setCallbackWithTimeout(new SSOWebView.OnResultCallback() {
            @Override
			public void onResult(DefaultConstants.WebViewProcessType type, String socialType, String result) {
            	if (type == DefaultConstants.WebViewProcessType.WEBVIEW_OPEN_TASK) {
                		try {
                        	handleWebViewResult(socialType, result);
                		} catch (Exception e) {
                            Logger.error(Logger.getTag(), e.getMessage());
                		}
            	}
            }
            
            @Override
			public void onResult(DefaultConstants.WebViewProcessType type, String callResult) {
            }

			@Override
			public String onResult(DefaultConstants.WebViewProcessType type) {
				return null;
			}

            @Override
            public void onError(DefaultConstants.WebViewProcessType type, Throwable th, String path) {
                if (type == DefaultConstants.WebViewProcessType.WEBVIEW_MAIN_SSL_VERIFY_FAIL) {
                    resultCode = "SSL_VERIFY_FAIL";
                    errorCode = SSOResult.COMMON_ERROR_SSL_VERIFY_ERROR;
                } else {
                    resultCode = "FAIL";
                    errorCode = SSOResult.COMMON_ERROR_NETWORK_ERROR;
                }
                errorCode.setErrorInfo(th, path, null, null);
            }
        }, false);

        ImageView cancelButton = (ImageView)findViewById(R.id.ssolib_webview_close);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Uses the same path as a back press on the last sub page: closeWebview becomes a
                // WebViewDefault request that hides the sub layout.
                handleWebViewResult("closeWebview", "closeWebview");
            }
        });

        // Create url with parameters
        String theUrl = null;
        if (p_param != null && !"".equals(p_param)) {
            theUrl = p_url + "?" + p_param;
        }

        Logger.debug("url = " + theUrl);

        // Load the url
        if (theUrl != null) {
        	mainLayout.setVisibility(View.VISIBLE);
            mainWebView.loadUrl(theUrl);
        } else {
            closeActivity();
            return;
        }
        
        // Runs only when a URL was loaded; the early return above leaves hiding to onDestroy.
        try {
            if (loadingDialog != null) {
                loadingDialog.hideLoading();
            }
        } catch (Exception e2) {
            Logger.debug("BadToken ,e=" + e2.getMessage());
        }
    }

    // 다른 아이디로 로그인/로그아웃 시 내부 sso 로그아웃
    private void logoutAccount(final String loginId) {
        // Logs the given ID out of the internal SSO store through loginWithSsoId, using the
        // intent's "param" map. When the answer's "error" is not "0", it deletes the token locally
        // and starts a sync. Unless accountCancelled is set, the page is told {success:true}
        // whichever branch ran. If no tokens remain, it finishes with NEWID.
        @SuppressWarnings("unchecked")
        HashMap<String, String> param = (HashMap<String, String>) intent.getSerializableExtra("param");
        SSOInterface.loginWithSsoId(context, param, loginId, false, false, new SSOInterface.ResultCallback() {
            @Override
            public void onResult(HashMap<String, String> ssoResult) {            	
                try {
                    if (loadingDialog != null) {
                        loadingDialog.hideLoading();
                    }
                } catch (Exception e) {
                    Logger.debug("BadToken ,e=" + e.getMessage());
                }

                if (SSOActivity.isAccountCancelled()) {
                    // 원클릭 계정 변경 화면에서만 코드 구현
                } else {
                    boolean isSuccess = false;
                    if (ssoResult.get("error") != null) {
                        if ("0".equals(ssoResult.get("error"))) {
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                        }
                    } else {
                        isSuccess = false;
                    }

                    if (isSuccess) {
                        // ok do nothing...
                    } else {
                        // The sync arguments pass the constant 2 together with the removed login
                        // ID.
                        SSOInterface.getDBHandler(context).deleteToken(loginId, false);
                        SSOInterface.getConnectionManager(context).StartSync(new Object[] {2, loginId});
                    }
                    
                    final StringBuffer sb = new StringBuffer();
                    sb.append("{");
                    sb.append("success:").append(true);
                    sb.append("}");
                    
                    runOnUiThread(new Runnable() {
                        public void run() {
                        	String callbackUrl = "javascript:tidSDK.closeTask('ssoLogin_logout', " + sb.toString()+ ");";
                        	Logger.debug(Logger.getTag(), "internalSsoLogout callback:" + callbackUrl);
                            mainWebView.loadUrl(callbackUrl);
                        }
                    });
                }
                
                // Checked even when accountCancelled is set, so the last logout always closes the
                // screen.
                if (SSOInterface.getDBHandler(context).getTokenCount() == 0) {
                	resultCode = "NEWID";
                	markResultReady();
                    closeActivity();
                }
            }
        });
    }
    
    /**
     * Account selection view 에 맞게 화면 셋팅 및 보여지는 리스트의 아이템 셋팅
     * 
     */
    private void showAccountSelection() {
        // Reads every extra on each call because the method also runs from onResume. With no
        // stored tokens it finishes at once with NO TOKENS. Otherwise it clears old rows, hides
        // every optional section, then picks the header, the footer and the rows from the extras
        // and the token counts.
        final String mergeID = intent.getStringExtra("mergeLoginID");
        boolean isRealName = intent.getBooleanExtra("isRealName", false);
        final boolean canIdPwLogin = intent.getBooleanExtra("isIdPwLogin", false);
        final boolean isChannelLogin = intent.getBooleanExtra("isChannelLogin", false);
        String visibleType = intent.getStringExtra("visibleType"); // S1 or S2
        final String appName = intent.getStringExtra("app_name");

        accountTokens = SSOInterface.getDBHandler(context).getTokenList();

        Logger.debug("SELECT ACCOUNT from DB token count="
                + accountTokens.size());
        
        // Reset on each rebuild so a cancel from an earlier loading dialog does not affect new
        // logouts.
        accountViewCount = 0;
        accountCancelled = false;
        
        if (accountTokens.size() == 0) {
            resultCode = "NO TOKENS";
            markResultReady();
            closeActivity();
            return;
        }
        
        LinearLayout accountListBody = (LinearLayout) findViewById(R.id.ssolib_layout_account_list_body);
        // Removing old rows keeps repeated calls from duplicating the list.
        if(accountListBody.getChildCount() > 0) {
            accountListBody.removeAllViews();
        }
        
        View loginLayout = findViewById(R.id.ssolib_layout_login);
        View loginLayoutChannel = findViewById(R.id.ssolib_layout_channel_info_login);

        View loginLayoutBottomDesc = findViewById(R.id.ssolib_layout_bottom_desc_1);
        View loginLayoutTopAccountManage = findViewById(R.id.ssolib_layout_top_desc_account_manage);
        View loginLayoutTopCancelNext = findViewById(R.id.ssolib_layout_cancel_next);
        View loginLayoutTopMerge = findViewById(R.id.ssolib_layout_top_desc_merge);
        View otherIdLogin = findViewById(R.id.ssolib_layout_other_id_login);
        View loginLayoutTopRealName = findViewById(R.id.ssolib_layout_top_desc_real_name_service);
        View loginLayoutBottomDesc2 = findViewById(R.id.ssolib_layout_bottom_desc_2);
        View loginLayoutTopNonRealName = findViewById(R.id.ssolib_layout_top_desc_non_real_name_service);
        View channelIdLogin = findViewById(R.id.ssolib_layout_channel_id_login);

        loginLayout.setVisibility(View.VISIBLE);
        loginLayoutChannel.setVisibility(View.GONE);

        loginLayoutBottomDesc.setVisibility(View.GONE);
        loginLayoutTopAccountManage.setVisibility(View.GONE);
        loginLayoutTopCancelNext.setVisibility(View.GONE);
        loginLayoutTopMerge.setVisibility(View.GONE);
        otherIdLogin.setVisibility(View.GONE);
        loginLayoutTopRealName.setVisibility(View.GONE);
        loginLayoutBottomDesc2.setVisibility(View.GONE);
        channelIdLogin.setVisibility(View.GONE);
        loginLayoutTopNonRealName.setVisibility(View.GONE);

        RelativeLayout listLayout = (RelativeLayout) findViewById(R.id.ssolib_layout_sso_login);

        if (visibleType == null || "".equalsIgnoreCase(visibleType)) {
            // A missing or empty visibleType is treated as S1.
            visibleType = "S1"; // 기본값 S1
        }

        int realNameCount = 0;
        int nonRealNameCount = 0;
        final ArrayList<SSOToken> mergeTokens = new ArrayList<SSOToken>(); 
        final ArrayList<SSOToken> commonTokens = new ArrayList<SSOToken>();
        // The counts include the merge token, but the merge token goes only to mergeTokens. For
        // example, tokens A:Y, B:N and C:Y with mergeID C give realNameCount 2, nonRealNameCount
        // 1, mergeTokens [C] and commonTokens [A, B].
        for (int i = 0; i < accountTokens.size(); i++) {
            if ("Y".equalsIgnoreCase(accountTokens.get(i).getRealYN())) {
                realNameCount++;
            } else {
                nonRealNameCount++;
            }
            
            if (mergeID != null) {
                if (mergeID.equals(accountTokens.get(i).getLoginID())) {
                    mergeTokens.add(accountTokens.get(i));
                    continue;
                }
            }
            commonTokens.add(accountTokens.get(i));
        }

        // 연동 채널이 있으면 채널의 본인 확인 여부를 사용
        if (linkChannelId != null) {
            isRealName = linkIsRealName;
        }

        // 상황에 따라 화면 상단에 각각 다른 안내 텍스트가 보여진다.
        ServiceType serviceType;

        if (isRealName) {
            serviceType = ServiceType.REAL_NAME_SERVICE;
        } else {
            serviceType = ServiceType.NON_REAL_NAME_SERVICE;
        }

        // The header is chosen by priority: account management first, then merge, then linked
        // channel, and otherwise the real or non-real service text.
        if (canIdPwLogin) {
            // account manage
            loginLayoutTopAccountManage.setVisibility(View.VISIBLE);
            loginLayoutTopCancelNext.setVisibility(View.VISIBLE);

        } else if (mergeID != null) {
            // merge login
            loginLayoutTopMerge.setVisibility(View.VISIBLE);

        } else if (linkChannelId != null) {
            // channel info login
            loginLayout.setVisibility(View.GONE);
            loginLayoutChannel.setVisibility(View.VISIBLE);

            // channel 정보 셋팅:
            // channel name 이 있는 경우:
            // 각각 텍스트의 최대 문자수에 알맞게 ... 처리 하여 최대 문자수를 넘은 문자는 표시하지 않음.
            // channel name 이 없는 경우:
            // 고정 문자열(strings.xml 를 참조) 값을 ssolib_alternative_channel_name 를 사용
            TextView channelNameView = (TextView) findViewById(R.id.ssolib_textview_link_channel_name);
            TextView channelDescriptionView = (TextView) findViewById(R.id.ssolib_textview_login_description_8);
            
            String string1 = channelNameView.getText().toString();
            String string2 = channelDescriptionView.getText().toString();
            
            // Each text has its own limit. For example, a 20-character name shows its first 13
            // characters plus "..." in the title and its first 17 plus "..." in the description,
            // while a 15-character name is cut only in the title. The format strings are read from
            // the views' current text.
            if (!TextUtils.isEmpty(linkChannelName)) {
               String target1 = linkChannelName;
               String target2 = linkChannelName;
                if (linkChannelName.length() > 17) {
                    target2 = linkChannelName.substring(0, 17) + "...";
                }
               if (linkChannelName.length() > 13) {
                target1 = linkChannelName.substring(0, 13) + "...";
               }
               channelNameView.setText(String.format(string1, target1));
               channelDescriptionView.setText(String.format(string2, target2));
            } else {
               channelNameView.setText(String.format(string1, getString(R.string.ssolib_alternative_channel_name)));
               channelDescriptionView.setText(String.format(string2,
                        getString(R.string.ssolib_alternative_channel_name)));
            }

        } else {
            if (isRealName) {
                // real name
                loginLayoutTopRealName.setVisibility(View.VISIBLE);
            } else {
                // NON real name
                if (isRealName == false) {
                    loginLayoutTopNonRealName.setVisibility(View.VISIBLE);
                }
            }
        }

        /*
         * 로그인 버튼 리스트 하단에 있는 버튼 및 설명 텍스트 처리.
         * 
         * 1. real name service 인 경우 상황에 따라 하단 설명과 다른 아이디 로그인 버튼 표시
         * 
         * 2. 그 외에는 다른 아이디 로그인 버튼을 가로로 배치하여 표시
         * 
         * 3. channel login 이 가능하고 merge id, 연동 채널이 없는 경우 채널 회원 아이디 로그인 버튼 표시
         */
        if (!canIdPwLogin) {
            // For a real-name service the footer text shows when no real-name token exists, a
            // second footer shows when there is no merge ID, and the other-ID button is always
            // visible. Any other service lays the other-ID button out horizontally instead.
            if (serviceType == ServiceType.REAL_NAME_SERVICE) {
                if (realNameCount == 0) {
                    loginLayoutBottomDesc.setVisibility(View.VISIBLE);
                }

                if (mergeID == null) {
                    loginLayoutBottomDesc2.setVisibility(View.VISIBLE);
                    
                }
                
                otherIdLogin.setVisibility(View.VISIBLE);

            } else {
                // 다른 아이디 로그인 버튼을 가로로 배치
                LinearLayout otherLayout = findViewById(R.id.ssolib_layout_other_id_login);
                
                otherLayout.setOrientation(LinearLayout.HORIZONTAL);
                otherLayout.setVisibility(View.VISIBLE);
                
                LinearLayout.LayoutParams otherLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // A 29dp top margin separates the horizontal button row from the list.
                otherLayoutParams.setMargins(0, (int) dpToPx(this, 29), 0, 0);
                otherLayout.setLayoutParams(otherLayoutParams);
                
            }

            // The channel login button appears only for plain logins, with no merge ID and no
            // linked channel.
            if (isChannelLogin) {
                if (mergeID == null && linkChannelId == null) {
                    channelIdLogin.setVisibility(View.VISIBLE);
                }
            }

        }


        // merge 대상 계정을 리스트 가장 위에 추가
        if (mergeTokens.size() > 0) {
            if (serviceType == ServiceType.REAL_NAME_SERVICE) {
                // Merge id login real name only
                addAccountViews(serviceType, mergeTokens, true, "Y");
            } else {
                // Other login
                addAccountViews(serviceType, mergeTokens, true, mergeTokens.get(0).getRealYN());
            }
        }
        
        Logger.debug("SELECT ACCOUNT isRealName=" + isRealName + ", visiableType="
                + visibleType);
        
        // Account management shows every common token with its login area disabled, real-name rows
        // before non-real-name rows.
        if (canIdPwLogin) {
            // account manage 인 경우에는 real name 과 non real name 로그인 버튼을 비활성화 하고 모든 토큰을 보여주게 표현
            if (realNameCount > 0) {
                addAccountViews(serviceType, commonTokens, false, "Y");
            }
            if (nonRealNameCount > 0) {
                addAccountViews(serviceType, commonTokens, false, "N");
            }

        } else {
            // 실명/비실명 계정 중 한 종류만 있는 경우
            if (realNameCount == 0 || nonRealNameCount == 0) {
                if (realNameCount > 0) {
                    addAccountViews(serviceType, commonTokens, true, "Y");
                }
                if (nonRealNameCount > 0) {
                    addAccountViews(serviceType, commonTokens, true, "N");
                }
            } else {
                if (isRealName && visibleType.equalsIgnoreCase("S2")) { //계정인증정책 S2 real name
                    if (realNameCount > 0) {
                        addAccountViews(serviceType, commonTokens, true, "Y");
                    }
                    if (nonRealNameCount > 0) {
                        addAccountViews(serviceType, commonTokens, true, "N");
                    }
                } else if (isRealName && visibleType.equalsIgnoreCase("S1")) { //계정인증정책 S1 real name
                    if (realNameCount > 0) {
                        addAccountViews(serviceType, commonTokens, true, "Y");
                    }
                } else if (isRealName == false) { // NON real name
                    if (realNameCount > 0) {
                        addAccountViews(serviceType, commonTokens, true, "Y");
                    }
                    if (nonRealNameCount > 0) {
                        addAccountViews(serviceType, commonTokens, true, "N");
                    }
                }
            }
        }

        // The one-time setup runs after the rows exist, and only the first build makes the list
        // layout visible.
        if (!(listBuilt)) {
            onListLoaded();
            setDescriptionTexts(appName, mergeID);
            setButtonListeners();
            
            listLayout.setVisibility(View.VISIBLE);
            listBuilt = true;
        }

    }

    /**
     * dip(density independent pixels)를 pixel로 변환한다. 
     */
    private float dpToPx(Context context, float dipValue) {
        // Scales by the display density. For example, 50dp at density 2.0 gives 100px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Runs on the Timer thread. With an account name it posts to the UI thread to call the page's
     * setGoogleAccountInfo with the name, the accountType code and the encoded key ID. With no
     * name and NAVER_ACCOUNT it dispatches the deferred webViewType instead; with no name and
     * GOOGLE_ACCOUNT it does nothing.
     */
    private class AccountLoadTask extends TimerTask {
        private String accountName;
        
        public AccountLoadTask(String accountName) {
            this.accountName = accountName;
        }
        
        @Override
        public void run() {
            if (!TextUtils.isEmpty(accountName)) {
                runOnUiThread(new Runnable() {
                    private String accountName;

                    // Lets the anonymous Runnable hold its own copy of the name at creation time.
                    public Runnable withAccount(String accountName) {
                        this.accountName = accountName;
                        return this;
                    }

                    public void run() {
                        String rsakid = new DBHandler2(context).getString("PREF_RSA_KID", "");
                        // Without a stored PREF_RSA_KID nothing is sent to the page.
                        if (TextUtils.isEmpty(rsakid)) {
                            return;
                        }
                        
                        String encKid = CommonUtils.encodeKid(rsakid + "TID");
                        mainWebView.loadUrl("javascript:setGoogleAccountInfo('" + accountName + "', '" + accountType.getCode() + "', '" + encKid + "');");
                    }
                }.withAccount(accountName));
            } else {
                if (accountType == AccountType.NAVER_ACCOUNT) {
                    dispatchWebViewType(webViewType);
                    return;
                }
            }
        }
    }

    /**
     * Changes the visible web view on the UI thread. The open types load the URL into the sub web
     * view, record it for history, hide the main layout and fade the sub layout in. Every other
     * type blanks the sub web view, hides the keyboard, shows the main layout again and reports
     * the outcome to the page.
     */
    private class WebViewTask implements Runnable {
        private WebViewType webViewType;
        
        public WebViewTask(WebViewType webViewType) {
            this.webViewType = webViewType;
        }
        
        public void run() {
            if (webViewType.getWebViewType() == WebViewType.SUB_WEBVIEW_TYPE.OPEN_SUB_POPUP
                    || webViewType.getWebViewType() == WebViewType.SUB_WEBVIEW_TYPE.OPEN_SUB_WEBVIEW) {
                try {
                    String subUrl = webViewType.getAccountUrl();
                    String subTitle = webViewType.getAccountTitle();
                    subWebView.loadUrl(subUrl);
                    currentUrl = subUrl; //히스토리 기록을 위한 url set
                    mainLayout.setVisibility(View.INVISIBLE);
                    subLayout.setVisibility(RelativeLayout.VISIBLE);
                    subWebViewTitle.setText(subTitle);
                    // The fade runs to alpha 1 over 300ms. The CLOSE_SUB_CALLBACK branch sets
                    // alpha 0 first, so the next open fades in again.
                    subLayout.animate()
                    .alpha(1.0f)
                    .setDuration(300)
                    .start();
                } catch (Exception e) {
                    Logger.error(Logger.getTag(), e.getMessage());
                }
            } else {
                // clear previous url
                subWebView.loadUrl("about:blank");
                
                hideKeyboard(context, mainLayout);
               
                if(webViewType.getWebViewType() == WebViewType.SUB_WEBVIEW_TYPE.CLOSE_SUB_CALLBACK) {
                    // Alpha is reset so the next open starts transparent.
                    subLayout.setAlpha(0.0f);
                    subLayout.setVisibility(RelativeLayout.INVISIBLE);
                    mainLayout.setVisibility(View.VISIBLE);
                    
                    if(webViewType instanceof WebViewSocialLogin) {
                        WebViewSocialLogin wv = (WebViewSocialLogin) webViewType;
                        
                        // A successful social login passes its callback result object to the page
                        // as it is; any other outcome sends only the success flag.
                        if(wv.getIsSuccess()) {
                            mainWebView.loadUrl("javascript:tidSDK.closeTask('popupWebview', "+wv.getCallbackResult()+");");        
                        }else {
                            sendPopupResult(wv.getIsSuccess());
                        }
                        
                    } else {
                        sendPopupResult(webViewType.getIsSuccess());
                    }
                           
                } else {
                    // Non-callback closes set the sub layout to GONE, whereas CLOSE_SUB_CALLBACK
                    // makes it INVISIBLE.
                    subLayout.setVisibility(RelativeLayout.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    sendPopupResult(webViewType.getIsSuccess());
                }
            }
            Logger.debug(Logger.getTag(), "SubWebViewThread done. webViewType:" + webViewType.getWebViewType());
        }
        
        /**
         * For example, false sends javascript:tidSDK.closeTask('popupWebview', {success:false}).
         * Nothing is sent once mainWebView is null.
         */
        private void sendPopupResult(boolean isSuccess) {
            if (mainWebView != null) {
                StringBuffer sb = new StringBuffer();
                sb.append("{");
                sb.append("success:").append(isSuccess);
                sb.append("}");
                mainWebView.loadUrl("javascript:tidSDK.closeTask('popupWebview', " + sb.toString()+ ");");
            }
        }
    }

    /**
     * 계정 선택 화면을 통해서 계정 불러오기
     */
    private void startAccountChooser() {
        // On API 26+ it starts the system chooser filtered to accountType's type name and waits
        // for onActivityResult. Older versions read the accounts directly through
        // pickLegacyAccount.
        Logger.debug(Logger.getTag(), "chooseAccountIntent API version : " + android.os.Build.VERSION.SDK_INT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            
            accountRequestCode = new Random(System.currentTimeMillis()).nextInt(32768) + 1;
            
            Intent accountIntent = AccountManager.newChooseAccountIntent(null, null,
                    new String[] { accountType.getAccountTypeName() }, null, null, null, null);
            startActivityForResult(accountIntent, accountRequestCode);
        } else {
            pickLegacyAccount();
        }
    }
    
    /**
     * Entry point for both account types. Without GET_ACCOUNTS it asks first, and
     * onRequestPermissionsResult then starts the chooser.
     */
    private void loadAccountList() {        
        Logger.debug(Logger.getTag(), "loadAccountList");
        if ( !hasAccountPermission() ) {
            requestAccountPermission();
        } else {
            startAccountChooser();
        }
    }

    private boolean hasAccountPermission() {
        // Below API 23 the permission is granted at install time, so it always counts as held.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            int state = ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS);
            if (state == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private void requestAccountPermission() {
        Logger.debug(Logger.getTag(), "requestPermission");
        permissionRequestCode = new Random(System.currentTimeMillis()).nextInt(32767) + 1;
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.GET_ACCOUNTS}, permissionRequestCode);
    }
    
    /**
     * Takes the first device account whose type matches accountType, or null when none matches or
     * the lookup throws. AccountLoadTask then runs after 300ms for NAVER_ACCOUNT and at once
     * otherwise, but only while mainWebView exists.
     */
    private void pickLegacyAccount() {
        String accountName = null;
        try {
            AccountManager am = AccountManager.get(this);
            Account[] accounts = am.getAccounts();
            Logger.debug(Logger.getTag(), ">>>>> accounts length:" + accounts.length);
            for (Account account : accounts) {
                Logger.debug(Logger.getTag(), "name:" + account.name + ", type:" + account.type);
                if (accountType.getAccountTypeName().equals(account.type)) {
                    accountName = account.name;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error(Logger.getTag(), e.getMessage());
        }
        if (mainWebView != null) {
            long delay = 0;
            if (accountType == AccountType.NAVER_ACCOUNT) {
                delay = 300;
            }
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new AccountLoadTask(accountName), delay);
        }        
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if(requestCode != permissionRequestCode) {
                return;
            }

            if (grantResults.length > 0 && grantResults.length == permissions.length) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (Manifest.permission.GET_ACCOUNTS.equalsIgnoreCase(permissions[i])) {
                        Logger.debug(Logger.getTag(), "Get permission : " + permissions[i] + " is " + ((grantResults[i] == PackageManager.PERMISSION_GRANTED) ? "GRANTED" : "DENIED"));

                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            startAccountChooser(); 
                        } else {
                            if (accountType == AccountType.NAVER_ACCOUNT) {
                                handleWebViewResult("closeWebview", "closeWebview");
                            }
                        }
                        break;
                    }
                }
            } else {
                Logger.debug(Logger.getTag(), "onRequestPermissionsResult is not valid.");
            }
        } catch (Exception e) {
            Logger.error(Logger.getTag(), e.toString());
        }
    }

    private void handleWebViewResult(String socialType, String result) {
        // A null type or payload is ignored. popupWebview becomes a WebViewSocialLogin request;
        // when it asks for a callback and its account app is installed, the account pick runs
        // first and the dispatch happens later from AccountLoadTask or onActivityResult.
        // callbackWebview is also a social login request, and every other type becomes a
        // WebViewDefault request.
        if (result != null && socialType != null) {
            if ("popupWebview".equals(socialType)) {
                webViewType = new WebViewSocialLogin(socialType, result);
                if(webViewType.shouldWebViewCallback()) {
                    boolean isAccountApp = false;
                    // Set before the install check, so accountType is NAVER_ACCOUNT even when the
                    // app is missing and the request is dispatched at once.
                    accountType = AccountType.NAVER_ACCOUNT;
                    isAccountApp = CommonUtils.isAppInstalled(context, ((WebViewSocialLogin)webViewType).getAccountApp());
                    if(isAccountApp) {
                        loadAccountList();
                        return;
                    }
                }
            } else if ("callbackWebview".equals(socialType)) {
                webViewType = new WebViewSocialLogin(socialType, result);
            } else {
                webViewType = new WebViewDefault(socialType, result);
            }
            dispatchWebViewType(webViewType);
        } else {
            return;
        }
    }

    private void dispatchWebViewType(WebViewType webViewType) {
        // Posting to the UI thread lets this run from background callbacks and from the Timer
        // thread.
        runOnUiThread(new WebViewTask(webViewType));   
    }

    private void hideKeyboard(Context context, View view) {
        // Uses the given view's window token to close the soft keyboard that the sub web view may
        // have opened.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // sub text color
    private void colorSubstring(TextView target, String targetText, String subText, int color){
        target.setText(targetText, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) target.getText();
        if(subText != null) {
            int start = targetText.indexOf(subText);
            if(start >= 0){
                spannable.setSpan(new ForegroundColorSpan(color), start, start + subText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Fills the layout's format strings with the app name and highlights fixed phrases. It runs
     * once per instance, since showAccountSelection guards it with listBuilt. The merge
     * description is formatted only when a merge ID exists.
     */
    private void setDescriptionTexts(String p_app_name, String p_mergeID) {
        TextView descriptionTextView = (TextView) findViewById(R.id.ssolib_textview_login_description_3);
        String target1 = descriptionTextView.getText().toString();
        colorSubstring(descriptionTextView, target1, "T아이디 3개", 0xFFED1F46);

        descriptionTextView = (TextView) findViewById(R.id.ssolib_textview_login_description_2);
        target1 = descriptionTextView.getText().toString();
        descriptionTextView.setText(String.format(target1, p_app_name));
        // The highlight runs on the formatted text, so the phrase is found after the app name has
        // been inserted.
        colorSubstring(descriptionTextView, descriptionTextView.getText().toString(), "본인 확인으로", 0xFFED1F46);
        
        TextView buttonTextView = (TextView) findViewById(R.id.ssolib_btn_channel_id_login);
        target1 = buttonTextView.getText().toString();
        buttonTextView.setText(String.format(target1, p_app_name));

        if (p_mergeID != null) {
            descriptionTextView = (TextView) findViewById(R.id.ssolib_textview_login_description_4);
            target1 = descriptionTextView.getText().toString();
            
            descriptionTextView.setText(String.format(target1, p_app_name));
        }
    }

    /**
     * Each button finishes with its own result code. The view found as ssolib_sso_login_btn_cancel
     * reports ID_PW_LOGIN, the other-ID text reports NEWID, and the channel button reports
     * CHANNEL_ID_LOGIN. The guide icon only opens a one-button popup.
     */
    private void setButtonListeners() {
        Button ssoLoginBtn = (Button) findViewById(R.id.ssolib_sso_login_btn_cancel);
        ssoLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = "ID_PW_LOGIN";
                markResultReady();
                closeActivity();
            }
        });

        // 다른 아이디로 계속 텍스트형 버튼. 스마트 원클릭
        View otherLoginTv = findViewById(R.id.ssolib_textview_other_id_login);
        otherLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = "NEWID";
                markResultReady();
                closeActivity();
           }
        });
        
        View questionView = findViewById(R.id.ssolib_imageview_login_guide);
        questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog = new CommonDialog(
                            v.getContext(),
                            CommonDialog.TYPE_ONE_BUTTON,
                            getString(R.string.ssolib_string_popup_title_1),
                            getString(R.string.ssolib_string_popup_description_1),
                            getString(R.string.ssolib_string_button_ok),
                            dismissListener);
                    dialog.show();
                } catch (Exception e) {
                    Logger.debug("BadToken ,e=" + e.getMessage());
                }
            }

        });

        View chanelLoginBtn = findViewById(R.id.ssolib_btn_channel_id_login);
        chanelLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = "CHANNEL_ID_LOGIN";
                markResultReady();
                closeActivity();
           }
        });
    }

    /**
     *  dialog 닫기 버튼 listener
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Logger.debug("BadToken ,e=" + e.getMessage());
            }
        }
    };

    /**
     *  dialog에서 계정 logout function
     */
    private View.OnClickListener logoutConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Logger.debug("BadToken ,e=" + e.getMessage());
            }
            
            try {
                if (loadingDialog != null) {
                    loadingDialog.showLoading();
                }
            } catch (Exception e) {
                Logger.debug("BadToken ,e=" + e.getMessage());
            }

            @SuppressWarnings("unchecked")
            HashMap<String, String> param = (HashMap<String, String>) intent.getSerializableExtra("param");
            SSOInterface.loginWithSsoId(context, param, logoutLoginId, false, false, new SSOInterface.ResultCallback() {
                @Override
                public void onResult(HashMap<String, String> ssoResult) {
                    try {
                        if (loadingDialog != null) {
                            loadingDialog.hideLoading();
                        }
                    } catch (Exception e) {
                        Logger.debug("BadToken ,e=" + e.getMessage());
                    }

                    if (SSOActivity.isAccountCancelled()) {
                        // 원클릭 계정 변경 화면에서만 코드 구현
                    } else {
                        boolean isSuccess = false;
                        if (ssoResult.get("error") != null) {
                            if ("0".equals(ssoResult.get("error"))) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                        } else {
                            isSuccess = false;
                        }

                        if (isSuccess) {
                            
                        } else {
                            SSOInterface.getDBHandler(context).deleteToken(logoutLoginId, false);
                            SSOInterface.getConnectionManager(context).StartSync(new Object[] {2, logoutLoginId});
                        }
                        
                        if (SSOInterface.getDBHandler(context).getTokenCount() < 3) {
                            Button btnNext = findViewById(R.id.ssolib_sso_login_btn_next);
                            // Alpha 255 draws the Next button background fully opaque now that it
                            // is enabled.
                            btnNext.getBackground().setAlpha(255);
                            btnNext.setEnabled(true);
                            btnNext.setOnClickListener( new View.OnClickListener() {
                                @Override
                                public void onClick( View p_v ) {
                                    resultCode = "ID_PW_LOGIN";
                                    markResultReady();
                                    closeActivity();

                                }
                            });
                        }
                    }
                    
                    // Runs even when accountCancelled is set, so the list always matches the
                    // database after a logout.
                    if (SSOInterface.getDBHandler(context).getTokenCount() < 1) {                    
                        resultCode = "NO TOKENS";
                        markResultReady();
                        closeActivity();
                    } else {
                        showAccountSelection();
                    }
                }
            });
        }
    };
    
    private void onListLoaded() {
    }

    /**
     * showAccountSelection picks REAL_NAME_SERVICE or NON_REAL_NAME_SERVICE from isRealName, after
     * any channel override.
     */
    private enum ServiceType {
        REAL_NAME_SERVICE, NON_REAL_NAME_SERVICE, MERGE_LOGIN, ACCOUNT_MANAGE, NONE;
    }
    
    /**
     * code is the value sent to the page's setGoogleAccountInfo, and accountTypeName is the
     * AccountManager type used to filter accounts.
     */
    private enum AccountType {
        GOOGLE_ACCOUNT("google", "com.google"), NAVER_ACCOUNT("naver", "com.nhn.android.naveraccount");
        
        private String code;
        private String accountTypeName;
        
        AccountType(String code, String accountTypeName) {
            this.code = code;
            this.accountTypeName = accountTypeName;
        }

        public String getCode() {
            return code;
        }
        
        public String getAccountTypeName() {
            return this.accountTypeName;
        }
    }
    
    /**
     * value must match the int passed in the "layout" extra; onCreate compares the two.
     */
    public enum LayoutType {
        SELECT_ACCOUNT(0), WEBVIEW(1);
        
        private int value;
        
        LayoutType(int value) {
            this.value = value;
        }
        
        public int getValue() {
            return value;
        }
    }
    
    /**
     * Static accessor that the SSOInterface callbacks use to find out whether the user cancelled
     * the loading dialog.
     */
    static boolean isAccountCancelled() {
        return accountCancelled;
    }
    
}
