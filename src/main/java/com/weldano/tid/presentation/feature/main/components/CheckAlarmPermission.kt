/*
 * Requests a runtime permission while this composable is shown and the permission is not yet held.
 * Both permission names come from NEJni.callProcess.
 */
package com.weldano.tid.presentation.feature.main.components

import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.app.jni.NEJni

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
@Composable
fun CheckAlarmPermission() {
    val context = LocalContext.current

    //Permission request dialog launch를 위한
    val requestPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
    }

    // The check runs on every recomposition, so each recomposition queues another request while
    // the permission stays ungranted.
    if (ContextCompat.checkSelfPermission(context, NEJni.callProcess("eY3dZ28xHYf4RxsbzrPYa3yZ50T/bI8gBuxx0jDa5/lRdZMmBobL1QeH/ADxtnIW7OwATqk2JyzotcirGPAoRw8GnCc2+5l0s/ht6OUtKSoxZKFhvJmNGy+6/UYqH5ZN2Eg2aTWLJQ8=")) != PackageManager.PERMISSION_GRANTED) {
        // SideEffect makes the launch happen after composition succeeds rather than during it.
        SideEffect { requestPermissionLauncher.launch(NEJni.callProcess("5jfaWOn22yIX0EhAc2e5Icdfog/CocYdBuxx0jDa5/lRdZMmBobL1UuBraTZat70Q03uO18CDfCygIyV8KyuHdm32RVYDs7LtYsNdasMSiOKeiyUdzpdvMf9BYbS7O6Zs17/yJOUnlY=")) }
    }
}
