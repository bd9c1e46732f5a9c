/*
 * Picks which installed browser package should host Custom Tabs. getPackageNameToUse hands a
 * service name to findPackageToUse, which runs chooseBrowserPackage. That method lists the
 * activities resolving an intent built from NEJni.callProcess values and keeps those that expose
 * the service and match an allow list of three VersionedBrowserMatcher entries. It then chooses
 * among them. The choice is stored in the shared selectedPackageName field and read back by
 * findPackageToUse, so concurrent calls can overwrite each other's result.
 */
package com.weldano.tid.sdk.view.customtab

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build

import com.app.jni.NEJni
import com.weldano.tid.sdk.utils.Debug
import com.weldano.tid.sdk.utils.extension.isNotNullAndEmpty
import com.weldano.tid.sdk.view.browser.BrowserAllowList
import com.weldano.tid.sdk.view.browser.BrowserDescriptor
import com.weldano.tid.sdk.view.browser.VersionedBrowserMatcher

import timber.log.Timber

/**
 * A helper class to get support information relative to Custom Tabs. This class performs operations
 * such as finding a browser that best supports Custom tabs.
 */
object CustomTabsHelper {
    /**
     * Holds the latest selection; chooseBrowserPackage and findPackageToUse write it, and
     * findPackageToUse returns it.
     */
    private var selectedPackageName: String? = null
    /**
     * Chooses in this order: no allowed browser gives null, and exactly one is taken as is. With
     * several, the default handler wins when it is non-empty, allowed, and no specialized handler
     * exists; otherwise com.android.chrome wins if allowed. Example: allowed [com.android.chrome,
     * X] with default X and no specialized handler selects X; with default Y, which is not in the
     * list, it selects com.android.chrome.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun chooseBrowserPackage(context: Context, customTabsServiceName: String) {
        val pm = context.applicationContext.packageManager
        val activityIntent = Intent(
            NEJni.callProcess(""), Uri.parse(NEJni.callProcess(""))
        )
        val defaultViewHandlerInfo =
            pm.resolveActivity(
                activityIntent, 0
            )
        // Stays null when nothing resolves, which makes the default-handler branch below fail its
        // non-empty check.
        var defaultViewHandlerPackageName: String? = null
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName
            Debug.d(
                NEJni.callProcess(""),
                NEJni.callProcess("") + defaultViewHandlerPackageName
            )
        }
        val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
        val filteredBrowsers = filterAllowedBrowsers(
            context, resolvedActivityList, customTabsServiceName,
            BrowserAllowList(
                VersionedBrowserMatcher.CHROME_CUSTOM_TAB,
                VersionedBrowserMatcher.SAMSUNG_CUSTOM_TAB,
                VersionedBrowserMatcher.WHALE_CUSTOM_TAB
            )
        )
        if (filteredBrowsers.isEmpty()) {
            selectedPackageName = null
        } else if (filteredBrowsers.size == 1) {
            selectedPackageName = filteredBrowsers[0]
        } else if (defaultViewHandlerPackageName.isNotNullAndEmpty() && !hasSpecializedHandler(
                context,
                activityIntent
            ) && filteredBrowsers.contains(defaultViewHandlerPackageName)
        ) {
            selectedPackageName = defaultViewHandlerPackageName
        } else if (filteredBrowsers.contains("com.android.chrome")) {
            selectedPackageName = "com.android.chrome"
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getSignedPackageInfo(pm: PackageManager, packageName: String): PackageInfo {
        // Requests signing data with the flag the running API level supports:
        // GET_SIGNING_CERTIFICATES from API 28 (P), GET_SIGNATURES before that.
        val flag =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES
        return pm.getPackageInfo(packageName, flag)
    }

    private fun findPackageToUse(context: Context, customTabsServiceName: String): String? {
        Debug.d(
            NEJni.callProcess(""),
            NEJni.callProcess("") + Build.VERSION.RELEASE
                    + NEJni.callProcess("") + Build.VERSION.SDK_INT
        )
        // Any exception during selection, not only NameNotFoundException, clears the result, so
        // callers receive null instead of a crash.
        try {
            chooseBrowserPackage(context, customTabsServiceName)
        } catch (exception: Exception) {
            selectedPackageName = null
        }
        return selectedPackageName

    }

    /**
     * Goes through all apps that handle VIEW intents and have a warmup service. Picks
     * the one chosen by the user if there is one, otherwise makes a best effort to return a
     * valid package name.
     *
     *
     * This is **not** threadsafe.
     *
     * @param context [Context] to use for accessing [PackageManager].
     * @return The package name recommended to use for connecting to custom tabs related components.
     */
    @JvmName("getPackageNameToUse")
    fun getPackageNameToUse(context: Context): String? {
        // Passes the service name returned by NEJni.callProcess down the chain; it becomes the
        // action that isCustomTabsService resolves.
        return findPackageToUse(context, NEJni.callProcess(""))
    }

    /**
     * Returns, in resolve order, the package names that both export the given service and match
     * the allow list; a null list yields an empty one.
     */
    private fun filterAllowedBrowsers(
        context: Context,
        resolvedActivityList: List<ResolveInfo>?,
        customTabsServiceName: String,
        allowList: BrowserAllowList
    ): List<String> {
        val s = NEJni.callProcess("")
        val packageManager = context.applicationContext.packageManager
        val validPackages: MutableList<String> = ArrayList()
        if (resolvedActivityList == null) return validPackages
        for (info in resolvedActivityList) {
            // A package that cannot be found is logged and skipped, so the remaining candidates
            // are still checked.
            try {
                val packageName = info.activityInfo.packageName
                // Checked first, so packages without the service never have their signing info
                // loaded.
                if (!isCustomTabsService(packageManager, packageName, customTabsServiceName)) {
                    continue
                }
                val browser = BrowserDescriptor(
                    getSignedPackageInfo(
                        packageManager,
                        packageName,
                    ), true
                )
                val name = browser.packageName
                if (allowList.matches(browser)) {
                    Debug.d(s, NEJni.callProcess("") + name)
                    validPackages.add(name)
                } else {
                    Debug.d(s, NEJni.callProcess("") + name)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Debug.d(s, e.message)
            }
        }
        return validPackages
    }

    /**
     * Returns true as soon as any resolving activity has a resolved filter declaring at least one
     * data authority and at least one data path. A null intent, no handlers, or a RuntimeException
     * during the query all give false.
     */
    private fun hasSpecializedHandler(context: Context, intent: Intent?): Boolean {
        if (intent == null) return false
        try {
            val pm = context.packageManager
            val handlers = pm.queryIntentActivities(
                intent,
                PackageManager.GET_RESOLVED_FILTER
            )
            if (handlers.isEmpty()) {
                return false
            }
            for (resolveInfo in handlers) {
                val filter = resolveInfo.filter ?: continue
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue
                if (resolveInfo.activityInfo == null) continue
                return true
            }
        } catch (e: RuntimeException) {
            Timber.e("Runtime exception while getting specialized handlers")
        }
        return false
    }

    /**
     * Builds an intent with the service name as its action, limited to one package; a non-null
     * resolveService result means that package offers the service.
     */
    private fun isCustomTabsService(
        pm: PackageManager,
        packageName: String,
        customTabsServiceName: String
    ): Boolean {
        val serviceIntent = Intent()
        serviceIntent.action = customTabsServiceName
        serviceIntent.setPackage(packageName)
        return pm.resolveService(serviceIntent, 0) != null
    }
}
