/*
 * Collects stateless helpers for the app: network and device queries, display unit conversions,
 * alert dialogs, random values and keys, RSA and AES wrapping of stored session data, and logout.
 * Shared state lives in PreferenceUtil keys such as PREF_SESSION_TOKEN, PREF_SYMMETRIC_KEY and the
 * PREF_RSA_* pair. The encryption helpers read those keys, and logoutForApp blanks them, so their
 * output depends on what has been stored beforehand. Random bytes come from QuantumRandom when
 * hasQRNG reports a device, and otherwise from SecureRandom-picked alphanumerics. Errors go to
 * Logger or FirebaseCrashlytics, and recordNonFatalException filters some messages before
 * reporting.
 */
package com.weldano.tid.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import logging.core.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.samsung.android.qrng.QuantumRandom
import com.weldano.tid.R
import com.weldano.tid.exception.NonFatalException
import com.weldano.tid.http.model.SessionInfo
import java.io.BufferedReader
import java.io.InputStreamReader
import java.security.SecureRandom
import java.util.regex.Pattern
import kotlin.random.Random

object Utils {
    /**
     * Checked by recordNonFatalException: an exception is dropped when one of these words starts
     * with its trimmed message, ignoring case.
     */
    private val ignoreExceptions = arrayOf("canceled", "timeout")

