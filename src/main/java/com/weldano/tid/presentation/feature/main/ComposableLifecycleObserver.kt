/*
 * Once added to a Lifecycle, forwards each resume and pause event to the two callbacks given at
 * construction; the other overrides only run the default handling.
 */
package com.weldano.tid.presentation.feature.main

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ComposableLifecycleObserver(
    private val onResume: () -> Unit,
    private val onPause: () -> Unit
    ) : DefaultLifecycleObserver {

    // 화면이 다시 활성화될 때
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Runs after the default handling, every time the owner becomes resumed again.
        onResume.invoke()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Runs after the default handling, every time the owner is paused.
        onPause.invoke()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }


}
