/*
 * Re-exports the core SDK's custom tab activity under this package and exposes three result
 * callbacks of the extension singleton as top-level properties.
 */
package com.weldano.tid.sdk.view.customtab

import com.weldano.tid.sdk.TidAuthLibExtension
import com.weldano.tid.sdk.view.ITidLoginProcessResult

/**
 * The extension SDK opens Custom Tabs through the core SDK's activity.
 */
typealias TidCustomTabActivity = com.skt.tid.view.customtab.TidCustomTabActivity

/**
 * Each getter reads the singleton on every access, so nothing is cached.
 */
val customTabResult: ITidLoginProcessResult? get() = TidAuthLibExtension.getInstance().customTabInterfaceResult

val presentWebResult: ITidLoginProcessResult? get() = TidAuthLibExtension.getInstance().presentWebInterfaceResult

val webResult: ITidLoginProcessResult? get() = TidAuthLibExtension.getInstance().webViewInterfaceResult
