/*
 * Hosts two stacked web views, a main page and a popup sub page, and keeps only one of their
 * layouts visible at a time. The intent extras decide which one opens first. The back button
 * closes the popup before it steps back through the main page's URL list. While the activity is
 * started it listens on EventBus for WebViewEvent and MessageEvent. These events can finish it,
 * reload the main page, open a landing page in the popup, show an alert, or pass JSON to the main
 * page's JavaScript. An image picker result goes back to the main web view's pending
 * valueCallback.
 */
package com.weldano.tid.ui.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import logging.core.Logger
import com.google.gson.Gson
import com.weldano.tid.BaseActivity
import com.weldano.tid.R
import com.weldano.tid.ResourceIds.ViewIds
import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.ui.model.MessageEvent
import com.weldano.tid.ui.model.NextTask
import com.weldano.tid.ui.model.WebViewEvent
import com.weldano.tid.util.PreferenceUtil
import com.weldano.tid.util.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Random

class WebViewActivity : BaseActivity() {

    private lateinit var mainWebViewLayout: RelativeLayout
    private lateinit var subWebViewLayout: RelativeLayout
    internal lateinit var tidWebView: TidWebView
    private lateinit var tidSubWebView: TidWebView


    /**
     * URLs loaded into the main web view by loadMainWebView; onBackPressed pops from the end of
     * this list.
     */
    var mainCurrentList = mutableListOf<String>()

    private var mainUrl: String? = null
    private var mainTitle: String? = null

    companion object {
        const val TARGET_URL = "target_url"
        const val TARGET_TITLE = "target_title"
        const val SUB_TARGET_URL = "sub_target_url"
        const val SUB_TARGET_TITLE = "sub_target_title"
        /**
         * Set in onStart and cleared in onStop, so it is true only while an instance is started.
         */
        var isRunning = false

        /**
         * Request code for the image picker, drawn once per process in the range 1 to 32768, so it
         * stays within the 16 bits a request code may use.
         */
        var FileChooserResultCode = Random(System.currentTimeMillis()).nextInt(32768) + 1
        /**
         * Every main URL loaded by any instance is appended here; nothing in this class removes
         * entries.
         */
        var webUrlList = mutableListOf<String>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BaseActivity.getDeviceType() == "M") {
            finish()
        }

        setContentView(R.layout.activity_webview)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        mainWebViewLayout = findViewById(R.id.mainWebViewLayout)
        subWebViewLayout = findViewById(R.id.subWebViewLayout)

        tidWebView = findViewById(R.id.tidWebView)
        tidSubWebView = findViewById(R.id.tidSubWebView)

        // Both web views expose their bridge under the JavaScript name tidApp.
        tidWebView.addJavascriptInterface(TidJavascriptBridge(this, tidWebView), "tidApp")
        tidSubWebView.addJavascriptInterface(TidJavascriptBridge(this, tidWebView), "tidApp")

        findViewById<ImageView>(ViewIds.headerCloseView).visibility = View.GONE
        findViewById<ImageView>(ViewIds.headerBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(ViewIds.subCloseView).setOnClickListener {
            showMainWebView()
        }

        mainUrl = intent.getStringExtra(TARGET_URL)
        mainTitle = intent.getStringExtra(TARGET_TITLE)

        val subUrl = intent.getStringExtra(SUB_TARGET_URL)
        val subTitle = intent.getStringExtra(SUB_TARGET_TITLE)

        Logger.log("webView target url:$mainUrl, title:$mainTitle, subUrl:$subUrl, subTitle:$subTitle")

        // A non-empty sub URL opens the popup first; otherwise the main URL is loaded.
        if (subUrl.isNullOrEmpty()) {
            loadMainWebView()
        } else {
            showPopupWebView(subTitle, subUrl)
        }
    }

