/*
 * Holds app-wide UI state that several screens share. Each piece of state sits in a private
 * MutableStateFlow and is exposed as a StateFlow, and every setter emits a copy of the current
 * value with a few fields changed. Most flows work as request slots: a screen posts a login, auth
 * code, deep link, scheme, popup or error, and the consumer calls the matching clear or close
 * method once it has handled it. A notice popup can be reserved early and shown later by
 * checkNoticePopup, which then empties the reservation. SDK handles are kept in the companion
 * object, set through initializeSdk and checked with isInitialized.
 */
package com.weldano.tid.presentation.feature.common

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.weldano.tid.domain.model.http.response.app.AppInitPopup
import com.weldano.tid.domain.model.http.response.app.AppInitPopupDetail
import com.weldano.tid.domain.model.http.response.app.TargetLinkType
import com.weldano.tid.domain.usecase.TidUseCases
import com.weldano.tid.presentation.feature.common.model.DeeplinkState
import com.weldano.tid.presentation.feature.common.model.ErrorHandler
import com.weldano.tid.presentation.feature.common.model.ErrorPopup
import com.weldano.tid.presentation.feature.common.model.HomeScreenType
import com.weldano.tid.presentation.feature.common.model.LoginInfoData
import com.weldano.tid.presentation.feature.common.model.LoginRequest
import com.weldano.tid.presentation.feature.common.model.PopupState
import com.weldano.tid.presentation.feature.common.model.PresentWebParams
import com.weldano.tid.presentation.feature.common.model.PushState
import com.weldano.tid.presentation.feature.common.model.ServerEnvState
import com.weldano.tid.presentation.feature.common.model.SharedScreenState
import com.weldano.tid.sdk.TidAuthLibExtension
import com.weldano.tid.sdk.utils.extension.isNotNullAndEmpty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.coroutines.CoroutineContext

class SharedViewModel(application: Application) : AndroidViewModel(application) {
    private val mutableScreenState = MutableStateFlow(SharedScreenState())
    val screenState: StateFlow<SharedScreenState> = mutableScreenState.asStateFlow()

    private val mutableServerEnvState = MutableStateFlow(ServerEnvState())
    val serverEnvState: StateFlow<ServerEnvState> = mutableServerEnvState.asStateFlow()

    private val mutablePopupState = MutableStateFlow(AppInitPopup())
    val popupState: StateFlow<AppInitPopup> = mutablePopupState.asStateFlow()

    /**
     * Default reservation: no link, NLK type, no login. These are the same values checkNoticePopup
     * writes back after it shows a notice.
     */
    private val mutableNoticePopupDetail = MutableStateFlow(
        AppInitPopupDetail(
            targetLink = null,
            targetLinkType = TargetLinkType.NLK,
            login = false,
        )
    )
    /**
     * Private and read only by checkNoticePopup, so a reserved notice reaches the UI only through
     * popupState.
     */
    private val noticePopupDetailState: StateFlow<AppInitPopupDetail> = mutableNoticePopupDetail.asStateFlow()

    private val mutablePopupAction = MutableStateFlow(PopupState())
    val popupAction: StateFlow<PopupState> = mutablePopupAction.asStateFlow()

    private val mutableErrorPopup = MutableStateFlow(ErrorPopup())
    val errorHandler: StateFlow<ErrorPopup> = mutableErrorPopup.asStateFlow()

    private val mutableAuthCodeRequest = MutableStateFlow(LoginRequest())
    val authCodeRequest: StateFlow<LoginRequest> = mutableAuthCodeRequest.asStateFlow()

    private val mutableLoginRequest = MutableStateFlow(LoginRequest())
    val loginRequest: StateFlow<LoginRequest> = mutableLoginRequest.asStateFlow()

    /**
     * A counter rather than a Boolean because StateFlow does not re-emit an equal value. With a
     * counter, each requestLogout produces a new value, for example 0 → 1 → 2. setLoginState
     * resets it to 0.
     */
    private val mutableLogoutCounter = MutableStateFlow(0)
    val logoutRequest: StateFlow<Int> = mutableLogoutCounter

    /**
     * Set by requestMainReload and cleared by mainReloadCompleted. While it is still true, another
     * request emits nothing new, so the consumer has to report completion.
     */
    private val mutableMainReload = MutableStateFlow(false)
    val mainReloadRequest: StateFlow<Boolean> = mutableMainReload

