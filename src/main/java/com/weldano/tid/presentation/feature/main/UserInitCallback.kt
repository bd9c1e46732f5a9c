/*
 * Handles the user-init API result. Failures and empty responses show error UI with a retry
 * option. A present response stores its OTP seed and continues through afterUserInit, using the
 * captured context, token and redirect info.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context

import com.weldano.tid.domain.model.common.TokenObject
import com.weldano.tid.domain.model.http.response.user.UserInitResponse
import com.weldano.tid.domain.util.ApiCallback

import timber.log.Timber

/**
 * MainViewModel의 사용자 초기화 응답을 처리하는 ApiCallback<UserInitResponse> 구현.
 *
 * 응답이 없으면 에러 화면으로 이동하고, 있으면 OTP seed를 저장한 뒤 후속 처리를 진행한다.
 */
class UserInitCallback(
    private val viewModel: MainViewModel,
    private val context: Context,
    private val tokenObject: TokenObject,
    private val redirectInfo: RedirectInfo,
    private val onComplete: () -> Unit,
) : ApiCallback<UserInitResponse> {
    override fun onFailure(
        errorCode: String?,
        errorMessage: String?,
    ) {
        // On failure, closing the error UI runs onComplete rather than afterUserInit, so the
        // post-init step is skipped.
        viewModel.handleError(
            noConnection = false,
            errorCode = errorCode,
            onRetry = { viewModel.retry() },
            onClose = onComplete,
        )
    }

    override fun onResponse(response: UserInitResponse?) {
        Timber.d(response.toString())
        // A null body still lets the user proceed, because closing the error screen calls
        // afterUserInit with the same captured values.
        if (response == null) {
            viewModel.navigateToErrorScreen(
                noConnection = false,
                onRetry = { viewModel.retry() },
                onClose = { viewModel.afterUserInit(context, tokenObject, redirectInfo) },
            )
        } else {
            // Seed storage is handed to launchBlock, while afterUserInit below is called directly
            // from this callback.
            viewModel.launchBlock {
                viewModel.sharedViewModel.setOtpSeed(response.seed)
            }
            viewModel.afterUserInit(context, tokenObject, redirectInfo)
        }
    }
}
