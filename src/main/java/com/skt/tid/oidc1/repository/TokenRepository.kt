/*
 * Stores per-user tokens in an encrypted SQLite database and reads them back. Every access goes
 * through openDatabase, which replaces the shared companion handle, and then closeDatabase, with
 * callers wrapping both in synchronized(lock) so instances do not interfere. User IDs and token
 * columns are encrypted with a cipher that createCipherKey builds from the Android ID, queries
 * match on the encrypted values, and decryptColumn reverses this column by column. clearAllTokens
 * empties the token tables while a migration flag is unset, and DatabaseHelper creates the tables.
 */
package com.skt.tid.oidc1.repository

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.provider.Settings
import android.util.Log
import com.skt.tid.oidc1.common.Aes256UrlCipher
import com.skt.tid.oidc1.common.SortableEntry
import com.skt.tid.utils.PreferenceUtil
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class TokenRepository(private val context: Context) {

    companion object {
        /**
         * Shared by all instances and by AccessTokenLoader. Only openDatabase assigns it, so
         * reading it before the first open throws.
         */
        lateinit var database: SQLiteDatabase
        /**
         * Monitor held around each open, use and close sequence on database.
         */
        val lock = Object()
    }

    /**
     * coroutineScope waits for the launched job, so the returned Job has already completed when
     * this function returns. The work runs only while the migration flag is unset. It deletes
     * every row from the three token tables, leaving Packages alone, counts the deleted rows in
     * nRet, and then sets the flag whether or not any delete failed.
     */
    suspend fun clearAllTokens(): Job = coroutineScope {
        launch {
            synchronized(this@TokenRepository) {
                if(PreferenceUtil.getInstance().isMigrated().not()) {
                    var nRet = 0

                    listOf("AccessTokenTank", "LocalTokenTank", "TokenTank").let { tables ->
                        synchronized(lock) {
                            try {
                                openDatabase()
                                // Each table is deleted inside its own try, so a failure on one
                                // table is logged and the others are still cleared. Example: 2
                                // rows in AccessTokenTank and none elsewhere gives nRet = 2, and
                                // the log shows true.
                                tables.forEach {
                                    try {
                                        nRet += database.delete(it, null, null)
                                    } catch (ex: Exception) {
                                        Log.e("DatabaseHandler", ex.message.toString())
                                    }
                                }
                                closeDatabase()
                            } catch (ex: Exception) {
                                Log.e("DatabaseHandler", ex.message.toString())
                            }
                        }

                    }

                    PreferenceUtil.getInstance().setMigrated()

                    Log.d("DatabaseHandler", "deleteAccessToken():" + (nRet > 0))
                }
            }
        }
    }

    /**
     * The token parameter is used as the table name, for example TokenTank or LocalTokenTank. Rows
     * are matched on the encrypted, trimmed user ID and sorted by createDate in ascending order,
     * and only the first row, the one with the smallest createDate, is read. Returns null when no
     * cipher key can be built, no row matches, or any query or decryption step throws.
     */
    fun findToken(userId: String, token: String): SortableEntry? = synchronized(this) {
        createCipherKey()?.let { pc ->
            synchronized(lock) {
                var nextToken: SortableEntry? = null

                try {
                    openDatabase()

                    try {
                        val cursor = database.query(
                            token,
                            arrayOf(
                                "userID",
                                "sessionID",
                                "token",
                                "realYn",
                                "ssoMdnId",
                                "mdnVerifiedYn",
                                "emailVerifiedYn",
                                "createDate"
                            ),
                            "userID=?",
                            arrayOf(pc.encrypt(userId.trim { it <= ' ' })),
                            null,
                            null,
                            "createDate"
                        )
                        try {
                        if (cursor.moveToFirst()) {
                            // Encrypted columns go through decryptColumn, while realYn, the two
                            // verified flags and createDate are read as plain text. If any
                            // decryption throws, nextToken is never assigned and stays null.
                            SortableEntry().apply {
                                userId_ = decryptColumn(pc, cursor, "userID")
                                sessionId_ = decryptColumn(pc, cursor, "sessionID")
                                title = decryptColumn(pc, cursor, "token")
                                realYn_ = cursor.getString(cursor.getColumnIndex("realYn"))
                                ssoMdnId_ = decryptColumn(pc, cursor, "ssoMdnId")
                                mdnVerifiedYn_ = cursor.getString(cursor.getColumnIndex("mdnVerifiedYn"))
                                emailVerifiedYn_ =
                                    cursor.getString(cursor.getColumnIndex("emailVerifiedYn"))
                                sortKey = cursor.getString(cursor.getColumnIndex("createDate"))
                                nextToken = this
                            }
                        }

                        } finally {
                            cursor.close()
                        }
                    } catch (ex: Exception) {
                        Log.e("DatabaseHandler", ex.message.toString())
                    }

                    closeDatabase()
                } catch (ex: Exception) {
                    Log.e("DatabaseHandler", ex.message.toString())
                }

                nextToken
            }
        }
    }

    /**
     * Reads the column as URL-safe encoded ciphertext, decodes it, decrypts it with AES using the
     * cipher's secureKey, and returns the result as UTF-8 text. A null or empty cell gives an
     * empty string rather than an error.
     */
    fun decryptColumn(pc: Aes256UrlCipher, cursor: Cursor, column: String): String {
        val encryptedHex = cursor.getString(cursor.getColumnIndex(column))
        return if(encryptedHex.isNullOrEmpty()) {
            ""
        } else {
            try {
                pc.decodeUrlSafe(encryptedHex).let {
                    Cipher.getInstance("AES/ECB/PKCS7Padding").run {
                        init(Cipher.DECRYPT_MODE, SecretKeySpec(pc.secureKey, "AES"))
                        String(doFinal(it), Aes256UrlCipher.UTF8_CHARSET)
                    }
                }
            } catch ( ex : Exception) {
                // Any decode or decryption failure is logged and then replaced by a generic
                // exception, so callers only see "decrypt exception" and never the original cause.
                Log.e("AES256Cipher", ex.message.toString())

                throw Exception("decrypt exception")
            }
        }
    }

    // Derives the database cipher key from the device's Android ID; a missing ID is used as "null".
    fun createCipherKey(): Aes256UrlCipher? {
        return try {
            try {
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (ex: Exception) {
                Log.w("DatabaseHandler", ex.message.toString())
                null
            }.let { android_id ->
                android_id + "SKT_TID_APP_SDK_DO_NOT_CHANGE_THIS_SENTENSE"
            }.let {
                // Taking the first 32 characters fixes the length of the key material. For
                // example, a 16-character Android ID contributes all 16 of its characters plus the
                // first 16 characters of the suffix. Base64 of those 32 bytes then gives a
                // 44-character string.
                it.substring(0, 32)
            }.let {
                org.apache.commons.codec.binary.Base64.encodeBase64(it.toByteArray())
            }.let {
                String(it, Charsets.UTF_8)
            }.let {
                Aes256UrlCipher(it)
            }
        } catch (ex: NoSuchAlgorithmException) {
            Log.e("DatabaseHandler", ex.message.toString())
            null
        }
    }

    /**
     * The factory argument is not passed on, because null is always given to SQLiteOpenHelper.
     */
    inner class DatabaseHelper(
        context: Context,
        name: String?,
        factory: SQLiteDatabase.CursorFactory?,
        version: Int
    ) :
        SQLiteOpenHelper(
            context,
            name,
            null,
            version
        ) {
        /**
         * Runs only when the database file does not exist yet. It creates TokenTank and
         * LocalTokenTank with identical columns, then Packages and AccessTokenTank, and every
         * table that has a userID column makes it unique.
         */
        override fun onCreate(db: SQLiteDatabase) {
            run {
                Log.d("DatabaseHandler", "_SSO_MIG_, DB Create")

                db.execSQL(
                    "CREATE TABLE TokenTank (_ID INTEGER PRIMARY KEY AUTOINCREMENT, userID VARCHAR(200) NOT NULL UNIQUE, sessionID VARCHAR(100) NOT NULL, token VARCHAR(300) NOT NULL, realYn VARCHAR(5) NOT NULL, encryptedType INTEGER DEFAULT 0, createDate INTEGER, ssoMdnId VARCHAR(20), mdnVerifiedYn VARCHAR(1), emailVerifiedYn VARCHAR(1));"
                )
                db.execSQL(
                    "CREATE TABLE LocalTokenTank (_ID INTEGER PRIMARY KEY AUTOINCREMENT, userID VARCHAR(200) NOT NULL UNIQUE, sessionID VARCHAR(100) NOT NULL, token VARCHAR(300) NOT NULL, realYn VARCHAR(5) NOT NULL, encryptedType INTEGER DEFAULT 0, createDate INTEGER, ssoMdnId VARCHAR(20), mdnVerifiedYn VARCHAR(1), emailVerifiedYn VARCHAR(1));"
                )
                db.execSQL(
                    "CREATE TABLE Packages (_ID INTEGER PRIMARY KEY AUTOINCREMENT, version VARCHAR(20), encryptedType INTEGER DEFAULT 0, name VARCHAR(100) NOT NULL UNIQUE);"
                )

                db.execSQL(
                    "CREATE TABLE AccessTokenTank (_ID INTEGER PRIMARY KEY AUTOINCREMENT, userID VARCHAR(200) NOT NULL UNIQUE, accessToken VARCHAR(300) NOT NULL, createDate INTEGER );"
                )
            }
        }

        /**
         * Runs when the stored schema version is lower than the version passed in openDatabase. It
         * changes no tables and only sets the PREF_IS_FIRST_TIME_V4 preference to "true".
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            Log.d("DatabaseHandler", "_SSO_MIG_, DB Upgrade, old=$oldVersion, new=$newVersion")
            try {
                try {
                    context.getSharedPreferences("com.weldano.pref", Context.MODE_PRIVATE)
                        .edit().apply {
                            putString("PREF_IS_FIRST_TIME_V4", "true")
                            apply()
                        }
                } catch (ex: Exception) {
                    Log.e("SSOPreference", ex.message.toString())
                }
            } catch (ex: Exception) {
                Log.w("DatabaseHandler", ex.message.toString())
            }
        }
    }

    fun closeDatabase() {
        database.close()
    }

    fun openDatabase(): TokenRepository {
        // Each call builds a new helper and replaces the shared handle, which may create the file
        // or trigger onUpgrade. The version value passed here decides when onUpgrade runs.
        database = DatabaseHelper(context, "_SSO.db", null, 20190630).writableDatabase

        return this
    }
}