    /**
     * Incremented by setResumed on each change to resumed. Two pause/resume cycles from 0 give 2.
     */
    private val mutableMainRefreshHome = MutableStateFlow(0)
    val mainRefreshHomeRequest: StateFlow<Int> = mutableMainRefreshHome

    private val mutableDeepLinkState = MutableStateFlow(DeeplinkState())
    val deepLinkState: StateFlow<DeeplinkState> = mutableDeepLinkState.asStateFlow()

    private val mutableOnDeepLinkReceived = MutableStateFlow(PushState())
    val onDeepLinkReceived: StateFlow<PushState> = mutableOnDeepLinkReceived.asStateFlow()

    /**
     * Acts only when the reserved contents pass isNotNullAndEmpty. It rebuilds the detail as the
     * notice of a new AppInitPopup and hands it to showPopup. Because the reservation is reset
     * afterwards, a second call finds nothing and does nothing.
     */
    suspend fun checkNoticePopup() {
        noticePopupDetailState.value.apply {
            if (this.contents.isNotNullAndEmpty()) {
                // The system slot comes from the AppInitPopup constructor default, and showPopup
                // writes it over whatever system popup is current.
                showPopup(
                    AppInitPopup(
                        notice = AppInitPopupDetail(
                            seq = this.seq,
                            title = this.title,
                            contents = this.contents,
                            targetLink = this.targetLink,
                            targetLinkType = this.targetLinkType,
                            popupSize = this.popupSize,
                            login = this.login,
                        )
                    )
                )
                // Reset the reserved notice so it is shown only once
                mutableNoticePopupDetail.emit(
                    mutableNoticePopupDetail.value.copy(
                        seq = 0,
                        title = "",
                        contents = "",
                        targetLink = null,
                        targetLinkType = TargetLinkType.NLK,
                        login = false,
                    )
                )
            }
        }
    }

    fun checkRefreshToken() {
    }

    /**
     * Clears context, authCode and callback. Any other LoginRequest fields keep their current
     * values.
     */
    suspend fun clearAuthCodeRequest() {
        mutableAuthCodeRequest.emit(
            value = mutableAuthCodeRequest.value.copy(
                context = null,
                authCode = null,
                callback = null,
            )
        )
    }

    /**
     * Runs on the given context, Dispatchers.IO by default, and overwrites the deeplink with an
     * empty string so collectors of deepLinkState receive a new value.
     */
    suspend fun clearIntent(
        context: CoroutineContext = Dispatchers.IO,
    ) {
        withContext(context) {
            mutableDeepLinkState.emit(
                value = mutableDeepLinkState.value.copy(
                    deeplink = "",
                )
            )
        }
    }

    /**
     * Same three fields as clearAuthCodeRequest, applied to the login request slot.
     */
    suspend fun clearLoginRequest() {
        mutableLoginRequest.emit(
            value = mutableLoginRequest.value.copy(
                context = null,
                authCode = null,
                callback = null,
            )
        )
    }

    /**
     * Clears link and link type but leaves login as it is. setPopupAction writes all three.
     */
    suspend fun clearPopupAction() {
        mutablePopupAction.emit(
            value = mutablePopupAction.value.copy(
                targetLink = null,
                targetLinkType = null,
            )
        )
    }

    suspend fun clearScheme() {
        mutableOnDeepLinkReceived.emit(
            value = mutableOnDeepLinkReceived.value.copy(
                schemeUri = null
            )
        )
    }

    suspend fun closeErrorPopup() {
        mutableErrorPopup.emit(
            value = mutableErrorPopup.value.copy(
                errorHandler = null
            )
        )
    }

    /**
     * Nulls both the notice and the system slot, whichever one was showing.
     */
    suspend fun closePopup() {
        mutablePopupState.emit(
            value = mutablePopupState.value.copy(
                notice = null,
                system = null
            )
        )
    }

    /**
     * Writes into the companion object, so the handles are shared by every instance and remain
     * after this view model is cleared.
     */
    fun initializeSdk(sdk: Any, extSdk: TidAuthLibExtension) {
        tidAuthLib = sdk
        tidAuthLibExt = extSdk
    }

