/*
 * Wraps a no-argument callback as a function object that forwards each call.
 */
package com.weldano.tid.presentation.feature.main

internal class InvokeCallback(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() = callback()
}
