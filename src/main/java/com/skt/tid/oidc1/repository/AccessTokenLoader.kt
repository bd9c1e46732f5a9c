/*
 * Reads the stored access token for one user from the shared token database. load builds the
 * cipher key, then holds TokenRepository.lock while it opens the database, queries AccessTokenTank
 * with the encrypted user ID, decrypts the accessToken column and closes the database again. The
 * result is a TokenInfo that carries only the token and its createDate, or null when no key can be
 * built, no row matches or an error occurs.
 */
package com.skt.tid.oidc1.repository

import android.database.Cursor
import android.util.Log
import com.skt.tid.network.response.TokenInfo
import com.skt.tid.oidc1.common.Aes256UrlCipher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class AccessTokenLoader(
    private val repository: TokenRepository,
    private val userId: String
) {
    suspend fun load(): TokenInfo? = coroutineScope {
        async {
            // Expects the caller to have opened the database already. The user ID is trimmed of
            // spaces and control characters and then encrypted, so it matches the encrypted userID
            // values stored in the table.
            fun createAccessToken(pc: Aes256UrlCipher): TokenInfo? {
                var accessToken: TokenInfo? = null
                try {
                    val cursor: Cursor? =
                        TokenRepository.database.query(
                            "AccessTokenTank",
                            arrayOf("accessToken", "createDate"),
                            "userID=?",
                            arrayOf(pc.encrypt(userId.trim { it <= ' ' })),
                            null,
                            null,
                            null,
                            "1"
                        )
                    // The query limit "1" returns at most one row. The finally block closes the
                    // cursor even when decryption throws, and that exception is logged by the
                    // outer catch, so the result stays null.
                    try {
                    if (cursor != null && cursor.moveToFirst()) {
                        accessToken = TokenInfo(
                            repository.decryptColumn(
                                pc,
                                cursor,
                                "accessToken"
                            ),
                            null,
                            null,
                            null,
                            createDate = cursor.getString(cursor.getColumnIndex("createDate"))
                        )
                    }
                    } finally {
                        cursor?.close()
                    }
                } catch (ex: java.lang.Exception) {
                    Log.e("DatabaseHandler", ex.message.toString())
                }

                return accessToken
            }

            val cipher = repository.createCipherKey()

            repository.let {
                // Holding the shared lock stops other repository calls from reopening or closing
                // the static database between this open and close.
                synchronized(TokenRepository.lock) {
                    var accessToken: TokenInfo? = null
                    try {
                        it.openDatabase()

                        cipher?.let { pc ->
                            accessToken = createAccessToken(pc)
                        }
                        it.closeDatabase()
                    } catch (e: Exception) {
                        Log.e("DatabaseHandler", e.message.toString())
                    }

                    accessToken
                }
            }
        }.await()
    }
}
