/*
 * Stores typed preference values in sharedPref as strings passed through
 * QRNGKeystoreHelper.encrypt, and reads them back through QRNGKeystoreHelper.decrypt. String
 * values also have a fallback store, an EncryptedSharedPreferences file opened lazily with the
 * AES-256 master key built at construction. putString moves a value there when writing to
 * sharedPref fails, and getString looks there when sharedPref has no entry or decrypting fails.
 * Boolean, Int and Long values use sharedPref only, and each key holds a single slot whatever its
 * type.
 */
package com.weldano.tid.util

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme
import androidx.security.crypto.MasterKey
import androidx.security.crypto.MasterKey.KeyScheme

class SecureSharedPreferences(
    private val context: Context,
    private val sharedPref: SharedPreferences
) {
    private val masterKey = MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
        .setKeyScheme(KeyScheme.AES256_GCM)
        .build()

    private val SECURE_PREF_NAME = "com.weldano.tid.pref.v2"
    /**
     * The file is opened only on first access, which happens only on a string fallback path.
     */
    private val securityPreferences: SharedPreferences by lazy {
        EncryptedSharedPreferences.create(
            context,
            SECURE_PREF_NAME,
            masterKey, // masterKey created above
            PrefKeyEncryptionScheme.AES256_SIV,
            PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    operator fun get(key: String, defaultValue: Boolean): Boolean =
        getInternal(key, defaultValue)

    operator fun get(key: String, defaultValue: Int): Int =
        getInternal(key, defaultValue)

    operator fun get(key: String, defaultValue: Long): Long =
        getInternal(key, defaultValue)

    operator fun get(key: String, defaultValue: String): String =
        getString(key, defaultValue)

    fun put(key: String, value: Boolean) = putInternal(key, value)

    fun put(key: String, value: Int) = putInternal(key, value)

    fun put(key: String, value: Long) = putInternal(key, value)

    fun put(key: String, value: String) {
        putString(key, value)
    }

    /**
     * The runtime type of defaultValue picks the parser. toBoolean gives true only for "true" in
     * any case, so any other text reads as false. Non-numeric text makes toInt or toLong throw
     * NumberFormatException, which is not caught here.
     */
    private fun <T> getInternal(key: String, defaultValue: T): T {
        val encryptInputData = sharedPref.getString(key, "")

        if (encryptInputData.isNullOrEmpty()) {
            return defaultValue
        }

        val decryptedData = QRNGKeystoreHelper.decrypt(encryptInputData)

        return when (defaultValue) {
            is Boolean -> decryptedData.toBoolean()
            is Int -> decryptedData.toInt()
            is Long -> decryptedData.toLong()
            is String -> decryptedData
            else -> throw IllegalArgumentException("defaultValue only could be one of these types: Boolean, Int, Long, String")
        } as T
    }

    private fun getString(key: String, defaultValue: String): String {
        val encryptInputData = sharedPref.getString(key, "")

        return try {
            if (encryptInputData.isNullOrBlank()) {
                securityPreferences.getString(key, defaultValue)
            } else {
                QRNGKeystoreHelper.decrypt(encryptInputData)
            }
        } catch (e: Exception) {
            // A decrypt failure falls back to the encrypted file, and the elvis operator supplies
            // defaultValue if that store returns null.
            securityPreferences.getString(key, defaultValue)
        } ?: defaultValue
    }

    private fun putString(key: String, value: String?) {
        try {
            sharedPref.edit().also { editor ->
                if (value == null) {
                    editor.remove(key)
                } else {
                    val encryptOutputData = QRNGKeystoreHelper.encrypt(value.toString())

                    editor.putString(key, encryptOutputData)
                }
            }.apply()
        } catch (e: Throwable) {
            // Removing the sharedPref entry afterwards makes getString's blank check route later
            // reads to this fallback store instead of an older value.
            securityPreferences.edit().also { editor ->
                editor.putString(key, value)
            }.apply()
            sharedPref.edit().remove(key).apply()
        }
    }

    private fun putInternal(key: String, value: Any?) {
        try {
            sharedPref.edit().also { editor ->
                if (value == null) {
                    editor.remove(key)
                } else {
                    val encryptOutputData = QRNGKeystoreHelper.encrypt(value.toString())

                    editor.putString(key, encryptOutputData)
                }
            }.apply()
        } catch (e: Throwable) {
            // Failures are only printed, so the value is stored nowhere, and later reads return
            // the default or the earlier value.
            e.printStackTrace()
        }
    }

    /**
     * Checks sharedPref only, so a string kept only in the fallback store reports false.
     */
    operator fun contains(key: String): Boolean = sharedPref.contains(key)

    companion object
}
