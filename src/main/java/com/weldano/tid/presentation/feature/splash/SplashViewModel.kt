/*
 * Runs the splash startup sequence: it flags startup as executed, shows a permission guide once,
 * checks the network, then either auto-logs in or requests app initialization depending on the
 * tutorial state. Init responses lead to a forced or recommended update dialog, then to system and
 * notice popups held in a SharedViewModel, and finally to auto-login or a delayed move to the main
 * screen. Screen flags travel through a StateFlow and update URLs through a SharedFlow, while
 * helper classes receive this view model. setSharedViewModel must run before any popup step, since
 * ensureSharedViewModel restarts the process when it is missing.
 */
package com.weldano.tid.presentation.feature.splash

import android.content.Context
import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.app.jni.NEJni
import com.weldano.tid.domain.model.common.DialogContents
import com.weldano.tid.domain.model.common.TokenObject
import com.weldano.tid.domain.model.http.response.app.AppInitResponse
import com.weldano.tid.domain.usecase.SplashUseCases
import com.weldano.tid.domain.usecase.TidUseCases
import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.common.BaseViewModel
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.splash.event.SplashEvent
import com.weldano.tid.presentation.navigation.Screen
import com.weldano.tid.sdk.utils.extension.getDirectScheme
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel(
    val splashUseCases: SplashUseCases,
    val tidUseCases: TidUseCases
) : BaseViewModel() {

    companion object {
        /**
         * Floor on splash time used by navigateToMainAfterDelay; if 300 ms have passed, it waits
         * the other 700 ms.
         */
        private const val MINIMUM_SPLASH_DURATION_MS = 1000L
        lateinit var NULL_TOKEN: String
    }

    /**
     * Assigned only through setSharedViewModel; while it is null, ensureSharedViewModel restarts
     * the app.
     */
    private var sharedViewModel: SharedViewModel? = null
    /**
     * Epoch milliseconds; while it stays 0, the elapsed time is huge, so navigateToMainAfterDelay
     * never waits.
     */
    var lastSplashStartTime: Long = 0L

    /**
     * Default MutableSharedFlow has no replay or buffer, so an emit with no collector returns at
     * once and the URL is dropped.
     */
    internal val appUpdateEvents = MutableSharedFlow<String>()
    val appUpdateFlow: SharedFlow<String> = appUpdateEvents

    private val _screenState = MutableStateFlow(SplashScreenState())
    val screenState: StateFlow<SplashScreenState> = _screenState.asStateFlow()

    fun initializeApp(context: Context) {
        viewModelScope.launch {
            _screenState.emit(_screenState.value.copy(hasExecuted = true))
        }
        // Runs right away without waiting for the launched hasExecuted emit above.
        checkPermissionGuide(context)
    }

    private fun checkPermissionGuide(context: Context) {
        // If the guide was seen, startup continues; otherwise it pauses until a
        // PermissionGuideConfirmed event arrives.
        if (splashUseCases.isPermissionGuideShown())
            checkNetworkAndProceed(context)
        else
            viewModelScope.launch { showLoadingState() }
    }

    private suspend fun showLoadingState() {
        _screenState.emit(_screenState.value.copy(showPermissionGuidePopup = true))
    }

    /**
     * Returns true when the error dialog was shown; its retry lambda calls this method again, so
     * each failed retry opens a new dialog.
     */
    private fun checkNetworkAndProceed(context: Context): Boolean {
        return if (splashUseCases.hasNetworkConnection()) {
            checkTutorialAndNavigate(context)
            false
        } else {
            showNetworkErrorDialog(true, null) { checkNetworkAndProceed(context) }
            true
        }
    }

    private fun checkTutorialAndNavigate(context: Context) {
        // A false tutorial state leads to an initial auto-login; a true one leads to app init.
        if (!tidUseCases.getTutorialState())
            requestAutoLogin(context, true)
        else {
            requestInitializeApp(context)
        }
    }

    /**
     * Relaunches the package's launcher activity as a fresh task, then ends the process with
     * System.exit.
     */
    private fun restartApp(context: Context) {
        val packageManager = context.packageManager
        val intent = packageManager.getLaunchIntentForPackage(context.packageName)
        val componentName = intent?.component
        val restartIntent = Intent.makeRestartActivityTask(componentName)
        context.startActivity(restartIntent)
        System.exit(0)
        throw RuntimeException(NEJni.callProcess(""))
    }

    fun requestAutoLogin(context: Context, isInitial: Boolean = false) {
        viewModelScope.launch {
            setLoadingState(true)
            val error = AutoLoginErrorHandler(this@SplashViewModel, context, isInitial)
            val request = AutoLoginCallback(error, this@SplashViewModel, isInitial, context)
            // Collection runs in viewModelScope, so it is cancelled when the view model is
            // cleared.
            tidUseCases.requestAutoLogin(request).collect(AutoLoginResourceCollector(this@SplashViewModel))
        }
    }

    fun requestMemberProfile(token: TokenObject, context: Context) {
        viewModelScope.launch{
            val errorHandler = MemberProfileErrorHandler(this@SplashViewModel,
                token,
                context)
            // Inside launch, coroutineContext is the coroutine's own context, so this withContext
            // changes no dispatcher.
            withContext(coroutineContext) {
                MemberProfileWorker(this@SplashViewModel, errorHandler, token, context)
            }
        }
    }

    fun requestWithAccessToken(context: Context, token: TokenObject) {
        // The !! throws NullPointerException before any coroutine starts when the token has no
        // access token.
        val accessToken = token.accessToken!!
        viewModelScope.launch {
            withContext(coroutineContext) {
                requestUserInit(accessToken, token, context)
            }
        }
    }

    /**
     * IO is the default context handed to InitializeAppScope; the parameter shadows the
     * coroutine's own coroutineContext.
     */
    fun requestInitializeApp(
        context: Context, coroutineContext: CoroutineContext = Dispatchers.IO
    ) {
        viewModelScope.launch {
            InitializeAppScope(coroutineContext, this@SplashViewModel, context)
        }
    }

    fun handleInitResponse(response: AppInitResponse, context: Context) {
        val update = response.app.update
        // With no update info, the flow skips the dialogs and goes straight to popups.
        if (update == null) {
            showInitPopups(response, context)
            return
        }

        if (update.force)
            showForceUpdateDialog(update.url, context)
        else
            showRecommendUpdateDialog(response, context)
    }

    /**
     * Cancel only dismisses the dialog, so startup does not go on; confirming with a null url
     * emits nothing.
     */
    private fun showForceUpdateDialog(url: String?, context: Context) {
        showDialog(
            DialogContents(
                message = context.getString(R.string.mandatory_update_message),
                confirmButton = (context.getString(R.string.alert_update)),
                cancelButton = (context.getString(R.string.alert_cancel)),
                onConfirmed = { viewModelScope.launch { url?.let { emitAppUpdate(it) } } },
                onCanceled = { dismissDialog() },
                cancelable = false
            )
        )
    }

    private fun showRecommendUpdateDialog(response: AppInitResponse, context: Context) {
        // Without a URL it returns with no dialog and no popups, so startup stops here. If the
        // user cancels, the new version is recorded as rejected and startup goes on to the popups.
        val url = response.app.update?.url ?: return
        showDialog(
            DialogContents(
                message = context.getString(R.string.recommend_update_message),
                confirmButton = (context.getString(R.string.alert_update)),
                cancelButton = (context.getString(R.string.alert_update_later)),
                onConfirmed = { viewModelScope.launch { emitAppUpdateEvent(url) } },
                onCanceled = {
                    tidUseCases.setRejectedUpdateVersion(response.app.newVersion)
                    showInitPopups(response, context)
                },
                cancelable = false
            )
        )
    }

    private fun showInitPopups(response: AppInitResponse, context: Context) {
        val notice = response.popup?.notice
        // A notice is only reserved for later and never blocks navigation; one the user dismissed
        // is skipped.
        if (notice != null && !tidUseCases.checkDismissedPopup(notice.seq))
            viewModelScope.launch {
                val sharedViewModel = ensureSharedViewModel(context)
                sharedViewModel?.reserveNoticePopup(notice)
            }

        val system = response.popup?.system
        // A pending system popup halts navigation here; it resumes through PopupCloseClicked or
        // PopupContentsClicked.
        if (system == null || tidUseCases.checkDismissedPopup(system.seq))
            navigateAfterLogin(context)
        else {
            viewModelScope.launch {
                val sharedViewModel = ensureSharedViewModel(context)
                // popup is non-null here because system was just read from it.
                sharedViewModel?.showPopup(response.popup!!)
            }
        }
    }

    private fun navigateAfterLogin(context: Context) {
        if (tidUseCases.isLoggedIn())
            requestAutoLogin(context, isInitial = false)
        else {
            navigateToMainAfterDelay()
        }
    }

    fun navigateToMainAfterDelay() {
        viewModelScope.launch {
            // If 1200 ms have passed, remainingTime is -200, so navigation happens at once.
            val elapsedTime = System.currentTimeMillis() - lastSplashStartTime
            val remainingTime = MINIMUM_SPLASH_DURATION_MS - elapsedTime
            if (remainingTime > 0)
                delay(remainingTime)
            navigateAndPopupTo(Screen.Main, Screen.Splash)
        }
    }

    private fun onPopupClose(doNotWatchAgain: Boolean, context: Context) {
        viewModelScope.launch {
            val sharedViewModel = ensureSharedViewModel(context)
            sharedViewModel?.onPopupCloseClicked(doNotWatchAgain, tidUseCases)
        }
        // Navigation starts right after the close is launched, without waiting for it to finish.
        navigateAfterLogin(context)
    }

    private fun onPopupContentsClicked(context: Context) {
        val sharedViewModel = ensureSharedViewModel(context) ?: return
        val popupData = sharedViewModel.popupState?.value

        // The system popup takes priority over the notice; with neither, the method returns
        // without navigating.
        val targetData = popupData?.system ?: popupData?.notice ?: return

        viewModelScope.launch {
            val sharedViewModel = ensureSharedViewModel(context) ?: return@launch
            sharedViewModel.setPopupAction(targetData)
            sharedViewModel.closePopup()
        }
        navigateAfterLogin(context)
    }


    fun onEvent(event: SplashEvent) {
        // Repeated click events are matched by their toString text, so two clicks count as one
        // only when their fields are equal.
        if (event.isClickEvent() && isDuplicateClick(event.toString()))
            return

        when (event) {
            is SplashEvent.PermissionGuideConfirmed -> onPermissionGuideConfirmed(event.context)
            is SplashEvent.PopupCloseClicked -> onPopupClose(event.doNotWatchAgain, event.context)
            is SplashEvent.PopupContentsClicked -> onPopupContentsClicked(event.context)
        }
    }

    private fun onPermissionGuideConfirmed(context: Context) {
        // Saved before the network check, so the guide is not shown again even if the check fails.
        splashUseCases.setPermissionGuideShown()
        viewModelScope.launch {
            _screenState.emit(_screenState.value.copy(showPermissionGuidePopup = false))
            checkNetworkAndProceed(context)
        }
    }

    fun showNetworkErrorDialog(noConnection: Boolean, errorCode: String? = null, retryCallback: () -> Unit) {
        // Wraps this view model and the retry lambda for the shared error dialog.
        showCommonErrorDialog(noConnection, errorCode, SplashViewModelAction(this), CallbackWrapper(retryCallback))
    }

    // Restarts the app when the shared view model has not been set.
    fun ensureSharedViewModel(context: Context): SharedViewModel? {
        // restartApp ends the process, so when sharedViewModel is null this method never returns.
        if (sharedViewModel == null) restartApp(context)
        return sharedViewModel
    }

    fun setSharedViewModel(viewModel: SharedViewModel) {
        this.sharedViewModel = viewModel
        // Sets up the SDK on every call, using the auth libraries held statically in
        // SharedViewModel.
        tidUseCases.initializeSdk(SharedViewModel.tidAuthLib, SharedViewModel.tidAuthLibExt)
    }

    fun resolveTargetLink(context: Context): String {
        // Builds the link by putting a value from NEJni before the scheme, then resolves it
        // through tidUseCases.
        val scheme = context.getDirectScheme(NEJni.callProcess(""))
        val targetLink = NEJni.callProcess("") + scheme
        return tidUseCases.getTargetLinkUri(targetLink)
    }

    internal fun userInitCallback(token: TokenObject, context: Context, retry: () -> Unit) = UserInitCallback(this, retry, token, context)

    // After an auto-login at the start, app init comes next
    fun navigateToNextScreen(context: Context) = requestInitializeApp(context)

    // Back on the error screen at the start closes the app
    fun onErrorScreenClosed() = navigate(Screen.ExitApp.route)

    /**
     * Login state is set in a coroutine while the profile request starts right away, so neither
     * waits for the other.
     */
    fun onUserInitSucceeded(token: TokenObject, context: Context) {
        viewModelScope.launch { ensureSharedViewModel(context)?.setLoginState(true) }
        requestMemberProfile(token, context)
    }

    fun sendPushToken() {
        viewModelScope.launch {
            withContext(coroutineContext) {
                // Built in the launching coroutine's own context, tied to viewModelScope's
                // lifetime.
                PushTokenWorker(this@SplashViewModel)
            }
        }
    }
}
