/*
 * Immutable state shared across screens; every field has a default, so SharedScreenState() means
 * the home screen, logged out, with zero counts.
 */
package com.weldano.tid.presentation.feature.common.model

data class SharedScreenState(
    val currentScreen: HomeScreenType = HomeScreenType.HOME,
    val alarmCount: Int = 0,
    val isLoggedIn: Boolean = false,
    val loginInfo: LoginInfoData? = null,
    val otpSeed: String? = null,
    val resumedState: Boolean = false,
    val badgeCount: Int = 0,
    val mainWebViewParams: PresentWebParams? = null,
)
