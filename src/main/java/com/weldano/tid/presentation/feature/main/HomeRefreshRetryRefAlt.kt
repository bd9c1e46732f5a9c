/*
 * Second function object that triggers the same home refresh retry on the view model.
 */
package com.weldano.tid.presentation.feature.main

internal class HomeRefreshRetryRefAlt(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.retryHomeRefresh()
    }
}
