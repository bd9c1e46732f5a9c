/*
 * Returns the token saved in the token store, or null when none is stored.
 */
package com.skt.tid

import com.skt.tid.model.TokenStore

internal suspend fun loadTokenInfoCoroutine() = TokenStore(TidAuthLib.mContext).loadToken()
