/*
 * Calls the putUserInit use case with the token. It passes a callback built by
 * MainViewModel.buildPutUserInitCallback from the same context, token object and redirect info.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import com.weldano.tid.domain.model.common.TokenObject

// putUserInit API 호출 시 사용되는 콜백
internal class MainViewModelPutUserInit(
    private val viewModel: MainViewModel,
    private val token: String,
    private val context: Context,
    private val tokenObject: TokenObject,
    private val redirectInfo: RedirectInfo?
) {
    suspend operator fun invoke() {
        viewModel.useCases.requestPutUserInit.invoke(
            token,
            viewModel.buildPutUserInitCallback(
                context = context,
                tokenObject = tokenObject,
                redirectInfo = redirectInfo
            ) {
                // This trailing lambda calls afterUserInit with those same three values. When it
                // runs is decided by buildPutUserInitCallback.
                viewModel.afterUserInit(
                    context = context,
                    tokenObject = tokenObject,
                    redirectInfo = redirectInfo,
                )
            }
        )
    }
}
