package com.weldano.tid

import com.skt.tid.TidAuthLib
import com.weldano.tid.data.util.PreferenceUtil
import com.weldano.tid.data.util.QRNGKeystoreHelper
import com.weldano.tid.sdk.TidAuthLibExtension
import com.weldano.tid.ui.common.ForegroundManager

/**
 * The app's Application (named in the manifest): Hilt's component comes from BaseHiltApplication, and the
 * companion holds the two SDKs that MainActivity starts.
 */
class TidApplication : BaseHiltApplication() {

    // The older push receiver asks ForegroundManager whether an activity is on screen, counted from the start
    override fun onCreate() {
        super.onCreate()
        ForegroundManager.getInstance(this)
    }

    companion object {
        lateinit var tidAuthLib: TidAuthLib
        lateinit var tidAuthLibExt: TidAuthLibExtension

        val isInitialized: Boolean
            get() = ::tidAuthLib.isInitialized && ::tidAuthLibExt.isInitialized

        // Readies the keystore of the app's secure preferences, then starts both SDKs with the client id of the
        // stored server environment
        fun initialize(application: TidApplication) {
            QRNGKeystoreHelper.init(application)
            val clientId = PreferenceUtil(application).getServerEnv().clientId
            TidAuthLib.initSDK(application, clientId)
            TidAuthLibExtension.initSDK(application, clientId, null)
            tidAuthLib = TidAuthLib.getInstance()
            tidAuthLibExt = TidAuthLibExtension.getInstance()
        }
    }
}
