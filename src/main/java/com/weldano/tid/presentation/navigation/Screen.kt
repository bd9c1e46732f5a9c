package com.weldano.tid.presentation.navigation

import com.app.jni.NEJni

sealed class Screen(val route: String) {
    object Splash : Screen(NEJni.callProcess(""))
    object Main : Screen(NEJni.callProcess(""))
    object Browser : Screen(NEJni.callProcess(""))
    object ExitApp : Screen(NEJni.callProcess(""))
    object NavigateUp : Screen(NEJni.callProcess(""))
    object NoResponseError : Screen(NEJni.callProcess(""))
    object NoConnectionError : Screen(NEJni.callProcess(""))
    object AuthCode : Screen(NEJni.callProcess(""))
    object DirectWeb : Screen(NEJni.callProcess(""))
    object Config : Screen(NEJni.callProcess(""))
}
