/*
 * Turns authenticator entries into AuthenticatorInfo objects, filters them and sorts them by
 * provider login time. Chained setters store the filter and sort settings on the instance, and
 * convert applies them. select and getTidAuthenticator run convert and then pick one entry from
 * its result. With a context, each entry that passes the first filter is checked for installation
 * and reads its login state from that app's content provider. Without a context, every such entry
 * is marked not installed.
 */
package com.skt.tid.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.Keep
import com.skt.tid.constants.LoginType
import com.skt.tid.network.response.Authenticators
import com.skt.tid.view.vo.AuthenticatorInfo

class AuthenticatorConverter private constructor() {
    enum class SortType {
        NEWEST_TIME, LAST_TIME
    }

    enum class ApplicationType {
        ALL, SCHEME, REDIRECT
    }

    enum class Exist {
        ALL, INSTALLED, UNINSTALLED
    }

    /**
     * Null means no login-state filter; otherwise only entries whose provider login type equals
     * this type's value are kept.
     */
    private var loginState: LoginType? = null
    private var targetApplicationType: ApplicationType? = ApplicationType.ALL
    private var sortType: SortType? = SortType.NEWEST_TIME
    /**
     * Installed filter applied in convert; a null value behaves like UNINSTALLED.
     */
    private var isAppInstalled: Exist? = Exist.ALL
    /**
     * App IDs to exclude; a null element excludes entries whose appId is null.
     */
    private var filterAppId: ArrayList<String?> = arrayListOf()

    companion object {
        @Keep
        fun getInstance(): AuthenticatorConverter {
            // Each call builds a new instance, so settings made through the setters never carry
            // over to another caller.
            return AuthenticatorConverter()
        }
    }

    /**
     * Installation is detected by getPackageInfo throwing for an unknown package. Any exception,
     * including one from the provider lookup, marks the entry not installed. providerLoginState is
     * assigned only when both calls succeed.
     */
    private fun checkAppInstalled(context: Context?, authenticatorInfo: AuthenticatorInfo) {
        try {
            if (context == null) {
                authenticatorInfo.isAppInstalled = false
                return
            }

            if (authenticatorInfo.appId.isNullOrEmpty()) {
                authenticatorInfo.isAppInstalled = false
                return
            }

            val contentProvider = authenticatorInfo.contentProvider

            val packageManager = context.packageManager
            // The returned PackageInfo is not used; the call only serves to throw when the package
            // is absent.
            packageManager?.getPackageInfo(authenticatorInfo.appId ?: "", PackageManager.GET_ACTIVITIES)

            authenticatorInfo.providerLoginState =
                ContentProviderUtil.getLoginState(context, authenticatorInfo.appId, contentProvider)
            authenticatorInfo.isAppInstalled = true

        } catch (ex: Exception) {
            authenticatorInfo.isAppInstalled = false
        }
    }

    private fun isValidAuthenticator(authenticatorInfo: AuthenticatorInfo): Boolean {
        // Type matching compares the enum's name with the entry's applicationType. ALL skips that
        // check, and excluded app IDs are rejected in either case.
        return (targetApplicationType == ApplicationType.ALL || targetApplicationType?.name == authenticatorInfo.applicationType)
                && !filterAppId.contains(authenticatorInfo.appId)
    }

    fun addFilterAppId(appId: String?): AuthenticatorConverter {
        filterAppId.add(appId)
        return this
    }

    fun setSortType(sortType: SortType?): AuthenticatorConverter {
        this.sortType = sortType
        return this
    }

    fun setTargetApplicationType(targetApplicationType: ApplicationType?): AuthenticatorConverter {
        this.targetApplicationType = targetApplicationType
        return this
    }

    fun setFilterLoginState(loginType: LoginType?): AuthenticatorConverter {
        this.loginState = loginType
        return this
    }

    fun setFilterInstalled(isAppInstalled: Exist?): AuthenticatorConverter {
        this.isAppInstalled = isAppInstalled
        return this
    }

