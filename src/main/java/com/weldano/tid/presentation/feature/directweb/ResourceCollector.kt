/*
 * Forwards each Resource the request flow emits, whatever its type parameter, unchanged to the
 * view model's handleResource inside the collecting coroutine.
 */
package com.weldano.tid.presentation.feature.directweb

import com.weldano.tid.domain.util.Resource
import kotlinx.coroutines.flow.FlowCollector

class ResourceCollector(private val viewModel: DirectWebViewModel) : FlowCollector<Resource<*>> {

    private suspend fun handleResource(resource: Resource<*>) {
        viewModel.handleResource(resource)
    }

    override suspend fun emit(value: Resource<*>) {
        return handleResource(value)
    }
}
