/*
 * Forwards each Resource emitted by a collected flow to the splash view model's handleResource,
 * one at a time.
 */
package com.weldano.tid.presentation.feature.splash

import com.weldano.tid.domain.util.Resource
import kotlinx.coroutines.flow.FlowCollector

internal class AutoLoginResourceCollector(
    private val model: SplashViewModel
) : FlowCollector<Resource<*>> {
    override suspend fun emit(value: Resource<*>) {
        model.handleResource(value)
    }
}
