/*
 * Renders the splash screen: an empty surface, an optional permission guide dialog, the shared
 * notice popup and the view model's alerts. SplashScreen collects the view model's screen state
 * and the shared view model's popup state, then passes each to the stateless composables below.
 * User actions reach the view model only as SplashEvent values carrying the current context.
 * Startup calls setSharedViewModel and then initializeApp, once. Each URL emitted on appUpdateFlow
 * opens an intent and then finishes the activity's task.
 */
package com.weldano.tid.presentation.feature.splash

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.text.HtmlCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.app.jni.NEJni
import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.common.components.NoticePopupDialog
import com.weldano.tid.presentation.feature.common.components.OnClicked
import com.weldano.tid.presentation.feature.common.components.ShowAlertDialog
import com.weldano.tid.presentation.feature.common.navigation.NavigationEvent
import com.weldano.tid.presentation.feature.common.ui.PretendardMedium
import com.weldano.tid.presentation.feature.common.ui.PretendardNormal
import com.weldano.tid.presentation.feature.error.BottomButton
import com.weldano.tid.presentation.feature.splash.event.SplashEvent
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

/**
 * Shows the layout with the permission guide open, so the dialog can be checked in the IDE without
 * a view model.
 */
@Preview(showSystemUi = true)
@Composable
fun DefaultPreview() {
    SplashContent(SplashScreenState(showPermissionGuidePopup = true))
}

/**
 * Static dialog listing the permissions the app asks for; it does not close itself, and onConfirm
 * is the only action it exposes.
 */
@Composable
fun ShowPermissionGuide(onConfirm: () -> Unit = {}) {
    // The dismiss callback is empty and outside taps are disabled, so the dialog stays until the
    // caller stops composing it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnClickOutside = false)
    ) {
        Column(
            modifier = Modifier
                .width(328.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painter = painterResource(id = R.drawable.title_tid),
                contentDescription = null,
                modifier = Modifier.padding(start = 25.dp, top = 30.dp)
            )
            // The title string is parsed as HTML so that font colors in the resource show as
            // colored text.
            Text(
                text = buildAnnotatedFromHtml(stringResource(id = R.string.home_permission_title)),
                modifier = Modifier
                    .padding(horizontal = 30.dp)
                    .padding(top = 15.dp),
                color = Color(0xFF091840),
                style = PretendardMedium(19.sp),
                lineHeight = 23.sp
            )
            Spacer(Modifier.height(22.dp))
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 19.dp),
                thickness = 1.dp,
                color = Color(0xFFE7E9ED)
            )
            Spacer(Modifier.height(22.dp))
            Row(
                modifier = Modifier.padding(horizontal = 30.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The content description is whatever NEJni.callProcess returns for an empty
                // argument, as with the other icon below.
                Image(
                    painter = painterResource(id = R.drawable.permission_camera),
                    contentDescription = NEJni.callProcess("")
                )
                Column(
                    modifier = Modifier.padding(start = 14.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(id = R.string.home_permission_camera_1),
                        color = Color(0xFF091840),
                        style = PretendardMedium(16.sp)
                    )
                    Text(
                        text = stringResource(id = R.string.home_permission_camera_2),
                        color = Color(0xFF81889C),
                        style = PretendardNormal(14.sp)
                    )
                }
            }

            // The notification row appears only on API 33 and above, the levels where
            // notifications need a runtime permission.
            if(Build.VERSION.SDK_INT >= 33){
                Spacer(Modifier.height(18.dp))
                Row(
                    modifier = Modifier.padding(horizontal = 30.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.permission_alarm),
                        contentDescription = NEJni.callProcess("")
                    )
                    Column(
                        modifier = Modifier.padding(start = 14.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(id = R.string.home_permission_noti_1),
                            color = Color(0xFF091840),
                            style = PretendardMedium(16.sp)
                        )
                        Text(
                            text = stringResource(id = R.string.home_permission_noti_2),
                            color = Color(0xFF81889C),
                            style = PretendardNormal(14.sp)
                        )
                    }
                }
            }

            Spacer(Modifier.height(26.dp))
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 19.dp),
                thickness = 1.dp,
                color = Color(0xFFE7E9ED)
            )
            Spacer(Modifier.height(14.dp))
            Text(
                text = stringResource(id = R.string.home_permission_desc),
                modifier = Modifier.padding(horizontal = 23.dp),
                color = Color(0xFF7F7F7F),
                style = PretendardNormal(11.sp),
                lineHeight = 13.sp
            )
            Spacer(Modifier.height(42.dp))
            // Confirmation is passed straight to the caller, which decides whether the dialog
            // disappears.
            BottomButton(stringResource(id = R.string.alert_ok), onClick = onConfirm)
        }
    }
}

/**
 * Stateless layout: everything it shows comes from state, so previews and SplashScreen render it
 * the same way.
 */
@Composable
fun SplashContent(
    state: SplashScreenState,
    modifier: Modifier = Modifier,
    onPermissionGuideConfirmed: () -> Unit = {}
) {
    SplashLottie(modifier = modifier)

    // The guide disappears only when state.showPermissionGuidePopup turns false, which requires a
    // new state from outside.
    if (state.showPermissionGuidePopup) {
        ShowPermissionGuide(onPermissionGuideConfirmed)
    }
}

