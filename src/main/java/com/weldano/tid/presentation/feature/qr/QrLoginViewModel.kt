/*
 * Turns QR scans and entered auth codes into login requests, and keeps the permission flags for
 * the QR screen. onEvent dispatches each event, and scans go through handleQrCode, which
 * classifies the string. If the user is logged in, the code goes out as a direct-web request;
 * otherwise it goes to a login through sharedViewModel first. scanLocked blocks further scans
 * until a callback, a dialog confirm or QrReadingResumed clears it, and invalidTokenDialogShown
 * blocks them while the invalid-token dialog is open. setSharedViewModel must run before any event
 * that reaches sharedViewModel.
 */
package com.weldano.tid.presentation.feature.qr

import android.content.Context

import com.app.jni.NEJni
import com.weldano.tid.domain.model.common.DialogContents
import com.weldano.tid.domain.model.common.TokenObject
import com.weldano.tid.domain.usecase.TidUseCases
import com.weldano.tid.domain.util.TidCallback
import com.weldano.tid.domain.util.TidError
import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.common.BaseViewModel
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.common.model.LoginRequest
import com.weldano.tid.presentation.feature.qr.event.QrLoginEvent
import com.weldano.tid.presentation.navigation.Screen

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import timber.log.Timber

class QrLoginViewModel(
    private val useCases: TidUseCases,
) : BaseViewModel() {

    /**
     * Single source of screen state; writes use copy so each flag changes without touching the
     * other.
     */
    private val mutableScreenState = MutableStateFlow(QrLoginScreenState())
    val screenState = mutableScreenState.asStateFlow()

    /**
     * Set when a scan starts being handled; while true, further OnQRCodeScanned events are
     * dropped.
     */
    private var scanLocked = false
    /**
     * True from an invalid-token failure until the user confirms its non-cancelable dialog; it
     * also blocks scans.
     */
    private var invalidTokenDialogShown = false

    /**
     * Assigned by setSharedViewModel; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedViewModel: SharedViewModel

    // Returns the 7-digit user code at the end of the QR string, or null if there is none.
    private fun extractOidc2Code(qrString: String): String? {
        // If the separator is absent, substringAfterLast returns the whole string, which then only
        // passes if it is itself seven parseable characters.
        val code = qrString.substringAfterLast(NEJni.callProcess(""))
        return code.takeIf {
            // Example: a tail of 1234567 is kept; 123456 or 12a4567 gives null, which
            // requestOidc2Login turns into the invalid-QR dialog.
            it.length == 7 && runCatching { it.toInt() }.isSuccess
        }
    }

    private fun handleAuthCode(context: Context, authCode: String?) {
        viewModelScope.launch {
            sharedViewModel.clearAuthCodeRequest()
        }
        // Passing true makes an invalid-token failure show the error message instead of the
        // invalid-QR message.
        requestOidc2Login(context, authCode, true)
    }

    private fun navigateToAuthCode() {
        navigate(Screen.AuthCode.route)
    }

    private fun handleQrCode(context: Context, qrCode: String) {
        // Drops scans while one is being handled or while the invalid-token dialog is up.
        if (scanLocked || invalidTokenDialogShown) {
            return
        }

        // Locked before dispatch so repeated scans are ignored; the unlock comes later from a
        // callback, a dialog confirm or QrReadingResumed.
        lockQrScanning()
        Timber.d(NEJni.callProcess("") + qrCode)

        // Order matters: a string matching both path markers goes to OIDC1, and the invalid-code
        // check runs only for strings that match neither path.
        when {
            qrCode.isOidc1Path() -> requestOidc1Login(context, qrCode)
            qrCode.isOidc2Path() -> requestOidc2Login(context, extractOidc2Code(qrCode), false)
            qrCode.isInvalidCode() -> showQrErrorDialog(context)
            else -> showInvalidQrDialog(context)
        }
    }

    /**
     * Logs in first, then retries the OIDC1 request with the same code on success; on failure it
     * only reopens scanning.
     */
    private fun requestLoginBeforeQr(context: Context, qrCode: String) {
        viewModelScope.launch {
            sharedViewModel.requestLogin(
                LoginRequest(
                    context = context,
                    callback = object : TidCallback {
                        override fun onSuccess(token: TokenObject?) {
                            requestOidc1Login(context, qrCode)
                        }

                        override fun onFailure(error: TidError) {
                            unlockQrScanning()
                        }
                    },
                ),
            )
        }
    }

    private fun requestOidc1Login(context: Context, qrCode: String) {
        val callback = object : TidCallback {
            override fun onSuccess(token: TokenObject?) {
                unlockQrScanning()
            }

            override fun onFailure(error: TidError) {
                unlockQrScanning()
                handleTidError(error)
            }
        }

        if (useCases.isLoggedIn()) {
            viewModelScope.launch {
                useCases.requestDirectWeb(
                    url = qrCode,
                    optionalParams = useCases.getClientId()?.let { mapOf(NEJni.callProcess("") to it) },
                    callback = callback,
                ).collect { handleResource(it) }
            }
        } else {
            // Not logged in: login comes first, and requestLoginBeforeQr calls this method again
            // on success.
            requestLoginBeforeQr(context, qrCode)
        }
    }

    private fun requestOidc2Login(
        context: Context,
        authCode: String?,
        isErrorMessage: Boolean = false,
    ) {
        // A null code, such as one from a QR whose tail is not seven digits, shows the invalid-QR
        // dialog, whose confirm unlocks scanning.
        if (authCode == null) {
            showInvalidQrDialog(context)
            return
        }

        val callback = object : TidCallback {
            override fun onSuccess(token: TokenObject?) {
                Timber.d(NEJni.callProcess("") + token + ")")
            }

            override fun onFailure(error: TidError) {
                // Invalid-token failures show a non-cancelable dialog and block scanning until it
                // is confirmed; other errors go through handleTidError.
                if (error.isInvalidToken) {
                    invalidTokenDialogShown = true
                    showDialog(
                        DialogContents(
                            message = context.getString(
                                if (isErrorMessage) R.string.qr_login_error_msg
                                else R.string.qr_login_invalid_qr_code,
                            ),
                            confirmButton = context.getString(R.string.alert_ok),
                            onConfirmed = {
                                invalidTokenDialogShown = false
                            },
                            cancelable = false,
                        ),
                    )
                } else {
                    handleTidError(error)
                }
            }
        }

        if (useCases.isLoggedIn()) {
            // Without a side menu entry for the token URL, the method returns without sending
            // anything.
            val qrByToken = useCases.getSideMenu()?.direct?.qrbytoken ?: return

            viewModelScope.launch {
                useCases.requestDirectWeb(
                    url = qrByToken,
                    optionalParams = mapOf("user_code" to authCode),
                    hasUserCode = true,
                    callback = callback,
                ).collect { handleResource(it) }
            }
        } else {
            viewModelScope.launch {
                // Logged out: the user code travels with the login request, and this same callback
                // receives the outcome.
                sharedViewModel.requestLogin(
                    LoginRequest(
                        context = context,
                        authCode = authCode,
                        callback = callback,
                    ),
                )
            }
        }
    }

    /**
     * Scanning stays locked until the user confirms this dialog, as with the invalid-QR dialog
     * below.
     */
    private fun showQrErrorDialog(context: Context) {
        showDialog(
            DialogContents(
                message = context.getString(R.string.qr_login_error_msg),
                onConfirmed = { unlockQrScanning() },
            ),
        )
    }

    private fun showInvalidQrDialog(context: Context) {
        showDialog(
            DialogContents(
                message = context.getString(R.string.qr_login_invalid_qr_code),
                onConfirmed = { unlockQrScanning() },
            ),
        )
    }

    private fun unlockQrScanning() {
        scanLocked = false
    }

    private fun lockQrScanning() {
        scanLocked = true
    }

    fun handleTidError(tidError: TidError) {
        // Checked in order: an invalid refresh token forces logout, an invalid access token
        // triggers a refresh check, and any other non-ignorable error opens the error screen with
        // its code.
        when {
            tidError.isInvalidRefreshToken -> sharedViewModel.requestLogout()
            tidError.isInvalidAccessToken -> sharedViewModel.checkRefreshToken()
            !tidError.isIgnorableError -> navigateToErrorScreen(errorCode = tidError.errorCode)
            else -> Unit
        }
    }

    fun onEvent(event: QrLoginEvent) {
        // Click events are deduplicated by their toString text through isDuplicateClick.
        if (event.isClickEvent() && isDuplicateClick(event.toString())) {
            return
        }

        when (event) {
            is QrLoginEvent.GainedCameraPermission -> viewModelScope.launch {
                mutableScreenState.emit(
                    mutableScreenState.value.copy(hasPermission = event.hasPermission),
                )
            }

            QrLoginEvent.ShownPermission -> viewModelScope.launch {
                mutableScreenState.emit(
                    mutableScreenState.value.copy(isPermissionShown = true),
                )
            }

            is QrLoginEvent.OnQRCodeScanned -> handleQrCode(event.context, event.qrCode)
            is QrLoginEvent.HandleAuthCode -> handleAuthCode(event.context, event.authCode)
            // Clears the scan lock directly, without any dialog or callback.
            QrLoginEvent.QrReadingResumed -> unlockQrScanning()
            QrLoginEvent.MoveToAuthCodeScreen -> navigateToAuthCode()
            else -> Unit
        }
    }

    fun setSharedViewModel(sharedViewModel: SharedViewModel) {
        this.sharedViewModel = sharedViewModel
    }

    /**
     * lateinit: reading any of these before it is assigned throws.
     */
    companion object {
        lateinit var OIDC1_PATH: String
        lateinit var OIDC2_PATH: String
        lateinit var USER_CODE: String
    }
}
