package com.skt.tid.view

import com.weldano.tid.sdk.view.BaseActivity

/**
 * The SDK screens' base: initializeView runs both hooks, the layout first, during onCreate.
 */
abstract class BaseActivity2 : BaseActivity() {

    override fun initializeView() {
        initLayout()
        initViews()
    }

    open fun initLayout() {}

    open fun initViews() {}
}