@Composable
fun SplashLottie(modifier: Modifier = Modifier) {
    Surface(modifier) {

    }
}

/**
 * Wires the view models to the UI and owns the side effects: one-time initialization, navigation,
 * and leaving the app for updates.
 */
@Composable
fun SplashScreen(
    controller: NavHostController,
    sharedViewModel: SharedViewModel,
    viewModel: SplashViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // Recomposes whenever the view model publishes a new SplashScreenState.
    val state by viewModel.screenState.collectAsState()
    // Popup state is read from the shared view model, so a popup set elsewhere in the app also
    // shows here.
    val appInitPopup by sharedViewModel.popupState.collectAsState()

    // Captures context at composition so the view model receives it with the event.
    val onPermissionGuideConfirmed = { viewModel.onEvent(SplashEvent.PermissionGuideConfirmed(context)) }

    // The close callback forwards the do-not-show-again flag together with the context.
    val onClicked = OnClicked(
        onContentsClicked = {
            viewModel.onEvent(SplashEvent.PopupContentsClicked(context))
        },
        onCloseClicked = { doNotWatchAgain->
            viewModel.onEvent(SplashEvent.PopupCloseClicked(doNotWatchAgain, context))
        }
    )

    BackHandler(enabled = false){
        // A popup that reports itself as a system popup is not closed by Back; other popups are
        // closed without the do-not-show-again flag.
        if(!appInitPopup.isSystemPopup()){
            viewModel.onEvent(SplashEvent.PopupCloseClicked(false, context))
        }
    }

    // Forwards the view model's navigation events to the NavHostController.
    NavigationEvent(viewModel, controller)

    // Keyed on Unit, so it runs when SplashScreen enters composition and not on recompositions.
    LaunchedEffect(Unit) {
        // The view model outlives the composable, so the hasExecuted guard stops a second
        // initialization when the screen is composed again. The shared view model is set before
        // initializeApp, which therefore runs after it is available.
        if (!viewModel.screenState.value.hasExecuted) {
            viewModel.setSharedViewModel(sharedViewModel)
            viewModel.initializeApp(context)
        }
    }

    // Fills the whole screen; the permission dialog draws in its own window above it.
    SplashContent(
        state = state,
        modifier = Modifier.fillMaxSize(),
        onPermissionGuideConfirmed = onPermissionGuideConfirmed
    )

    // Drawn after the content, so the notice popup appears above the splash surface.
    NoticePopupDialog(appInitPopup, onClicked)

    ShowAlertDialog(viewModel)


    val scope = rememberCoroutineScope()

    // collectLatest drops work for an earlier URL if a newer one arrives. Each URL is used as the
    // intent data, and the activity's task is finished only when the context is a
    // ComponentActivity.
    LaunchedEffect(viewModel.appUpdateFlow) {
        // 전달받은 URL로 이동한 뒤 앱을 종료한다
        scope.launch {
            viewModel.appUpdateFlow.collectLatest {
                // The intent action is the string returned by NEJni.callProcess for an empty
                // argument, and the emitted URL becomes the intent data.
                val intent = Intent(NEJni.callProcess(""), Uri.parse(it))
                context.startActivity(intent)
                (context as? ComponentActivity)?.finishAffinity()
            }
        }
    }

}

/**
 * Converts HTML into an AnnotatedString, keeping only foreground colors and dropping all other
 * formatting.
 */
private fun buildAnnotatedFromHtml(html: String): AnnotatedString {
    // Legacy mode turns font color tags into ForegroundColorSpan, the only span type handled
    // below.
    val spanned: Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

    return buildAnnotatedString {
        var i = 0
        // Walks the text one run at a time, where each run has a single set of spans. For example,
        // "Hi <font color='#FF0000'>red</font>" gives a plain run "Hi " and a red run "red".
        while (i < spanned.length) {
            // Returns the next index where any span starts or ends, or the text length, so each
            // iteration moves forward and the loop ends.
            val next = spanned.nextSpanTransition(i, spanned.length, Any::class.java)
            val spans: Array<Any> = spanned.getSpans(i, next, Any::class.java)
            val text = spanned.subSequence(i, next).toString()
            val spanStyles = mutableListOf<SpanStyle>()
            // Spans other than ForegroundColorSpan yield null and are skipped.
            spans.forEach { span ->
                val style = when (span) {
                    is ForegroundColorSpan -> SpanStyle(color = Color(span.foregroundColor))
                    else -> null
                }
                style?.let { spanStyles.add(it) }
            }
            // When several color spans cover one run, only the first one getSpans returned is
            // applied.
            if (spanStyles.isNotEmpty()) {
                val index = pushStyle(spanStyles[0])
                // The finally block pops the style even if append throws, which keeps the
                // builder's style stack balanced.
                try {
                    append(text)
                } finally {
                    pop(index)
                }
            } else {
                append(text)
            }
            // Moves to the start of the next run; since next is greater than i, the loop cannot
            // repeat the same run.
            i = next
        }
    }
}
