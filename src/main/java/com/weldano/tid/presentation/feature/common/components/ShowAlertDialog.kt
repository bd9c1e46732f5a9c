/*
 * Shows a modal alert dialog whose visibility is driven by a DialogProvider's event stream.
 * ShowAlertDialog collects the provider's events once and turns a local visibility flag on for
 * each ShowMessage. While the flag is on, it reads the contents from the provider and lays out the
 * title, message and buttons. DialogButtons picks which buttons appear from the contents' labels
 * and callbacks, and each button closes the dialog through the same flag. DialogButton draws its
 * own pressed and default colours and shrinks its label until it fits on one line.
 */
package com.weldano.tid.presentation.feature.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.weldano.tid.domain.model.common.DialogContents
import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.common.DialogProvider
import com.weldano.tid.presentation.feature.common.UiEvent
import com.weldano.tid.presentation.feature.common.ui.PRIMARY_BUTTON_DEFAULT
import com.weldano.tid.presentation.feature.common.ui.PRIMARY_BUTTON_PRESSED
import com.weldano.tid.presentation.feature.common.ui.SECONDARY_BUTTON_DEFAULT
import com.weldano.tid.presentation.feature.common.ui.SECONDARY_BUTTON_PRESSED
import com.weldano.tid.presentation.feature.common.ui.PretendardBold
import com.weldano.tid.presentation.feature.common.ui.PretendardMedium
import com.weldano.tid.presentation.feature.common.ui.PretendardNormal
import kotlinx.coroutines.flow.collectLatest

@Composable
fun ShowAlertDialog(
    dialogProvider: DialogProvider,
) {
    // Only a ShowMessage event sets this to true. A button's onDismiss or a cancelable dismiss
    // request sets it back to false. It is kept with remember, not rememberSaveable, so it does
    // not survive a configuration change.
    val visible = remember { mutableStateOf(false) }

    // The Unit key launches the collector once when this enters composition and cancels it when it
    // leaves. Every event other than ShowMessage is ignored.
    LaunchedEffect(Unit) {
        dialogProvider.event.collectLatest { event ->
            when (event) {
                is UiEvent.ShowMessage -> visible.value = true
                else -> {}
            }
        }
    }

    if (visible.value) {
        // The contents are read from the provider during composition, not taken from the event.
        val contents = dialogProvider.dialogContents()

        // A back press or outside tap closes the dialog only when the contents are cancelable.
        // Otherwise only a button's onDismiss can close it.
        Dialog(onDismissRequest = { if (contents.cancelable) visible.value = false }) {

            Surface(
                modifier = Modifier.width(320.dp),
                shape = RoundedCornerShape(20.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(top = 24.dp, bottom = 12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    DialogTitle(
                        title = contents.title,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // The gap is added only under a real title, because DialogTitle draws nothing
                    // for null.
                    if (contents.title != null) {
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                    DialogMessage(
                        message = contents.message,
                        modifier = Modifier.padding(bottom = 24.dp),
                    )
                    DialogButtons(
                        contents = contents,
                        onDismiss = { visible.value = false },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    }
}

@Composable
fun DialogButtons(
    contents: DialogContents,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // An explicit label wins. Without one, the default cancel text is used only if an
        // onCanceled callback exists. With neither, no cancel button is drawn. For example, a null
        // cancelButton with onCanceled set shows alert_cancel.
        val cancelButton = contents.cancelButton
            ?: if (contents.onCanceled != null) stringResource(R.string.alert_cancel) else null

        // 취소 버튼 렌더링
        cancelButton?.let {
            // The callback runs before the dialog is hidden. Weight 1f splits the row equally
            // between two buttons, or lets a single button fill it.
            DialogButton(
                text = it,
                modifier = Modifier.weight(1f),
                onClick = {
                    contents.onCanceled?.invoke()
                    onDismiss()
                },
                secondary = true,
            )
        }

        // This follows the same fallback as cancel, using alert_ok and onConfirmed. If both labels
        // resolve to null, the row is empty.
        val confirmButton = contents.confirmButton
            ?: if (contents.onConfirmed != null) stringResource(R.string.alert_ok) else null

        // 확인 버튼 렌더링
        confirmButton?.let {
            // The gap goes only between two buttons, so a lone confirm button starts flush at the
            // row's edge.
            if (cancelButton != null) {
                Spacer(modifier = Modifier.width(8.dp))
            }
            DialogButton(
                text = it,
                modifier = Modifier.weight(1f),
                onClick = {
                    contents.onConfirmed?.invoke()
                    onDismiss()
                },
                secondary = false,
            )
        }
    }
}

@Composable
fun DialogMessage(
    message: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // TextAlign.Center centres the lines within the text's own width, while the column itself
        // aligns to Start.
        Text(
            text = message,
            textAlign = TextAlign.Center,
            style = PretendardNormal(fontSize = 14.sp, color = Color(0xFF535D79)),
        )
    }
}

@Composable
fun DialogTitle(title: String?, modifier: Modifier = Modifier) {
    // A null title draws nothing and takes up no space.
    title?.let {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = it,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = PretendardBold(fontSize = 18.sp, color = Color(0xFF091840)),
            )
        }
    }
}

@Composable
private fun DialogButton(
    text: String,
    modifier: Modifier = Modifier,
    height: Int = 48,
    onClick: () -> Unit,
    secondary: Boolean = false,
) {
    // This source is passed to the Button, so pressed reflects touches on it and picks the
    // background colour below.
    val source = remember { MutableInteractionSource() }
    val pressed = source.collectIsPressedAsState().value
    val containerColor = if (pressed) {
        if (secondary) SECONDARY_BUTTON_PRESSED else PRIMARY_BUTTON_PRESSED
    } else {
        if (secondary) SECONDARY_BUTTON_DEFAULT else PRIMARY_BUTTON_DEFAULT
    }
    // The size starts at 16 sp and only ever goes down. Because it is remembered per button, it
    // does not grow back if the text later becomes shorter.
    var fontSize by remember { mutableIntStateOf(16) }

    // The container is transparent so the rounded background drawn by the modifier, in the pressed
    // or default colour, is what shows.
    Button(
        onClick = onClick,
        modifier = modifier
            .height(height.dp)
            .background(
                color = containerColor,
                shape = RoundedCornerShape(12.dp),
            ),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Black,
        ),
        contentPadding = PaddingValues(0.dp),
        interactionSource = source,
    ) {
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            color = if (secondary) Color(0xFF091840) else Color.White,
            textAlign = TextAlign.Center,
            maxLines = 1,
            onTextLayout = { result ->
                // Shrink the label until it fits on one line, down to a minimum size
                if (result.didOverflowWidth) {
                    // Each decrement changes state, which recomposes and lays the text out again,
                    // so this repeats until the text fits or the size reaches 5. For example, a
                    // label that overflows at 16 and 15 but fits at 14 settles at 14 after two
                    // extra passes.
                    if (fontSize > 5) fontSize -= 1
                }
            },
            style = PretendardMedium(fontSize.sp),
        )
    }
}
