/*
 * Function object that asks the main view model to retry the home refresh when invoked.
 */
package com.weldano.tid.presentation.feature.main

internal class HomeRefreshRetryRef(private val viewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.retryHomeRefresh()
    }
}
