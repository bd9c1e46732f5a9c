/*
 * Draws a dimmed, tap-blocking overlay that walks the user through a QR step and then an OTP step,
 * chosen by the tutorial value in MainScreenState. CoachScreen picks which step body to show and
 * adds a close button that is always on top. Each step places a badge, an upward Triangle and a
 * white card near the top, and an arrow image with a second Triangle and card lower down, using
 * fixed dp offsets so the pointers line up with their cards. Button clicks only invoke the lambdas
 * carried by MainEvent.OnClicked; moving between steps depends on the caller updating the state.
 */
package com.weldano.tid.presentation.feature.main

import androidx.annotation.StringRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.jni.NEJni
import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.common.ui.PRIMARY_BUTTON_DEFAULT
import com.weldano.tid.presentation.feature.common.ui.PRIMARY_BUTTON_PRESSED
import com.weldano.tid.presentation.feature.common.ui.PretendardBold
import com.weldano.tid.presentation.feature.common.ui.PretendardMedium
import com.weldano.tid.presentation.feature.common.ui.PretendardNormal
import com.weldano.tid.presentation.feature.main.event.MainEvent
import com.weldano.tid.presentation.feature.main.event.TutorialState

@Composable
fun CoachScreen(state: MainScreenState, event: MainEvent.OnClicked, modifier: Modifier = Modifier) {
    // Returning early when no tutorial is active means no dim layer is composed, so nothing blocks
    // input to the screen behind it.
    if (state.tutorialState == TutorialState.NONE) return
    // 0xB3 in the alpha byte is 179 of 255, about 70% opacity black over the main screen.
    Box(
        modifier =
            modifier
                .background(Color(0xB3000000))
                // swallow taps so the content underneath the dim layer is not reachable
                .pointerInput(Unit) {
                    detectTapGestures(onTap = {})
                },
    ) {
        // A tutorialState that is neither QR_TUTORIAL nor OTP_TUTORIAL still shows the dim layer
        // and close button with an empty body.
        if (state.tutorialState == TutorialState.QR_TUTORIAL) {
            QrTutorial(
                event = event,
                modifier = Modifier.fillMaxSize(),
            )
        } else if (state.tutorialState == TutorialState.OTP_TUTORIAL) {
            OtpTutorial(
                event = event,
                modifier =
                    Modifier
                        .fillMaxSize(),
            )
        }
        // This is declared after the step body, so the Box draws it above the tutorial content and
        // it stays clickable at the bottom in both steps.
        TextButton(
            onClick = event.tutorialCloseClicked,
            content = {
                Text(stringResource(R.string.coach_dim_close))
            },
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 60.dp),
        )
    }
}

@Composable
fun OtpTutorial(
    event: MainEvent.OnClicked,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier =
            Modifier.then(modifier),
    ) {
        // Padding is added before size, so the aligned box is 58 + 24 = 82dp wide and centered:
        // the 24dp badge spans +17dp to +41dp from screen center. Its midpoint is +29dp.
        Surface(
            shape = RoundedCornerShape(4.dp),
            modifier =
                Modifier
                    .padding(start = 58.dp, top = 57.dp)
                    .size(24.dp)
                    .align(Alignment.TopCenter),
            content = {
                Text("!")
            },
        )
        // The Triangle box is 58 + 20 = 78dp wide and centered, so the 20dp triangle spans +19dp
        // to +39dp and its midpoint is +29dp, under the badge. It covers 90dp to 106dp vertically,
        // so its base meets the top of the card below.
        Triangle(
            Modifier
                .padding(start = 58.dp, top = 90.dp)
                .align(Alignment.TopCenter),
        )
        // The top padding comes before background, so it acts as an outside margin. The two later
        // paddings are inside the white shape and give 20dp of padding on three sides and 28dp at
        // the bottom.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier =
                Modifier
                    .padding(top = 106.dp)
                    .width(240.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(14.dp))
                    .padding(20.dp)
                    .padding(bottom = 8.dp)
                    .align(Alignment.TopCenter),
        ) {
            Text(
                text = stringResource(R.string.coach_title_otp),
                style = PretendardBold(15.sp),
                color = Color(color = 0xFF091840),
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.coach_message_otp),
                style = PretendardNormal(13.sp),
                color = Color(color = 0xFF091840),
                lineHeight = 15.sp,
            )
            Spacer(modifier = Modifier.height(20.dp))
            // This confirm button uses the same close callback as the overlay's bottom button, so
            // finishing the OTP step ends the tutorial.
            TutorialButton(
                R.string.alert_ok,
                event.tutorialCloseClicked,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
        }

        Image(
            painterResource(R.drawable.guide_arrow_left),
            NEJni.callProcess(""),
            modifier = Modifier.align(Alignment.TopEnd).padding(top = 335.dp, end = 32.dp),
        )
        // The triangle spans 78dp to 98dp from the right edge and 387dp to 403dp from the top. It
        // sits just above the action card, which starts at 403dp and spans 34dp to 274dp from the
        // right edge.
        Triangle(
            Modifier.padding(top = 387.dp, end = 78.dp).align(Alignment.TopEnd),
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier =
                Modifier
                    .padding(top = 403.dp, end = 34.dp)
                    .width(240.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(14.dp))
                    .padding(20.dp)
                    .align(Alignment.TopEnd),
        ) {
            Text(
                text = stringResource(R.string.coach_action_otp),
                style = PretendardNormal(13.sp),
                color = Color(color = 0xFF091840),
                lineHeight = 15.sp,
            )
        }
    }
}

