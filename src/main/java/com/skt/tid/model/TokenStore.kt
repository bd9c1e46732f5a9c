/*
 * Reads back the encrypted token row that the save launcher writes, and owns the SQLite helper
 * that creates its table. loadToken queries the table under the shared "token_tank" lock. It
 * decrypts the three secret columns through decryptColumn, using a KeyStoreEncryptor for the app's
 * package name, and copies the plain columns as they are. The launchers reach the database through
 * this class's dbHelper and context, so one TokenStore serves saving, clearing and loading.
 */
package com.skt.tid.model

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Base64
import com.skt.tid.exception.DecryptionException
import com.skt.tid.network.response.TokenInfo
import com.skt.tid.utils.Debug
import com.skt.tid.utils.keystore.KeyStoreEncryptor
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import kotlin.text.Charsets
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class TokenStore(val context: Context) {
    /**
     * Declared var; the launchers read this property each time they open a database, so they use
     * whichever helper is set at that moment.
     */
    var dbHelper =
            TokenDbHelper(context)

    /**
     * Returns the first row as a TokenInfo, or null when the table is empty or the query yields no
     * cursor; idToken is never restored. The async block is awaited at once inside coroutineScope,
     * so the caller suspends until the read finishes.
     */
    suspend fun loadToken(): TokenInfo? {
        return coroutineScope {
            async {
                synchronized("token_tank") {
                    val packageName = context.packageName
                    val keyStoreEncryptor =
                            KeyStoreEncryptor(
                                    packageName
                            )
                    val db = dbHelper.readableDatabase
                    val cursor =
                            db.query(
                                    "token_tank",
                                    arrayOf(
                                            "id",
                                            "access_token",
                                            "refresh_token",
                                            "code_verifier",
                                            "expires_in",
                                            "create_date"
                                    ),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null
                            )

                    var tInfo: TokenInfo? = null
                    cursor?.let {

                        try {
                        // Only the first row returned is read, matching the single id 1000 row
                        // that the save launcher writes.
                        if (it.moveToNext()) {
                            tInfo =
                                    TokenInfo(
                                            accessToken =
                                                    decryptColumn(
                                                            cursor,
                                                            keyStoreEncryptor,
                                                            "access_token"
                                                    ),
                                            refreshToken =
                                                    decryptColumn(
                                                            cursor,
                                                            keyStoreEncryptor,
                                                            "refresh_token"
                                                    ),
                                            idToken = null,
                                            codeVerifier =
                                                    decryptColumn(
                                                            cursor,
                                                            keyStoreEncryptor,
                                                            "code_verifier"
                                                    ),
                                            expiresIn =
                                                    cursor.getInt(
                                                            cursor.getColumnIndexOrThrow("expires_in")
                                                    ),
                                            createDate =
                                                    cursor.getString(
                                                            cursor.getColumnIndexOrThrow("create_date")
                                                    )
                                    )
                        }
                        } finally {
                            // Runs even when decryptColumn throws, so the cursor and database are
                            // closed before a DecryptionException leaves loadToken.
                            it.close()
                            db.close()
                        }
                    }

                    tInfo
                }
            }.await()
        }
    }

    // Stored values are URL-safe Base64 of keystore-encrypted bytes
    internal fun decryptColumn(
            cursor: Cursor,
            keyStoreEncryptor: KeyStoreEncryptor,
            column: String
    ): String {
        // Returns the decrypted column text, or an empty string when the column is null or
        // getOrCreateSecretKey gives null. A GeneralSecurityException from the cipher is logged
        // and rethrown as DecryptionException. A malformed Base64 value makes Base64.decode throw
        // IllegalArgumentException, which this method does not catch.
        val value = cursor.getString(cursor.getColumnIndexOrThrow(column))
        var decryptedValue = ""
        keyStoreEncryptor.getOrCreateSecretKey()?.run {
            if (value != null) {
                try {
                    val encryptedBytes = Base64.decode(value, Base64.URL_SAFE)
                    val decryptedBytes = createCipher(Cipher.DECRYPT_MODE).doFinal(encryptedBytes)
                    decryptedValue = String(decryptedBytes, Charsets.UTF_8)
                } catch (e: GeneralSecurityException) {
                    Debug.exception(e)
                    throw DecryptionException(e)
                }
            }
        }

        return decryptedValue
    }

    /**
     * Opens database SDKOidcDB at schema version 1; as an inner class it keeps a reference to its
     * TokenStore.
     */
    inner class TokenDbHelper(context: Context) :
            SQLiteOpenHelper(context, "SDKOidcDB", null, 1) {

        override fun onCreate(db: SQLiteDatabase) {
            // Both tokens are NOT NULL, so every stored row holds both, while code_verifier,
            // expires_in and create_date may be null. SQLite does not enforce VARCHAR lengths, so
            // longer encrypted Base64 values are still stored in full.
            val createSql =
                    "CREATE TABLE IF NOT EXISTS " + "token_tank" + " (" +
                            "id INTEGER PRIMARY KEY," +
                            "access_token VARCHAR(300) NOT NULL, " +
                            "refresh_token VARCHAR(300) NOT NULL, " +
                            "code_verifier VARCHAR(50), " +
                            "expires_in INTEGER, " +
                            "create_date VARCHAR(30)" +
                            ");"
            db.execSQL(createSql)

            Debug.d("Create Table completed")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Any version increase drops the table, losing the saved token, and onCreate then
            // rebuilds it empty.
            db.execSQL("DROP TABLE IF EXISTS " + "token_tank")
            onCreate(db)
        }
    }
}
