/*
 * A flow collector that sends each emitted Resource, null values included, straight to the view
 * model's handleResource. Emission completes only once that call has returned.
 */
package com.weldano.tid.presentation.feature.main

import com.weldano.tid.domain.util.Resource

import kotlinx.coroutines.flow.FlowCollector

/**
 * 수집한 Resource를 MainViewModel.handleResource에 전달하는 collector.
 */
class ResourceCollector(
    private val viewModel: MainViewModel,
) : FlowCollector<Resource<*>?> {
    override suspend fun emit(value: Resource<*>?) {
        collectResource(value)
    }

    /**
     * All interpretation of the resource state happens in the view model, not in this collector.
     */
    private suspend fun collectResource(resource: Resource<*>?) {
        viewModel.handleResource(resource)
    }
}
