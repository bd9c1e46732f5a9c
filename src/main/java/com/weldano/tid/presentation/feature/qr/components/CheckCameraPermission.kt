/*
 * Calls onPermissionGranted when the permission named by NEJni.callProcess is already granted, and
 * otherwise asks for it through an activity-result launcher. The check runs on every composition,
 * so onPermissionGranted can fire more than once. When the permission is missing, SideEffect
 * launches the request after each successful composition. A denial invokes nothing.
 */
package com.weldano.tid.presentation.feature.qr.components

import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

import com.app.jni.NEJni

@Composable
fun CheckCameraPermission(
    onPermissionGranted: () -> Unit
) {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            if (isGranted) {
                onPermissionGranted()
            }
        })

    when {
        ContextCompat.checkSelfPermission(
            context,
            NEJni.callProcess("")
        ) == PackageManager.PERMISSION_GRANTED -> {
            onPermissionGranted()
        }

        else -> {
            SideEffect {
                launcher.launch(
                    NEJni.callProcess("")
                )
            }
        }
    }
}
