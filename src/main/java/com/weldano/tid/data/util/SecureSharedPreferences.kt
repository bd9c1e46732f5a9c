package com.weldano.tid.data.util

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.app.jni.NEJni
import com.weldano.tid.sdk.utils.extension.isNotNullAndEmpty
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * A wrapper class for managing shared preferences with encryption capabilities.
 *
 * This class provides a secure way to store and retrieve sensitive data using encryption.
 * It supports various data types such as Boolean, Int, Long, and String, and ensures
 * that the stored data is encrypted using the Advanced Encryption Standard (AES) algorithm.
 *
 * @property context The application context used to create the encrypted shared preferences.
 * @property sharedPreferences The standard shared preferences instance.
 */
class SecureSharedPreferences @Throws(IOException::class, GeneralSecurityException::class) constructor(
    private val context: Context,
    private val sharedPreferences: SharedPreferences
) {
    private val masterKey: MasterKey = MasterKey.Builder(context, NEJni.callProcess(""))
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    private val encryptedPreferences: SharedPreferences by lazy {
        EncryptedSharedPreferences.create(
            context,
            NEJni.callProcess(""),
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    private fun readTypedValue(key: String, defaultValue: Any): Any {
        val raw = sharedPreferences.getString(key, "")
        if (raw.isNullOrEmpty()) return defaultValue

        val converted = QRNGKeystoreHelper.decrypt(raw).run {
            when (defaultValue) {
                is Boolean -> toBoolean()
                is Int -> toInt()
                is Long -> toLong()
                is String -> this
                else -> throw IllegalArgumentException(
                    "defaultValue only could be one of these types: Boolean, Int, Long, String"
                )
            }
        }

        return converted ?: defaultValue
    }

    private fun writeValue(key: String, value: String?) {
        try {
            sharedPreferences.edit().run {
                if (value == null) {
                    remove(key)
                } else {
                    putString(key, QRNGKeystoreHelper.encrypt(value))
                }
            }.apply()
        } catch (_: Throwable) {
            encryptedPreferences.edit().run {
                putString(key, value)
            }.apply()
            sharedPreferences.edit().remove(key).apply()
        }
    }

    private fun readString(key: String, defaultValue: String): String {
        return try {
            sharedPreferences.getString(key, "")?.takeIf { it.isNotNullAndEmpty() }
                ?.let { QRNGKeystoreHelper.decrypt(it) }
                ?: encryptedPreferences.getString(key, defaultValue) ?: defaultValue
        } catch (_: Exception) {
            encryptedPreferences.getString(key, defaultValue) ?: defaultValue
        }
    }

    fun contains(key: String): Boolean = sharedPreferences.contains(key)
    fun get(key: String, defaultValue: Boolean): Boolean = readTypedValue(key, defaultValue) as Boolean
    fun get(key: String, defaultValue: Int): Int = (readTypedValue(key, defaultValue) as Number).toInt()
    fun get(key: String, defaultValue: Long): Long = (readTypedValue(key, defaultValue) as Number).toLong()
    fun get(key: String, defaultValue: String): String = readString(key, defaultValue)

    fun put(key: String, value: String) = writeValue(key, value)

    companion object
}
