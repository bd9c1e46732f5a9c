/*
 * Scans QR codes with the camera, or takes one from the hosting activity's intent data, and turns
 * a code that carries a "c" query value into a QR login. startQRLogin checks the code and stores
 * the value in encryptQrCode. requestClientSecret then asks the server through httpManager, and
 * onSuccess stores the returned secret and nonce and calls TidLoginHandler.requestLogin. The login
 * outcome comes back as a TidLoginResultDataSet over EventBus and is handled in handleQRResult.
 * The scanner is paused while a request is pending and is resumed by the error dialog or by
 * resumeCapture, and EventBus events reach this fragment only between onStart and onStop.
 */
package com.weldano.tid.ui.home

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import logging.core.Logger
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.weldano.tid.MainActivity
import com.weldano.tid.R
import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.http.HttpRequestManager
import com.weldano.tid.http.model.QBannerInfo
import com.weldano.tid.http.model.RequestResult
import com.weldano.tid.http.model.SessionInfo
import com.weldano.tid.login.LoginResult
import com.weldano.tid.login.RequestType
import com.weldano.tid.login.TidLoginHandler
import com.weldano.tid.login.model.TidLoginResultDataSet
import com.weldano.tid.ui.common.LandingType
import com.weldano.tid.ui.common.WebViewActivity
import com.weldano.tid.ui.model.NextTask
import com.weldano.tid.ui.model.UserInfoEvent
import com.weldano.tid.ui.otp.OTPActivity
import com.weldano.tid.ui.qr.AccessCodeActivity
import com.weldano.tid.ui.qr.CustomViewFinderView
import com.weldano.tid.util.GSONConverter
import com.weldano.tid.util.Utils
import com.weldano.tid.util.setSafeOnClickListener
import com.weldano.tid.util.setSize
import com.weldano.tid.util.valid
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements HttpRequestCallback so that onSuccess and onFail receive the responses to requests
 * made through httpManager, which is created with this fragment as its callback.
 */
class QLoginFragment : Fragment(), HttpRequestManager.HttpRequestCallback {
    private lateinit var httpManager : HttpRequestManager
    private lateinit var viewFinderView: CustomViewFinderView
    private lateinit var bannerLayoutView: BannerLayoutView
    private lateinit var barcodeView: DecoratedBarcodeView
    private lateinit var cameraScanLayout : RelativeLayout
    private lateinit var rectAlignLayout : RelativeLayout
    private lateinit var permissionLayout : LinearLayout
    private lateinit var handleTidLogin: TidLoginHandler
    /**
     * Overwritten only by non-blank tokens, so a later login result without a token keeps the
     * earlier value for the UserInfoEvent.
     */
    private var idToken: String? = null
    private val resumeHandler = Handler(Looper.getMainLooper())


    /**
     * Set from the clientSecret response in onSuccess and reused unchanged by handleQRResult for
     * every follow-up AUTO_LOGIN request.
     */
    private var clientSecret: String? = null
    /**
     * Holds the "c" value of the last accepted QR code. It is not cleared after a login, so the
     * follow-up requests in handleQRResult reuse it.
     */
    private var encryptQrCode : String? = null
    private var reqNonce: String? = null

