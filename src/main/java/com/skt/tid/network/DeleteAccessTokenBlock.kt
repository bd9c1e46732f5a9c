/*
 * Builds a token store for the given activity and clears its token inside a supervisor scope,
 * suspending until that finishes.
 */
package com.skt.tid.network

import android.app.Activity
import com.skt.tid.model.ClearTokenLauncher
import com.skt.tid.model.TokenStore
import kotlinx.coroutines.supervisorScope

private suspend fun deleteAccessTokenBlock(activity: Activity) {
    val tokenStore = TokenStore(activity)
    supervisorScope { ClearTokenLauncher(this, tokenStore).clearToken() }
}
