/*
 * Keeps one login token record in SQLite, with the access token, refresh token and code verifier
 * stored encrypted. A cipher keyed by the app's package name encrypts columns in saveToken and
 * decrypts them in loadToken. Both methods hold a monitor from NEJni.callProcess while they use
 * the database. The suspend wrappers run these blocking calls inside the caller's coroutine.
 */
package com.weldano.tid.sdk.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.app.jni.NEJni
import com.weldano.tid.sdk.network.response.TokenInfo
import com.weldano.tid.sdk.utils.Debug
import com.weldano.tid.sdk.utils.keystore.EncryptionCipher

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class DatabaseManager(private val context: Context) {

    private var dbHelper = DatabaseHelper(context)

    /**
     * 암호화된 컬럼을 복호화하여 반환
     */
    private fun readEncryptedColumn(cursor: Cursor, cipher: EncryptionCipher, columnName: String): String {
        val encryptedValue = cursor.getString(cursor.getColumnIndexOrThrow(columnName))
        return cipher.decrypt(encryptedValue)
    }

    /**
     * 컬럼을 정수 값으로 반환
     */
    private fun readIntColumn(cursor: Cursor, columnName: String): Int {
        return cursor.getInt(cursor.getColumnIndexOrThrow(columnName))
    }

    /**
     * 컬럼을 문자열 값으로 반환
     */
    private fun readStringColumn(cursor: Cursor, columnName: String): String? {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName))
    }

    /**
     * 토큰 정보를 암호화하여 저장
     */
    internal fun saveToken(token: TokenInfo, codeVerifier: String?) {
        // A response missing either token is silently not saved, and any earlier record is left in
        // place.
        val accessToken = token.accessToken ?: return
        val refreshToken = token.refreshToken ?: return
        synchronized(NEJni.callProcess("")) {
            val currentDate = SimpleDateFormat(NEJni.callProcess("")).format(Date())

            val pkgName = context.packageName
            val encryptionCipher = EncryptionCipher(pkgName)

            val sql = ContentValues().apply {
                // The constant 1000 is written on every save, so replace can only overwrite a
                // stored row when this column is the table's key.
                put(NEJni.callProcess(""), 1000)
                put(NEJni.callProcess(""), encryptionCipher.encrypt(accessToken))
                put(NEJni.callProcess(""), encryptionCipher.encrypt(refreshToken))
                // A null verifier is stored as the encryption of an empty string, so the column is
                // never null.
                put(NEJni.callProcess(""), encryptionCipher.encrypt(codeVerifier ?: ""))
                put("expires_in", token.expiresIn)
                put("create_date", currentDate)
            }

            val db = this.dbHelper.writableDatabase
            db.replace("token_tank", null, sql)
            // The database is opened and closed on each call, with no connection kept between
            // calls.
            db.close()
        }
    }

    internal fun loadToken(): TokenInfo? {
        synchronized(NEJni.callProcess("")) {
            val pkgName = context.packageName
            val encryptionCipher = EncryptionCipher(pkgName)

            val db = this.dbHelper.readableDatabase
            val columns = arrayOf(
                NEJni.callProcess(""), NEJni.callProcess(""),
                NEJni.callProcess(""), NEJni.callProcess(""),
                NEJni.callProcess(""), NEJni.callProcess("")
            )

            val cursor = db.query(NEJni.callProcess(""), columns, null, null, null, null, null, null)

            // Returns null when the query yields no cursor. A cursor with no rows gives null after
            // the cursor and database are closed.
            if (cursor != null) {
                var tokenInfo: TokenInfo? = null
                // Only the first row is read, and any further rows are ignored.
                if (cursor.moveToNext()) {
                    val accessToken = readEncryptedColumn(cursor, encryptionCipher, NEJni.callProcess(""))
                    val refreshToken = readEncryptedColumn(cursor, encryptionCipher, NEJni.callProcess(""))
                    val codeVerifier = readEncryptedColumn(cursor, encryptionCipher, NEJni.callProcess(""))
                    val expiresIn = readIntColumn(cursor, NEJni.callProcess(""))
                    val createDate = readStringColumn(cursor, NEJni.callProcess(""))
                    // The fourth constructor argument is left null because no column for it is
                    // read.
                    tokenInfo = TokenInfo(accessToken, refreshToken, expiresIn, null, codeVerifier, createDate = createDate)
                }
                cursor.close()
                db.close() // DB 연결 닫기
                return tokenInfo
            }
        }
        return null
    }

    /**
     * coroutineScope waits for its children, so the returned Job has already completed by the time
     * this function returns.
     */
    suspend fun insertLoginResponse(token: TokenInfo, codeVerifier: String?): Job = coroutineScope {
        launch {
            saveToken(token, codeVerifier)
        }
    }

    /**
     * Behaves like calling loadToken directly in the caller's context, because async is awaited at
     * once.
     */
    suspend fun selectLoginResponse(): TokenInfo? = coroutineScope {
        async {
            loadToken()
        }.await()
    }

    private inner class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, NEJni.callProcess(""), null, 1) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(NEJni.callProcess(""))
            Debug.d(NEJni.callProcess(""))
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Drops the table and recreates it, so every stored token is lost when the database
            // version changes.
            db.execSQL("DROP TABLE IF EXISTS token_tank")
            onCreate(db)
        }
    }

    companion object

}
