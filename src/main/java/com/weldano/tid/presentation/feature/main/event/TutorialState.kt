/*
 * Names which tutorial is showing: none, the QR one or the OTP one.
 */
package com.weldano.tid.presentation.feature.main.event

enum class TutorialState {
    NONE,
    QR_TUTORIAL,
    OTP_TUTORIAL,
}
