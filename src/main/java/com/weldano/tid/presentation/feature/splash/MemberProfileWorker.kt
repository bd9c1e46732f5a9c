/*
 * Requests the member profile and, when the response is non-null, stores the name, a user key and
 * the login type in the shared view model, then schedules navigation to the main screen. A null
 * response or a reported failure goes to onError instead and causes no navigation.
 */
package com.weldano.tid.presentation.feature.splash

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.weldano.tid.domain.model.common.TokenObject
import com.weldano.tid.domain.model.http.response.app.MemberProfileResponse
import com.weldano.tid.domain.util.ApiCallback
import com.weldano.tid.presentation.feature.common.model.LoginInfoData
import com.weldano.tid.presentation.feature.common.model.LoginType
import com.weldano.tid.presentation.feature.common.util.loginType
import kotlinx.coroutines.launch
import timber.log.Timber

fun MemberProfileWorker(
    model: SplashViewModel,
    onError: (String?) -> Unit,
    tokenObject: TokenObject,
    appContext: Context,
) {
    model.splashUseCases.requestMemberProfile.invoke(
        object : ApiCallback<MemberProfileResponse> {
            override fun onResponse(response: MemberProfileResponse?) {
                Timber.d(response.toString())
                // With no response there is no code to report, so onError receives null.
                if (response == null) {
                    onError(null)
                    return
                }
                // Saving the login info runs in a launched coroutine, so navigateToMainAfterDelay
                // below is called without waiting for it to finish.
                model.viewModelScope.launch {
                    // A null name becomes the text "null" here rather than staying null.
                    val name = response.name.toString()
                    val loginType = tokenObject.loginType
                    val userKey =
                        when (loginType) {
                            LoginType.PHONE_NUMBER ->
                                response.phoneNumber.toString()
                            else ->
                                response.subsId.toString()
                        }
                    // If ensureSharedViewModel returns null, the login info is not stored.
                    model.ensureSharedViewModel(appContext)?.setLoginInfo(
                        LoginInfoData(name, userKey, loginType),
                    )
                }
                model.navigateToMainAfterDelay()
            }

            override fun onFailure(
                failureCode: String?,
                failureMessage: String?,
            ) {
                onError(failureCode)
            }
        },
    )
}
