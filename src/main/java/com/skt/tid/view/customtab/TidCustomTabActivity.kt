/*
 * Launches the browser's Custom Tabs intent once, then receives the redirect back through
 * onNewIntent. authState moves from NOT_STARTED to STARTED on the first onResume. The next
 * onResume reads intent.data and sends either a close result or a login result, then sets FINISHED
 * and finishes. Results go to whatever getCustomTabResult returns, and errors go to the serialized
 * AuthCallback. onSaveInstanceState stores the intent, URL, state and callback so a recreated
 * activity resumes at the same step.
 */
package com.skt.tid.view.customtab

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.skt.tid.LogMessages
import com.skt.tid.exception.MessageException
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.utils.Debug
import com.skt.tid.utils.Utils
import com.skt.tid.utils.extension.urlDecode
import com.skt.tid.view.customtab.ResultProvidersKt.getCustomTabResult
import com.skt.tid.view.vo.WebProcessResult
import com.weldano.tid.sdk.view.webview.TIDWebViewInterface
import java.io.Serializable

class TidCustomTabActivity : AppCompatActivity() {

    private enum class AuthState {
        NOT_STARTED,
        STARTED,
        FINISHED
    }

    private var authIntent: Intent? = null
    private var loadUrl: String? = null
    private var authCallback: AuthCallback? = null
    private var authState = AuthState.NOT_STARTED

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        var state: Bundle? = savedInstanceState

        // A fresh start has no saved state, so values come from the launching intent's extras;
        // after recreation the saved bundle is used instead.
        if (state == null) state = intent.extras

        if (state == null) {
            Debug.d(TAG, "state is null")
            finish()
        } else {
            // From API 33 the class-typed Bundle getters are used through the compat helpers;
            // older releases use the untyped getters with safe casts.
            if (Build.VERSION.SDK_INT >= 33) {
                this.authIntent = BundleParcelableCompat.getParcelableValue(state, INTENT_AUTH, Intent::class.java)
                this.authState = BundleSerializableCompat.getSerializableValue(state, INTENT_AUTH_STARTED, AuthState::class.java) ?: AuthState.NOT_STARTED
                this.authCallback = BundleSerializableCompat.getSerializableValue(state, INTENT_CALLBACK, AuthCallback::class.java)
            } else {
                this.authIntent = state.getParcelable(INTENT_AUTH)
                this.authState = state.getSerializable(INTENT_AUTH_STARTED) as? AuthState ?: AuthState.NOT_STARTED
                this.authCallback = state.getSerializable(INTENT_CALLBACK) as? AuthCallback
            }
            this.loadUrl = state.getString(INTENT_LOAD_URL)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Debug.d("onDestroy mAuthState:${authState}")
        // This fires only if the activity is really finishing with no redirect before onResume
        // marked FINISHED, as after a finish from onCreate. In that case it is reported as a
        // close.
        if (isFinishing && intent.data == null && authState != AuthState.FINISHED) {
            getCustomTabResult()?.onResult(WebProcessResult(TIDWebViewInterface.WebViewProcessType.WEBVIEW_MAIN_CLOSE))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the following onResume reads the redirect URI from
        // intent.data.
        this.setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        Debug.d(TAG, "onResume getIntent:${intent.data}, mAuthState:${authState}")

        try {
            // First resume: only the URL is validated, and the prepared authIntent is what gets
            // started; returning here skips the finish below.
            if (authState == AuthState.NOT_STARTED) {

                val authIntent = this.authIntent
                val url = this.loadUrl
                if (!Utils.isValidWebUrl(url)) {
                    throw MessageException(url ?: "")
                }
                startActivity(authIntent)
                authState = AuthState.STARTED
                return
            } else if (intent.data == null) {
                sendCancelResult()
            } else {
                // 사용자 취소 응답이면 닫힘 결과를 전달한다.
                val resultUri = Uri.parse(intent.data.toString())
                if (resultUri.getQueryParameter("error") ==
                    ErrorResponse.Code.USER_CANCEL.code.toString()) {
                    sendCancelResult()
                } else {
                    handleResultUri()
                }
            }
        } catch (exp: Exception) {
            val url = this.loadUrl
            // An invalid URL arrives as MessageException and goes to onError; every other
            // exception goes to onErrorWithUrl with the possibly null URL.
            if (exp is MessageException) {
                this.authCallback?.onError(exp)
            } else if (url is String?) {
                this.authCallback?.onErrorWithUrl(exp, url)
            }
        }

        // Reached after a cancel, a result or a handled error; FINISHED keeps onDestroy from
        // sending a second close result.
        authState = AuthState.FINISHED
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(INTENT_AUTH, this.authIntent)
        outState.putString(INTENT_LOAD_URL, this.loadUrl)
        outState.putSerializable(INTENT_AUTH_STARTED, authState)
        outState.putSerializable(INTENT_CALLBACK, this.authCallback)
    }

    /**
     * 콜 백 결과를 전달하기 위한 인터페이스
     */
    interface AuthCallback : Serializable {
        fun onError(error: Throwable)
        fun onErrorWithUrl(error: Throwable, url: String?)
    }

    private fun sendCancelResult() {
        getCustomTabResult()?.onResult(WebProcessResult(TIDWebViewInterface.WebViewProcessType.WEBVIEW_MAIN_CLOSE))
    }

    private fun handleResultUri() {
        val resultUri = intent.data
        Debug.d(TAG, "resultUri:${resultUri}")
        if (resultUri != null) {
            Debug.d(TAG, LogMessages.format("code:", resultUri.getQueryParameter("code")))
            var url = resultUri.toString()
            if (Utils.countOccurrences(url, '?') > 1) {
                url = url.substring(url.indexOf("?") + 1, url.length)
            }
            getCustomTabResult()?.onResult(
                WebProcessResult(
                    TIDWebViewInterface.WebViewProcessType.APPVIEW_MAIN_LOGIN_RESULT,
                    url.urlDecode()
                )
            )

        } else {
            this.authCallback?.onError(MessageException(""))
        }
    }

    companion object {
        const val TAG = "TidCustomTabActivity"
        const val INTENT_AUTH = "INTENT_AUTH"
        const val INTENT_LOAD_URL = "INTENT_LOAD_URL"
        const val INTENT_AUTH_STARTED = "INTENT_AUTH_STARTED"
        const val INTENT_CALLBACK = "INTENT_CALLBACK"
    }
}
