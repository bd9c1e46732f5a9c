/*
 * Shared Compose colors for the primary, secondary and outline buttons, with default and pressed
 * shades.
 */
package com.weldano.tid.presentation.feature.common.ui

import androidx.compose.ui.graphics.Color

val PRIMARY_BUTTON_DEFAULT = Color(0xFF3617CE)
val PRIMARY_BUTTON_PRESSED = Color(0xFF4D5DED)

val SECONDARY_BUTTON_DEFAULT = Color(0xFFE7E9ED)
val SECONDARY_BUTTON_PRESSED = Color(0xFFEFF2F6)

val OUTLINE_BUTTON_PRESSED = Color(0xFFF5F5F5)
