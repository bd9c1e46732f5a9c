/*
 * Supplies a network-reachability check and random byte generation. getQRandomNumber prefers
 * hardware quantum random bytes from QuantumRandom and falls back to SecureRandom-based
 * alphanumeric bytes.
 */
package com.weldano.tid.data.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.app.jni.NEJni
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.samsung.android.qrng.QuantumRandom
import timber.log.Timber
import java.security.SecureRandom

object Utils {

    /**
     * Each of the length bytes is an ASCII code for one of 62 letters or digits, so output is
     * text-safe but narrower than full-range bytes; length 0 gives an empty array.
     */
    private fun generateAlphanumericBytes(length: Int): ByteArray {
        val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        val random = SecureRandom()
        return (1..length)
            .map { random.nextInt(chars.size) }
            .map(chars::get)
            .joinToString("")
            .toByteArray()
    }

    @SuppressLint("MissingPermission")
    fun getNetworkCapabilities(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(NEJni.callProcess("")) as? ConnectivityManager
        // Yields false if the service, active network or its capabilities are null, or the
        // transport is not Wi-Fi, cellular or Ethernet.
        return connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?.run {
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || hasTransport(
                    NetworkCapabilities.TRANSPORT_ETHERNET
                )
            } ?: false
    }

    fun getQRandomNumber(length: Int = 64): ByteArray {
        val bytes = try {
            if (QuantumRandom.hasQRNG()) {
                ByteArray(length).apply {
                    QuantumRandom.nextBytes(this)
                }
            } else {
                generateAlphanumericBytes(length)
            }
        } catch (e: Exception) {
            Timber.e(e)
            FirebaseCrashlytics.getInstance().recordException(e)
            generateAlphanumericBytes(length)
        }
        return bytes
    }
}
