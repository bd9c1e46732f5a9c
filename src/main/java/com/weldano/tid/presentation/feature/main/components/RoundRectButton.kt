/*
 * Draws a fixed-height text button whose pressed look comes from its own interaction source, not a
 * ripple. The clickable modifier reports presses into that source, and the composable reads them
 * back as state to pick the fill. Sizes arrive as plain Ints and are turned into dp here.
 */
package com.weldano.tid.presentation.feature.main.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.weldano.tid.presentation.feature.common.ui.OUTLINE_BUTTON_PRESSED
import com.weldano.tid.presentation.feature.common.ui.PretendardMedium

// Outlined button with rounded corners; the fill changes while pressed
@Composable
fun RoundRectButton(
    text: String,
    cornerRadius: Int,
    height: Int,
    onClick: () -> Unit,
    horizontalPadding: Int,
    pressedColor: Color = OUTLINE_BUTTON_PRESSED,
    textColor: Color,
    borderColor: Color,
    modifier: Modifier = Modifier,
) {
    // Remembered so the same source survives recomposition; a new one on each pass would lose the
    // pressed state that clickable reports into it.
    val interactionSource = remember { MutableInteractionSource() }
    // Becomes true while a press lasts and triggers recomposition, so the background switches
    // between pressedColor and transparent.
    val isPressed by interactionSource.collectIsPressedAsState()
    val shape = RoundedCornerShape(cornerRadius.dp)
    // Background and border share one shape, so the fill stays inside the rounded outline.
    // Indication is null, so the colour swap is the only press feedback. Padding comes after
    // clickable, so the padded area is still tappable.
    Box(
        modifier = modifier
            .height(height.dp)
            .background(if (isPressed) pressedColor else Color.Transparent, shape)
            .border(1.dp, borderColor, shape)
            .clickable(interactionSource = interactionSource, indication = null, role = Role.Button, onClick = onClick)
            .padding(horizontal = horizontalPadding.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, color = textColor, style = PretendardMedium(14.sp))
    }
}
