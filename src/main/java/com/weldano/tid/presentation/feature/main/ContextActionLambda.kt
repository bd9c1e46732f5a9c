/*
 * Wraps a view model and a context as a no-argument function that calls initContext with them when
 * invoked.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context

/**
 * 주어진 context로 MainViewModel.initContext를 호출하는 `() -> Unit` lambda.
 */
class ContextActionLambda(
    private val viewModel: MainViewModel,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        viewModel.initContext(context)
    }
}
