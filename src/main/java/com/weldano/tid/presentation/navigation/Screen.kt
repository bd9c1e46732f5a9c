package com.weldano.tid.presentation.navigation

import com.app.jni.NEJni

sealed class Screen(route: String) {
    // A route the native table leaves empty takes the screen's name, so that each route differs from the others
    val route: String = route.ifEmpty { javaClass.simpleName }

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
