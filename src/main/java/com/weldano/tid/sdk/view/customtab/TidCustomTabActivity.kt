package com.weldano.tid.sdk.view.customtab

import com.weldano.tid.sdk.TidAuthLibExtension
import com.weldano.tid.sdk.view.ITidLoginProcessResult

fun getCustomTabResult(): ITidLoginProcessResult = TidAuthLibExtension.getInstance().customTabInterfaceResult

fun getPresentWebResult(): ITidLoginProcessResult = TidAuthLibExtension.getInstance().presentWebInterfaceResult

fun getWebResult(): ITidLoginProcessResult = TidAuthLibExtension.getInstance().webViewInterfaceResult
