/*
 * Deletes the stored token row in a coroutine launched on the given scope and returns its Job. It
 * holds the same "token_tank" lock as saving and loading, so a clear never runs alongside them.
 */
package com.skt.tid.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ClearTokenLauncher(private val scope: CoroutineScope, val tokenStore: TokenStore) {
    fun clearToken(): Job {
        return scope.launch {
            synchronized("token_tank") {
                val db = tokenStore.dbHelper.writableDatabase
                // The token is kept in the single row with id 1000
                db.delete(
                        "token_tank",
                        "id=?", arrayOf("1000")
                )
                db.close()
            }
        }
    }
}
