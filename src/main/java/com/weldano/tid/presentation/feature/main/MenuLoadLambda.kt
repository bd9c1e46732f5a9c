/*
 * Captures everything applyMenus needs, so that call can be deferred and run later as a plain
 * no-argument function.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context

import com.weldano.tid.domain.model.http.response.app.AppInitMenus
import com.weldano.tid.domain.util.TidCallback

/**
 * 메뉴 정보를 MainViewModel.applyMenus로 적용하는 `() -> Unit` lambda.
 */
class MenuLoadLambda(
    private val viewModel: MainViewModel,
    private val context: Context,
    private val menuKey: String,
    private val menus: AppInitMenus,
    private val callback: TidCallback,
    private val refresh: Boolean,
) : () -> Unit {
    override fun invoke() {
        // The captured values are forwarded unchanged, including the refresh flag.
        viewModel.applyMenus(context, menuKey, menus, callback, refresh)
    }
}
