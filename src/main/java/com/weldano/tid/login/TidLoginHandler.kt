package com.weldano.tid.login

import android.content.Context
import com.weldano.tid.http.model.ClientInfo
import com.weldano.tid.ui.common.MainNavigationUtil

/**
 * The older screens' login state: a login is kept as the last login id and the session token.
 */
class TidLoginHandler(private val context: Context) {

    fun isLoggedIn(): Boolean = MainNavigationUtil.isAutoLoginCompleted(context)

    /**
     * Whether a login asks the server for a client secret first (ClientInfo's clientSecretRequest).
     */
    fun requiresClientSecret(): Boolean = ClientInfo().clientSecretRequest
}