    /**
     * Returns true only when the active network carries Wi-Fi, cellular or Ethernet transport. No
     * active network, or any other transport, gives false. API 23 and up read NetworkCapabilities;
     * older releases fall back to the NetworkInfo type.
     */
    @Suppress("DEPRECATION")
    fun getNetworkStatus(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Activity.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (Build.VERSION.SDK_INT >= 23) {
            val actWork = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            if (actWork != null) {
                // This return leaves the function directly, so the false on the next branch line
                // is reached only when capabilities are null.
                return actWork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || actWork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || actWork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)

            }
            false
        } else {
            val actWork = connectivityManager.activeNetworkInfo
            if (actWork != null) {
                val nwType = actWork.type
                nwType == ConnectivityManager.TYPE_MOBILE
                        || nwType == ConnectivityManager.TYPE_WIFI
                        || nwType == ConnectivityManager.TYPE_ETHERNET
            } else {
                false
            }
        }
    }

    /**
     * Any exception from the settings lookup is logged, and the method then returns "".
     */
    fun getAndroidId(context: Context): String {
        var androidId = ""
        try {
            androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            Logger.logError(e)
        }
        return androidId
    }

    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getDeviceModelName(): String {
        return Build.MODEL
    }

    fun getAppVersion(): String {
        return "1.1.0".replace("-debug", "")
    }

    fun getRandom() {

    }

    /**
     * Masks the last two digits of every number group except the first
     * @param number phone number of 10 or 11 characters
     * @return String masked number, or "" if it does not match
     */
    fun getMaskingPhoneNumber(number: String?): String {
        var masked = ""
        if (number != null) {
            // Two or three digits, then two groups of three or four, each optionally preceded by a
            // hyphen. For example, "01012345678" splits greedily into "010", "1234" and "5678",
            // which gives "010-12**-56**".
            val matcher = Pattern.compile("(\\d{2,3})-?(\\d{3,4})-?(\\d{3,4})").matcher(number)
            // The length test applies to the raw input, hyphens included, so "010-1234-5678" (13
            // characters) returns "".
            if ((number.length == 10 || number.length == 11) && matcher.find()) {
                val br = StringBuffer()
                for (i in 1..matcher.groupCount()) {
                    val group: String = matcher.group(i)
                    if (i > 1) {
                        // Every group is at least three digits long, so replacing its last two
                        // characters always stays in range.
                        br.append(group.replaceRange(group.length - 2, group.length, "**").toString())
                    } else {
                        br.append(group)
                    }
                    if (i != matcher.groupCount()) {
                        br.append("-")
                    }
                }
                // Only one match of eight or more digits fits in 10 or 11 characters, so the
                // matched part is rewritten and any characters around it stay.
                masked = matcher.replaceAll(br.toString())
            }
        }
        return masked
    }

    /**
     * Every line is appended with "\n", so the result always ends in a newline and any original
     * line ending is normalized. The `use` block closes the reader even when reading throws. Any
     * failure is logged and gives null.
     */
    fun readRawText(context: Context, textRawId: Int): String? {
        val buffer = StringBuffer()
        return try {
            BufferedReader(InputStreamReader(context.resources.openRawResource(textRawId))).use { reader ->
                while (true) {
                    val line = reader.readLine() ?: break
                    buffer.append(line)
                    buffer.append("\n")
                }
            }
            buffer.toString()
        } catch (e: Exception) {
            Logger.logError(e)
            null
        }
    }

    @Suppress("DEPRECATION")
    fun fromHtml(source: String): Spanned {
        // API 24 and up need a mode flag; FROM_HTML_MODE_LEGACY keeps the same parsing as the
        // older single-argument call.
        return if (Build.VERSION.SDK_INT < 24) {
            Html.fromHtml(source)
        } else {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        }
    }

    /**
     * A buttonId of -1 or less uses the default close label. With finish = true, the positive
     * button closes the calling Activity; with cancelable = false, only that button closes the alert.
     */
    fun showAlertDialog(context: Context, message: String, buttonId: Int = -1, finish: Boolean = false, cancelable: Boolean = true) {
        val dialog = AlertDialog.Builder(context).apply {
            setTitle(R.string.common_noti).setMessage(message).setCancelable(cancelable)
            if (buttonId > -1) {
                setPositiveButton(buttonId) { _, _ ->
                    if (finish) (context as Activity).finish()
                }
            } else {
                setPositiveButton(R.string.common_close) { _, _ ->
                    if (finish) (context as Activity).finish()
                }
            }
        }.create()
        // The context must be an AppCompatActivity, or this cast throws. The dialog is built
        // either way but is shown only while the activity is not finishing.
        if (!(context as AppCompatActivity).isFinishing) {
            dialog.show()
        }
    }

    /**
     * Divides by densityDpi / 160. At 480 dpi the factor is 3, so 300px becomes 100dp. dpToPx goes
     * the other way through TypedValue.
     */
    fun pxToDp(context: Context, px: Float): Float {
        val displayMetrics = context.resources.displayMetrics
        return px / (displayMetrics.densityDpi.toFloat() / 160)
    }

    fun dpToPx(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    fun getToolbarHeight(context: Context): Int {
        // Resolves actionBarSize from the current theme. If the attribute is missing, getDimension
        // falls back to 0f, giving 0.
        val styledAttributes = context.theme.obtainStyledAttributes(intArrayOf(R.attr.actionBarSize))
        val toolbarHeight = styledAttributes.getDimension(0, 0f).toInt()
        // recycle hands the TypedArray back, so it must come after the value has been read.
        styledAttributes.recycle()
        return toolbarHeight
    }

    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform dimension by name. An identifier of 0 means it does not exist, and
        // the method then returns 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    @Suppress("DEPRECATION")
    fun showScreenInfo(context: Context) {
        val info = StringBuilder()
        val display = context.getSystemService(WindowManager::class.java).defaultDisplay
        val size = Point()
        display.getSize(size)
        info.append("screen size width:${size.x}px, height:${size.y}px\n")

        val metrics = DisplayMetrics()
        context.getSystemService(WindowManager::class.java).defaultDisplay.getMetrics(metrics)
        val deviceHeight = context.resources.displayMetrics.heightPixels
        info.append("deviceHeight:${deviceHeight}px, ${pxToDp(context, deviceHeight.toFloat())}dp\n")
        val density = metrics.density
        info.append("density:$density\n")
        // This value is derived from density rather than read from metrics. A density of 2.75
        // prints 440.0.
        info.append("densityDpi:${density * 160f}\n")

        val statusBarId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (statusBarId > 0) {
            val statusBarHeight = context.resources.getDimensionPixelSize(statusBarId)
            info.append("status bar:${statusBarHeight}px, ${pxToDp(context, statusBarHeight.toFloat())}dp\n")
        }
        // Each bar height is logged only when the platform defines that dimension, so a missing
        // entry simply leaves its line out.
        val navigationBarId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (navigationBarId > 0) {
            val navigationBarHeight = context.resources.getDimensionPixelSize(navigationBarId)
            info.append("navigation:${navigationBarHeight}px, ${pxToDp(context, navigationBarHeight.toFloat())}dp\n")
        }
        Logger.log("print screen info:$info")
    }

    /**
     * Always six alphanumeric characters from SecureRandom; this path never uses the QRNG device.
     */
    fun getReqRandom(): String {
        return getRandomNumber(6)
    }

    /**
     * length counts bytes, not characters. The result is URL-safe Base64 without padding or line
     * breaks, so 32 bytes become 43 characters.
     */
    fun getSymmetricKey(length: Int = 32): String {
        val bytes = getQRandomNumber(length)
        return Base64.encodeToString(bytes, Base64.DEFAULT or Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    /**
     * Unlike getQRandomNumber, there is no fallback. Without a QRNG device, or when it throws, the
     * seed stays null and the method returns null. Otherwise 64 bytes become 128 uppercase hex
     * characters.
     */
    fun createUserSeed(length: Int = 64): String? {
        var seed: ByteArray? = null
        try {
            if (QuantumRandom.hasQRNG()) {
                seed = ByteArray(length)
                QuantumRandom.nextBytes(seed)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return convertToString(seed)
    }

    /**
     * 영문(a-Z) + 숫자(0-9)의 조합으로 랜덤생성
     * @param length default=6
     * @return String
     */
    private fun getRandomNumber(length: Int = 6): String {
        val source = getNonQRandom(length)
        return String(source)
    }

    /**
     * QRNG hardware 에서 random number 제공 <br>
     * QRNG device 가 없는경우 app 내에서 random으로 생성 <br>
     * @param length default=64(64byte)
     * @return ByteArray
     */
    fun getQRandomNumber(length: Int = 64): ByteArray {
        var plain: ByteArray
        try {
            if (QuantumRandom.hasQRNG()) {
                plain = ByteArray(length)
                QuantumRandom.nextBytes(plain)
            } else {
                plain = getNonQRandom(length)
            }

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            // Exceptions are reported and then replaced by SecureRandom output, so the caller
            // always gets length bytes.
            plain = getNonQRandom(length)
        }

        return plain
    }

    /**
     * 영문(a-Z) + 숫자(0-9)의 조합으로 랜덤생성
     * @param length default=64(64byte)
     * @return ByteArray
     */
    private fun getNonQRandom(length: Int = 64): ByteArray {
        // 62 symbols, each picked with SecureRandom.nextInt(62). Every symbol is one ASCII byte,
        // so the byte count equals length.
        val source = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        val secureRandom = SecureRandom()
        val plain = (1..length)
            .map { secureRandom.nextInt(source.size) }
            .map(source::get)
            .joinToString("")
        return plain.toByteArray()
    }

    /**
     * ByteArray => String 변환
     * @param paramArrayOfByte
     * @return String
     */
    private fun convertToString(paramArrayOfByte: ByteArray?): String? {
        if (paramArrayOfByte == null) return null
        val stringBuilder = StringBuilder()
        // A negative byte is formatted as its unsigned value, so -1 becomes "FF". Every byte
        // yields exactly two characters.
        for (b in paramArrayOfByte) stringBuilder.append(String.format("%02X", b))
        return stringBuilder.toString()
    }

    /**
     * Builds the public key from the stored modulus and exponent, then encrypts the stored
     * symmetric key. Both values must already be in preferences, or "" is passed on.
     */
    fun getEncryptSymmetricKey(context: Context): String {
        val rsaModulus = PreferenceUtil.getValue(context, "PREF_RSA_MODULUS", "")
        val rsaExponent = PreferenceUtil.getValue(context, "PREF_RSA_EXPONENT", "")

        val publicKey = RSAUtils.getPublicKey(rsaModulus, rsaExponent)
        val symmetricKey = PreferenceUtil.getValue(context, "PREF_SYMMETRIC_KEY", "")
        return RSAUtils.encrypt(symmetricKey, publicKey)
    }

    /**
     * Same stored RSA key as above, but it encrypts a caller-supplied value.
     */
    fun getEncryptRSAKey(context: Context, plainKey: String): String {
        val rsaModulus = PreferenceUtil.getValue(context, "PREF_RSA_MODULUS", "")
        val rsaExponent = PreferenceUtil.getValue(context, "PREF_RSA_EXPONENT", "")
        val publicKey = RSAUtils.getPublicKey(rsaModulus, rsaExponent)
        return RSAUtils.encrypt(plainKey, publicKey)
    }

    /**
     * Uses the caller's modulus n and exponent e instead of the stored pair.
     */
    fun getEncryptRSAKey(context: Context, plainKey: String, n: String, e: String): String {
        val publicKey = RSAUtils.getPublicKey(n, e)
        return RSAUtils.encrypt(plainKey, publicKey)
    }

    /**
     * Reads the user-set device name from global settings on API 17 and up. Older releases, or any
     * exception, fall back to the model name.
     */
    fun getUserDeviceName(context: Context): String {
        var phoneName = ""
        try {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                phoneName = Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)
            } else {
                phoneName = Build.MODEL
            }

        } catch (e: Exception) {
            phoneName = Build.MODEL
        }
        return phoneName
    }

    /**
     * Also clears the remembered login id and the auto-login flag, which logoutForApp keeps.
     */
    fun logoutForAll(context: Context) {
        logoutForApp(context)
        PreferenceUtil.putValue(context, "PREF_LAST_LOGIN_ID", "")
        PreferenceUtil.putValue(context, "PREF_LOCAL_AUTO_LOGIN", "")
    }

    /**
     * Clears values by writing "" rather than removing keys, so reads with a "" default cannot
     * tell "cleared" from "never set".
     */
    fun logoutForApp(context: Context) {
        PreferenceUtil.putValue(context, "PREF_USER_NAME", "")
        PreferenceUtil.putValue(context, "PREF_USER_EMAIL", "")
        PreferenceUtil.putValue(context, "PREF_SESSION_TOKEN", "")
        PreferenceUtil.putValue(context, "PREF_USER_SEED", "")
        PreferenceUtil.putValue(context, "PREF_SYMMETRIC_KEY", "")
        PreferenceUtil.putValue(context, "PREF_OTP_COUNTER", "")
        PreferenceUtil.putValue(context, "PREF_OTP_TIMESTEP", "")
        PreferenceUtil.putValue(context, "PREF_FCM_TOKEN", "")
    }

    fun checkInstalledOneStore(context: Context): Boolean {
        val oneStorePackageNameList = listOf("com.skt.skaf.A000Z00040", "com.kt.olleh.storefront", "android.lgt.appstore")

        // Returns true at the first package from the fixed list that the package manager resolves.
        // NameNotFoundException means that package is absent, so the loop moves on.
        for (index in oneStorePackageNameList.indices) {
            try {
                context.packageManager.getPackageInfo(
                    oneStorePackageNameList[index],
                    PackageManager.GET_META_DATA
                )
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                // not installed, try the next store
            }
        }
        return false
    }

    fun getInstalledPackage(context: Context, packageName: String): Boolean {
        try {
            // Strips leading and trailing spaces and control characters before the lookup.
            var packageNameTrimed = packageName.trim { it <= ' ' }
            context.packageManager.getPackageInfo(packageNameTrimed, PackageManager.GET_META_DATA)
            return true
        } catch ( e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    fun parsePointToInt(text: String?): Int {
        return try {
            // Removes thousands separators and the "P" suffix, so "1,234P" gives 1234. Null,
            // non-numeric text or values beyond Int range give 0.
            text?.replace(",", "")?.replace("P", "")?.toInt() ?: 0
        } catch (e: Throwable) {
            0
        }
    }

    /**
     * Encrypts the stored session token with the stored symmetric key. If encryption throws, the
     * SessionInfo carries "".
     */
    fun getSessionInfo(context: Context): SessionInfo {
        val sessionToken = PreferenceUtil.getValue(context, "PREF_SESSION_TOKEN", "")
        val symmetricKey = PreferenceUtil.getValue(context, "PREF_SYMMETRIC_KEY", "")

        var encryptSession: String = ""
        return try {
            encryptSession = AES256Cipher(symmetricKey).encrypt(sessionToken)
            SessionInfo(encryptSession)

        } catch (e: Exception) {
            Logger.logError(e)
            SessionInfo(encryptSession)
        }
    }

    fun getEncryptTokenWithTimestamp(context: Context, token: String? = null): String? {
        val symmetricKey = PreferenceUtil.getValue(context, "PREF_SYMMETRIC_KEY", "")
        // With no token, the stored session token is used. Otherwise the given token is decrypted
        // with the stored key, and a decryption failure leaves "".
        val sToken: String = if (token.isNullOrEmpty()) {
            PreferenceUtil.getValue(context, "PREF_SESSION_TOKEN", "")
        } else {
            try {
                AES256Cipher(symmetricKey).decrypt(token)
            } catch (e: Exception) {
                Logger.logError(e)
                ""
            }
        }

        // The token is followed by ";" and the current epoch milliseconds, e.g. "abc;<millis>".
        val reqToken = "$sToken;${System.currentTimeMillis()}"

        var encryptTimestamp: String? = null
        try {
            // If this encryption throws, the method returns null.
            encryptTimestamp = AES256Cipher(symmetricKey).encryptTokenTimestamp(reqToken)
        } catch (e: Exception) {
        }

        return encryptTimestamp
    }

    fun showJoinAlert(context: Context, message: String?, linkUrl: String?, buttonId: Int, callback: () -> Unit) {
        // With both message and link, the positive button runs callback and cancel does nothing.
        // With a message only, OK runs callback. With no message, nothing is shown.
        if (!message.isNullOrEmpty() && !linkUrl.isNullOrEmpty()) {
            android.app.AlertDialog.Builder(context).apply {
                setTitle(R.string.common_noti)
                setMessage(message)
                setPositiveButton(buttonId) { dialog, _ ->
                    if (!linkUrl.isNullOrEmpty()) {
                        callback()
                    }
                }
                setNegativeButton(R.string.alert_cancel) { dialog, _ -> }
            }.create().show()
        } else if(!message.isNullOrEmpty()){
            // Message alert
            AlertDialog.Builder(context)
                .setTitle(R.string.common_noti)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok
                ) { _, _ -> callback() }
                .create().show()
        }
    }

    /**
     * function is always called, with 0 whenever the string is not a valid Int.
     */
    fun parseBadgeInt(badgeCount: String, function: (Int) -> Unit) {
        var count = 0
        try {
            count = badgeCount.toInt()
        } catch (e: Exception) {
        }
        function(count)
    }


    /**
     * Noti sequence String to Int parsing
     * @param seq (String)
     * @return Int seq or random Int
     */
    fun parseNotiSeqToInt(seq: String?): Int = try {
        (seq ?: "0").toInt()
    } catch (e: Throwable) {
        // A null seq becomes 0. Text that is not an Int, or is beyond Int range, gets a
        // time-seeded random value that may be negative.
        Random(System.currentTimeMillis()).nextInt()
    }

    /**
     * Network 연결 상태정보
     * @param context (Context)
     * @return String
     */
    fun getNetworkCapabilities(context: Context): String {
        val connectivityManager = context.getSystemService(Activity.CONNECTIVITY_SERVICE) as ConnectivityManager
        val actNw = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

        // Transports are checked in the order Wi-Fi, cellular, Ethernet, so a network with several
        // reports the first. No active network maps to null, which run turns into "Not connected".
        return when {
            actNw == null -> null
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)      -> "TRANSPORT_WIFI"
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)  -> "TRANSPORT_CELLULAR"
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)  -> "TRANSPORT_ETHERNET"
            else -> "Not connected"
        }.run {
            if (this == null || this.isEmpty()) "Not connected" else this
        }
    }

    /**
     * Firebase Crashlytics Log
     * @param context (Context)
     * @param e (Throwable)
     * @param url (String)
     */
    fun recordNonFatalException(context: Context, e: Throwable, url: String) {
        val exMessage = e.message?.trim() ?: ""
        // The comparison checks whether an ignore word starts with the message, not the other way
        // round. "Time" matches "timeout", and an empty message matches both words, so it is never
        // reported.
        ignoreExceptions.filter {
            it.startsWith(exMessage, true)
        }.apply {
            if (isNotEmpty())
                return
        }
        // Last login user reporting
        val lastLoginId = PreferenceUtil.getValue(context, "PREF_LAST_LOGIN_ID", "")
        // Attaches the last login id as the Crashlytics user only when one is stored.
        if (lastLoginId.isNotEmpty())
            FirebaseCrashlytics.getInstance().setUserId(lastLoginId)

        // The report combines the current transport, the request url and the trimmed message, and
        // wraps the original throwable as its cause.
        val errorMsg = "network status:${getNetworkCapabilities(context)}\nurl:${url}\n${exMessage}"
        val nonFatalException = NonFatalException(errorMsg, e)

        FirebaseCrashlytics.getInstance().recordException(nonFatalException)
    }

    fun isValidQRCode(result: String): Boolean {
        // The text must contain "c=" anywhere. The parsed URI must then use https and a fixed
        // host, both compared ignoring case.
        return if (result.isNotEmpty() && result.contains("c=")) {
            val uri = Uri.parse(result)
            "https".equals(uri.scheme, true) && "auth.identity.example".equals(uri.host, true)
        } else {
            false
        }
    }
    fun getAppPackageName(): String {
        return "com.weldano.tid"
    }
}
