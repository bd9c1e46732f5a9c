/*
 * Chooses the browser package to open Custom Tabs in. getPreferredPackage runs
 * findCustomTabPackages, which writes its pick into the object's preferredPackage field, and then
 * returns that field. Any exception on the way makes the result null. Candidates are the apps that
 * open a bare http VIEW intent, also answer the Custom Tabs service action, and pass a matcher of
 * known browsers. With more than one candidate, the default browser wins unless specialized link
 * handlers are installed, and otherwise com.android.chrome wins.
 */
package com.skt.tid.view.customtab

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.util.Log
import com.skt.tid.LogMessages
import com.skt.tid.utils.Debug
import com.skt.tid.utils.extension.isNonEmptyString
import com.skt.tid.view.browser.AnyOfMatcher
import com.skt.tid.view.browser.BrowserDescriptor
import com.skt.tid.view.browser.DescriptorMatcher
import com.skt.tid.view.browser.KnownBrowser

/**
 * CustomTab 설치 유무 확인용
 */
object CustomTabsHelper {
    /**
     * One value for the whole process, written by findCustomTabPackages and read back by
     * getPreferredPackage.
     */
    private var preferredPackage: String? = null

    /**
     * 여러개 중 하나 선택하기 위한 Custom Tab 호환성 브라우저를 식별 하여
     * package name 반환. 없으면 null 반환
     *
     * @param context
     * @return
     */
    fun getPreferredPackage(context: Context): String? {

        Debug.d(
            "CustomTabsHelper",
            "os version:${Build.VERSION.RELEASE}, api level : ${Build.VERSION.SDK_INT}"
        )

        try {
            findCustomTabPackages(context, "android.support.customtabs.action.CustomTabsService")
        } catch (exp: Exception) {
            // Any failure, such as a package-manager RuntimeException, is reported as no browser
            // rather than thrown to the caller.
            preferredPackage = null
        }
        return preferredPackage
    }

    private fun findCustomTabPackages(
        context: Context,
        action: String
    ) {
        val appContext = context.getApplicationContext()
        val pm = appContext.packageManager
        val uri1: Uri = Uri.parse("http://")
        val activityIntent: Intent = Intent(Intent.ACTION_VIEW, uri1)
        // The default handler for http, kept so that the user's own choice can win when several
        // browsers qualify.
        val defaultViewHandlerInfo: ResolveInfo? =
            pm.resolveActivity(activityIntent, 0)
        var defaultViewHandlerPackageName: String? = null
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName
            Debug.d("CustomTabsHelper", LogMessages.format("defaultViewHandlerPackageName:", defaultViewHandlerPackageName))
        }
        val resolvedActivityList: List<ResolveInfo>? =
            pm.queryIntentActivities(activityIntent, 0)

        // On API 26 (O) and above, KnownBrowser.SAMSUNG_BROWSER and KnownBrowser.WHALE_OG are
        // accepted besides KnownBrowser.CHROME; below that, only KnownBrowser.CHROME is accepted.
        val descriptorMatcher: DescriptorMatcher = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AnyOfMatcher(
                KnownBrowser.CHROME,
                KnownBrowser.SAMSUNG_BROWSER,
                KnownBrowser.WHALE_OG
            )
        } else {
            AnyOfMatcher(
                KnownBrowser.CHROME
            )
        }

        val packageManager = context.applicationContext.packageManager
        val supportingCustomTabs: MutableList<String> = ArrayList<String>()

        if (resolvedActivityList != null) {
            for (info in resolvedActivityList) {
                try {
                    val packageName = info.activityInfo.packageName

                    val serviceIntent = Intent()
                    serviceIntent.action = action
                    // setPackage confines the service lookup to this one browser, so a non-null
                    // resolveService means that browser itself exports the Custom Tabs service.
                    serviceIntent.setPackage(packageName)
                    // Check if this package also provides the required Service.
                    if (packageManager.resolveService(serviceIntent, 0) != null) {

                        // Read out the package-info to get the version name.
                        // GET_SIGNING_CERTIFICATES on API 28 and above, GET_SIGNATURES otherwise.

                        val flags: Int =
                            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) {
                                PackageManager.GET_SIGNING_CERTIFICATES
                            } else {
                                PackageManager.GET_SIGNATURES
                            }

                        // Throws NameNotFoundException if the package is gone since the query; the
                        // catch below logs it and moves on to the next browser.
                        val packageInfo = packageManager.getPackageInfo(packageName, flags)
                        // versionName may be null and becomes "", since BrowserDescriptor takes a
                        // non-null version.
                        val descriptor =
                            BrowserDescriptor(packageInfo.packageName, packageInfo.versionName ?: "", true)

                        val packageName2 = descriptor.packageName
                        if (descriptorMatcher.matches(descriptor)) {
                            Debug.d("CustomTabsHelper", "supportingCustomTabs add : ${packageName2}")
                            supportingCustomTabs.add(packageName2)
                        } else {
                            Debug.d("CustomTabsHelper", "Unable to start service Intent : $packageName2")
                        }
                    }
                } catch (exp: PackageManager.NameNotFoundException) {
                    Debug.d("CustomTabsHelper", exp.message)
                }
            }
        }

        // Example: with two qualifying packages, com.android.chrome and one other, the other is
        // picked only if it is the default http handler and hasSpecializedHandlerIntents is false;
        // in every other case com.android.chrome is picked.
        if (supportingCustomTabs.isEmpty()) {
            preferredPackage = null
        } else if (supportingCustomTabs.size == 1) {
            preferredPackage = supportingCustomTabs[0]
        } else if (defaultViewHandlerPackageName.isNonEmptyString()
            && !hasSpecializedHandlerIntents(
                context,
                activityIntent
            )
            && supportingCustomTabs.contains(defaultViewHandlerPackageName)
        ) {
            preferredPackage = defaultViewHandlerPackageName
        } else if (supportingCustomTabs.contains("com.android.chrome")) {
            preferredPackage = "com.android.chrome"
        }
    }

    /**
     * 앱에 대한 링크를 처리할 수 많은 특수 핸들러를 가지고 있는지 확인
     *
     * @param context
     * @param activityIntent
     * @return
     */
    private fun hasSpecializedHandlerIntents(
        context: Context,
        activityIntent: Intent
    ): Boolean {
        try {
            val pm = context.packageManager

            val handlers: List<ResolveInfo> =
                pm.queryIntentActivities(
                    activityIntent,
                    PackageManager.GET_RESOLVED_FILTER
                )

            if (handlers.isNotEmpty()) {
                for (resolveInfo in handlers) {
                    val intentFilter: IntentFilter? = resolveInfo.filter
                    // A handler counts as specialized only when its matched filter lists both a
                    // data authority and a data path, that is, it claims particular URLs rather
                    // than the whole scheme.
                    if ((intentFilter == null)
                        || (intentFilter.countDataAuthorities() == 0)
                        || (intentFilter.countDataPaths() == 0)
                    ) continue
                    if (resolveInfo.activityInfo == null) continue
                    return true
                }
            }
        } catch (e: RuntimeException) {
            // A RuntimeException from the package manager is logged and counted as no specialized
            // handlers.
            Log.e("CustomTabsHelper", "Runtime exception while getting specialized handlers")
        }
        return false
    }
}
