/*
 * Builds the QR login screen and connects it to its view model and the shared view model.
 * QrLoginScreen reads state from both view models and turns user actions into QrLoginEvent calls
 * on the model. It then passes plain state and callbacks to QrCodeContent, which only draws the
 * layout. Side effects in QrLoginScreen do four jobs: they attach the shared model once, recheck
 * the camera permission on each resume, send any pending deep link through the scan path, and pass
 * auth codes from the shared model on to this model.
 */
package com.weldano.tid.presentation.feature.qr

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.app.jni.NEJni
import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.common.components.ShowAlertDialog
import com.weldano.tid.presentation.feature.common.components.ShowLoadingDialog
import com.weldano.tid.presentation.feature.common.model.HomeScreenType
import com.weldano.tid.presentation.feature.common.model.SharedScreenState
import com.weldano.tid.presentation.feature.common.navigation.NavigationEvent
import com.weldano.tid.presentation.feature.common.ui.SECONDARY_BUTTON_DEFAULT
import com.weldano.tid.presentation.feature.common.ui.SECONDARY_BUTTON_PRESSED
import com.weldano.tid.presentation.feature.common.ui.PretendardMedium
import com.weldano.tid.presentation.feature.common.ui.PretendardNormal
import com.weldano.tid.presentation.feature.otp.QuantumLogo
import com.weldano.tid.presentation.feature.qr.components.CheckCameraPermission
import com.weldano.tid.presentation.feature.qr.components.QrCodeReader
import com.weldano.tid.presentation.feature.qr.event.QrLoginEvent
import com.weldano.tid.sdk.utils.extension.isNotNullAndEmpty
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Stateless layout. Every child is placed inside one Box by alignment and fixed top padding, so
 * the children overlap instead of stacking, and each offset is measured from the top edge of the
 * screen.
 */
@Composable
fun QrCodeContent(
    screenState: QrLoginScreenState,
    sharedState: SharedScreenState,
    event: QrLoginEvent.OnClicked,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        // The reader is drawn first, so the title, description, badge and button that follow are
        // painted over it.
        QrCodeReader(screenState, sharedState, event)

        Text(
            text = stringResource(R.string.qr_login_title),
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 47.dp),
            color = Color(0xFF091840),
            style = PretendardMedium(fontSize = 20.sp)
        )

        Text(
            text = stringResource(R.string.qr_login_description),
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 77.dp),
            style = PretendardNormal(fontSize = 15.sp),
            textAlign = TextAlign.Center,
            color = Color(0xFF7F7F7F)
        )

        // The background is applied before the horizontal padding, so the tinted area includes the
        // 12dp inset on each side. Only the top corners are rounded.
        Row(
            modifier = Modifier
                .padding(top = 117.dp)
                .height(36.dp)
                .background(
                    color = Color(0xFFEDF2FF),
                    shape = RoundedCornerShape(
                        topStart = 4.dp,
                        topEnd = 4.dp
                    )
                )
                .align(Alignment.TopCenter)
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically

        ) {
            // The content description is whatever NEJni.callProcess returns for this argument.
            Image(
                painter = painterResource(id = R.drawable.secure_camera),
                contentDescription = NEJni.callProcess("")
            )
            Spacer(modifier = Modifier.width(7.dp))
            Text(
                text = stringResource(R.string.qr_login_protected),
                style = PretendardMedium(fontSize = 15.sp),
                color = Color(0xFF3617CE)
            )
        }

        QuantumLogo(
            modifier = Modifier
                .padding(bottom = 30.dp)
                .align(Alignment.BottomCenter)
                .size(134.dp, 36.dp)
        )

        // The 518dp top offset is fixed and does not depend on the reader's size. The click goes
        // to inputAuthCodeClicked, which QrLoginScreen maps to MoveToAuthCodeScreen.
        SecondaryButton(
            text = stringResource(R.string.qr_login_input_auth_code),
            modifier = Modifier
                .padding(top = 518.dp)
                .align(Alignment.TopCenter),
            onClick = event.inputAuthCodeClicked
        )
    }
}