@Composable
fun QrTutorial(
    event: MainEvent.OnClicked,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier =
            Modifier.then(modifier),
    ) {
        // The badge mirrors the OTP one on the other side. The box is 61 + 24 = 85dp wide and
        // centered, so the badge runs from -42.5dp to -18.5dp from center, with its midpoint at
        // -30.5dp.
        Surface(
            shape = RoundedCornerShape(4.dp),
            modifier =
                Modifier
                    .padding(top = 57.dp, end = 61.dp)
                    .size(24.dp)
                    .align(Alignment.TopCenter),
            content = { Text("!") },
        )
        // The triangle box is 61 + 20 = 81dp wide, so the triangle runs from -40.5dp to -20.5dp.
        // Its midpoint is -30.5dp, which matches the badge above.
        Triangle(
            Modifier
                .padding(top = 90.dp, end = 61.dp)
                .align(Alignment.TopCenter),
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier =
                Modifier
                    .padding(top = 106.dp)
                    .width(240.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(14.dp))
                    .padding(20.dp)
                    .padding(bottom = 8.dp)
                    .align(Alignment.TopCenter),
        ) {
            Text(
                text = stringResource(R.string.coach_title_qr),
                style = PretendardBold(15.sp),
                color = Color(color = 0xFF091840),
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.coach_message_qr),
                style = PretendardNormal(13.sp),
                color = Color(color = 0xFF091840),
                lineHeight = 15.sp,
            )
            Spacer(modifier = Modifier.height(20.dp))
            // Unlike the OTP step, this button fires the next callback, so the QR step moves on
            // only if the handler changes tutorialState.
            TutorialButton(
                R.string.coach_button_next,
                event.tutorialNextClicked,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
        }
        Image(
            painterResource(R.drawable.guide_arrow_right),
            NEJni.callProcess(""),
            modifier = Modifier.align(Alignment.TopStart).padding(start = 32.dp, top = 335.dp),
        )
        // The triangle spans 58dp to 78dp from the left and 387dp to 403dp from the top, inside
        // the lower card's horizontal range of 21dp to 261dp.
        Triangle(
            Modifier.padding(start = 58.dp, top = 387.dp).align(Alignment.TopStart),
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier =
                Modifier
                    .padding(start = 21.dp, top = 403.dp)
                    .width(240.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(14.dp))
                    .padding(20.dp)
                    .align(Alignment.TopStart),
        ) {
            Text(
                text = stringResource(R.string.coach_action_qr),
                style = PretendardNormal(13.sp),
                color = Color(color = 0xFF091840),
                lineHeight = 15.sp,
            )
        }
    }
}

@Composable
fun Triangle(modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so any padding it sets is added outside the fixed 20 by
    // 16dp drawing area.
    Canvas(modifier.width(20.dp).height(16.dp)) {
        val path =
            Path().apply {
                // The apex is at the top middle and the base runs along the bottom edge, so the
                // triangle points up toward the element above the card.
                moveTo(size.width / 2, 0f)
                lineTo(size.width, size.height)
                lineTo(0f, size.height)
                close()
            }
        drawPath(path, Color.White, style = Fill)
    }
}

@Composable
private fun TutorialButton(
    @StringRes text: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember keeps the same interaction source across recompositions. Without it, a new source
    // would reset the pressed state on each frame that recomposes.
    val interactionSource = remember { MutableInteractionSource() }
    // Passing this source to Button below lets this state follow the button's own presses.
    val isPressed by interactionSource.collectIsPressedAsState()
    val backgroundColor =
        if (isPressed) {
            PRIMARY_BUTTON_PRESSED
        } else {
            PRIMARY_BUTTON_DEFAULT
        }
    // The container color is transparent, so the color visible on the button comes from the
    // background modifier. That background switches between the pressed and default colors.
    Button(
        onClick = onClick,
        colors =
            ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.Black,
            ),
        interactionSource = interactionSource,
        modifier =
            modifier
                .then(
                    Modifier
                        .height(32.dp)
                        .background(
                            color = backgroundColor,
                            shape = RoundedCornerShape(size = 32.dp),
                        ),
                ),
        content = {
            Text(
                stringResource(text),
                color = Color.White,
                style = PretendardMedium(13.sp),
            )
        },
    )
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    // Starting at OTP_TUTORIAL shows the second step. The default OnClicked gives buttons that do
    // nothing beyond what its default callbacks do.
    CoachScreen(
        state =
            MainScreenState(
                tutorialState = TutorialState.OTP_TUTORIAL,
            ),
        event = MainEvent.OnClicked(),
        modifier = Modifier.fillMaxSize(),
    )
}
