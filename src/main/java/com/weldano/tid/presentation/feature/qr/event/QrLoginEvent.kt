/*
 * Events the QR login screen sends to QrLoginViewModel.onEvent, which dispatches on the subtype;
 * objects carry no data, and classes carry the context or values their handlers need.
 */
package com.weldano.tid.presentation.feature.qr.event

import android.content.Context

import com.app.jni.NEJni
import com.weldano.tid.presentation.feature.common.model.EventInfo

sealed class QrLoginEvent : EventInfo {
    data class OnClicked(
        val inputAuthCodeClicked: () -> Unit,
        val cameraPermissionClicked: () -> Unit,
        val onQRCodeScanned: (String) -> Unit
    ) {
        /**
         * Builds its text from the three lambdas' own toString values, placed between
         * NEJni.callProcess strings.
         */
        override fun toString(): String = "${NEJni.callProcess("")}$inputAuthCodeClicked${NEJni.callProcess("")}$cameraPermissionClicked${NEJni.callProcess("")}$onQRCodeScanned${NEJni.callProcess("")}"
    }

    class OnQRCodeScanned(val context: Context, val qrCode: String): QrLoginEvent()
    object QrReadingResumed: QrLoginEvent()

    class HandleAuthCode(val context: Context, val authCode: String) : QrLoginEvent()
    object MoveToAuthCodeScreen : QrLoginEvent() {
        /**
         * Marked as a click so onEvent drops repeats through isDuplicateClick.
         */
        override fun isClickEvent(): Boolean = true
    }

    class GainedCameraPermission(val hasPermission: Boolean = true) : QrLoginEvent()
    object ShownPermission : QrLoginEvent()
}
