/*
 * Keeps one symmetric key in the Android keystore under an alias equal to the package name, and
 * uses it to encrypt and decrypt strings with a GCM parameter spec. init must run before encrypt
 * or decrypt, because it sets the lateinit alias and context. It imports a key only when the alias
 * is missing, building it from 32 bytes returned by Utils.getQRandomNumber. encrypt puts a 12-byte
 * nonce before the ciphertext and Base64-encodes the result; decrypt splits that same layout
 * apart. Both log any failure and rethrow it wrapped in IllegalArgumentException.
 */
package com.weldano.tid.data.util

import android.content.Context
import android.security.keystore.KeyProperties
import android.security.keystore.KeyProtection
import android.util.Base64

import com.app.jni.NEJni

import java.io.ByteArrayOutputStream
import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

import timber.log.Timber

object QRNGKeystoreHelper {
    private lateinit var keyAlias: String
    private lateinit var appContext: Context

    fun init(applicationContext: Context) {
        appContext = applicationContext
        // Appending an empty string leaves the alias equal to the package name.
        keyAlias = (appContext.packageName + "")

        // The keystore must be loaded before containsAlias can be queried.
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

        if (keyAlias?.let {
                !keyStore.containsAlias(it)
            } == true) {
            Timber.d(NEJni.callProcess(""))
            storeNewKey(keyStore, keyAlias!!)
        }
    }

    /**
     * Returns false after logging on any failure; init ignores the result, so a failed import
     * leaves no key, and later encrypt and decrypt calls fail.
     */
    private fun storeNewKey(keyStore: KeyStore, alias: String): Boolean {
        return try {
            val rawKey = Utils.getQRandomNumber(32)
            val secretKey = SecretKeySpec(rawKey, NEJni.callProcess(""))

            KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT).apply {
                setBlockModes(NEJni.callProcess(""))
                // Needed because encrypt supplies its own nonce through GCMParameterSpec; with
                // randomized encryption required, the keystore rejects a caller-provided IV.
                setRandomizedEncryptionRequired(false)
                setEncryptionPaddings(NEJni.callProcess(""))
            }.let {
                val entry = KeyStore.SecretKeyEntry(secretKey)
                keyStore.setEntry(alias, entry, it.build())
                Timber.d(NEJni.callProcess("") + alias)
            }
            true
        } catch (e: Exception) {
            Timber.e(e.message.toString())
            false
        }
    }

    fun encrypt(plainText: String): String {
        try {
            // A fresh 12-byte nonce is drawn on each call. The 128 is the tag length in bits, so a
            // 5-byte text yields 21 bytes of ciphertext, 33 bytes with the nonce, which encodes to
            // 44 characters.
            val randomBytes = Utils.getQRandomNumber(12)
            // Kotlin's toByteArray and String(bytes) both default to UTF-8, so text survives the
            // round trip through decrypt.
            val textBytes = plainText.toByteArray()
            val keyStore = KeyStore.getInstance(NEJni.callProcess("")).apply { load(null) }
            val secretKey = keyStore.getKey(keyAlias, null)
            val byteArrayOutputStream = ByteArrayOutputStream()
            val cipher = Cipher.getInstance(NEJni.callProcess("")).apply {
                val spec = GCMParameterSpec(128, randomBytes)
                init(Cipher.ENCRYPT_MODE, secretKey, spec)
            }
            val encryptedIntoBytes = cipher.doFinal(textBytes)

            // Output layout: 12-byte nonce followed by the ciphertext
            byteArrayOutputStream.run {
                write(randomBytes)
                write(encryptedIntoBytes)
            }
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        } catch (e: Exception) {
            Timber.e(e.message.toString())
            throw IllegalArgumentException(e)
        }
    }

    fun decrypt(encodeText: String): String {
        try {
            // The flags must match those used in encrypt, or decoding fails.
            val bytes = Base64.decode(encodeText, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) ?: return ""
            val keyStore = KeyStore.getInstance(NEJni.callProcess("")).apply { load(null) }
            val secretKey = keyStore.getKey(keyAlias, null)
            // Input shorter than 12 bytes makes copyOfRange throw, and exactly 12 bytes leaves an
            // empty ciphertext that fails the tag check; both end in the catch below.
            val nonceBytes = bytes.copyOfRange(0, 12)
            val encryptedBytes = bytes.copyOfRange(12, bytes.size)
            val cipher = Cipher.getInstance(NEJni.callProcess("")).apply {
                val spec = GCMParameterSpec(128, nonceBytes)
                init(Cipher.DECRYPT_MODE, secretKey, spec)
            }
            // doFinal verifies the tag, so altered data or a different key raises
            // AEADBadTagException instead of returning bytes.
            val decryptedIntoBytes = cipher.doFinal(encryptedBytes)

            return String(decryptedIntoBytes)
        } catch (e: Exception) {
            Timber.e(e.message.toString())
            throw IllegalArgumentException(e)
        }
    }
}