    fun mainReloadCompleted() {
        mutableMainReload.value = false
    }

    /**
     * DeeplinkState is built with copy, so equal values are not re-emitted. Receiving the same
     * deep link twice without a clearIntent in between produces no second emission.
     */
    suspend fun onNewIntent(
        deepLink: String,
        context: CoroutineContext = Dispatchers.IO,
    ) {
        withContext(context) {
            mutableDeepLinkState.emit(
                value = mutableDeepLinkState.value.copy(
                    deeplink = deepLink,
                )
            )
        }
    }

    /**
     * If getContentsLink is null, the method returns and leaves the popup open. Otherwise, when
     * doNotWatchAgain is set and getSequence is non-null, it converts the sequence to Int and
     * awaits markAsDismissed before closing. If that call throws, closePopup is never reached.
     */
    suspend fun onPopupCloseClicked(doNotWatchAgain: Boolean, tidUseCase: TidUseCases) {
        with(popupState.value) {
            if (getContentsLink() == null) return
            if (doNotWatchAgain) {
                getSequence()?.let {
                    tidUseCase.markAsDismissed(it.toInt())
                }
            }
            closePopup()
        }
    }

    /**
     * Stores the scheme for collectors of onDeepLinkReceived. clearScheme nulls it once it has
     * been handled.
     */
    suspend fun openScheme(schemeUri: String) {
        mutableOnDeepLinkReceived.emit(
            mutableOnDeepLinkReceived.value.copy(
                schemeUri = schemeUri
            )
        )
    }

    /**
     * Replaces only authCode, so any context and callback set earlier stay in the request.
     */
    suspend fun requestAuthCode(authCode: String) {
        mutableAuthCodeRequest.emit(
            value = mutableAuthCodeRequest.value.copy(
                authCode = authCode
            )
        )
    }

    /**
     * Copies the three fields from requestInfo onto the current value instead of replacing the
     * whole object, so other fields persist.
     */
    suspend fun requestLogin(requestInfo: LoginRequest) {
        mutableLoginRequest.emit(
            value = mutableLoginRequest.value.copy(
                context = requestInfo.context,
                authCode = requestInfo.authCode,
                callback = requestInfo.callback
            )
        )
    }

    /**
     * Bumps the counter so each call emits, even when a logout is already pending.
     */
    fun requestLogout() {
        mutableLogoutCounter.value = mutableLogoutCounter.value + 1
    }

    fun requestMainReload() {
        mutableMainReload.value = true
    }

    /**
     * Overwrites any earlier reservation. Nothing is shown until checkNoticePopup runs.
     */
    suspend fun reserveNoticePopup(popupDetail: AppInitPopupDetail) {
        mutableNoticePopupDetail.emit(
            value = mutableNoticePopupDetail.value.copy(
                seq = popupDetail.seq,
                title = popupDetail.title,
                contents = popupDetail.contents,
                targetLink = popupDetail.targetLink,
                targetLinkType = popupDetail.targetLinkType,
                popupSize = popupDetail.popupSize,
                login = popupDetail.login,
            )
        )
    }

    /**
     * Emits only on a change, and the same guard pattern is used by setCurrentScreen,
     * setLoginState, setOtpSeed and setResumed.
     */
    suspend fun setBadgeCount(badgeCount: Int) {
        if (badgeCount != screenState.value.badgeCount) {
            mutableScreenState.emit(
                value = mutableScreenState.value.copy(
                    badgeCount = badgeCount
                )
            )
        }
    }

    suspend fun setCurrentScreen(currentScreen: HomeScreenType) {
        if (currentScreen != screenState.value.currentScreen) {
            mutableScreenState.emit(
                value = mutableScreenState.value.copy(
                    currentScreen = currentScreen
                )
            )
        }
    }

    suspend fun setCurrentServerEnv(currentServerEnv: String) {
        mutableServerEnvState.emit(
            value = mutableServerEnvState.value.copy(
                currentServerEnv = currentServerEnv,
            )
        )
    }

    suspend fun setLoginInfo(loginInfo: LoginInfoData) {
        mutableScreenState.emit(
            value = mutableScreenState.value.copy(
                loginInfo = loginInfo
            )
        )
    }

