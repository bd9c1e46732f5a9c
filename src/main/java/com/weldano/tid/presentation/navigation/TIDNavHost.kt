/*
 * Builds the app's navigation graph by mapping each Screen route to its composable, with the
 * splash destination as the start. The one NavHostController passed in goes to every screen, so
 * screens move between destinations by navigating on it. The same SharedViewModel instance goes to
 * the splash, main, auth code and direct web screens, so they share its state. Three routes take
 * an optional query argument that defaults to an empty string and is read from the back stack
 * entry's arguments.
 */
package com.weldano.tid.presentation.navigation

import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.weldano.tid.presentation.feature.authcode.AuthCodeScreen
import com.weldano.tid.presentation.feature.browser.BrowserScreen
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.config.ConfigScreen
import com.weldano.tid.presentation.feature.directweb.DirectWebScreen
import com.weldano.tid.presentation.feature.error.NetworkErrorScreen
import com.weldano.tid.presentation.feature.error.NetworkErrorType
import com.weldano.tid.presentation.feature.main.MainScreen
import com.weldano.tid.presentation.feature.splash.SplashScreen

/**
 * The caller owns the controller and the view model, so every destination works on one back stack
 * and one shared model for as long as this host lives.
 */
@Composable
fun TIDNavHost(
    navController: NavHostController,
    sharedViewModel: SharedViewModel
) {
    // 앱 첫 실행 시 무조건 SplashScreen 부터 시작
    NavHost(
        navController = navController,
        startDestination = Screen.Splash.route
    ) {
        // 1. Splash Screen
        composable(route = Screen.Splash.route) {
            SplashScreen(
                controller = navController,
                sharedViewModel = sharedViewModel
            )
        }

        // 2. Main Screen
        composable(route = Screen.Main.route) {
            MainScreen(
                navController = navController,
                sharedVM = sharedViewModel
            )
        }

        // 3. Auth Code Screen
        composable(
            route = Screen.AuthCode.route,
            enterTransition = {
                slideInVertically(
                    initialOffsetY = { fullHeight -> fullHeight }
                )
            },
            exitTransition = {
                slideOutVertically(
                    targetOffsetY = { fullHeight -> fullHeight }
                )
            }
        ) {
            // Both offsets equal the full height, so the auth code screen slides up from the
            // bottom edge on entry and slides back down past it on exit.
            AuthCodeScreen(
                navController = navController,
                sharedViewModel = sharedViewModel
            )
        }

        // 4. Config Screen (설정)
        composable(route = Screen.Config.route) {
            ConfigScreen(
                navController = navController
            )
        }

        // 5. Network Error Screen
        composable(route = Screen.NoConnectionError.route) {
            // This route and the no-response route below share NetworkErrorScreen and differ only
            // in errorType and whether an errorCode is supplied.
            NetworkErrorScreen(
                navController = navController,
                errorType = NetworkErrorType.NO_CONNECTION
            )
        }

        // 6. No Response Error Screen (에러코드 전달)
        composable(
            route = Screen.NoResponseError.route + "?errorCode={errorCode}",
            arguments = listOf(
                navArgument("errorCode") { defaultValue = "" }
            )
        ) { backStackEntry ->
            val errorCode = backStackEntry.arguments?.getString("errorCode")
            // errorCode stays nullable here. Navigating to the bare route with no query gives the
            // default empty string.
            NetworkErrorScreen(
                navController = navController,
                errorType = NetworkErrorType.NO_RESPONSE,
                errorCode = errorCode
            )
        }

        // 7. Browser Screen
        composable(
            route = Screen.Browser.route + "?url={url}",
            arguments = listOf(
                navArgument("url") { defaultValue = "" }
            )
        ) { backStackEntry ->
            val url = backStackEntry.arguments?.getString("url").toString()
            // toString() on the nullable result turns a null into the text "null", so
            // BrowserScreen always receives a non-null string. An omitted url arrives as "".
            BrowserScreen(
                navController = navController,
                encodedUrl = url
            )
        }

        // 8. DirectWeb Screen
        composable(
            route = Screen.DirectWeb.route + "?path={path}",
            arguments = listOf(
                navArgument("path") { defaultValue = "" }
            )
        ) { backStackEntry ->
            val path = backStackEntry.arguments?.getString("path").toString()
            // The path argument goes to the encodedUrl parameter, with the same null-to-text
            // conversion as the browser route.
            DirectWebScreen(
                navController = navController,
                encodedUrl = path,
                sharedViewModel = sharedViewModel
            )
        }
    }
}
