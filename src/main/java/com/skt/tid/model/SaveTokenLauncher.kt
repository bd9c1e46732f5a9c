/*
 * Encrypts a token set and writes it into the token table in a coroutine launched on the given
 * scope, returning the Job. The access token, refresh token and code verifier each go through a
 * KeyStoreEncryptor built from the app's package name, the same one TokenStore.loadToken builds to
 * decrypt them. The write holds the "token_tank" lock shared with clearing and loading.
 */
package com.skt.tid.model

import android.content.ContentValues
import com.skt.tid.network.response.TokenInfo
import com.skt.tid.utils.keystore.KeyStoreEncryptor
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SaveTokenLauncher(private val scope: CoroutineScope, val tokenStore: TokenStore, val tokenInfo: TokenInfo, val codeVerifier: String?) {
    fun saveToken(): Job {
        return scope.launch {
            val accessToken = tokenInfo.accessToken
            // If either token is null, the coroutine ends without writing and leaves any earlier
            // row in place.
            if (accessToken != null) {
                val refreshToken = tokenInfo.refreshToken
                if (refreshToken != null) {
                    synchronized("token_tank") {
                        // Uses the default locale and time zone, giving a 19-character string that
                        // fits the 30-character create_date column.
                        val postingTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

                        val packageName = tokenStore.context.packageName
                        val keyStoreEncryptor =
                                KeyStoreEncryptor(packageName)

                        val values = ContentValues()
                        // Always the single row with id 1000, replaced on each save
                        values.put("id", 1000)
                        values.put(
                                "access_token",
                                keyStoreEncryptor.encrypt(accessToken)
                        )
                        values.put(
                                "refresh_token",
                                keyStoreEncryptor.encrypt(refreshToken)
                        )
                        // A null verifier is encrypted as an empty string rather than written as
                        // null.
                        values.put(
                                "code_verifier",
                                keyStoreEncryptor.encrypt(codeVerifier?.let { it } ?: "")
                        )
                        values.put("expires_in", tokenInfo.expiresIn)
                        values.put("create_date", postingTime)

                        val db = tokenStore.dbHelper.writableDatabase

                        db.replace("token_tank",
                                null,
                                values
                        )
                        db.close()
                    }
                }
            }

        }
    }
}
