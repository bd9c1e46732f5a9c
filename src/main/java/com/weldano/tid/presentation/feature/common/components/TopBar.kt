/*
 * Draws a 56dp-high top bar with a clickable back button at its start edge and a centered bold
 * title, then a thin divider beneath it. The caller's modifier is applied only to the bar's Box,
 * not to the divider. Each tap on the back button first writes the selected background color into
 * remembered state and then calls the caller's back handler.
 */
package com.weldano.tid.presentation.feature.common.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.weldano.tid.presentation.feature.common.ui.PretendardBold
import com.weldano.tid.presentation.feature.error.BackButton
import com.weldano.tid.presentation.theme.selectedBackground

@Composable
fun TopBar(title: String, onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    // Remembered across recompositions so the color written on click is kept; it starts out
    // transparent.
    val backgroundColor = remember { mutableStateOf(Color.Transparent) }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // BackButton
        BackButton(
            modifier = Modifier
                .padding(start = 3.dp)
                .size(50.dp)
                .align(Alignment.CenterStart)
                .clickable {
                    // The color is set before the back handler runs, in that order on every tap.
                    setBackgroundColor(backgroundColor, selectedBackground)
                    onBackClick()
                }
        )

        // Title
        Text(
            text = title,
            style = PretendardBold(18.sp),
            color = Color(0xFF091840),
            modifier = Modifier.align(Alignment.Center)
        )
    }
    // Emitted as a sibling after the Box, so its placement depends on the caller's parent layout;
    // inside a Column it appears below the bar.
    TopBarDivider()
}

/**
 * Writing value notifies any composable that reads this state holder.
 */
private fun setBackgroundColor(backgroundColor: MutableState<Color>, color: Color) {
    backgroundColor.value = color
}
