/*
 * Turns each NavParams emitted on a flow into a navigation action: two reserved routes close the
 * app or pop the back stack, and any other route is navigated to.
 */
package com.weldano.tid.presentation.feature.common.navigation

import android.content.Context

import androidx.activity.ComponentActivity
import androidx.navigation.NavHostController

import com.weldano.tid.presentation.navigation.NavParams
import com.weldano.tid.presentation.navigation.Screen

import kotlinx.coroutines.flow.FlowCollector

class NavParamsCollector(
    private val context: Context,
    private val navController: NavHostController,
) : FlowCollector<NavParams> {
    override suspend fun emit(value: NavParams) {
        handleParams(value)
    }

    suspend fun handleParams(params: NavParams) {
        when (params.route) {
            // Nothing happens when the context is not a ComponentActivity.
            Screen.ExitApp.route -> {
                (context as? ComponentActivity)?.finishAffinity()
            }

            Screen.NavigateUp.route -> {
                navController.popBackStack()
            }

            else -> {
                navController.navigate(params.route) {
                    // Back stack is trimmed only when popupTo is set; inclusive also removes that
                    // destination itself.
                    params.popupTo?.let { popUpToRoute ->
                        popUpTo(popUpToRoute.route) {
                            inclusive = params.inclusive
                        }
                    }
                    // Re-emitting the route already on top does not stack a second copy.
                    launchSingleTop = true
                }
            }
        }
    }
}
