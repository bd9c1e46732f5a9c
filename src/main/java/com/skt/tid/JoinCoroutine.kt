/*
 * Runs the join URL build and tab launch on the given coroutine context, suspending until it
 * completes.
 */
package com.skt.tid

import com.skt.tid.network.request.LoginRequestData
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

internal suspend fun joinCoroutine(
    context: CoroutineContext,
    lib: TidAuthLib,
    data: LoginRequestData,
    holder: TidAuthLib.AuthRequestHolder
) = withContext(context) {
    buildJoinUrlCoroutine(lib, data, holder)
}
