/*
 * Shows the OTP screen. On creation it clears and recreates notifications, wires the header links
 * and asks the server for the security configuration. onRequestSuccess stores the decrypted
 * session token, then picks a layout or a blocking dialog from the main-device flag, the
 * client-server clock gap and the OTP flag. Outcomes reach the caller through setResult with a
 * REQ_TYPE extra followed by finish. The EventBus subscription lasts from onStart to onStop, so
 * destroy events close the screen only while it is started.
 */
package com.weldano.tid.ui.otp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.weldano.tid.BaseActivity
import com.weldano.tid.MainApplication
import com.weldano.tid.R
import com.weldano.tid.ResourceIds
import com.weldano.tid.exception.ApiException
import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.http.model.RequestResult
import com.weldano.tid.login.RequestType
import com.weldano.tid.ui.model.MessageEvent
import com.weldano.tid.ui.model.NextTask
import com.weldano.tid.util.AES256Cipher
import com.weldano.tid.util.GSONConverter
import com.weldano.tid.util.PreferenceUtil
import com.weldano.tid.util.Utils
import com.weldano.tid.util.setSafeOnClickListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import logging.core.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OTPActivity : BaseActivity() {

    private lateinit var otpDeviceLayout: View
    private lateinit var nonOtpLayout: View
    private lateinit var progressBar: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        // Requests dark status-bar icons for a light background.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        findViewById<TextView>(ResourceIds.ViewIds.headerTitleView).setText(R.string.otp_title)
        progressBar = findViewById(R.id.progressBar)

        // initOTP must run before any response is handled, because onRequestSuccess reads the
        // lateinit layouts it assigns; unassigned ones would throw and surface as the generic
        // error.
        handleNotification()
        initOTP()
        requestOTP()
    }

    override fun onResume() {
        super.onResume()
        MainApplication.logScreenView(getString(R.string.otp_title))
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop so the activity is registered only once at a time;
        // onEventActionDestroy is the @Subscribe method that lets EventBus accept the
        // registration.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun handleNotification() {
        clearAllNotification()
        createQNotification()
    }

    private fun initOTP() {

        otpDeviceLayout = findViewById(R.id.otpDeviceLayout)
        nonOtpLayout = findViewById(R.id.nonOtpLayout)

        findViewById<ImageView>(ResourceIds.ViewIds.headerBack).setSafeOnClickListener(
            eventName = getString(R.string.ga_back_button),
            screenName = getString(R.string.otp_title)
        ) {
            finish()
        }

        // Hides the close icon, leaving back as the only header exit.
        findViewById<ImageView>(ResourceIds.ViewIds.headerCloseView).visibility = View.GONE

        // The security link opens nothing here; it returns to the caller with REQ_TYPE 2000.
        findViewById<TextView>(ResourceIds.ViewIds.linkSecurity).setSafeOnClickListener(
            eventName = getString(R.string.ga_main_device),
            screenName = getString(R.string.otp_title)
        ) {
            requestSecurityDevice()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A null Intent yields a null reqType, and the default -1 covers a missing extra; neither
        // matches a branch, so other results are ignored.
        val reqType = data?.getIntExtra("REQ_TYPE", -1)

        when(reqType) {
            // Codes 212 and 213 go to loginResultFail exactly as the same server codes do in
            // onRequestSuccess.
            213 -> {
                loginResultFail(213)
            }
            212 -> {
                loginResultFail(212)
            }
        }
    }

    /**
     * requestSecurityDevice and requestSecurityConfig both answer RESULT_OK and differ only in the
     * REQ_TYPE extra, 2000 versus 4000, which is how the caller tells them apart.
     */
    private fun requestSecurityDevice() {
        val intent = Intent().apply {
            putExtra("REQ_TYPE", 2000)
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun requestSecurityConfig() {
        val intent = Intent().apply {
            putExtra("REQ_TYPE", 4000)
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // OTP 사용 여부 조회
    private fun requestOTP() {
        // An ApiException shows its own result message; any other exception is logged and shows
        // the generic unknown-error text.
        try {
            val sessionInfo = Utils.getSessionInfo(this)
            val reqType = RequestType.REQ_CONFIG
            // The reply is handled by onRequestSuccess, where any tag other than REQ_SECURITY's
            // name takes the configuration branch.
            val params = buildRequestParams(reqType).apply {
                this.sessionInfo = sessionInfo
            }

            doRequest(params, progressBar, reqType)

        } catch (e: ApiException) {
            showErrorMessage(e.resultCode.resultMessage)
        } catch (e: Exception) {
            Logger.error(e)
            showErrorMessage(CommonResultCode.COMMON_ERROR_UNKNOWN.resultMessage)
        }
    }

    override fun onBackPressed() {
        // Back returns RESULT_OK with no Intent, so the caller's data is null and carries no
        // REQ_TYPE.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onRequestSuccess(result: String, requestTag: String, nextTask: NextTask?) {

        try {
            val requestResult = GSONConverter.parse(result, RequestResult::class.java)

            // A body that parses to null shows nothing and changes no layout.
            if (requestResult != null) {
                when (requestResult.code) {
                    // 정상 실행
                    0 -> {

                        if (requestTag == RequestType.REQ_SECURITY.name) {
                            // When handleTidLogin requires a client secret, a missing or empty one
                            // stops with an error; otherwise requestSecurityDevice returns
                            // REQ_TYPE 2000. When no secret is required, the screen closes with
                            // plain RESULT_OK.
                            if (handleTidLogin.requiresClientSecret()) {
                                val clientSecret = requestResult.clientInfo?.clientSecret
                                if (clientSecret.isNullOrEmpty()) {
                                    showErrorMessage(CommonResultCode.COMMON_ERROR_CLIENT_SECRET.resultMessage)
                                    return
                                }
                                handleTidLogin
                                requestSecurityDevice()
                            } else {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        } else {
                            // The token is decrypted with the stored symmetric key and saved
                            // before the flags are read, so it is kept whichever branch follows. A
                            // decrypt failure falls to the outer catch and shows the unknown
                            // error.
                            val encryptedToken = requestResult.sessionInfo?.sessionToken
                            if (encryptedToken != null) {
                                val aesKey = PreferenceUtil.getValue(applicationContext, "PREF_SYMMETRIC_KEY", "")
                                val authToken = AES256Cipher(aesKey).decrypt(encryptedToken)
                                PreferenceUtil.putValue(applicationContext, "PREF_SESSION_TOKEN", authToken)
                            }

                            val mainDeviceRegYn = requestResult.securityInfo?.mainDeviceYn
                            val otpRegYn = requestResult.securityInfo?.otpYn

                            // The comparison ignores case, and a null flag counts as not "Y",
                            // which leads to nonOtpLayout.
                            if ("Y".equals(mainDeviceRegYn, ignoreCase = true)) {
                                val serverTime = requestResult.dateTimeInfo?.now
                                // thresholdTime is in milliseconds. If it is absent, the 1 ms
                                // default truncates to 0 minutes in diffTime, so any parsable
                                // server time counts as exceeded.
                                val thresholdTime = requestResult.dateTimeInfo?.thresholdTime ?: 1L
                                val isExceededThreshold = diffTime(serverTime, thresholdTime)

                                if (isExceededThreshold) {

                                    // The dialog cannot be cancelled, so the only way out is OK,
                                    // which closes the screen.
                                    val alertBuilder = AlertDialog.Builder(this)
                                    alertBuilder.setCancelable(false)
                                    alertBuilder.setTitle(R.string.common_noti)
                                        .setMessage(R.string.otp_diff_time)
                                    alertBuilder.setPositiveButton(R.string.alert_ok) { _, _ ->
                                        finish()
                                    }
                                    val alertDialog = alertBuilder.create()
                                    alertDialog.show()
                                } else {
                                    if ("Y".equals(otpRegYn, ignoreCase = true)) {
                                        otpDeviceLayout.visibility = View.VISIBLE
                                    } else {

                                        try {
                                            // Reached only with a main device but no OTP. OK hands
                                            // the caller REQ_TYPE 4000, and a failure to build or
                                            // show the dialog is only logged.
                                            val alertBuilder = AlertDialog.Builder(this)
                                            alertBuilder.setCancelable(false)
                                            alertBuilder.setTitle(R.string.common_noti)
                                                .setMessage(R.string.otp_not_registered)
                                            alertBuilder.setPositiveButton(R.string.alert_ok) { _, _ ->
                                                requestSecurityConfig()
                                            }
                                            val alertDialog = alertBuilder.create()
                                            alertDialog.show()
                                        } catch (e: Exception) {
                                            Logger.error(e)
                                        }
                                    }
                                }
                            } else {
                                nonOtpLayout.visibility = View.VISIBLE
                            }
                        }
                    }

                    212 -> {
                        loginResultFail(212)
                    }

                    213 -> {
                        loginResultFail(213)
                    }

                    else -> {
                        showErrorMessage(requestResult.message)
                    }
                }
            }
        } catch (e: ApiException) {
            showErrorMessage(e.resultCode.resultMessage)
        } catch (e: Exception) {
            Logger.error(e)
            showErrorMessage(CommonResultCode.COMMON_ERROR_UNKNOWN.resultMessage)
        }
    }

    override fun onRequestFail(fail: CommonResultCode, tag: String, nextTask: NextTask?) {
        showErrorMessage(fail.resultMessage)
    }

    /**
     * Returns true when the client and server clocks differ by at least the threshold, counted in
     * whole minutes; a null or unparsable server time returns false.
     */
    private fun diffTime(serverTime: String?, thresholdTime: Long): Boolean {
        serverTime ?: return false
        return try {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ")
            val serverDate = simpleDateFormat.parse(serverTime)
            val nowDate = Date(System.currentTimeMillis())
            // Example: a server 5 min 40 s ahead gives 340000 ms, which truncates to 5 minutes. A
            // 300000 ms threshold is also 5 minutes, so 5 >= 5 is true. abs makes the direction of
            // the gap irrelevant.
            val elapsedTime = serverDate.time - nowDate.time
            Logger.debug("serverTime:$serverDate, clientTime:$nowDate, elapsedTime:$elapsedTime")
            val diffMin = Math.abs(TimeUnit.MILLISECONDS.toMinutes(elapsedTime))
            Logger.debug("diffMin:$diffMin")

            diffMin.toLong() >= (thresholdTime / 1000 / 60)
        } catch (e: Exception) {
            false
        }
    }

    @Subscribe
    fun onEventActionDestroy(messageEvent: MessageEvent) {
        // Events without the destroy flag are ignored; with it, the screen closes without setting
        // a result.
        if (messageEvent.destroy) {
            finish()
        }
    }
}
