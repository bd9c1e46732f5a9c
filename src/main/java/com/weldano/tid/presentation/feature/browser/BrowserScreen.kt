/*
 * Composable destination with no UI that hands a URL to another activity, then removes itself from
 * the back stack.
 */
package com.weldano.tid.presentation.feature.browser

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.app.jni.NEJni
import com.weldano.tid.sdk.view.webview.BrowserFallbackActivity
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * Decodes the given url, tries to open it with an external activity (falling back to
 * [BrowserFallbackActivity] when none is found) and then pops the back stack.
 */
@Composable
fun BrowserScreen(navController: NavHostController, encodedUrl: String) {
    val context = LocalContext.current

    // The URL is decoded as UTF-8 only once and kept across recompositions, so "+" becomes a
    // space.
    val url = remember { URLDecoder.decode(encodedUrl, StandardCharsets.UTF_8.toString()) }
    // Keyed on Unit, so the effect runs once per entry into composition.
    LaunchedEffect(key1 = Unit) {
        val uri = Uri.parse(url)
        try {
            // The intent's action is whatever callProcess returns, and the parsed uri is its data.
            val intent = Intent(NEJni.callProcess(""), uri)
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                BrowserFallbackActivity.startBrowserFallbackActivity(context, uri.toString())
            }
        } catch (e: ActivityNotFoundException) {
            BrowserFallbackActivity.startBrowserFallbackActivity(context, uri.toString())
        }

        // This runs after either launch path, so returning from the opened activity skips this
        // blank screen.
        navController.popBackStack()
    }
}
