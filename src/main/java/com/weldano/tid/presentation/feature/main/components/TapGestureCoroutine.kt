/*
 * Suspends detecting tap gestures with an empty onTap handler, so taps are recognised but trigger
 * nothing.
 */
package com.weldano.tid.presentation.feature.main.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.TapGestureCoroutine() {
    detectTapGestures(onTap = {})
}