    /**
     * Runs the full convert, so the entry must pass every filter. Returns the first entry with a
     * matching appId in sorted order, or null.
     */
    fun select(
        context: Context?,
        authenticators: List<Authenticators>?,
        appId: String?
    ): AuthenticatorInfo? {
        val authenticatorList = convert(context, authenticators)
        for (i in authenticatorList.indices) {
            if (authenticatorList[i].appId == appId) {
                return authenticatorList[i]
            }
        }

        return null
    }

    fun select(authenticators: List<Authenticators>?, appId: String?): AuthenticatorInfo? {
        return select(null, authenticators, appId)
    }

    /**
     * Sorting order: Logged in(newest) > Logged in(last) > New installed and registered apps
     */
    fun convert(authenticators: List<Authenticators>?): ArrayList<AuthenticatorInfo> {
        return convert(null, authenticators)
    }

    fun convert(
        context: Context?,
        authenticators: List<Authenticators>?
    ): ArrayList<AuthenticatorInfo> {
        // A null list gives size 0 and an empty result, so the `!!` below is reached only when the
        // list is non-null.
        var orgSize = authenticators?.size ?: 0
        var authenticatorList = arrayListOf<AuthenticatorInfo>()

        for (i in 0 until orgSize) {
            val authenticatorInfo = AuthenticatorInfo(authenticators!![i])
            if (isValidAuthenticator(authenticatorInfo)) {
                // Only entries that pass the type and exclusion check trigger package and provider
                // queries.
                checkAppInstalled(context, authenticatorInfo)

                Debug.i("appId:${authenticatorInfo.appId}, loginState:$loginState, loginState.type:${loginState?.type}, "
                        + "authenticatorInfo.providerLoginState.loginType:${authenticatorInfo.providerLoginState.loginType}, "
                        + ", isAppInstalled:$isAppInstalled, authenticatorInfo.isAppInstalled:${authenticatorInfo.isAppInstalled}")
                // The login-state filter is checked before the installed filter; an entry must
                // pass both to be added.
                if (loginState == null || loginState?.type == authenticatorInfo.providerLoginState.loginType) {
                    when(isAppInstalled) {
                        Exist.ALL -> {
                            authenticatorList.add(authenticatorInfo)
                        }
                        Exist.INSTALLED -> {
                            if (authenticatorInfo.isAppInstalled == true) {
                                authenticatorList.add(authenticatorInfo)
                            }
                        }
                        // Both UNINSTALLED and null keep only entries whose isAppInstalled is
                        // exactly false.
                        Exist.UNINSTALLED, null -> {
                            if (authenticatorInfo.isAppInstalled == false) {
                                authenticatorList.add(authenticatorInfo)
                            }
                        }
                    }

                }
            }
        }

        // 정렬 (최신 순)
        authenticatorList.sortWith { authenticators01: AuthenticatorInfo, authenticators02: AuthenticatorInfo ->
            authenticators02.providerLoginState.loginTime.compareTo(
                authenticators01.providerLoginState.loginTime
            )
        }

        // The list above is sorted by loginTime in descending order, for example 300, 200, 100.
        // LAST_TIME reverses it to 100, 200, 300.
        if (sortType == SortType.LAST_TIME) {
            authenticatorList.reverse()
        }

        return authenticatorList
    }

    /**
     * Returns the first entry of the filtered, sorted list whose appId equals the fixed ID, or
     * null if none remains.
     */
    fun getTidAuthenticator(context: Context?, authenticators: List<Authenticators>?): AuthenticatorInfo? {
        return convert(context, authenticators).firstOrNull { authenticatorInfo -> authenticatorInfo.appId == "com.weldano.tid" }
    }

    fun getTidAuthenticator(authenticators: List<Authenticators>?): AuthenticatorInfo? {
        return getTidAuthenticator(null, authenticators)
    }
}
