/*
 * Shows either a camera-permission guide or a live back-camera preview whose frames go to a QR
 * analyzer. The camera part is composed only while the shared state says the QR page is current.
 * When it leaves, the effect's disposal unbinds every use case from the process-wide camera
 * provider. Binding waits until the provider future completes, through a CameraStartTask listener
 * given the same arguments that bindCamera takes.
 */
package com.weldano.tid.presentation.feature.qr.components

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.common.model.HomeScreenType
import com.weldano.tid.presentation.feature.common.model.SharedScreenState
import com.weldano.tid.presentation.feature.common.ui.PretendardNormal
import com.weldano.tid.presentation.feature.common.util.QRCodeAnalyzer
import com.weldano.tid.presentation.feature.qr.QrLoginScreenState
import com.weldano.tid.presentation.feature.qr.SecondaryButton
import com.weldano.tid.presentation.feature.qr.event.QrLoginEvent
import timber.log.Timber

// Camera preview that reads QR codes while the QR page is shown; without the camera permission, a guide to the settings
@Composable
fun QrCodeReader(
    screenState: QrLoginScreenState,
    sharedState: SharedScreenState,
    event: QrLoginEvent.OnClicked,
) {
    Box(modifier = Modifier.fillMaxWidth().padding(top = 170.dp), contentAlignment = Alignment.TopCenter) {
        // Permission is checked first, so without it the preview is never composed, whichever
        // screen is current.
        if (!screenState.hasPermission) {
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(
                    text = stringResource(R.string.qr_login_permission_guide),
                    style = PretendardNormal(15.sp),
                    color = Color(0xFF535D79),
                    textAlign = TextAlign.Center,
                )
                SecondaryButton(text = stringResource(R.string.qr_login_btn_permission), onClick = event.cameraPermissionClicked)
            }
        } else if (sharedState.currentScreen == HomeScreenType.QR_LOGIN) {
            val lifecycleOwner = LocalLifecycleOwner.current
            val context = LocalContext.current
            // Keyed on the lifecycle owner, the disposal runs when the camera branch leaves
            // composition or the owner changes. It unbinds everything, not just this preview, and
            // looks the provider up again because the one used to bind is not kept.
            DisposableEffect(lifecycleOwner) {
                onDispose {
                    val providerFuture = ProcessCameraProvider.getInstance(context)
                    // unbindAll runs on the main executor once the provider is ready; runCatching
                    // logs a failing get() instead of throwing during dispose.
                    providerFuture.addListener(
                        { runCatching { providerFuture.get().unbindAll() }.onFailure { Timber.e(it) } },
                        ContextCompat.getMainExecutor(context),
                    )
                }
            }
            // factory runs once per view instance, so the provider lookup and bind start only when
            // the PreviewView is first created, not on each recomposition.
            AndroidView(
                modifier = Modifier.size(300.dp),
                factory = { viewContext ->
                    PreviewView(viewContext).also { previewView ->
                        val cameraProviderFuture = ProcessCameraProvider.getInstance(viewContext)
                        // Posted as a listener so the bind happens after the provider future
                        // completes, on the main thread.
                        cameraProviderFuture.addListener(
                            CameraStartTask(cameraProviderFuture, lifecycleOwner, previewView, context, event.onQRCodeScanned),
                            ContextCompat.getMainExecutor(viewContext),
                        )
                    }
                },
            )
        }
    }
}

// Binds the preview and a QR analyzer to the back camera for the owner's lifecycle
fun bindCamera(
    cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
    lifecycleOwner: LifecycleOwner,
    previewView: PreviewView,
    context: Context,
    onQrCodeScanned: (String) -> Unit,
) {
    try {
        // get() blocks the calling thread until the future completes and throws if it failed,
        // which the catch below logs.
        val cameraProvider = cameraProviderFuture.get()
        val preview = Preview.Builder().build().also { it.surfaceProvider = previewView.surfaceProvider }
        // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy, so scanning always
        // works on the newest image; the analyzer runs on the main executor.
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
            .also { it.setAnalyzer(ContextCompat.getMainExecutor(context), QRCodeAnalyzer(onQrCodeScanned)) }
        // Clears earlier bindings on the shared provider before binding this preview and analysis
        // together to the back camera.
        cameraProvider.unbindAll()
        cameraProvider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
    } catch (e: Exception) {
        // Any failure, such as a missing back camera, is only logged and leaves the preview blank.
        Timber.e(e)
    }
}
