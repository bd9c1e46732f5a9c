/*
 * Shows the company settings screen. On creation it asks the server for company data through
 * BaseActivity.doRequest. The reply arrives in onRequestSuccess, which fills in the version line,
 * the business info text and the link rows. The version views open a store URL only when the
 * reply's update type is "R"; otherwise they are made non-clickable. Parse errors and request
 * failures show an error message instead of crashing. The activity stays registered on the
 * EventBus from onCreate to onDestroy, so a MessageEvent with destroy set can close it even while
 * it is in the background.
 */
package com.weldano.tid.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.weldano.tid.BaseActivity
import com.weldano.tid.MainApplication
import com.weldano.tid.R
import com.weldano.tid.ResourceIds.ViewIds
import com.weldano.tid.exception.ApiException
import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.http.model.RequestParams
import com.weldano.tid.http.model.RequestResult
import com.weldano.tid.login.RequestType
import com.weldano.tid.ui.model.MessageEvent
import com.weldano.tid.ui.model.NextTask
import com.weldano.tid.util.GSONConverter
import com.weldano.tid.util.Utils
import com.weldano.tid.util.setSafeOnClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CompanyActivity : BaseActivity() {

    /**
     * Assigned in onCreate before initCompanyInfo runs, because doRequest receives it to show
     * loading; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var progressBar: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company)
        // Asks for dark status bar icons so they stay visible over a light header.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        findViewById<TextView>(ViewIds.headerTitleView).setText(R.string.company_title)
        // The header shows a close button in place of back, and that button just finishes the
        // activity.
        findViewById<ImageView>(ViewIds.headerBack).visibility = View.GONE
        progressBar = findViewById(R.id.progressBar);
        findViewById<ImageView>(ViewIds.headerCloseView).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.headerCloseView).setSafeOnClickListener(
            eventName = getString(R.string.common_close), screenName = getString(R.string.company_title)) { finish() }

        // The request goes out at once; its outcome comes back through onRequestSuccess or
        // onRequestFail below.
        initCompanyInfo()

        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        MainApplication.logSelectItem(getString(R.string.company_title))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initCompanyInfo(){

        // The company request is sent with a RequestParams built by its no-argument constructor,
        // so no fields are set here.
        val requestParams = RequestParams()

        this.doRequest(requestParams, progressBar, RequestType.REQ_COMPANY)
    }

    /**
     * Opens storeUrl with an ACTION_VIEW intent. A null or blank URL shows the market error. Any
     * exception from parsing or starting the activity also shows that error, for example when no
     * app can handle the URL.
     */
    private fun goToStore(storeUrl: String?) {
        try {

            if(storeUrl.isNullOrBlank()) {
                showErrorMessage(CommonResultCode.COMMON_ERROR_MARKET.resultMessage)
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(storeUrl)
                // FLAG_ACTIVITY_NEW_DOCUMENT opens the target as its own document task in the
                // recents list.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                startActivity(intent)
            }
        } catch (e: Exception) {
            showErrorMessage(CommonResultCode.COMMON_ERROR_MARKET.resultMessage)
        }
    }


    override fun onRequestSuccess(result: String, tag: String, nextTask: NextTask?) {
        try {

            // The layout is revealed before parsing, so it becomes visible even when parsing
            // throws or the code is not 0.
            findViewById<RelativeLayout>(ViewIds.companyLayout).visibility = View.VISIBLE
            val requestResult = GSONConverter.parse(result, RequestResult::class.java)

            // A null parse result falls through with no message shown.
            if (requestResult != null) {

                when(requestResult.code){
                    0 -> {
                        val clientUpdateInfo = requestResult.clientUpdateInfo
                        if (clientUpdateInfo != null) {

                            val currentVersion = resources.getString(R.string.company_version_current)
                            // The current-version template is filled with the app version. For
                            // example, a template "Current %s" with version 1.2.0 gives "Current
                            // 1.2.0".
                            var appVersion = String.format(currentVersion, Utils.getAppVersion())

                            // The latest version is read from clientInfo, not from
                            // clientUpdateInfo.
                            val updateVersion = requestResult.clientInfo?.let { it.latestVersion }
                            var latestVersion = resources.getString(R.string.company_version_update)
                            var latestReplaceVersion = String.format(latestVersion, updateVersion)

                            // The two parts are joined by an HTML non-breaking space, with the
                            // latest version wrapped in a black font tag. Utils.fromHtml then
                            // turns the string into styled text.
                            var versionMsg = "$appVersion&nbsp;<font color='#000000'>$latestReplaceVersion</font>"
                            var msg = Utils.fromHtml(versionMsg)
                            findViewById<TextView>(ViewIds.currentVersionView).visibility = View.VISIBLE
                            findViewById<TextView>(ViewIds.currentVersionView).text = msg

                            // Only the exact string "R" attaches store links, and both version
                            // views then open the same URL.
                            if ("R" == clientUpdateInfo.updateType){

                                var storeUrl = clientUpdateInfo.updateUrl
                                // A blank URL shows the error as soon as the reply arrives, not on
                                // tap, and no listeners are attached.
                                if(storeUrl.isNullOrBlank()){
                                    showErrorMessage(CommonResultCode.COMMON_ERROR_MARKET.resultMessage)
                                } else {
                                    findViewById<TextView>(ViewIds.currentVersionView).setSafeOnClickListener(
                                        screenName = getString(R.string.company_title)) { goToStore(storeUrl) }
                                    findViewById<TextView>(ViewIds.versionView).setSafeOnClickListener(
                                        screenName = getString(R.string.company_title)) { goToStore(storeUrl) }
                                }

                            }else{
                                findViewById<TextView>(ViewIds.currentVersionView).isClickable = false
                                findViewById<TextView>(ViewIds.versionView).isClickable = false
                            }
                        }

                        val clientInfo = requestResult.clientInfo
                        if (clientInfo != null) {
                            val businessInfoMsg = clientInfo.businessInfoMsg
                            // A null message hides the view but keeps its space, since INVISIBLE
                            // is used rather than GONE.
                            if (businessInfoMsg == null) {
                                findViewById<TextView>(ViewIds.businessInfoMsgView).visibility = View.INVISIBLE
                            } else {
                                // The server text carries line breaks as a backslash followed by
                                // n; replace turns each such pair into a real newline.
                                findViewById<TextView>(ViewIds.businessInfoMsgView).text = businessInfoMsg.replace("\\n", "\n")
                            }

                            val termsAgreeURL = clientInfo.termsAgreeURL
                            val privacyPolicyURL = clientInfo.privacyPolicyURL
                            val businessInfoURL = clientInfo.businessInfoURL

                            // These row listeners are attached only when clientInfo is non-null.
                            // Each one parses its captured URL only when tapped.
                            findViewById<TextView>(ViewIds.openSourceView).setSafeOnClickListener(
                                screenName = getString(R.string.company_title)) {
                                val intent = Intent(this, OpenSourceActivity::class.java)
                                startActivity(intent)
                            }

                            findViewById<TextView>(ViewIds.companyInfoView).setSafeOnClickListener(
                                screenName = getString(R.string.company_title)) {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(businessInfoURL)
                                startActivity(intent)
                            }

                            findViewById<TextView>(ViewIds.personalInfoView).setSafeOnClickListener(
                                screenName = getString(R.string.company_title)) {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(privacyPolicyURL)
                                startActivity(intent)
                            }

                            findViewById<TextView>(ViewIds.termsView).setSafeOnClickListener(
                                screenName = getString(R.string.company_title)) {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(termsAgreeURL)
                                startActivity(intent)
                            }

                        }
                    }
                    // Codes 212 and 213 are each passed unchanged to BaseActivity's
                    // loginResultFail.
                    212 -> loginResultFail(212)
                    213 -> loginResultFail(213)
                    else -> {
                        // Any other code shows the message text sent by the server.
                        showErrorMessage(requestResult.message)
                    }
                }
            }
        } catch (apiException: ApiException){
            // An ApiException shows the message of its own result code. Any other exception falls
            // to the generic unknown-error message.
            showErrorMessage(apiException.resultCode.resultMessage)
        } catch (e: Exception){
            showErrorMessage(CommonResultCode.COMMON_ERROR_UNKNOWN.resultMessage)
        }
    }

    override fun onRequestFail(fail: CommonResultCode, tag: String, nextTask: NextTask?) {
        // Request-level failures show the message of the result code passed in.
        showErrorMessage(fail.resultMessage)
    }

    /**
     * A MessageEvent with destroy true finishes this screen; any other MessageEvent is ignored.
     */
    @Subscribe
    fun onEventActionDestroy(messageEvent: MessageEvent) {
        if (messageEvent.destroy) {
            finish()
        }
    }
}
