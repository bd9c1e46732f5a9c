/*
 * Keeps the network error screen's buttons and result handling, and after the parent wires them
 * replaces only the title, message and icon with no-response resources.
 */
package com.skt.tid.view.error

import com.weldano.tid.sdk.R


/**
 * 서버 무응답 오류 액티비티
 */
class TidNoResponseActivity : TidNetworkErrorActivity() {
    override fun initViews() {
        super.initViews()

        binding.let {
            it.tvErrorTitle.setText(R.string.error_no_response_title)
            it.tvErrorMessage.setText(R.string.error_no_response_message)
            it.ivErrorIcon.setImageResource(R.drawable.icon_no_response)
        }
    }
}