    companion object {
        const val QR_LOGIN_KEY = "c"
        /**
         * Used both as the permission request code and as the request code for the app settings
         * screen, and onActivityResult matches it for the settings screen.
         */
        const val REQUEST_CAMERA_PERMISSION = 500
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_q_login, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(">>>>>>>>>>> onViewCreated")
        cameraScanLayout = view.findViewById(R.id.cameraScanLayout)
        rectAlignLayout = view.findViewById(R.id.rectAlignLayout)
        permissionLayout = view.findViewById(R.id.permissionLayout)
        barcodeView = view.findViewById(R.id.zxing_barcode_scanner)
        viewFinderView = view.findViewById(R.id.zxing_viewfinder_view)
        bannerLayoutView = view.findViewById(R.id.bannerLayoutView)
        // Sizes the views from the screen width minus a 26dp margin on each side. For example, at
        // 1080px and density 3 the margin is 78px, so width is 924 and height is 924 + 183 = 1107.
        // The camera layout is therefore taller than the square scan and permission areas by 61dp.
        activity?.let {
            val metrics = DisplayMetrics()
            requireContext().getSystemService(WindowManager::class.java).defaultDisplay.getMetrics(metrics)
            val margin = Utils.dpToPx(requireContext(), 26f)
            val width = (metrics.widthPixels - margin * 2).toInt()
            val height = width + Utils.dpToPx(requireContext(), 61f).toInt()
            cameraScanLayout.setSize(width, height)
            rectAlignLayout.setSize(width, width)
            permissionLayout.setSize(width, width)
            barcodeView.setSize(width, width)

            // The login handler and the HTTP manager are created only inside this activity block,
            // and the click listeners and callbacks below depend on them.
            handleTidLogin = TidLoginHandler(it)
            httpManager = HttpRequestManager(it, this)
            // Without camera permission the scanner is hidden and the permission panel is shown
            // instead. Tapping the panel opens this app's system settings page, and the return is
            // handled in onActivityResult.
            if(isCameraPermissionGranted()) {
                startCamera()
            } else {
                barcodeView.visibility = View.GONE
                permissionLayout.visibility = View.VISIBLE
                permissionLayout.setSafeOnClickListener {
                    startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context?.packageName, null)), REQUEST_CAMERA_PERMISSION)
                }
                // Both branches send the same permission request; the rationale case differs only
                // in that it logs.
                if(ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.CAMERA)) {
                    Logger.debug("permission denied................")
                    // The request is made on the activity, so the permission result goes to the
                    // activity's callback and not to this fragment.
                    ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION);
                } else {
                    ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION);
                }
            }

            // Each banner pairs a drawable with a LandingType name; the banner view takes this
            // fragment as its first argument.
            val bannerList = mutableListOf(
                QBannerInfo(R.drawable.and_banner_tidinfo, LandingType.lookIntoTid.name),
                QBannerInfo(R.drawable.and_banner_tidservice, LandingType.tidServiceList.name)
            )
            bannerLayoutView.setBannerList(this, bannerList)
        }
        view.findViewById<View>(R.id.scanCodeLayout)
            .setSafeOnClickListener(eventName = getString(R.string.input_code_title), screenName = getString(R.string.menu_otp)) {
            Intent(activity, AccessCodeActivity::class.java).also {
                startActivity(it)
            }
        }

        view.findViewById<View>(R.id.goToOTP)
            .setSafeOnClickListener(screenName = getString(R.string.menu_otp)) {
            // Opens the OTP screen only for a logged-in user. Otherwise login is started through
            // MainActivity.
            if(handleTidLogin.isLoggedIn()) {
                val intent = Intent(context, OTPActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                    // When a new task is wanted, these flags replace FLAG_ACTIVITY_NO_ANIMATION
                    // instead of being added to it.
                    if((context as MainActivity).shouldStartNewTask()) {
                        flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                }
                (context as MainActivity).startActivityForResult(intent, 2000)
            } else {
                (activity as MainActivity).onLoginClicked()
            }
        }

        view.findViewById<View>(R.id.goToSecurity)
            .setSafeOnClickListener(screenName = getString(R.string.menu_otp)) {
            (activity as MainActivity).startRequest(RequestType.REQ_SECURITY_CONFIG)
        }
    }

    override fun onResume() {
        super.onResume()
        bannerLayoutView.startRolling()
        val intent = activity?.intent
        if(intent == null) {
            resumeCapture()
        } else {
            val qrUri = intent.data
            if (qrUri != null &&  qrUri.isHierarchical) {
                startQRLogin(qrUri.toString())
                // Clearing the data stops the same link from starting a second login on the next
                // onResume.
                intent.data = null
            } else {
                resumeCapture()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Removes any delayed resume posted by resumeCapture so the camera does not restart after
        // the fragment has paused.
        resumeHandler.removeCallbacksAndMessages(null)
        // The scanner is only running when it is visible; with permission missing it was never
        // started.
        if(barcodeView.visibility == View.VISIBLE) {
            barcodeView.pause()
            viewFinderView.stopAnimation()
        }
        bannerLayoutView.stopRolling()
    }

    override fun onStart() {
        super.onStart()
        // Registration here, paired with unregistration in onStop, limits delivery of
        // QRMessageEvent and TidLoginResultDataSet to the started state.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only the permission state is checked here and resultCode is ignored, because the return
        // from the settings screen is matched by request code alone. Camera start is attempted
        // again only if permission is now granted.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if(isCameraPermissionGranted()) {
                startCamera()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        resumeHandler.removeCallbacksAndMessages(null)
        barcodeView.pause()
    }

    /**
     * 바코드뷰 카메라 스캔 재개 처리
     * @param delay 스캔 재개 전 지연처리 시간 (ms)
     */
    private fun resumeCapture(delay: Long = 0L) {
        // When permission is missing the scanner is hidden, so there is nothing to resume and no
        // callback is posted.
        if(barcodeView.visibility != View.VISIBLE) {
            return
        }
        // The handler posts to the main looper. Pending resumes are removed in onPause and
        // onDestroy, and onResume resumes the camera again.
        resumeHandler.postDelayed({ barcodeView.resume()
            viewFinderView.startAnimation()
        }, delay)
    }

    private fun startCamera() {
        barcodeView.visibility = View.VISIBLE
        permissionLayout.visibility = View.GONE
        // Does nothing beyond the visibility switch if the fragment has no activity.
        // initializeFromIntent reads scan options from the activity intent. decodeContinuous keeps
        // sending every decoded frame to callback until the view is paused, which is why
        // startQRLogin pauses before it starts a request.
        activity?.intent?.also { intent ->
            val formats: Collection<BarcodeFormat> = arrayListOf(BarcodeFormat.QR_CODE)
            barcodeView.barcodeView.decoderFactory = DefaultDecoderFactory(formats)
            barcodeView.barcodeView.cameraSettings.setAutoFocusEnabled(true)
            barcodeView.initializeFromIntent(intent)
            barcodeView.decodeContinuous(callback)
        }
    }

    /**
     * Returns false when no activity is attached, so a detached fragment is treated as having no
     * permission.
     */
    private fun isCameraPermissionGranted(): Boolean {
        activity?.let {
            return ContextCompat.checkSelfPermission(it.baseContext,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        } ?:  return false
    }


    /**
     * result.toString() is the decoded text and is passed unchanged to startQRLogin. Hint points
     * are not used.
     */
    private val callback: BarcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            Logger.debug(">>>>>>>>>>>>>>>>>>> QR scan result:$result")
            startQRLogin(result.toString())
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }

    /**
     * 서버에서 클라이언트 secret 발급 요청
     */
    private fun requestClientSecret(requestType: RequestType) {
        // Returns without a request if the fragment is detached. The request type is sent as the
        // request tag, which onSuccess matches against REQ_QR_CODE.name. It is also stored in the
        // NextTask extras so that onFail can read it back under "requestType".
        val ctx = context ?: return
        val sessionInfo: SessionInfo = Utils.getSessionInfo(ctx)
        val requestParam = (ctx as MainActivity).buildRequestParams(requestType)
        requestParam.sessionInfo = sessionInfo
        val extras = HashMap<String, Any>()
        extras["requestType"] = requestType
        httpManager.doRequest(requestParam, "app/v1/clientSecret", null, requestType
            , false, NextTask(extras))
    }

    /**
     * QR 코드에 c 값이 포함되어 있으면 해당 값을 이용해서 QR 로그인을 수행한다.
     */
    private fun startQRLogin(result: String) {
        Logger.debug("startQRLogin result:$result")
        // An invalid code pauses scanning behind a dialog, and its OK button resumes scanning. A
        // valid code without a "c" value resumes scanning at once and shows no message.
        val validQR = Utils.isValidQRCode(result)
        if(!validQR) {
            barcodeView.pause()
            val message = getString(R.string.qr_scan_error)
            val dialog = AlertDialog.Builder(context).apply {
                setTitle(R.string.common_noti).setMessage(message)
                setPositiveButton(
                    R.string.alert_ok
                ) { d: DialogInterface?, _: Int ->
                    barcodeView.resume()
                }
            }
            dialog.create().show()
        } else {
            val sanitizer = UrlQuerySanitizer(result)
            // getValue gives null when "c" is absent; the empty-string fallback makes the blank
            // check cover both the absent and the empty case.
            val qrCode = sanitizer.getValue(QR_LOGIN_KEY) ?: ""
            Logger.debug("c:$qrCode")
            if(qrCode.isBlank()) {
                barcodeView.resume()
            } else {
                // Pausing stops continuous decoding from sending the same code again while the
                // clientSecret request is pending.
                barcodeView.pause()
                encryptQrCode = qrCode
                requestClientSecret(RequestType.REQ_QR_CODE)
            }
        }

    }

    /**
     * An unparseable body is dropped without a message. A code other than 0 shows the server
     * message, and only the REQ_QR_CODE tag is handled. Both the secret and the nonce must be
     * valid before a login is sent. A logged-in user gets AUTO_LOGIN, and any other user gets
     * LOGIN, both carrying encryptQrCode.
     */
    override fun onSuccess(result: String, requestTag: String, nextTask: NextTask?) {
        val requestResult = GSONConverter.parse(result, RequestResult::class.java)
        requestResult?.let {
            if (it.code == 0) {
                when(requestTag) {
                    RequestType.REQ_QR_CODE.name -> {
                        if(encryptQrCode.isNullOrEmpty())
                            return

                        clientSecret = requestResult.clientInfo?.clientSecret
                        reqNonce = requestResult.clientInfo?.nonce

                        if(clientSecret.valid() and reqNonce.valid()) {
                            val clientInfo = handleTidLogin.buildLoginParams(clientSecret, reqNonce)
                            if(handleTidLogin.isLoggedIn()) {
                                handleTidLogin.requestLogin(RequestType.AUTO_LOGIN, clientInfo, encryptQrCode = encryptQrCode)
                            } else {
                                handleTidLogin.requestLogin(RequestType.LOGIN, clientInfo, encryptQrCode = encryptQrCode)
                            }
                        } else {
                            showErrorMessage(CommonResultCode.COMMON_ERROR_QR_CODE.resultMessage)
                        }
                    }
                }
            } else {
                showErrorMessage(it.message)
            }
        }
    }

    override fun onFail(fail: CommonResultCode, tag: String, nextTask: NextTask?) {
        // Reads back the request type that requestClientSecret stored. Only QR code requests show
        // an error; all other failures are ignored here.
        val requestType = nextTask?.extras?.get("requestType") as RequestType
        when(requestType) {
            RequestType.REQ_QR_CODE -> {
                showErrorMessage(fail.resultMessage)
            }
            else -> {}
        }
    }

    private fun showErrorMessage(message: String?) {
        val ctx = context ?: return
        // A null message falls back to the generic result-type error text.
        val msg = message ?: CommonResultCode.COMMON_ERROR_RESULT_TYPE_ERROR.resultMessage
        Utils.showAlertDialog(ctx, msg, cancelable = false)
        // Scanning restarts 2000 ms after the non-cancelable alert is shown, whether or not the
        // user has dismissed it.
        resumeCapture(2000)
    }

    private fun handleQRResult(tidLoginResultDataSet: TidLoginResultDataSet) {
        val ctx = context ?: return
        // Outcomes other than LOGIN, LOGIN_AUTO and LOGIN_ERROR are ignored.
        when (tidLoginResultDataSet.loginResult) {
            LoginResult.LOGIN, LoginResult.LOGIN_AUTO -> {
                if(!tidLoginResultDataSet.idToken.isNullOrBlank()) {
                    idToken = tidLoginResultDataSet.idToken
                }

                val qrComplete: String? = tidLoginResultDataSet.qrComplete
                // A successful login without qrComplete sends another AUTO_LOGIN with the same
                // secret, nonce and QR value. This repeats until a result carries qrComplete or an
                // error.
                if(qrComplete.isNullOrBlank()) {
                    val clientInfo = handleTidLogin.buildLoginParams(clientSecret, reqNonce)
                    handleTidLogin.requestLogin(RequestType.AUTO_LOGIN, clientInfo, encryptQrCode = encryptQrCode)
                } else {
                    // The user info event is posted only when a token has been received, either
                    // now or from an earlier result; the request state comes from MainActivity.
                    if(idToken != null) {
                        val uuid: String = (ctx as MainActivity).getReqState()
                        val userInfo = UserInfoEvent(idToken!!, uuid)
                        EventBus.getDefault().post(userInfo)
                    }
                    Intent(ctx, WebViewActivity::class.java).apply {
                        // qrComplete is read as URL-safe Base64, and the decoded text is opened in
                        // WebViewActivity under the QR login title.
                        val decodeQRUrl = String(Base64.decode(qrComplete, Base64.URL_SAFE))
                        putExtra("target_url", decodeQRUrl)
                        putExtra("target_title", LandingType.qrLogin.title)
                        Logger.debug("QR 로그인 성공 : qrUrl:$decodeQRUrl")
                        startActivity(this)
                    }
                }
            }

            LoginResult.LOGIN_ERROR -> {
                // These four codes show the fixed QR error text. Any other error shows the
                // server's description, and a null description falls back inside showErrorMessage.
                when(tidLoginResultDataSet.error) {
                    "7501", "7502", "7503", "7599" -> {
                        val msg = getString(R.string.qr_error_msg)
                        showErrorMessage(msg)
                    }
                    else -> {
                        showErrorMessage(tidLoginResultDataSet.errorDescription)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Lets a QRMessageEvent posted elsewhere start the camera, for example once permission becomes
     * available; events with shouldStart false do nothing.
     */
    @Subscribe
    fun onEventActionStartCamera(messageEvent: QRMessageEvent) {
        if(messageEvent.shouldStart) {
            startCamera()
        }
    }

    @Subscribe
    fun onQrCodeLoginResult(tidLoginResultDataSet: TidLoginResultDataSet) {
        Logger.debug("onQrCodeLoginResult:$tidLoginResultDataSet")
        val extraResult = tidLoginResultDataSet.extraResult
        if(extraResult != null && extraResult.containsKey("enc_qr_code")) {
            handleQRResult(tidLoginResultDataSet)
        }
    }
}