    /**
     * The popup is closed first. Otherwise, with a list [A, B], the last entry B is removed and
     * loaded, leaving [A]; once one entry remains the default back handling runs.
     */
    override fun onBackPressed() {
        if (subWebViewLayout.visibility == View.VISIBLE) {
            showMainWebView()
        } else {
            if (mainCurrentList.size > 1) {
                val url: String = mainCurrentList[mainCurrentList.size - 1]
                mainCurrentList.removeAt(mainCurrentList.size - 1)

                tidWebView.loadUrl(url)
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        tidWebView.destroy()
        tidSubWebView.destroy()
        super.onDestroy()
    }

    /**
     * Registration is paired with onStop, so events only arrive while the activity is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        isRunning = true
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        isRunning = false
    }

    override fun onRequestSuccess(
        result: String,
        requestTag: String,
        nextTask: NextTask?
    ) {

    }

    override fun onRequestFail(
        fail: CommonResultCode,
        requestTag: String,
        nextTask: NextTask?
    ) {

    }

    private fun loadMainWebView() {
        // Posting defers the load until the view is attached; nothing happens when no main URL was
        // passed.
        tidWebView.post {
            mainUrl?.let {
                Logger.log(">>>>>>>>>>>> loadMainWebView url:$it")
                tidWebView.loadUrl(it)

                webUrlList.add(it)
                mainCurrentList.add(it)
                findViewById<TextView>(ViewIds.headerTitleView).text = mainTitle
                mainWebViewLayout.visibility = View.VISIBLE
            }
        }
    }

    private fun showMainWebView() {
        subWebViewLayout.visibility = View.GONE
        mainWebViewLayout.visibility = View.VISIBLE

        // Blanks the popup so its old page does not show the next time it opens.
        tidSubWebView.post {
            tidSubWebView.loadUrl("about:blank")
        }
    }

    private fun showPopupWebView(title: String?, url: String?) {
        Logger.log("showPopup title:$title, url:$url")
        // Null or empty URLs are ignored, so the main layout stays as it is.
        if (url.isNullOrEmpty()) return
        tidSubWebView.post {
            findViewById<TextView>(ViewIds.subTitleView).text = title
            mainWebViewLayout.visibility = View.GONE
            subWebViewLayout.visibility = View.VISIBLE
            tidSubWebView.loadUrl(url)
        }
    }

    private fun reload() {
        // The main page reloads half a second after the request.
        tidWebView.postDelayed({
            tidWebView.reload()
            Logger.log("reload completed.")
        }, 500)
    }

    /**
     * Loads callUrl into the main web view after 100 ms; a javascript: URL runs its script in the
     * page already loaded there.
     */
    private fun callback(callUrl: String) {
        Logger.log("callUrl:$callUrl")
        tidWebView.postDelayed({
            Logger.log(">>>>>>>>>>>> loadMainWebView url:$callUrl")
            tidWebView.loadUrl(callUrl)
        }, 100L)
    }

    fun showFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)

        intent.type = "image/*"
        startActivityForResult(intent, FileChooserResultCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Whether the user picked an image or cancelled, the pending callback gets one value (a
        // one-element Uri array or null) and is then cleared, so the next chooser can set a new
        // one.
        if (requestCode == FileChooserResultCode) {
            if (null == tidWebView.valueCallback) {
                return
            }
            var results: Array<Uri>? = null

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    data.dataString?.let {
                        results = arrayOf(Uri.parse(it))
                    }

                }
            }

            if (results != null) {
                tidWebView.valueCallback?.onReceiveValue(results)
                tidWebView.valueCallback = null
            } else {
                tidWebView.valueCallback?.onReceiveValue(null)
                tidWebView.valueCallback = null
            }
        }
    }

    /**
     * Builds the popup URL from the stored bridge URL U and the login params P. For example, faq
     * with params x gives "U?P&requestId=faq&webParams=" followed by x URI-encoded. The event
     * title is used if present, else the landing type's title.
     */
    private fun handelPopupLanding(landingType: LandingType, webViewEvent: WebViewEvent) {
        var url = PreferenceUtil.getValue(this, "PREF_WEB_BRIDGE_URL", "")

        var param = MainNavigationUtil.getLoginParams(this)
        param = param + "&requestId=" + landingType.name

        url = "$url?$param"

        if (!webViewEvent.params.isNullOrEmpty()) {
            url = url + "&webParams=" + Uri.encode(webViewEvent.params)
        }

        val title = if (webViewEvent.title.isNullOrEmpty()) landingType.title else webViewEvent.title
        showPopupWebView(title, url)
    }


    @Subscribe
    fun onEventActionWebView(webViewEvent: WebViewEvent) {
        // The checks run in a fixed priority: finish, reload, menuId, message, then data
        // callbacks. Only the first matching field is acted on.
        if (webViewEvent.finish) {
            finish()
        } else if (webViewEvent.reload) {
            reload()
            // After a reload request an open popup is hidden so the refreshed main page shows.
            if (subWebViewLayout.visibility == View.VISIBLE) {
                subWebViewLayout.post {
                    mainWebViewLayout.visibility = View.VISIBLE
                    subWebViewLayout.visibility = View.GONE
                }
            }
        } else if (!webViewEvent.menuId.isNullOrBlank()) {
            // valueOf throws IllegalArgumentException when menuId matches no LandingType name.
            val landingType = LandingType.valueOf(webViewEvent.menuId!!)
            if (handleTidLogin.isLoggedIn()) {
                handelPopupLanding(landingType, webViewEvent)
            } else {
                // When the login check fails, only these five landing types may open. Any other
                // type closes this screen and posts requireLogin for another subscriber.
                when (landingType) {
                    LandingType.faq, LandingType.notice, LandingType.event, LandingType.lookIntoTid, LandingType.tidServiceList -> handelPopupLanding(
                        landingType, webViewEvent
                    )
                    else -> {
                        finish()
                        EventBus.getDefault().post(LandingType.requireLogin)
                    }
                }
            }

        } else if (!webViewEvent.message.isNullOrBlank()) {
            // Once the alert's action fires, the main page reloads if no link URL was given;
            // otherwise the link opens in an external viewer.
            Utils.showJoinAlert(this, webViewEvent.message, webViewEvent.linkUrl, webViewEvent.buttonId) {
                if (webViewEvent.linkUrl.isNullOrEmpty()) {
                    tidWebView.postDelayed({
                        tidWebView.reload()
                    }, 100L)

                } else {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webViewEvent.linkUrl)))
                }
            }
        } else {
            val gson = Gson()
            // The point list takes priority over the membership list; each is serialized to JSON
            // and passed as the argument of the page's window callback.
            if (!webViewEvent.pointInfoList.isNullOrEmpty()) {
                callback("javascript:window.pointInfoCallback(${gson.toJson(webViewEvent.pointInfoList)});")
            } else if (!webViewEvent.membershipInfoList.isNullOrEmpty()) {
                callback("javascript:window.membershipInfoCallback(${gson.toJson(webViewEvent.membershipInfoList)});")
            }
        }
    }


    @Subscribe
    fun onEventActionDestroy(messageEvent: MessageEvent) {
        // Lets any sender close this screen by posting a MessageEvent with destroy set.
        if (messageEvent.destroy) {
            finish()
        }
    }


}
