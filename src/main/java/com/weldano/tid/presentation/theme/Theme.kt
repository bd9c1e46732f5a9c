/*
 * Wraps content in a Material 3 light scheme with a custom primary colour and a white background
 * and surface; all other scheme colours keep the library defaults.
 */
package com.weldano.tid.presentation.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Background of a pressed icon button (back, close)
val selectedBackground = Color(0xFFE7E9ED)

@Composable
fun TIDTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(primary = Color(0xFF3617CE), background = Color.White, surface = Color.White),
        content = content
    )
}
