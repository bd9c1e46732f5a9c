package com.weldano.tid

import android.content.Intent
import android.content.pm.ActivityInfo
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
import com.weldano.tid.login.RequestType
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.common.model.LoginRequest
import com.weldano.tid.presentation.navigation.TIDNavHost
import com.weldano.tid.presentation.theme.TIDTheme
import com.weldano.tid.ui.common.MainNavigationUtil
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

class MainActivity : BaseHiltActivity() {
    private val sharedViewModel: SharedViewModel by viewModels {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    }
    private val mainViewModel: MainViewModel by viewModels()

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
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    // The older screens (ui/**) ask the main screen for a login: the current app's login request
    fun onLoginClicked() {
        lifecycleScope.launch { sharedViewModel.requestLogin(LoginRequest(this@MainActivity)) }
    }

    // The older side menu (the root that MainNavigationUtil.onMenuItemEvent binds) is not on this screen
    fun hideMenu() = Unit

    // The older side menu's security pages: MainNavigationUtil's security-config page
    fun navigate(requestType: RequestType) = MainNavigationUtil.goToSecurityConfig(this)

    override fun onResume() {
        if (!isAppInitialized()) {
            restartApp()
            return
        }
        super.onResume()
    }
}
