/*
 * Keeps one AES key in the Android Keystore, built from 32 bytes supplied by
 * Utils.getQRandomNumber, and uses it to encrypt and decrypt strings with AES-GCM. init must run
 * first: it sets the context and the alias (package name plus ".qrngkey") and imports the key only
 * when that alias is missing, so later launches reuse the stored key. encrypt draws a fresh
 * 12-byte IV from the same source, prepends it to the ciphertext and tag, and Base64-encodes the
 * result URL-safe without padding or wrapping; decrypt splits that layout back apart. Both log any
 * failure and rethrow it wrapped in IllegalArgumentException.
 */
package com.weldano.tid.util

import android.content.Context
import android.security.keystore.KeyProperties
import android.security.keystore.KeyProtection
import android.util.Base64
import logging.core.Logger
import java.io.ByteArrayOutputStream
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Keystore에서 QRNG Key를 관리
 */
private const val KEY_PROVIDER_NAME = "AndroidKeyStore"
private const val CIPHER_ALGORITHM = "AES/GCM/NoPadding"
/**
 * GCM nonce length; decrypt relies on it to split the first 12 bytes off as the IV.
 */
private const val PROFILE_KEY_IV_SIZE = 12
/**
 * A 128-bit tag, so each ciphertext carries 16 extra bytes after the encrypted plaintext.
 */
private const val DEFAULT_TAG_LENGTH_BITS = 128
private const val AES_KEY_LENGTH = 32

object QRNGKeystoreHelper {

    private lateinit var appContext: Context

    private lateinit var keyAlias: String


    fun init(applicationContext: Context) {
        appContext = applicationContext
        keyAlias = "${applicationContext.packageName}.qrngkey"
        val keyStore = KeyStore.getInstance(KEY_PROVIDER_NAME).apply { load(null) }
        if (!keyStore.containsAlias(keyAlias)) {
            Logger.debug("Not registered keyStore. creating keyStore.")
            registerKeySpec(keyStore, keyAlias)
        }
    }

    private fun registerKeySpec(keyStore: KeyStore, keyAlias: String): Boolean {
        return try {
            val qrngBytes = Utils.getQRandomNumber(AES_KEY_LENGTH)
            val quantumKey = SecretKeySpec(qrngBytes, "AES")
            val keyProtection = KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT).apply {
                setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                // Needed because encrypt passes its own IV to cipher.init; with randomized
                // encryption required, the Keystore rejects a caller-supplied IV.
                setRandomizedEncryptionRequired(false)
                setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            }
            keyStore.setEntry(keyAlias, KeyStore.SecretKeyEntry(quantumKey), keyProtection.build())
            Logger.debug("Quantum Key stored as alias : $keyAlias")
            true
        } catch (e: Exception) {
            Logger.error(e)
            false
        }
    }

    fun encrypt(plainText: String): String {
        try {
            val qrngIV = Utils.getQRandomNumber(PROFILE_KEY_IV_SIZE)
            val plainBytes = plainText.toByteArray()
            val keyStore = KeyStore.getInstance(KEY_PROVIDER_NAME).apply { load(null) }
            val keySpec = keyStore.getKey(keyAlias, null)

            val baos = ByteArrayOutputStream()
            val cipher = Cipher.getInstance(CIPHER_ALGORITHM)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, GCMParameterSpec(DEFAULT_TAG_LENGTH_BITS, qrngIV))
            val encryptedBlob = cipher.doFinal(plainBytes)

            baos.write(qrngIV)
            baos.write(encryptedBlob)
            val combined = baos.toByteArray()
            // Example: a 5-byte plaintext gives 12 + 5 + 16 = 33 bytes, which encode to 44
            // characters.
            return Base64.encodeToString(combined, Base64.NO_PADDING or Base64.URL_SAFE or Base64.NO_WRAP)
        } catch (e: Exception) {
            Logger.errorMessage(e.message)
            throw IllegalArgumentException(e)
        }
    }

    fun decrypt(encodeText: String): String {
        try {
            val combined = Base64.decode(encodeText, Base64.NO_PADDING or Base64.URL_SAFE or Base64.NO_WRAP) ?: return ""
            val keyStore = KeyStore.getInstance(KEY_PROVIDER_NAME).apply { load(null) }
            val keySpec = keyStore.getKey(keyAlias, null)

            // 앞 12바이트는 IV, 나머지는 암호문
            val qrngIV = combined.copyOfRange(0, PROFILE_KEY_IV_SIZE)
            // An input shorter than 12 bytes makes copyOfRange throw, and a wrong key, wrong IV or
            // altered bytes fail the tag check in doFinal; both surface as
            // IllegalArgumentException.
            val encryptedBlob = combined.copyOfRange(PROFILE_KEY_IV_SIZE, combined.size)

            val cipher = Cipher.getInstance(CIPHER_ALGORITHM)
            cipher.init(Cipher.DECRYPT_MODE, keySpec, GCMParameterSpec(DEFAULT_TAG_LENGTH_BITS, qrngIV))
            val plainBytes = cipher.doFinal(encryptedBlob)
            return String(plainBytes)
        } catch (e: Exception) {
            Logger.errorMessage(e.message)
            throw IllegalArgumentException(e)
        }
    }
}