@Composable
fun QrLoginScreen(
    controller: NavHostController,
    sharedViewModel: SharedViewModel,
    model: QrLoginViewModel = hiltViewModel<QrLoginViewModel>()
) {
    val context = LocalContext.current
    val sharedState = sharedViewModel.screenState.collectAsState()

    val deeplinkState = sharedViewModel.deepLinkState.collectAsState()
    val screenState = model.screenState.collectAsState()
    // Recreated on every recomposition. The lambdas capture the current context, which the scan
    // event passes on to the model.
    val events = QrLoginEvent.OnClicked(
        inputAuthCodeClicked = { model.onEvent(QrLoginEvent.MoveToAuthCodeScreen) },
        cameraPermissionClicked = { openAppSettings(context) },
        onQRCodeScanned = { code ->
            model.onEvent(QrLoginEvent.OnQRCodeScanned(context, code))
        }
    )

    // The key is Unit, so this runs once each time the screen enters composition, before the other
    // effects start sending events.
    LaunchedEffect(key1 = Unit) {
        model.setSharedViewModel(sharedViewModel)
    }

    // Keyed on resumedState, so it runs on first composition and again whenever the shared resume
    // marker changes value.
    LaunchedEffect(key1 = sharedState.value.resumedState) {
        model.onEvent(QrLoginEvent.QrReadingResumed)
    }

    // The permission flow runs only while permission is missing, the QR tab is the current screen
    // and no deep link is waiting. A pending deep link therefore skips the permission prompt.
    if (!screenState.value.hasPermission && sharedState.value.currentScreen == HomeScreenType.QR_LOGIN && deeplinkState.value.deeplink.isNullOrEmpty()) {
        // Checking again on each resume picks up a permission granted from the settings screen.
        // The check result is reduced to a boolean by comparing it with PERMISSION_GRANTED.
        LaunchedEffect(key1 = sharedState.value.resumedState) {
            val isGranted =
                ContextCompat.checkSelfPermission(context, NEJni.callProcess(""))
            model.onEvent(QrLoginEvent.GainedCameraPermission(isGranted == PackageManager.PERMISSION_GRANTED))
        }

        // ShownPermission is sent during composition, before the prompt is composed.
        // CheckCameraPermission is composed only in a pass where isPermissionShown is still false.
        // Its callback sends GainedCameraPermission with no argument, so the event's default value
        // is used.
        if (!screenState.value.isPermissionShown) {
            model.onEvent(QrLoginEvent.ShownPermission)

            CheckCameraPermission {
                model.onEvent(QrLoginEvent.GainedCameraPermission())
            }
        }
    }

    // A deep link is treated as a scanned code. The intent is cleared first, so the link stays
    // empty on later recompositions and is not handled twice.
    val deeplink = deeplinkState.value.deeplink
    if (deeplink.isNotNullAndEmpty()) {
        val scope = rememberCoroutineScope()
        // The key is the flow object, not its value. Once the link is cleared, this block leaves
        // composition.
        LaunchedEffect(key1 = sharedViewModel.deepLinkState) {
            scope.launch {
                sharedViewModel.clearIntent()
                events.onQRCodeScanned(deeplink.toString())
            }
        }
    }

    val scope = rememberCoroutineScope()
    // collectLatest cancels the handling of an earlier request when a newer one arrives. Requests
    // whose authCode is null are ignored.
    LaunchedEffect(key1 = sharedViewModel.authCodeRequest) {
        scope.launch {
            sharedViewModel.authCodeRequest.collectLatest { value ->
                value.authCode?.let {
                    model.onEvent(QrLoginEvent.HandleAuthCode(context, it))
                }
            }
        }
    }

    // NavigationEvent is composed with the model and the controller passed in. The alert and
    // loading dialogs are composed after the content, so they appear above it.
    NavigationEvent(model, controller)

    QrCodeContent(screenState.value, sharedState.value, events)

    ShowAlertDialog(model)

    ShowLoadingDialog(model.loadingState)
}

/**
 * The visible fill comes from the background modifier, painted as a pill shape, because the
 * container color is transparent. The shared interactionSource lets that fill switch to the
 * pressed color. The integer sizes become units when used: the default height of 40 gives 40.dp,
 * and the default text size of 13 gives 13.sp.
 */
@Composable
fun SecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    textSize: Int = 13,
    height: Int = 40,
    onClick: () -> Unit,
    color: Color = Color(0xFF091840)
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    Button(
        onClick = onClick,
        modifier = modifier
            .height(height.dp)
            .background(
                color = if (isPressed) SECONDARY_BUTTON_PRESSED else SECONDARY_BUTTON_DEFAULT,
                shape = RoundedCornerShape(100.dp)
            ),

        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Black
        ),
        interactionSource = interactionSource
    ) {
        Text(
            text = text,
            color = color,
            style = PretendardMedium(fontSize = textSize.sp),
        )
    }
}

/**
 * The preview sets hasPermission to true and uses empty callbacks, so the layout renders without
 * touching the real models.
 */
@Preview(showSystemUi = true)
@Composable
fun DefaultPreview() {
    QrCodeContent(
        QrLoginScreenState(hasPermission = true),
        SharedScreenState(),
        QrLoginEvent.OnClicked(inputAuthCodeClicked = {}, cameraPermissionClicked = {}, onQRCodeScanned = {})
    )
}

/**
 * The intent action and the URI scheme both come from NEJni.callProcess. Uri.fromParts joins that
 * scheme with this app's package name and passes null for the fragment, so the URI has the form
 * scheme:packageName. The intent is started right away from the given context.
 */
private fun openAppSettings(context: Context) {
    Intent(NEJni.callProcess("")).apply {
        data = Uri.fromParts(NEJni.callProcess(""), context.packageName, null)
    }.also(context::startActivity)
}
