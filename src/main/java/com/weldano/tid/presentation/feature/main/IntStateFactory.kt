/*
 * Singleton factory that returns a new Compose MutableIntState starting at 1 on each call.
 */
package com.weldano.tid.presentation.feature.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object IntStateFactory: () -> MutableIntState {
    override fun invoke(): MutableIntState {
        return mutableIntStateOf(1)
    }
}