    /**
     * A real change of login state also resets the logout counter to 0. For example, with the
     * counter at 3, logging in sets it to 0, and the next requestLogout yields 1.
     */
    suspend fun setLoginState(loginState: Boolean) {
        if (loginState != screenState.value.isLoggedIn) {
            mutableScreenState.emit(
                value = mutableScreenState.value.copy(
                    isLoggedIn = loginState
                )
            )
            mutableLogoutCounter.value = 0
        }
    }

    /**
     * Emits unconditionally, unlike the guarded setters.
     */
    suspend fun setMainWebViewParams(mainWebViewParams: PresentWebParams) {
        mutableScreenState.emit(
            value = mutableScreenState.value.copy(
                mainWebViewParams = mainWebViewParams
            )
        )
    }

    suspend fun setOtpSeed(seed: String) {
        if (seed != screenState.value.otpSeed) {
            mutableScreenState.emit(
                value = mutableScreenState.value.copy(
                    otpSeed = seed
                )
            )
        }
    }

    /**
     * Copies the link, link type and login flag from the popup detail, so the consumer of
     * popupAction can act on the chosen target.
     */
    suspend fun setPopupAction(popupInfo: AppInitPopupDetail) {
        mutablePopupAction.emit(
            value = mutablePopupAction.value.copy(
                targetLink = popupInfo.targetLink,
                targetLinkType = popupInfo.targetLinkType,
                login = popupInfo.login
            )
        )
    }

    /**
     * Only a false → true change increments the refresh counter, and true → true is ignored. The
     * counter updates before resumedState does, so collectors may see the refresh request first.
     */
    suspend fun setResumed(resumed: Boolean) {
        if (resumed != screenState.value.resumedState) {
            if (resumed) {
                mutableMainRefreshHome.value = mutableMainRefreshHome.value + 1
            }
            mutableScreenState.emit(
                value = mutableScreenState.value.copy(
                    resumedState = resumed
                )
            )
        }
    }

    /**
     * Takes only isLoggedIn, resumedState and mainWebViewParams from state, and keeps every other
     * field of the current value. Unlike setLoginState and setResumed, it neither resets the
     * logout counter nor bumps the refresh counter.
     */
    suspend fun setScreenState(state: SharedScreenState) {
        with(screenState.value) {
            mutableScreenState.emit(
                value = copy(
                    isLoggedIn = state.isLoggedIn,
                    resumedState = state.resumedState,
                    mainWebViewParams = state.mainWebViewParams
                )
            )
        }
    }

    /**
     * Replaces the env list and the current env together. Other ServerEnvState fields are kept.
     */
    suspend fun setServerScreenState(state: ServerEnvState) {
        mutableServerEnvState.emit(
            value = mutableServerEnvState.value.copy(
                serverEnvList = state.serverEnvList,
                currentServerEnv = state.currentServerEnv
            )
        )
    }

    /**
     * Builds a new ErrorHandler that replaces any error currently showing. The two callbacks stay
     * held in state until closeErrorPopup nulls the handler.
     */
    suspend fun showErrorPopup(
        noConnection: Boolean = false,
        errorCode: String? = null,
        historyBackClicked: (() -> Unit)? = null,
        confirmClicked: (() -> Unit)? = null,
    ) {
        mutableErrorPopup.emit(
            value = mutableErrorPopup.value.copy(
                errorHandler = ErrorHandler(
                    noConnection = noConnection,
                    errorCode = errorCode,
                    historyBackClicked = historyBackClicked,
                    confirmClicked = confirmClicked
                )
            )
        )
    }

    /**
     * Replaces both slots from popup, so a null notice or system in the argument clears that slot.
     */
    suspend fun showPopup(popup: AppInitPopup) {
        mutablePopupState.emit(
            value = mutablePopupState.value.copy(
                notice = popup.notice,
                system = popup.system
            )
        )
    }

    /**
     * Process-wide handles declared lateinit. Reading one before initializeSdk has run throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var tidAuthLib: Any
        @SuppressLint("StaticFieldLeak")
        lateinit var tidAuthLibExt: TidAuthLibExtension

        /**
         * True only once both handles have been assigned, which lets callers check before reading
         * either one.
         */
        fun isInitialized(): Boolean {
            return ::tidAuthLib.isInitialized && ::tidAuthLibExt.isInitialized
        }
    }
}
