/*
 * Drives the main screen through screenState plus a set of helper classes that each get this view
 * model. setSharedViewModel must come first: it sets the context strings and starts the collectors
 * for login and logout requests, deep links and home refresh. Every request stores in retryJob how
 * to repeat itself, and the error screen's confirm runs whatever was stored last, not necessarily
 * the request that failed. Logout tells the server, then the SDK, marks the session ended and asks
 * MainScreen, through requestInitSharedViewModel, to hand the shared view model in again.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.app.jni.NEJni
import com.weldano.tid.domain.model.common.DialogContents
import com.weldano.tid.domain.model.common.TokenObject
import com.weldano.tid.domain.model.http.response.app.AppInitMenus
import com.weldano.tid.domain.model.http.response.app.AppInitPopup
import com.weldano.tid.domain.model.http.response.app.AppInitVersion
import com.weldano.tid.domain.model.http.response.app.TargetLinkType
import com.weldano.tid.domain.model.http.response.user.UserOtpResponse
import com.weldano.tid.domain.repository.FirebaseRepository
import com.weldano.tid.domain.usecase.NetworkUseCases
import com.weldano.tid.domain.usecase.PreferenceUseCases
import com.weldano.tid.domain.usecase.TidUseCases
import com.weldano.tid.domain.util.ApiCallback
import com.weldano.tid.domain.util.TidCallback
import com.weldano.tid.domain.util.TidError
import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.common.BaseViewModel
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.common.model.HomeScreenType
import com.weldano.tid.presentation.feature.common.model.PopupState
import com.weldano.tid.presentation.feature.common.model.RequestJob
import com.weldano.tid.presentation.feature.main.event.MainEvent
import com.weldano.tid.presentation.feature.main.event.TutorialState
import com.weldano.tid.presentation.navigation.Screen
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

/**
 * The main shell's view model: side menu, tutorial, popups, login/join/logout, the notification and menu links,
 * the home refresh and its update prompt. The split-out callbacks and collectors of this package run its steps.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MainViewModel(
    val useCases: TidUseCases,
    val networkUseCases: NetworkUseCases,
    private val preferenceUseCases: PreferenceUseCases,
    private val firebaseRepository: FirebaseRepository,
) : BaseViewModel(), DefaultLifecycleObserver {

    /**
     * This is reassigned on every setSharedViewModel call, while sharedViewModelState keeps the
     * first instance. Reading it before the first call throws, because it is lateinit.
     */
    lateinit var sharedViewModel: SharedViewModel
    /**
     * This is non-null after the first setSharedViewModel. It decides whether the collectors are
     * started and feeds popupAction.
     */
    private val sharedViewModelState = MutableStateFlow<SharedViewModel?>(null)
    /**
     * This is null until initContext runs; while it is null, applyRefresh shows neither the update
     * prompt nor a popup.
     */
    private var strings: StringResource? = null

    private val mutableScreenState = MutableStateFlow(MainScreenState())
    val screenState: StateFlow<MainScreenState> = mutableScreenState.asStateFlow()

    // The store link of the update prompt (EmitString, EmitValueCoroutine)
    internal val stringFlow = MutableSharedFlow<String>()
    val appUpdateFlow: SharedFlow<String> = stringFlow

    // Asks MainScreen to hand the shared view model in again (after a login or a logout)
    private val mutableRequestInit = MutableSharedFlow<RequestJob>()
    val requestInitSharedViewModel: SharedFlow<RequestJob> = mutableRequestInit

    // The popup actions that the shared view model holds, once it is set
    val popupAction: Flow<PopupState> = sharedViewModelState.filterNotNull().flatMapLatest { it.popupAction }

    // The last request that failed, run again by the error screen's confirm
    private var retryJob: () -> Unit = {}

    /**
     * Can be called repeatedly. Every call refreshes the shared view model reference and the
     * context-derived state, but the launches below run only on the first call, so collectors are
     * never started twice.
     */
    fun setSharedViewModel(viewModel: SharedViewModel, context: Context) {
        sharedViewModel = viewModel
        initContext(context)
        if (sharedViewModelState.value != null) return

        sharedViewModelState.value = viewModel
        // Each collector runs in viewModelScope until the view model is cleared, and each is a
        // class of this package given this view model.
        viewModelScope.launch { viewModel.loginRequest.collect(MainViewModelLoginRequestCollector(this@MainViewModel)) }
        viewModelScope.launch { viewModel.logoutRequest.collect(LogoutOnBadgeCollector(this@MainViewModel)) }
        viewModelScope.launch { viewModel.onDeepLinkReceived.collect(DeepLinkCollector(this@MainViewModel)) }
        viewModelScope.launch { viewModel.mainRefreshHomeRequest.collect { refreshHome() } }
        // checkNoticePopup runs once, on the first call only.
        viewModelScope.launch { viewModel.checkNoticePopup() }
    }

    // The side menu and tutorial as stored, and the update prompt's texts from the screen's context
    fun initContext(context: Context) {
        // This is rebuilt on each call so the update prompt's texts follow the latest context's
        // resources.
        strings = StringResource(context)
        // A stored tutorial flag of true gives NONE and false starts at QR_TUTORIAL. This
        // overwrites any tutorial step the screen had reached before this call.
        mutableScreenState.value = mutableScreenState.value.copy(
            sideMenu = useCases.getSideMenu(),
            tutorialState = if (useCases.getTutorialState()) TutorialState.NONE else TutorialState.QR_TUTORIAL,
        )
    }

    override fun onResume(owner: LifecycleOwner) {
        // Tells the shared view model whether the main screen is resumed; before
        // setSharedViewModel this does nothing.
        viewModelScope.launch { sharedViewModelState.value?.setResumed(true) }
    }

    override fun onPause(owner: LifecycleOwner) {
        viewModelScope.launch { sharedViewModelState.value?.setResumed(false) }
    }

    fun onEvent(event: MainEvent) {
        // Only click events are de-duplicated, keyed by event.toString(), so events whose text
        // differs are never treated as repeats of each other.
        if (event.isClickEvent() && isDuplicateClick(event.toString())) return

        when (event) {
            is MainEvent.RequestLogin -> handleLoginRequest(event.context, null, null)
            is MainEvent.RequestLogout -> requestLogout()
            is MainEvent.LogoutConfirm -> confirmLogout(event.context)
            is MainEvent.RequestJoin -> requestJoin(event.context)
            // Toggles the menu; setMenuVisible also shows the scroll bar again.
            MainEvent.RequestMenuOpen -> setMenuVisible(!screenState.value.showMenu)
            is MainEvent.RequestMoveToAlarm -> navigateToAlarm(event.context)
            is MainEvent.RequestMoveToLink -> openMenu(event.context, event.clickedMenu)
            is MainEvent.RequestMoveToScreen -> moveToScreen(event.route)
            MainEvent.VersionInfoClicked -> moveToScreen(Screen.Config.route)
            is MainEvent.NextTutorial -> nextTutorial(event.state)
            is MainEvent.PopupCloseClicked -> onPopupCloseClicked(event.doNotWatchAgain)
            is MainEvent.PopupContentsClicked -> onPopupContentsClicked(event.context)
            // This is the only place the scroll bar is hidden; any menu change shows it again.
            MainEvent.SetScrollBarInvisible ->
                mutableScreenState.value = mutableScreenState.value.copy(isScrollBarVisible = false)
        }
    }

    /**
     * Lets the package's callback and collector classes start suspend work tied to this view
     * model's lifetime.
     */
    fun launchBlock(block: suspend () -> Unit) {
        viewModelScope.launch { block() }
    }

    /**
     * Runs whatever retryJob last stored; before any request it does nothing.
     */
    fun retry() = retryJob()

    // The pager's pages are in HomeScreenType's order
    fun sendScreenLog(position: Int) {
        // Example: position 0 logs QR_LOGIN, 1 logs HOME and 2 logs OTP_AUTH; any other position,
        // negative included, logs HOME.
        firebaseRepository.sendScreenLog(HomeScreenType.entries.getOrElse(position) { HomeScreenType.HOME }.name)
    }

    private fun setMenuVisible(visible: Boolean) {
        // Any change to the menu's visibility also makes the scroll bar visible.
        mutableScreenState.value = mutableScreenState.value.copy(showMenu = visible, isScrollBarVisible = true)
    }

    private fun nextTutorial(state: TutorialState) {
        mutableScreenState.value = mutableScreenState.value.copy(tutorialState = state)
        // Only reaching NONE calls setTutorialState; an earlier step lives in screen state alone
        // until initContext replaces it.
        if (state == TutorialState.NONE) useCases.setTutorialState()
    }

    // Login: the SDK signs in, then user init, the member profile and the redirect that RedirectInfo names
    fun handleLoginRequest(
        context: Context,
        authCode: String?,
        callback: TidCallback?,
        redirectInfo: RedirectInfo = RedirectInfo(null, callback, false),
    ) {
        // Stored before launching so the error screen's confirm repeats this exact login, with the
        // same auth code, callback and redirect.
        retryJob = { handleLoginRequest(context, authCode, callback, redirectInfo) }
        viewModelScope.launch {
            // The use case's flow reports progress to ResourceCollector, while the SDK outcome
            // arrives separately through loginCallback.
            useCases.requestLogin(context, authCode, loginCallback(context, redirectInfo))
                .collect(ResourceCollector(this@MainViewModel))
        }
    }

    private fun requestJoin(context: Context) {
        // Stored first so a retry starts the join again with the same context.
        retryJob = { requestJoin(context) }
        viewModelScope.launch {
            // A join carries a RedirectInfo with no menu, no result callback and the third flag
            // false.
            useCases.requestJoin(loginCallback(context, RedirectInfo(null, null, false)), context)
                .collect(ResourceCollector(this@MainViewModel))
        }
    }

    private fun loginCallback(context: Context, redirectInfo: RedirectInfo) = object : TidCallback {
        override fun onSuccess(token: TokenObject?) {
            // A success without an access token stops here: user init is skipped and the result
            // callback is not told.
            val accessToken = token?.accessToken ?: return
            // User init runs in viewModelScope with the token and redirect, and
            // MainViewModelPutUserInit carries the chain on from there.
            launchBlock { MainViewModelPutUserInit(this@MainViewModel, accessToken, context, token, redirectInfo)() }
        }

        override fun onFailure(error: TidError) {
            // The caller's callback hears of the failure before LoginFailureCoroutine is launched.
            redirectInfo.resultCallback?.onFailure(error)
            launchBlock { LoginFailureCoroutine(error, this@MainViewModel)() }
        }
    }

    /**
     * A missing redirect is replaced by an empty RedirectInfo, so UserInitCallback always gets
     * one; onComplete is passed through unchanged.
     */
    fun buildPutUserInitCallback(
        context: Context,
        tokenObject: TokenObject,
        redirectInfo: RedirectInfo?,
        onComplete: () -> Unit,
    ) = UserInitCallback(this, context, tokenObject, redirectInfo ?: RedirectInfo(null, null, false), onComplete)

    // The member profile after user init; its error screen's confirm asks for it again (MemberProfileNavigation)
    fun afterUserInit(context: Context, tokenObject: TokenObject, redirectInfo: RedirectInfo?) {
        // The same defaulting as buildPutUserInitCallback, so the profile request always has a
        // redirect.
        val info = redirectInfo ?: RedirectInfo(null, null, false)
        // Builds the profile request around a MemberProfileTokenCallback for the same token and
        // redirect, and runs it at once.
        MemberProfileCoroutine(this, MemberProfileTokenCallback(this, context, tokenObject, info), info, context, tokenObject).run()
    }

    /**
     * A second entry into the same member-profile request, here with a non-null redirect.
     */
    fun navigateMemberProfile(context: Context, tokenObject: TokenObject, info: RedirectInfo) =
        afterUserInit(context, tokenObject, info)

    /**
     * A profile failure opens the no-response error screen; confirm runs the given retry and back
     * does nothing.
     */
    fun verifyMemberProfile(errorCode: String?, onRetry: () -> Unit) = handleError(false, errorCode, onRetry = onRetry)

    // The page that the home web view opens after login
    fun buildWebUrl(context: Context): String =
        useCases.getSideMenu()?.direct?.main?.let { useCases.getDirectWebPath(it) } ?: ""

    fun navigateToMain() {
        // Loading is cleared before MainScreen is asked to hand the shared view model in again.
        setLoadingState(false)
        viewModelScope.launch { mutableRequestInit.emit(RequestJob()) }
    }

    fun navigateToAlarm(context: Context) {
        // Without a session the alarm page is not opened here; a login starts instead, with no
        // menu and the third RedirectInfo flag set to true.
        if (!useCases.isLoggedIn()) {
            handleLoginRequest(context, null, null, RedirectInfo(null, null, true))
            return
        }
        // The alarm page goes through openMenu as a menu built from the alarm path alone.
        openMenu(context, AppInitMenus(path = useCases.getAlarmDetailPath()))
    }

    fun navigateToRedirectMenu(context: Context, redirectMenu: AppInitMenus) = openMenu(context, redirectMenu)

    // A menu's page: login first where it needs one, then the page in the SDK's web view
    fun openMenu(context: Context, menus: AppInitMenus) {
        // A menu without a path does nothing, not even closing the side menu.
        val path = menus.path ?: return
        setMenuVisible(false)
        // Only menus flagged login need a session; the login's RedirectInfo carries this menu
        // along.
        if (menus.login && !useCases.isLoggedIn()) {
            handleLoginRequest(context, null, null, RedirectInfo(menus, null, false))
        } else {
            // refresh is false for a menu the user opens, and the page's links come back to
            // MoveToLinkCallback.
            applyMenus(context, path, menus, MoveToLinkCallback(this, context), false)
        }
    }

    // The page's links come back through the callback; MenuLoadLambda opens the page again on retry
    fun applyMenus(context: Context, menuKey: String, menus: AppInitMenus, callback: TidCallback, refresh: Boolean) {
        // Stored first so a retry reloads this very page with the same callback and refresh flag.
        retryJob = MenuLoadLambda(this, context, menuKey, menus, callback, refresh)
        viewModelScope.launch {
            // The menu key is sent as the path, and menus.login is passed on as the login
            // argument.
            useCases.requestDirectWeb(menuKey, login = menus.login, callback = callback)
                .collect(ResourceCollector(this@MainViewModel))
        }
    }

    // A page's link to another page of the service bears the prefix that DeepLinkHandler opens as a menu link
    fun isDeepLinkLoginRequired(schemeUri: String): Boolean = schemeUri.startsWith(NEJni.callProcess(""))

    /**
     * Returns what follows the first occurrence of the same prefix that isDeepLinkLoginRequired
     * checks. When the prefix is absent, substringAfter returns the whole string.
     */
    fun menuFromScheme(schemeUri: String): String = schemeUri.substringAfter(NEJni.callProcess(""))

    // A link that a page hands back goes to the main shell's tabs (observeOnDeepLinkReceived)
    fun handleDeepLink(schemeUri: String) = openDeepLink(schemeUri)

    /**
     * Order matters: when checks run top to bottom, so an error flagged both ways logs out rather
     * than asking for a token refresh.
     */
    fun handleTidError(error: TidError) {
        when {
            error.isInvalidRefreshToken -> requestLogout()
            // sharedViewModel must already be set here, or lateinit throws.
            error.isInvalidAccessToken -> sharedViewModel.checkRefreshToken()
            // Confirm runs retry(), that is whatever retryJob holds at that moment, not a job tied
            // to this particular error.
            !error.isIgnorableError -> navigateToErrorScreen(errorCode = error.errorCode, onRetry = { retry() })
            else -> Unit
        }
    }

    // Logout: the confirm text says whether OTP stops too
    private fun confirmLogout(context: Context) {
        // One dialog builder is shared by both OTP outcomes; confirm runs
        // MainViewModelRequestLogout and cancel does nothing.
        val showConfirm = { message: String ->
            showDialog(
                DialogContents(
                    message = message,
                    confirmButton = context.getString(R.string.logout),
                    cancelButton = context.getString(R.string.alert_cancel),
                    onConfirmed = MainViewModelRequestLogout(this, context),
                    onCanceled = {},
                )
            )
        }
        // The OTP status is fetched before the dialog; on failure LogoutConfirmMessage gets null,
        // the same as an empty response.
        networkUseCases.requestGetUserOtp.invoke(object : ApiCallback<UserOtpResponse> {
            override fun onResponse(response: UserOtpResponse?) = LogoutConfirmMessage(response, showConfirm, context)()
            override fun onFailure(errorCode: String?, errorMessage: String?) = LogoutConfirmMessage(null, showConfirm, context)()
        })
    }

    // The server forgets the user first, then the SDK drops the token
    fun requestLogout() {
        setMenuVisible(false)
        // The server's answer is not checked: success and failure both go on to the local logout.
        networkUseCases.requestPutUserLogout.invoke(object : ApiCallback<Unit> {
            override fun onResponse(response: Unit?) = logoutLocally()
            override fun onFailure(errorCode: String?, errorMessage: String?) = logoutLocally()
        })
    }

    private fun logoutLocally() {
        viewModelScope.launch {
            // Steps run in order in one coroutine: the SDK logout flow is collected to completion,
            // then the logged-out state is set, then MainScreen is asked to re-init.
            useCases.requestLogOut(SdkLogoutCallback()).collect(ResourceCollector(this@MainViewModel))
            MainViewModelSetLoggedOut(this@MainViewModel)()
            mutableRequestInit.emit(RequestJob())
        }
    }

    // Home refresh (on resume): badge, update prompt and popups
    private fun refreshHome() {
        // A failed refresh is repeated by the error screen's confirm through this retry job.
        retryJob = HomeRefreshRetryRefAlt(this)
        // RefreshHomeCoroutine runs with this launch's CoroutineScope.
        viewModelScope.launch { RefreshHomeCoroutine(this@MainViewModel).run(this) }
    }

    fun retryHomeRefresh() = refreshHome()

    fun hasSession(): Boolean = useCases.isLoggedIn()

    fun finishRefresh() = setLoadingState(false)

    fun applyRefresh(app: AppInitVersion, popup: AppInitPopup?) {
        val update = app.update
        // Without strings, which initContext sets, this returns before both the update prompt and
        // the popup.
        val strings = strings ?: return
        // A forced update cannot be cancelled by back or an outside touch, its cancel does
        // nothing, and no rejected version is stored.
        if (update != null && update.force) {
            showDialog(
                DialogContents(
                    message = strings.mandatoryUpdateMessage,
                    confirmButton = strings.alertUpdate,
                    cancelButton = strings.alertCancel,
                    onConfirmed = { launchBlock { emitString(this@MainViewModel, update.url) } },
                    onCanceled = {},
                    cancelable = false,
                )
            )
        } else if (update != null && useCases.getRejectedUpdateVersion() != app.newVersion) {
            // An optional update is offered only when newVersion differs from the last version put
            // off. Example: choosing later on 2.1 stores 2.1, and the prompt stays away until
            // newVersion changes.
            showDialog(
                DialogContents(
                    message = strings.recommendUpdateMessage,
                    confirmButton = strings.alertUpdate,
                    cancelButton = strings.alertUpdateLater,
                    onConfirmed = { launchBlock(EmitValueCoroutine(this@MainViewModel, update.url)::invoke) },
                    onCanceled = { useCases.setRejectedUpdateVersion(app.newVersion) },
                    cancelable = false,
                )
            )
        }
        // A popup needs a sequence that has not been dismissed. It is checked after the update
        // prompt, so one refresh can show both.
        val seq = popup?.getSequence()
        if (popup != null && seq != null && !useCases.checkDismissedPopup(seq)) {
            launchBlock { sharedViewModel.showPopup(popup) }
        }
    }

    // Popups: "do not show again" is kept; a contents click opens the popup's link
    fun onPopupCloseClicked(doNotWatchAgain: Boolean) {
        // The whole use-case bundle is handed over along with the user's "do not show again"
        // choice.
        launchBlock { sharedViewModel.onPopupCloseClicked(doNotWatchAgain, useCases) }
    }

    private fun onPopupContentsClicked(context: Context) {
        launchBlock {
            // The popup state is read at click time. The system popup is preferred over the notice
            // when both are set, and its action is stored before the popup closes.
            val popup = sharedViewModel.popupState.value
            (popup.system ?: popup.notice)?.let { sharedViewModel.setPopupAction(it) }
            sharedViewModel.closePopup()
        }
    }

    fun onPopupContentsClicked(targetLink: String?, targetLinkType: TargetLinkType?, context: Context) {
        // The login flag is read right away, before the clear is launched, so it belongs to the
        // action being handled.
        val login = sharedViewModel.popupAction.value.login
        launchBlock { sharedViewModel.clearPopupAction() }
        // A null link or an NLK type opens nothing. Any other type, null included, opens the link
        // as a menu with the stored login flag.
        if (targetLink != null && targetLinkType != TargetLinkType.NLK) {
            openMenu(context, AppInitMenus(path = targetLink, login = login))
        }
    }
}
