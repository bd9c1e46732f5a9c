/*
 * Receives deep links returning from app-to-app login, routes them by URI host, and closes itself.
 * For host appreturn it takes the callback query parameter, or the whole query when that is blank,
 * URL-decodes it and hands it to the registered custom tab result listener as an app-to-app login
 * result. For login, callback, android and tidauth it forwards the activity's intent data and
 * extras to TidCustomTabActivity with single-top and clear-top flags. Any other host, or an intent
 * without data, is ignored.
 */
package com.skt.tid.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.skt.tid.utils.Debug
import com.skt.tid.utils.extension.urlDecode
import com.skt.tid.view.customtab.TidCustomTabActivity
import com.skt.tid.view.customtab.ResultProvidersKt.getCustomTabResult
import com.skt.tid.view.vo.WebProcessResult
import com.weldano.tid.sdk.view.webview.TIDWebViewInterface

internal class AppToAppBridgeActivity : AppCompatActivity() {

    /**
     * 전달받은 Intent 분기처리
     *
     * @param data Activity Data
     */
    private fun handlerIntent(data: Intent?) {
        // finish() only schedules closing, so the routing below still runs, and the activity never
        // stays on screen.
        finish()
        Debug.d("handlerIntent ::: $data")
        Debug.d(data?.data?.let { "handlerIntent data ::::: $it" } ?: "Intent is Null")
        if (data != null && data.data != null) {
            data.data?.let { uri ->
                val host = uri.host
                Debug.d(">>> App To App Result : $uri")
                when (host) {
                    "appreturn" -> {
                        // Example: for appreturn?callback=abc the result is abc; for appreturn?x=1
                        // the whole query x=1 is used, and a missing query decodes to an empty
                        // string.
                        val query = uri.getQueryParameter("callback").let { callback ->
                            if (callback.isNullOrBlank()) {
                                uri.query
                            } else {
                                callback
                            }
                        }
                        // When no listener is registered, the result is dropped.
                        if (getCustomTabResult() != null) {
                            getCustomTabResult()?.onResult(
                                WebProcessResult(
                                    processType = TIDWebViewInterface.WebViewProcessType.WEBVIEW_MAIN_APP_TO_APP_LOGIN_RESULT,
                                    result = query.urlDecode()
                                )
                            )
                        }
                    }
                    "login",
                    "callback",
                    "android",
                    "tidauth" -> {
                        startActivity(Intent(this, TidCustomTabActivity::class.java).apply {
                            // Data and extras are read from the activity's own intent, not the
                            // data parameter; both callers pass that same intent.
                            this.data = this@AppToAppBridgeActivity.intent.data
                            intent.extras?.let {
                                this.putExtras(it)
                            }
                            flags =
                                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        })
                    }
                }
            }
        }
    }

    /**
     * AppToAppLogin 시 appscheme을 handling 하는 Activity
     *
     * @param savedInstanceState 이전 상태에서 복원하기 위해 Activity Data
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        handlerIntent(intent)
    }

    /**
     * 새로운 Intent 수신 시 현재 Activity 의 Intent 로 분기처리
     *
     * @param intent 새로 넘어온 Intent Data
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Debug.d("onNewIntent ::: $intent")
        handlerIntent(this.intent)
    }

}
