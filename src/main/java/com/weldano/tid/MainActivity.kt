package com.weldano.tid

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import com.app.jni.NEJni
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.weldano.tid.http.model.ClientInfo
import com.weldano.tid.http.model.RequestParams
import com.weldano.tid.login.RequestType
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.common.model.LoginRequest
import com.weldano.tid.presentation.feature.otp.OtpAuthViewModel
import com.weldano.tid.presentation.feature.otp.event.OtpAuthEvent
import com.weldano.tid.presentation.navigation.TIDNavHost
import com.weldano.tid.presentation.theme.TIDTheme
import com.weldano.tid.ui.common.LandingType
import com.weldano.tid.ui.common.MainNavigationUtil
import com.weldano.tid.ui.home.QLoginFragment
import com.weldano.tid.ui.home.QRMessageEvent
import com.weldano.tid.util.Utils
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.system.exitProcess

class MainActivity : BaseHiltActivity() {
    private val sharedViewModel: SharedViewModel by viewModels {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    }
    private val mainViewModel: MainViewModel by viewModels()
    private val otpAuthViewModel: OtpAuthViewModel by viewModels()
    private val reqState = Utils.getReqRandom()

    private fun handleIntent(intent: Intent?) {
        if (!isAppInitialized()) {
            restartApp(intent)
            return
        }

        intent?.data?.toString()?.let { intentData ->
            lifecycleScope.launch {
                sharedViewModel.onNewIntent(intentData)
            }
        }

        intent?.getStringExtra(NEJni.callProcess(""))?.let { scheme ->
            mainViewModel.runScheme(scheme, intent.getStringExtra(NEJni.callProcess("")))
        }
    }

    private fun initializeApp() {
        val libs = TidApplication
        libs.initialize(application as TidApplication)
        sharedViewModel.initializeSdk(libs.tidAuthLib, libs.tidAuthLibExt)
        mainViewModel.setSharedViewModel(sharedViewModel)
    }

    private fun isAppInitialized(): Boolean =
        TidApplication.isInitialized && SharedViewModel.isInitialized()

    private fun restartApp(intent: Intent? = null) {
        val packageName = this.packageName
        val componentName = packageManager.getLaunchIntentForPackage(packageName)?.component
        val mainIntent = Intent.makeRestartActivityTask(componentName)

        intent?.extras?.let { mainIntent.putExtras(it) }
        intent?.data?.let { mainIntent.data = it }

        startActivity(mainIntent)
        exitProcess(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        initializeApp()

        setContent {
            TIDTheme {
                val systemUiController = rememberSystemUiController()

                SideEffect {
                    systemUiController.setStatusBarColor(
                        color = Color.White,
                        darkIcons = true
                    )
                }

                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    TIDNavHost(
                        navController = rememberNavController(),
                        sharedViewModel = sharedViewModel,
                    )
                }
            }
        }

        handleIntent(intent)
        EventBus.getDefault().register(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    // The older screens (ui/**) ask the main screen for a login: the current app's login request
    fun onLoginClicked() {
        lifecycleScope.launch { sharedViewModel.requestLogin(LoginRequest(this@MainActivity)) }
    }

    // The older screens' requests: a login, else one of the security pages
    fun startRequest(requestType: RequestType) =
        if (requestType == RequestType.LOGIN) onLoginClicked() else navigate(requestType)

    // The older side menu (the root that MainNavigationUtil.onMenuItemEvent binds) is not on this screen
    fun hideMenu() = Unit

    // The older side menu's security pages: the service's security page, as the OTP page's settings open it
    fun navigate(requestType: RequestType) = otpAuthViewModel.onEvent(OtpAuthEvent.MoveToSettings)

    // Opened out of history (an OTP push while the app was in the background): the OTP page opens as a task of its own
    fun shouldStartNewTask() = intent.flags and Intent.FLAG_ACTIVITY_NO_HISTORY != 0

    // The state that the older screens' client-secret requests send, handed on as the nonce of their logins
    fun getReqState(): String = reqState

    fun buildRequestParams(requestType: RequestType) = RequestParams(clientInfo = ClientInfo(state = reqState))

    // The older home's links: the services to join, and the point, membership and service pages
    fun goToChannel() = MainNavigationUtil.goToAvailService(this)

    fun selectAgreedPointMembershipTab() = MainNavigationUtil.goToPointMembership(this)

    fun selectAgreedServiceTab() = MainNavigationUtil.goToMyService(this)

    // The older main screen's daily-reward mark is not on this screen
    fun hideNeedDailyReward() = Unit

    // A page of the older screens that needs a login first posts requireLogin
    @Subscribe
    fun onLandingEvent(landingType: LandingType) {
        if (landingType == LandingType.requireLogin) onLoginClicked()
    }

    // The older QR page asks for the camera through its host: it starts the camera once allowed
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == QLoginFragment.REQUEST_CAMERA_PERMISSION) {
            EventBus.getDefault().post(QRMessageEvent(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED))
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        if (!isAppInitialized()) {
            restartApp()
            return
        }
        super.onResume()
    }
}
