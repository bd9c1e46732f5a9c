/*
 * Renders a one-time-code screen that shows one of three layouts: a login prompt, a settings
 * prompt, or a card with the code, a progress gauge and the remaining seconds. OtpAuthScreen
 * collects state from both view models, bundles the click callbacks, hands the shared view model
 * to the screen's view model once, and sends RefreshContent every 500 ms. OtpAuthContent picks the
 * layout from the shared login flag and the code response. The remaining composables are stateless
 * pieces that draw only what they are given.
 */
package com.weldano.tid.presentation.feature.otp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.app.jni.NEJni
import com.weldano.tid.domain.model.http.response.user.UserOtpResponse
import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.common.components.ShowAlertDialog
import com.weldano.tid.presentation.feature.common.components.ShowLoadingDialog
import com.weldano.tid.presentation.feature.common.model.LoginRequest
import com.weldano.tid.presentation.feature.common.model.SharedScreenState
import com.weldano.tid.presentation.feature.common.navigation.NavigationEvent
import com.weldano.tid.presentation.feature.common.ui.PRIMARY_BUTTON_DEFAULT
import com.weldano.tid.presentation.feature.common.ui.PRIMARY_BUTTON_PRESSED
import com.weldano.tid.presentation.feature.common.ui.PretendardBold
import com.weldano.tid.presentation.feature.common.ui.PretendardMedium
import com.weldano.tid.presentation.feature.common.ui.PretendardNormal
import com.weldano.tid.presentation.feature.common.ui.PretendardSemiBold
import com.weldano.tid.presentation.feature.otp.event.OtpAuthEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun OtpAuthScreen(
    controller: NavHostController,
    sharedViewModel: SharedViewModel,
    viewModel: OtpAuthViewModel = hiltViewModel()
) {
    // Both states are collected with collectAsState, so every new emission from either view model
    // recomposes the screen and the chosen layout.
    val state by viewModel.screenState.collectAsState()
    val sharedState by sharedViewModel.screenState.collectAsState()
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // The login callback runs inside the remembered composition scope. That coroutine is cancelled
    // if the screen leaves composition before requestLogin finishes.
    val onClicked = OtpAuthEvent.OnClicked(
        onClickedSettings = {
            viewModel.onEvent(OtpAuthEvent.MoveToSettings)
        },
        onClickedLogin = {
            coroutineScope.launch {
                sharedViewModel.requestLogin(LoginRequest(context))
            }
        }
    )

    // Keyed on Unit, so the shared view model is handed over once on first composition and not
    // again on recomposition.
    LaunchedEffect(Unit) { viewModel.setSharedViewModel(sharedViewModel) }
    // Keyed on sharedState, so ConfigurationChanged is sent on first composition and again on
    // every change, such as the login flag flipping after requestLogin.
    LaunchedEffect(sharedState) {
        viewModel.onEvent(OtpAuthEvent.ConfigurationChanged(context))
    }

    NavigationEvent(viewModel, controller)
    OtpAuthContent(state, sharedState, onClicked)
    ShowAlertDialog(viewModel)
    ShowLoadingDialog(viewModel.loadingState)

    // Polling loop tied to this composition. The delay comes first, so the first refresh arrives
    // 500 ms after entry. The loop stops only when the screen leaves composition and the effect's
    // coroutine is cancelled.
    LaunchedEffect(Unit) {
        while (true) {
            delay(500L)
            viewModel.onEvent(OtpAuthEvent.RefreshContent)
        }
    }
}

@Composable
private fun OtpAuthContent(
    state: OtpAuthScreenState,
    sharedState: SharedScreenState,
    onClicked: OtpAuthEvent.OnClicked,
    modifier: Modifier = Modifier
) {
    // All children are stacked in one full-screen Box and positioned with align. The title, logo
    // and chosen layout therefore overlap freely and rely on their top and bottom paddings to stay
    // apart.
    Box(modifier.fillMaxSize().background(Color.White)) {
        // Title
        Text(
            text = stringResource(R.string.otp_auth_title),
            modifier = Modifier.align(Alignment.TopCenter).padding(top = 47.dp),
            color = Color(0xFF091840),
            style = PretendardMedium(19.sp)
        )
        // Logo
        QuantumLogo(Modifier.padding(bottom = 30.dp).align(Alignment.BottomCenter).size(134.dp, 36.dp))

        // Not logged in gives LoginGuide. Logged in with otp false gives SettingGuide. Logged in
        // with otp true, or with no response yet, gives the code card.
        when(sharedState.isLoggedIn) {
            false -> { LoginGuide(onClicked.onClickedLogin, Modifier.align(Alignment.TopCenter).padding(top = 84.dp)) }
            // The elvis fallback treats a null response as true, so a logged-in user sees the code
            // card rather than the settings prompt while the response is still absent.
            true -> when(state.otpResponse?.otp ?: true) {
                false -> { SettingGuide(onClicked.onClickedSettings, Modifier.align(Alignment.TopCenter).padding(top = 84.dp)) }
                // The card is fixed at 300 by 214 dp, and the border uses the same 16 dp corner
                // radius so it follows the card's shape.
                true -> { OtpContent(state, Modifier.align(Alignment.TopCenter).padding(top = 102.dp).size(300.dp, 214.dp)
                                                  .border(BorderStroke(1.dp, Color(0xFFE7E9ED)), RoundedCornerShape(16.dp))) }
            }
        }
    }
}

