/*
 * Builds an AuthenticatorInfo.LoginState for an app. For the calling app itself, it reads local
 * preferences. For any other app, it calls that app's content provider and maps the returned
 * Bundle. If the provider cannot be reached or fails, a default LoginState is returned.
 */
package com.skt.tid.utils

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.skt.tid.constants.LoginType
import com.skt.tid.view.vo.AuthenticatorInfo

object ContentProviderUtil {
    private fun getLoginState(cursor: Bundle?): AuthenticatorInfo.LoginState {

        return AuthenticatorInfo.LoginState().apply {
            // A null bundle or missing keys give time 0 and the LOGOUT type. isLoggedIn is true
            // for any type other than LOGOUT.
            loginTime = cursor?.getLong("KEY_LOGIN_TIME", 0) ?: 0
            loginType = cursor?.getString("KEY_LOGIN_STATE", LoginType.LOGOUT.type) ?: LoginType.LOGOUT.type
            isLoggedIn = loginType != LoginType.LOGOUT.type
        }
    }

    private fun getLoginState(pref: PreferenceUtil): AuthenticatorInfo.LoginState {

        return AuthenticatorInfo.LoginState().apply {
            loginTime = pref.getLoginTime()
            loginType = pref.getLoginType()
            isLoggedIn = pref.isLogin()
        }
    }

    @SuppressLint("Recycle")
    fun getLoginState(
        context: Context,
        providerPackageName: String?,
        contentProvider: String?
    ): AuthenticatorInfo.LoginState {

        // 동일 APP의 웹계정 조회
        if (context.packageName == providerPackageName) {
            return getLoginState(PreferenceUtil.newInstance(context))
        }

        val uri = Uri.parse(contentProvider)
        val contentResolver: ContentResolver = context.contentResolver
        try {
            // A null client, meaning no provider for this URI, skips the call and falls through to
            // the default state. The client is released even if the call throws.
            contentResolver.acquireContentProviderClient(uri)?.run {
                try {
                    return getLoginState(contentResolver.call(uri, "getProviderLoginState()", null, null))
                } finally {
                    release()
                }
            }
        } catch (e: Exception) {
            // Errors are only logged, and execution continues to the default return.
            Log.e("OIDC", "Content Provider Error : ${e.message}")
        }

        return AuthenticatorInfo.LoginState()
    }
}
