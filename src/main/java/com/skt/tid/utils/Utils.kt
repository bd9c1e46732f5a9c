/*
 * Helper routines for an authentication SDK. They hash the app's signing certificate, validate web
 * URLs, and build custom-tab URI bundles. They also rewrite path segments into login-host URIs and
 * produce error reports. Signature lookups go through getSignatures, which both hash functions
 * share. sendErrorLog reads the client ID, then gathers token, device, browser and network details
 * on an IO coroutine. It packs them into an ErrorList, serializes that to JSON and hands it to
 * SendLogsIfPending on a second IO coroutine.
 */
package com.skt.tid.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Patterns
import android.webkit.WebView
import com.google.gson.GsonBuilder
import com.skt.tid.TidAuthLib
import com.skt.tid.common.LogSender
import com.skt.tid.common.SendLogsIfPending
import com.skt.tid.common.data.Error
import com.skt.tid.common.data.ErrorList
import com.skt.tid.common.data.Optional
import com.skt.tid.common.data.SdkInfo
import com.skt.tid.common.data.VersionInfo
import com.skt.tid.common.utils.Logger
import com.skt.tid.model.TokenStore
import com.skt.tid.network.AuthRepository
import com.skt.tid.network.response.TokenInfo
import com.skt.tid.view.customtab.CustomTabsHelper
import java.io.PrintWriter
import java.io.StringWriter
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Utils {
    /**
     * Algorithm name passed to MessageDigest.getInstance by both signature-hash functions.
     */
    private const val SECURE_HASH_ALGORITHM = "SHA256"

    /**
     * On API 28 and above, signers come from signingInfo.apkContentsSigners, which yields null
     * when signingInfo is null. Older releases use the deprecated GET_SIGNATURES flag. A
     * NameNotFoundException from getPackageInfo is not caught here, so it reaches the caller.
     */
    private fun getSignatures(packageName: String, packageManager: PackageManager): Array<Signature>? {
        return if (Build.VERSION.SDK_INT >= 28) {
            val info =
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            info.signingInfo?.apkContentsSigners
        } else {
            @Suppress("DEPRECATION")
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
        }
    }

    /**
     * Divides the byte count by 1024^3 and formats it to two decimals using the default locale, so
     * the decimal separator follows the device locale. For example, 3221225472 bytes gives "3.00".
     */
    @SuppressLint("DefaultLocale")
    private fun memoryFormat(bytes: Long): String {
        return String.format("%.2f", (bytes / (1024 * 1024 * 1024).toDouble()))
    }

    /**
     * Counts every index whose character equals ch; an empty string gives 0.
     */
    fun countOccurrences(s: String, ch: Char): Int {
        var count = 0
        for (i in s.indices) {
            if (s[i] == ch) {
                count++
            }
        }
        return count
    }

    /**
     * Returns on the first signature: a NO_WRAP Base64 string of its SHA-256 digest. If the
     * algorithm is unavailable, the loop logs and moves to the next signature. The result is null
     * when there are no signatures or every attempt fails.
     */
    internal fun getAppHashKey(packageName: String, packageManager: PackageManager): String? {
        getSignatures(packageName, packageManager)?.forEach {
            try {
                val md = MessageDigest.getInstance(SECURE_HASH_ALGORITHM)
                md.update(it.toByteArray())

                return String(
                    android.util.Base64.encode(md.digest(), android.util.Base64.NO_WRAP),
                    Charsets.UTF_8
                )
            } catch (e: NoSuchAlgorithmException) {
                Debug.w(e.toString())
            }
        }
        return null
    }

    /**
     * Two hashing rounds over the first signature. The first round Base64-encodes the certificate
     * digest. The second hashes that text with the nonce appended and encodes the result as
     * URL-safe Base64 without wrapping or padding.
     */
    fun getAppKeyHashValue(packageName: String, nonce: String, packageManager: PackageManager): String? {
        getSignatures(packageName, packageManager)?.forEach {
            try {
                val md = MessageDigest.getInstance(SECURE_HASH_ALGORITHM)
                md.update(it.toByteArray())

                val packageNameSignHash = String(
                    android.util.Base64.encode(md.digest(), android.util.Base64.NO_WRAP), Charsets.UTF_8
                )
                val packageNameNonce = packageNameSignHash + nonce

                // digest() in the previous round reset md, so this digest covers only
                // packageNameNonce and not the certificate bytes again.
                return String(
                    android.util.Base64.encode(
                        md.digest(packageNameNonce.toByteArray(Charsets.UTF_8)),
                        android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP or android.util.Base64.NO_PADDING
                    ), Charsets.UTF_8
                )
            } catch (e: NoSuchAlgorithmException) {
                Debug.w(e.toString())
            }
        }
        return null
    }

    /**
     * False for null, blank, or any string that, once lowercased, does not fully match
     * Patterns.WEB_URL.
     */
    fun isValidWebUrl(url: String?): Boolean {
        return !(url == null ||
                url.isBlank() ||
                Patterns.WEB_URL.matcher(url.lowercase(Locale.getDefault())).matches().not())
    }

    /**
     * Wraps uris[startIndex] onwards in one Bundle each, under the custom-tabs other-URLs key.
     * Null entries are skipped with a warning. Example: with three URIs, startIndex 1 and uris[2]
     * null, the result holds one bundle.
     */
    fun toCustomTabUriBundle(
        uris: Array<Uri?>,
        startIndex: Int
    ): List<Bundle> {
        // A startIndex at or past the end yields an empty list instead of a negative capacity for
        // the ArrayList.
        if (uris.size <= startIndex) return emptyList()
        val out: MutableList<Bundle> = ArrayList(uris.size - startIndex)
        for (i in startIndex until uris.size) {
            val uri = uris[i]
            if (uri == null) {
                Debug.w("Null URI in possibleUris list - ignoring")
                continue
            }
            val urlBundle = Bundle()
            urlBundle.putParcelable("android.support.customtabs.otherurls.URL", uris[i])
            out.add(urlBundle)
        }
        return out
    }

    /**
     * Reports available and total memory in gigabytes. Any exception leaves the result as an empty
     * string.
     */
    fun getMemoryInfo(context: Context): String {
        var memoryInfo = ""
        try {
            val info = ActivityManager.MemoryInfo()
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.getMemoryInfo(info)

            memoryInfo = "Memory Info(availMemory:" + memoryFormat(info.availMem) + "G" +
                    ", totalMemory:" + memoryFormat(info.totalMem) + "G" + ")"
        } catch (e: Exception) {
            // ignore
        }
        return memoryInfo
    }

    /**
     * Splits the path on "/" and drops blank segments. Segment 0 becomes its server zone plus the
     * login host suffix, and segments 1 and 2 are appended. Segment 3 is appended followed by
     * "/redirect", and anything after it is ignored. Example: "a/b/c/d/e" gives zone(a) + suffix +
     * "/b/c/d/redirect".
     */
    fun getRedirectUri(path: String): String {
        val redirect = StringBuffer("")
        val temp = path.split("/").filter { it.isNotBlank() }
        // Fewer than four non-blank segments means there is no fourth segment to end the redirect
        // path, so an empty string is returned.
        if (temp.size < 4) {
            return ""
        }
        for (index in temp.indices) { // in. max. 3
            val name = temp[index]
            when(index) {
                0 -> {
                    val serverZone = AuthRepository.getServerZoneByPath(name)
                    redirect.append(serverZone+ ".login.example")
                }
                3 -> {
                    redirect.append("/$name")
                    redirect.append("/redirect")
                    break
                }
                else -> {
                    redirect.append("/$name")
                }
            }
        }
        return redirect.toString()
    }

    /**
     * Unlike getRedirectUri, segment 0 is used as-is with no zone lookup, and every segment is
     * kept. The mutable buffer itself is returned.
     */
    fun getDomainUri(path: String): StringBuffer {
        val redirect = StringBuffer("")
        val temp = path.split("/").filter { it.isNotBlank() }
        for (index in temp.indices) {
            val name = temp[index]
            when(index) {
                0 -> {
                    redirect.append("$name.login.example")
                }
                else -> redirect.append("/$name")
            }
        }
        return redirect
    }

    /**
     * Only the text before the first '/' is treated as the server type. Its first occurrence is
     * replaced literally by its zone plus the login host suffix. A URI without '/' is returned
     * unchanged. Example: "x/y" gives zone(x) + suffix + "/y".
     */
    fun getTargetLinkUri(uri: String): String {
        var targetLinkUri = uri
        val idx = uri.indexOf('/')
        if (idx != -1) {
            val serverType = uri.substring(0, idx)
            val serverZone = AuthRepository.getServerZoneByPath(serverType)
            targetLinkUri = targetLinkUri.replaceFirst(serverType, "$serverZone.login.example")
        }
        return targetLinkUri
    }

    // utility function to send errorLog
    fun sendErrorLog(
        context: Context,
        throwable: Throwable,
        requestData: String?,
        requestUri: String? = null,
        errorCode: String,
        subCode: String = "01"
    ) {
        // The try covers only reading the client ID and launching the coroutine. Everything inside
        // the coroutine runs after this method has returned.
        try {
            val clientId = TidAuthLib.getInstance().clientId
            // With no client ID configured, nothing is logged.
            if (clientId.isBlank()) {
                return
            }

            CoroutineScope(Dispatchers.IO).launch {
                val tokenInfo: TokenInfo? = TokenStore(context).loadToken()
                val deviceInfo = DeviceInfoGenerator.getDeviceInfo()
                // The ErrorLog fields act as carriers for report data. exceptionName holds the
                // client ID, exceptionMessage the app label and message the SDK version. detail
                // and cause hold the device ID. userMessage holds the browser package and
                // logMessage its version. stackTrace holds the request URI, requestId the request
                // data, and provider the access token. The also-block below maps them back into
                // ErrorList.
                LogSender.ErrorLog(context, errorCode, subCode).apply {
                    val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
                    if (isValid(clientId)) {
                        exceptionName = clientId
                    }
                    if (isValid(appName)) {
                        exceptionMessage = appName
                    }
                    isFailure = false
                    isRetry = false
                    this.message = TidAuthLib.getVersion()
                    detail = deviceInfo?.getDeviceID() ?:""
                    val fidoDeviceId = deviceInfo?.getDeviceID()?:""
                    if (isValid(fidoDeviceId)) {
                        cause = fidoDeviceId
                    }

                    // "N" marks that no preferred custom-tab browser package was found. The check
                    // at 244 relies on this marker.
                    val packageNames = CustomTabsHelper.getPreferredPackage(context)
                    if (isValid(packageNames)) {
                        userMessage = packageNames?:""
                    } else {
                        userMessage = "N"
                    }

                    logMessage = if (userMessage == "N") {
                        // From API 26 (O), the WebView provider can be queried directly. Below
                        // that, the version of a fixed default WebView package is read, and an
                        // empty string is used if it is not installed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Webview 패키지를 끄는 기능이 지원됨. 여기서 받아오는 팩키지 명은 default webview application id 이다.
                            // Preserve webview version information.
                            WebView.getCurrentWebViewPackage()?.versionName ?: ""
                        } else {
                            val defaultPackage = "com.google.android.webview"
                            try {
                                context.packageManager.getPackageInfo(defaultPackage, 0).versionName ?: ""
                            } catch (e: PackageManager.NameNotFoundException) {
                                ""
                            }
                        }
                    } else {
                        // When a browser package was found, its installed version is reported
                        // instead. A package that is missing yields an empty string.
                        try {
                            context.packageManager.getPackageInfo(userMessage, 0).versionName ?: ""
                        }  catch (e: PackageManager.NameNotFoundException) {
                            ""
                        }
                    }

                    if (isValid(requestUri)) {
                        stackTrace = requestUri
                    }

                    if (isValid(requestData)) {
                        requestId = requestData
                    }

                    this.throwable = throwable

                    val accessToken = tokenInfo?.accessToken
                    if (isValid(accessToken)) {
                        provider = accessToken
                    }
                }.also { errorLog ->
                    val errorList =
                        ErrorList(
                            Error(errorLog.errorCode, errorLog.errorSubCode),
                            VersionInfo(
                                try {
                                    // The host app's own version name, or an empty string if the
                                    // lookup fails.
                                    errorLog.context.packageManager.getPackageInfo(errorLog.context.packageName, 0).versionName
                                } catch (e: PackageManager.NameNotFoundException) {
                                    ""
                                },
                                errorLog.message
                            ),
                            SdkInfo(
                                errorLog.exceptionName!!,
                                errorLog.exceptionMessage!!,
                                errorLog.isFailure!!,
                                errorLog.isRetry!!
                            ),
                            com.skt.tid.common.data.DeviceInfo(
                                errorLog.detail,
                                run {
                                    // Transport precedence is VPN, then cellular, Wi-Fi and
                                    // ethernet, with "else" as the fallback. When there is no
                                    // active network's capabilities, the value becomes an empty
                                    // string at 313.
                                    val manager = errorLog.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                                    val networkType = if (capabilities != null) {
                                        when {
                                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
                                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                                            else -> "else"
                                        }
                                    } else {
                                        null
                                    }
                                    if (networkType.isNullOrEmpty()) "" else networkType
                                }
                            ),
                            Optional().apply {
                                errorLog.throwable?.let { exceptionData ->
                                    val writer = StringWriter()
                                    exceptionData.printStackTrace(PrintWriter(writer))
                                    // The trace is trimmed and split into lines. Only the first
                                    // retryCount lines are kept, joined without separators. For
                                    // example, retryCount 3 keeps the exception line and two
                                    // frames.
                                    val lines = writer.toString().trim().split("\n")
                                    // keep only the first lines of the stack trace, up to the log's limit
                                    val builder = StringBuilder()
                                    for ((index, line) in lines.withIndex()) {
                                        if (index >= errorLog.retryCount) {
                                            break
                                        }
                                        builder.append(line)
                                    }
                                    this.errorContent = builder.toString()
                                }
                                errorLog.stackTrace?.let { requestURI ->
                                    this.requestURI = requestURI
                                }
                                errorLog.cause?.let { fidoDeviceId ->
                                    this.fidoDeviceId = fidoDeviceId
                                }
                                errorLog.provider?.let {
                                    this.accessTokenInfo = it
                                }
                                errorLog.requestId?.let { requestData ->
                                    this.requestData = requestData
                                }
                                // The browser package, or "N", together with the browser or
                                // WebView version chosen above.
                                this.browserPkgName = errorLog.userMessage
                                this.inAppBrowserVer = errorLog.logMessage
                            }
                        )

                    val logSender = LogSender(context, null)

                    try {
                        // Gson is built with HTML escaping disabled, so characters such as '<' and
                        // '=' stay literal in the JSON. If serialization fails, the error is
                        // logged and nothing is sent.
                        val json = try {
                            GsonBuilder().disableHtmlEscaping().create().toJson(errorList)
                        } catch (err: Exception) {
                            Logger.e("CommonUtils", err.message)
                            null
                        }

                        if (json != null) {
                            // Sending runs on its own IO coroutine, separate from the one that
                            // built the report.
                            CoroutineScope(Dispatchers.IO).launch { SendLogsIfPending(logSender, json).run() }
                        }
                    } catch (e: Exception) {
                        Logger.e("_SSOCommon_", e.message)
                    }
                }
            }
        } catch (e: Exception) {
            Debug.e(e)
        }
    }
}
