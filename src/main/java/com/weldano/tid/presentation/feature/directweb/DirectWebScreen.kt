/*
 * Decodes the URL passed in as a navigation argument, hands the shared view model to this screen's
 * view model, and asks it to open the URL. It then pops itself off the back stack, so the screen
 * draws nothing.
 */
package com.weldano.tid.presentation.feature.directweb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.weldano.tid.presentation.feature.common.SharedViewModel
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

@Composable
fun DirectWebScreen(
    navController: NavHostController,
    encodedUrl: String,
    sharedViewModel: SharedViewModel,
    viewModel: DirectWebViewModel = hiltViewModel(),
) {
    val decodeUrl = remember {
        URLDecoder.decode(encodedUrl, StandardCharsets.UTF_8.toString())
    }

    LaunchedEffect(Unit) {
        viewModel.setSharedViewModel(sharedViewModel)
    }

    // directWeb only launches work and returns, so the screen leaves the back stack without
    // waiting for the request.
    LaunchedEffect(Unit) {
        viewModel.directWeb(decodeUrl)
        navController.popBackStack()
    }
}
