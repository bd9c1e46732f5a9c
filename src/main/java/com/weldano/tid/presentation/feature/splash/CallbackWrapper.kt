/*
 * Invoking it simply runs the wrapped no-argument callback once.
 */
package com.weldano.tid.presentation.feature.splash

internal class CallbackWrapper(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback.invoke()
    }
}
