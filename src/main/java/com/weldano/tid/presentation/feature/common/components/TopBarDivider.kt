/*
 * Draws the 1dp light-grey horizontal line used beneath the top bar.
 */
package com.weldano.tid.presentation.feature.common.components

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun TopBarDivider(modifier: Modifier = Modifier) {
    // Thickness and color are fixed, so callers can change only the modifier.
    HorizontalDivider(
        modifier = modifier,
        thickness = 1.dp, color = Color(
            0xFFEDEDED
        )
    )
}
