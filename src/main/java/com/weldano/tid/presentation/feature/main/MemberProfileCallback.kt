/*
 * Handles the result of a member profile request. A failure reports the error code to onResult. A
 * non-null response launches a coroutine in the view model's scope that records the login status,
 * marks the shared screen state as logged in with main web view params, and stores the login info.
 * Navigation is chosen from redirectInfo right away and does not wait for that coroutine.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.weldano.tid.domain.model.common.TokenObject
import com.weldano.tid.domain.model.http.response.app.MemberProfileResponse
import com.weldano.tid.domain.util.ApiCallback
import com.weldano.tid.presentation.feature.common.model.LoginInfoData
import com.weldano.tid.presentation.feature.common.model.LoginType
import com.weldano.tid.presentation.feature.common.model.PresentWebParams
import com.weldano.tid.presentation.feature.common.model.SharedScreenState
import com.weldano.tid.presentation.feature.common.util.loginType
import kotlinx.coroutines.launch
import timber.log.Timber

// 회원 프로필 조회 결과를 처리하는 콜백
class MemberProfileCallback internal constructor(
    private val onResult: (String?) -> Unit,
    private val viewModel: MainViewModel,
    private val redirectInfo: RedirectInfo?,
    private val context: Context,
    private val tokenObject: TokenObject
) : ApiCallback<MemberProfileResponse> {
    override fun onFailure(errorCode: String?, errorMessage: String?) {
        onResult(errorCode)
    }

    override fun onResponse(response: MemberProfileResponse?) {
        Timber.d(response.toString())
        // A null response reports onResult(null) and changes no login state or navigation.
        if (response == null) {
            onResult(null)
            return
        }
        viewModel.viewModelScope.launch {
            viewModel.useCases.setLoginStatus.invoke(tokenObject.accessToken!!)
            viewModel.launchBlock {
                viewModel.sharedViewModel.setScreenState(
                    state = SharedScreenState(
                        isLoggedIn = true,
                        mainWebViewParams = PresentWebParams(
                            targetLinkUri = viewModel.buildWebUrl(context),
                            accessToken = tokenObject.accessToken!!
                        )
                    )
                )
            }

            val name = response.name.toString()
            val loginType = tokenObject.loginType
            // The login ID is the phone number for PHONE_NUMBER logins and subsId for any other
            // type. As with name, toString turns a null value into the text "null".
            val loginId = (
                    when (loginType) {
                        LoginType.PHONE_NUMBER -> response.phoneNumber
                        else -> response.subsId
                    }).toString()
            viewModel.launchBlock {
                viewModel.sharedViewModel.setLoginInfo(
                    loginInfo = LoginInfoData(
                        name = name,
                        loginId = loginId,
                        loginType = loginType
                    )
                )
            }
        }

        // Checks in order: moveToAlarm, then redirectMenu, then resultCallback. Main is shown only
        // when redirectInfo is null or none of these apply.
        if (redirectInfo != null && redirectInfo.moveToAlarm) {
            viewModel.navigateToAlarm(context)
        } else if (redirectInfo?.redirectMenu != null) {
            viewModel.navigateToRedirectMenu(
                context = context,
                redirectMenu = redirectInfo.redirectMenu
            )
        } else if (redirectInfo?.resultCallback != null) {
            redirectInfo.resultCallback?.onSuccess()
        } else {
            viewModel.navigateToMain()
        }
    }
}
