/*
 * Ties a NavigationControl to a NavHostController: one effect routes navParams through
 * NavParamsCollector, another feeds results from saved state to NavResultCollector.
 */
package com.weldano.tid.presentation.feature.common.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController

import com.app.jni.NEJni

@Composable
fun NavigationEvent(
    control: NavigationControl,
    navController: NavHostController,
) {
    val context = LocalContext.current
    LaunchedEffect(control.navParams) {
        control.navParams
            .collect(NavParamsCollector(context, navController))
    }

    // Listens for results handed back through the current back stack entry.
    LaunchedEffect(navController) {
        // Entry and handle are read once per navController; with no entry, nothing is collected.
        // The initial value is processed at once like any result.
        navController.currentBackStackEntry
            ?.savedStateHandle
            ?.getStateFlow<String>(NEJni.callProcess(""), "")
            ?.collect(NavResultCollector(control))
    }
}