@Composable
fun OtpContent(
    state: OtpAuthScreenState,
    modifier: Modifier = Modifier
) {
    // The column is centred inside the bordered card both ways, whatever its own height is.
    Box(modifier, contentAlignment = Alignment.Center) {
        OtpNumber(state)
    }
}

@Composable
fun OtpNumber(
    state: OtpAuthScreenState,
    modifier: Modifier = Modifier
) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // Show-OTP Text
        Text(
            text = stringResource(R.string.otp_auth_number),
            color = Color(0xFF091840),
            style = PretendardBold(18.sp)
        )
        // OTP number
        Box(
            modifier = Modifier.padding(top = 20.dp).height(36.dp),
            contentAlignment = Alignment.Center
        ) {
            // The shown text comes entirely from the state's getDisplayNumber.
            Text(
                text = state.getDisplayNumber(),
                color = Color(0xFF091840),
                style = PretendardSemiBold(30.sp),
                textAlign = TextAlign.Center
            )
        }
        // Progress Gauge
        ProgressGauge(gauge = state.gauge, modifier = Modifier.padding(top = 26.dp).size(230.dp, 7.dp))
        // Remain seconds
        Text(
            text = state.remainTime?.let {
                stringResource(R.string.otp_auth_remain_time, it)
            } ?: stringResource(R.string.otp_auth_remain_time_default),
            modifier = Modifier.padding(top = 14.dp),
            color = Color(0xFF3617CE),
            style = PretendardNormal(14.sp)
        )
    }
}

@Composable
fun ProgressGauge(
    gauge: Float,
    modifier: Modifier = Modifier
) {
    // The caller's size comes before fillMaxSize, so this Box fills exactly 230 by 7 dp. TopStart
    // anchors the fill bar to the left edge so it grows rightward.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // BackGround - Gray-Shade
        Box(modifier = Modifier.fillMaxSize().background(Color(0xFFF4F6F9), RoundedCornerShape(7.dp)))
        // Gauge - Blue-Shade
        Box(modifier = Modifier.fillMaxWidth(gauge).fillMaxHeight().background(Color(0xFF3617CE), RoundedCornerShape(7.dp)))
    }
}

@Composable
fun QuantumLogo(
    modifier: Modifier = Modifier
) {
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Screen height is converted to pixels and then divided by density, which yields the dp height
    // again. For example, 800 dp at density 2.75 becomes 2200 px and then 800.
    val screenHeightPx = with(density) { configuration.screenHeightDp.dp.toPx() }
    val std = screenHeightPx / density.density

    // Shown only when the screen is taller than 681dp
    if (std > 681f) {
        Image(
            painter = painterResource(R.drawable.quantum_logo),
            contentDescription = NEJni.callProcess(""),
            modifier = modifier
        )
    }
}

/**
 * Settings prompt shown to logged-in users whose code flag is false. Its button forwards to the
 * callback, which sends MoveToSettings to the view model.
 */
@Composable
fun SettingGuide(
    onClickedSettings: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Image(
            painter = painterResource(R.drawable.no_auth_setting),
            contentDescription = NEJni.callProcess("")
        )
        Text(
            text = stringResource(R.string.otp_auth_setting_guide),
            modifier = Modifier.width(240.dp).padding(top = 16.dp),
            color = Color(0xFF091840),
            style = PretendardNormal(16.sp)
        )
        FunctionButton(
            label = stringResource(R.string.otp_auth_setting_button),
            onClick = onClickedSettings,
            modifier = Modifier.padding(top = 32.dp)
        )
    }
}

/**
 * Same layout as SettingGuide with the same image but a different text, different paddings and a
 * login button. The click launches requestLogin on the shared view model.
 */
@Composable
fun LoginGuide(
    onClickedLogin: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Image(
            painter = painterResource(R.drawable.no_auth_setting),
            contentDescription = NEJni.callProcess("")
        )
        Text(
            text = stringResource(R.string.otp_auth_login_guide),
            modifier = Modifier.width(240.dp).padding(top = 35.dp),
            color = Color(0xFF091840),
            style = PretendardNormal(16.sp)
        )
        FunctionButton(
            label = stringResource(R.string.login),
            onClick = onClickedLogin,
            modifier = Modifier.padding(top = 53.dp)
        )
    }
}

/**
 * The Button's own container is transparent, so the visible fill is the rounded background drawn
 * by the modifier, and its colour follows the press state.
 */
@Composable
fun FunctionButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the same source survives recomposition. A fresh source on each pass would lose
    // the pressed state mid-press.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // The fill switches between the two primary colours while a press is held and reverts when it
    // is released.
    val backgroundColor = if (isPressed) PRIMARY_BUTTON_PRESSED else PRIMARY_BUTTON_DEFAULT

    Button(
        onClick = onClick,
        modifier = modifier.height(40.dp).background(backgroundColor, RoundedCornerShape(40.dp)),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Black
        ),
        interactionSource = interactionSource
    ) {
        // The label sets white explicitly, overriding the black contentColor given in the button
        // colours.
        Text(
            text = label,
            color = Color.White,
            style = PretendardMedium(13.sp)
        )
    }
}

// Preview
@Preview(showBackground = true)
@Composable
private fun PreviewOtpAuthScreen() {
    // The preview draws only the stateless content with fixed state, a logged-in shared state, a
    // remainTime of 290 and no-op callbacks. No view model or polling is involved.
    OtpAuthContent(
        OtpAuthScreenState(
            UserOtpResponse(false, 0, ""),
            NEJni.callProcess(""),
            remainTime = 290
        ),
        SharedScreenState(isLoggedIn = true),
        OtpAuthEvent.OnClicked({}, {})
    )
}
