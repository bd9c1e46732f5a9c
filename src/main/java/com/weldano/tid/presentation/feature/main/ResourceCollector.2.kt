/*
 * Collects resources of any type from a flow and passes each one to the view model's resource
 * handler.
 */
package com.weldano.tid.presentation.feature.main

import com.weldano.tid.domain.util.Resource
import kotlinx.coroutines.flow.FlowCollector

internal class ResourceCollector(
    private val viewModel: MainViewModel
) : FlowCollector<Resource<*>> {
    override suspend fun emit(value: Resource<*>) {
        viewModel.handleResource(value)
    }
}
