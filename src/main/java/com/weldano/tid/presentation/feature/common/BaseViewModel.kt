/*
 * View models hand UI work to their composables through flows. Navigation requests go out on
 * navParams, the dialog trigger on event, deep links on onDeepLinkReceived, and the loading flag
 * on a StateFlow. The shared flows have no replay, so anything emitted while nothing collects is
 * dropped. Dialog text is not sent in the event; the composable reads it back through
 * dialogContents(). Error screens have their button callbacks registered through
 * addNavResultCallback before navigation starts.
 */
package com.weldano.tid.presentation.feature.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldano.tid.domain.model.common.DialogContents
import com.weldano.tid.domain.model.common.LoadingState
import com.weldano.tid.domain.util.Resource
import com.weldano.tid.presentation.feature.common.model.LatestEvent
import com.weldano.tid.presentation.feature.common.navigation.NavigationControl
import com.weldano.tid.presentation.feature.common.navigation.NavigationResult
import com.weldano.tid.presentation.navigation.NavParams
import com.weldano.tid.presentation.navigation.Screen
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// Navigation, dialogs, loading state and click de-duplication shared by the screens' view models
abstract class BaseViewModel : ViewModel(), NavigationControl, DialogProvider {
    private val mutableNavParams = MutableSharedFlow<NavParams>()
    override val navParams: SharedFlow<NavParams> = mutableNavParams
    override var navResultJobs: HashMap<String, () -> Unit> = HashMap()

    private val mutableEvent = MutableSharedFlow<UiEvent>()
    override val event: SharedFlow<UiEvent> = mutableEvent
    /**
     * This stays until the next showDialog or dismissDialog, and dialogContents() returns whatever
     * it holds at that moment.
     */
    private var contents = DialogContents()

    private val mutableLoadingState = MutableStateFlow(LoadingState())
    val loadingState: StateFlow<LoadingState> = mutableLoadingState.asStateFlow()

    private val mutableDeepLink = MutableSharedFlow<String>()
    val onDeepLinkReceived: SharedFlow<String> = mutableDeepLink

    private var latestEvent: LatestEvent? = null

    override fun dialogContents(): DialogContents = contents

    fun showDialog(dialogContents: DialogContents) {
        contents = dialogContents
        // The contents are assigned before this launch, so a collector reacting to ShowMessage
        // reads the new dialog, not the old one.
        viewModelScope.launch { mutableEvent.emit(UiEvent.ShowMessage) }
    }

    // The dialog hides itself when one of its buttons is clicked
    fun dismissDialog() {
        // Resets to the defaults (empty message, no buttons, cancelable) so a later read does not
        // bring back the closed dialog's text.
        contents = DialogContents()
    }

    /**
     * Returns true when LatestEvent judges eventType a repeat of the last recorded click, and
     * keeps the old record in that case. Otherwise it records this click as the latest one and
     * returns false.
     */
    fun isDuplicateClick(eventType: String): Boolean {
        if (latestEvent?.isDuplicateEvent(eventType) == true) return true
        latestEvent = LatestEvent(eventType)
        return false
    }

    fun setLoadingState(isLoading: Boolean) {
        // A new state object is set each time; StateFlow drops values equal to the current one, so
        // setting the same flag twice emits once.
        mutableLoadingState.value = LoadingState(isLoading = isLoading)
    }

    fun handleResource(resource: Resource<*>?) {
        // Loading shows only while the resource is Resource.Loading; any other value, null
        // included, hides it.
        setLoadingState(resource is Resource.Loading)
    }

    fun navigate(route: String) {
        // Sends a plain navigation with no popUpTo target; only navigateAndPopupTo sets the third
        // argument to true.
        viewModelScope.launch { mutableNavParams.emit(NavParams(route, null, false)) }
    }

    fun navigateAndPopupTo(screen: Screen, popupTo: Screen) {
        viewModelScope.launch { mutableNavParams.emit(NavParams(screen.route, popupTo, true)) }
    }

    fun moveToScreen(route: String) = navigate(route)

    /**
     * Sends the NavigateUp route as an ordinary navigation request on the same flow.
     */
    fun finishScreen() = navigate(Screen.NavigateUp.route)

    fun openDeepLink(schemeUri: String) {
        viewModelScope.launch { mutableDeepLink.emit(schemeUri) }
    }

    // Opens the error screen; its back and confirm buttons run onClose and onRetry
    fun navigateToErrorScreen(
        noConnection: Boolean = false,
        errorCode: String? = null,
        onClose: () -> Unit = {},
        onRetry: () -> Unit = {},
    ) {
        // Both callbacks are registered before the navigation is emitted, so they are in place
        // when the error screen reports a button; the defaults do nothing.
        addNavResultCallback(NavigationResult.ERROR_BACK_PRESSED.result, onClose)
        addNavResultCallback(NavigationResult.ERROR_CONFIRM_PRESSED.result, onRetry)
        // Example: noConnection false with errorCode "E01" gives NoResponseError's route plus
        // "?errorCode=E01". A null code adds nothing, and noConnection true ignores the code
        // entirely.
        navigate(
            if (noConnection) Screen.NoConnectionError.route
            else Screen.NoResponseError.route + errorCode?.let { "?errorCode=$it" }.orEmpty()
        )
    }

    /**
     * Behaves exactly like navigateToErrorScreen, with onClose and onRetry defaulting to no-ops.
     */
    fun handleError(noConnection: Boolean, errorCode: String?, onClose: () -> Unit = {}, onRetry: () -> Unit = {}) =
        navigateToErrorScreen(noConnection, errorCode, onClose, onRetry)

    /**
     * Opens the error screen just as navigateToErrorScreen does, but here both callbacks must be
     * given.
     */
    fun showCommonErrorDialog(noConnection: Boolean, errorCode: String?, onClose: () -> Unit, onRetry: () -> Unit) =
        navigateToErrorScreen(noConnection, errorCode, onClose, onRetry)
}
