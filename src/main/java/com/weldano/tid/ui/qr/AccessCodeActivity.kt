/*
 * Collects a seven-character access code from seven AccessCodeEditText fields, then fetches a
 * client secret and starts a login tied to that code. When every slot is filled, onEnteredCode
 * calls requestClientSecret, and onRequestSuccess stores the returned clientSecret and reqNonce
 * before calling handleTidLogin.requestLogin with AUTO_LOGIN or LOGIN. Login results come back
 * over EventBus, which is registered only between onResume and onPause, and onLoginResult passes
 * only results carrying a "qr_code" extra to handleQRResult. That method repeats AUTO_LOGIN until
 * a qrComplete value arrives, then decodes it as URL-safe Base64 into a URL and opens
 * WebViewActivity. Failures show the error text and reset every input.
 */
package com.weldano.tid.ui.qr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import logging.core.Logger
import com.weldano.tid.BaseActivity
import com.weldano.tid.MainApplication
import com.weldano.tid.R
import com.weldano.tid.ResourceIds
import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.http.model.RequestResult
import com.weldano.tid.login.LoginResult
import com.weldano.tid.login.RequestType
import com.weldano.tid.login.model.TidLoginResultDataSet
import com.weldano.tid.ui.common.LandingType
import com.weldano.tid.ui.common.WebViewActivity
import com.weldano.tid.ui.model.MessageEvent
import com.weldano.tid.ui.model.NextTask
import com.weldano.tid.ui.model.UserInfoEvent
import com.weldano.tid.util.GSONConverter
import com.weldano.tid.util.Utils
import com.weldano.tid.util.getRootView
import com.weldano.tid.util.hideKeyboard
import com.weldano.tid.util.isKeyboardOpen
import com.weldano.tid.util.setSafeOnClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AccessCodeActivity : BaseActivity(), AccessCodeEditText.InputCodeListener {

    private lateinit var progressBar: ProgressBar
    private lateinit var inputNumber1 : AccessCodeEditText
    private lateinit var inputNumber2 : AccessCodeEditText
    private lateinit var inputNumber3 : AccessCodeEditText
    private lateinit var inputNumber4 : AccessCodeEditText
    private lateinit var inputNumber5 : AccessCodeEditText
    private lateinit var inputNumber6 : AccessCodeEditText
    private lateinit var inputNumber7 : AccessCodeEditText
    private val CODE_LENGTH = 7
    /**
     * One slot per field, written at the index each field reports. An empty string marks an
     * unfilled slot, and clearInputNumber replaces the whole array.
     */
    private var inputCodes = Array(CODE_LENGTH) { "" }
    /**
     * clientSecret and reqNonce come from the REQ_QR_CODE response and are reused for every later
     * login request, including the repeats in handleQRResult.
     */
    private var clientSecret: String? = null
    private var reqNonce: String? = null
    /**
     * Kept across repeated login results, so a token from an earlier result is still posted once
     * qrComplete finally arrives.
     */
    private var idToken: String? = null
    /**
     * Server error codes that get the generic qr_error_msg text in handleQRResult instead of the
     * server's own description.
     */
    private val errorCodes = listOf("7501", "7502", "7503", "7599")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_access_code)

        // Assigning this flag replaces any other system UI visibility flags with the light status
        // bar flag alone.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =  View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        findViewById<TextView>(ResourceIds.headerTitleView).setText(R.string.input_code_title)
        findViewById<ImageView>(ResourceIds.headerBack).visibility = View.GONE
        findViewById<ImageView>(ResourceIds.headerCloseView)
            .setSafeOnClickListener(
                eventName = resources.getString(R.string.common_close),
                screenName = resources.getString(R.string.input_code_title),
            ){ onFinish() }

        progressBar = findViewById(R.id.progressBar)

        // Each field reports entries and clears back to this activity through onEnteredCode and
        // onClearedCode.
        inputNumber1 = findViewById<AccessCodeEditText>(R.id.number1).apply {
            setInputCodeListener(this@AccessCodeActivity)
        }
        inputNumber2 = findViewById<AccessCodeEditText>(R.id.number2).apply {
            setInputCodeListener(this@AccessCodeActivity)
        }
        inputNumber3 = findViewById<AccessCodeEditText>(R.id.number3).apply {
            setInputCodeListener(this@AccessCodeActivity)
        }
        inputNumber4 = findViewById<AccessCodeEditText>(R.id.number4).apply {
            setInputCodeListener(this@AccessCodeActivity)
        }
        inputNumber5 = findViewById<AccessCodeEditText>(R.id.number5).apply {
            setInputCodeListener(this@AccessCodeActivity)
        }
        inputNumber6 = findViewById<AccessCodeEditText>(R.id.number6).apply {
            setInputCodeListener(this@AccessCodeActivity)
        }
        inputNumber7 = findViewById<AccessCodeEditText>(R.id.number7).apply {
            setInputCodeListener(this@AccessCodeActivity)
        }

        // Starts input on the first field with the soft keyboard already up.
        inputNumber1.requestFocus()
        showKeyboard(inputNumber1)
    }

    /**
     * Hides the keyboard of the focused view, if there is one, before finishing, so it does not
     * linger over the next screen.
     */
    private fun onFinish() {
        currentFocus?.let {
            closeKeyboard(it)
        }
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Registration is paired with onPause, so login results and destroy events posted while
        // the screen is paused never reach the subscribers below.
        EventBus.getDefault().register(this)
        MainApplication.logSelectItem(resources.getString(R.string.input_code_title))
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        progressBar.visibility = View.GONE
        super.onDestroy()
    }

    private fun showKeyboard(editText: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).run {
            // SHOW_FORCED keeps the keyboard up even where an implicit request could be ignored.
            showSoftInput(editText, InputMethodManager.SHOW_FORCED)
        }
    }

    private fun closeKeyboard(editText: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).run {
            hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }

    /**
     * The outcome arrives in onRequestSuccess or onRequestFail. The success branch acts only when
     * the tag equals REQ_QR_CODE.name.
     */
    private fun requestClientSecret(reqType: RequestType) {
        val session = Utils.getSessionInfo(this)
        val requestParameter = buildRequestParams(reqType).apply {
            sessionInfo = session
        }
        doRequest(requestParameter, progressBar, reqType)
    }

    /**
     * A response that fails to parse is ignored with no feedback. Code 0 with any other tag also
     * does nothing.
     */
    override fun onRequestSuccess(result: String, requestTag: String, nextTask: NextTask?) {
        GSONConverter.parse(result, RequestResult::class.java)?.let {
            when (it.code) {
                0 -> {
                    if (requestTag == RequestType.REQ_QR_CODE.name) {
                        clientSecret = it.clientInfo?.clientSecret
                        reqNonce = it.clientInfo?.nonce
                        // The seven slots joined in order form the code sent with the login
                        // request.
                        val qrCode = inputCodes.joinToString("")
                        val params = handleTidLogin.buildLoginParams(clientSecret, reqNonce)
                        // An existing login session selects AUTO_LOGIN, otherwise LOGIN. Both
                        // carry the same params and code.
                        if (handleTidLogin.isLoggedIn()) {
                            handleTidLogin.requestLogin(
                                RequestType.AUTO_LOGIN,
                                params,
                                qrCode = qrCode
                            )
                        } else {
                            handleTidLogin.requestLogin(
                                RequestType.LOGIN,
                                params,
                                qrCode = qrCode
                            )
                        }
                    }
                }

                else -> {
                    // A non-zero code shows the server message, then resets every field through
                    // showErrorLayout.
                    showErrorMessage(it.message)
                    showErrorLayout(true)
                }
            }
        }

    }

    override fun onRequestFail(
        fail: CommonResultCode,
        tag: String,
        nextTask: NextTask?
    ) {
        // The alert cannot be dismissed by tapping outside it. The inputs are cleared behind it.
        Utils.showAlertDialog(
            this,
            fail.resultMessage, cancelable = false
        )
        showErrorLayout(true)
    }

    override fun onEnteredCode(index: Int, value: String) {
        // Typing any character hides an error left over from the previous attempt.
        if(findViewById<TextView>(ResourceIds.inputCodeError).visibility == View.VISIBLE) {
            findViewById<TextView>(ResourceIds.inputCodeError).visibility = View.GONE
        }

        inputCodes[index] = value
        Logger.d("inputCodes index:$index")

        // With one character per field, the joined length reaches 7 only when every slot is
        // filled. For example, six filled slots and one empty give length 6, and nothing is sent.
        if (inputCodes.joinToString("").length == CODE_LENGTH) {
            hideKeyboard()
            requestClientSecret(RequestType.REQ_QR_CODE)
        }
    }

    /**
     * Emptying the slot makes the length check in onEnteredCode fail until that field is filled
     * again.
     */
    override fun onClearedCode(index: Int) {
        inputCodes[index] = ""
        if(findViewById<TextView>(ResourceIds.inputCodeError).visibility == View.VISIBLE) {
            findViewById<TextView>(ResourceIds.inputCodeError).visibility = View.GONE
        }
    }

    /**
     * Runs for each matching login result. A success without qrComplete sends another AUTO_LOGIN,
     * whose result returns here through onLoginResult. The cycle ends on a qrComplete value, an
     * error, a cancel or a finish.
     */
    private fun handleQRResult(resultDataSet: TidLoginResultDataSet) {
        when (resultDataSet.loginResult) {
            LoginResult.LOGIN, LoginResult.LOGIN_AUTO -> {
                // A blank token in a later result does not overwrite one captured earlier.
                if (!resultDataSet.idToken.isNullOrBlank()) {
                    idToken = resultDataSet.idToken
                }

                // A blank qrComplete repeats the request with the same secret, nonce and code, and
                // the spinner stays visible while it waits.
                if (resultDataSet.qrComplete.isNullOrBlank()) {
                    progressBar.visibility = View.VISIBLE
                    val qrCode = inputCodes.joinToString("")
                    val params = handleTidLogin.buildLoginParams(
                        clientSecret, reqNonce
                    )
                    handleTidLogin.requestLogin(RequestType.AUTO_LOGIN, params, qrCode = qrCode)
                } else {
                    // The user info is published before the screen closes, and only if some result
                    // in the cycle carried a token.
                    idToken?.let {
                        EventBus.getDefault().post(UserInfoEvent(it, reqState))
                    }
                    progressBar.visibility = View.GONE

                    finish() //입력창 종료후 웹뷰 Open
                    val intent = Intent(this, WebViewActivity::class.java)
                    // qrComplete is URL-safe Base64. The decoded bytes become the URL string
                    // handed to the web view.
                    val decodeByteArray = Base64.decode(resultDataSet.qrComplete, Base64.URL_SAFE)
                    val qrUrl = String(decodeByteArray)
                    intent.putExtra(
                        "target_url",
                        qrUrl
                    )
                    intent.putExtra(
                        "target_title",
                        LandingType.qrLogin.title
                    )
                    Logger.d("QR 로그인 성공 : qrUrl:$qrUrl")

                    startActivity(intent)
                }

                // The fields are reset only after a completed login. A pending repeat keeps the
                // entered code.
                if (!resultDataSet.qrComplete.isNullOrBlank()) {
                    clearInputNumber()
                }
                // The keyboard is closed on both success paths, whether the login is still
                // repeating or complete.
                closeKeyboard(inputNumber7)
            }

            LoginResult.LOGIN_ERROR -> {
                val errorCode = resultDataSet.error

                // Listed codes show a fixed message. Any other error shows the server's
                // errorDescription, which may be null.
                if(errorCodes.contains(errorCode)) {
                    showErrorMessage(getString(R.string.qr_error_msg))
                } else {
                    showErrorMessage(resultDataSet.errorDescription)
                }

                showErrorLayout(true)
            }

            // Both of these results close the screen without any message.
            LoginResult.LOGIN_NOT_YET, LoginResult.SSO_LOGOUT -> {
                finish()
            }
            LoginResult.LOGIN_CANCEL -> {
                // A cancel hides the error text but still clears the code and refocuses the first
                // field.
                showErrorLayout(false)
            }

            else -> {}
        }

    }

    /**
     * Every call, whether it shows or hides the error, also wipes the entered code and puts focus
     * and the keyboard back on the first field.
     */
    private fun showErrorLayout(isShow: Boolean) {
        if (isShow) {
            findViewById<TextView>(ResourceIds.inputCodeError).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ResourceIds.inputCodeError).visibility = View.GONE
        }
        clearInputNumber()
        inputNumber1.requestFocus()
        showKeyboard(inputNumber1)
    }

    private fun clearInputNumber() {
        // The array is reset before the fields, so the stored code is empty even while the fields
        // are still clearing.
        inputCodes = Array(CODE_LENGTH) { "" }
        inputNumber1.removeCode()
        inputNumber2.removeCode()
        inputNumber3.removeCode()
        inputNumber4.removeCode()
        inputNumber5.removeCode()
        inputNumber6.removeCode()
        inputNumber7.removeCode()
    }

    /**
     * Reports the keyboard's open or closed state to callback: once at construction, then on each
     * global layout pass where the state differs from the last one reported. The listener is
     * attached only in init and detached on pause.
     */
    class KeyboardEventListener(
        private val activity: AppCompatActivity,
        private val callback: (isOpen: Boolean) -> Unit
    ) : LifecycleObserver {

        // Created before init so it exists when the listener is registered
        private val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            // The baseline is taken when the object is created, so the first layout pass reports
            // only an actual change.
            private var lastState: Boolean = activity.isKeyboardOpen()
            override fun onGlobalLayout() {
                activity.isKeyboardOpen().let {
                    if (it == lastState) return
                    dispatchKeyboardEvent(it)
                    lastState = it
                }
            }
        }

        init {
            // The current state is reported before the lifecycle observer and layout listener are
            // attached.
            dispatchKeyboardEvent(activity.isKeyboardOpen())
            activity.lifecycle.addObserver(this)
            registerKeyboardListener()
        }

        private fun registerKeyboardListener() =
            activity.getRootView().viewTreeObserver.addOnGlobalLayoutListener(listener)

        private fun dispatchKeyboardEvent(isOpen: Boolean) {
            if (isOpen) callback(true)
            else if (isOpen.not()) callback(false)
        }

        /**
         * The layout listener is removed on pause. Nothing here attaches it again on resume.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onLifecyclePause() = unregisterKeyboardListener()

        private fun unregisterKeyboardListener() =
            activity.getRootView().viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    /**
     * Only results whose extraResult contains the "qr_code" key are handled. A null extraResult is
     * skipped.
     */
    @Subscribe
    fun onLoginResult(tidLoginResultDataSet: TidLoginResultDataSet) {
        if (tidLoginResultDataSet.extraResult?.containsKey("qr_code") == true) {
            handleQRResult(tidLoginResultDataSet)
        }
    }

    @Subscribe
    fun onEventActionDestroy(messageEvent: MessageEvent){
        if (messageEvent.destroy) finish()
    }
}
