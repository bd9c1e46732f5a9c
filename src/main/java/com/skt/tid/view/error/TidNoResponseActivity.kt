package com.skt.tid.view.error

import com.skt.tid.tid.R

/**
 * 서버 무응답 오류 액티비티
 */
class TidNoResponseActivity : TidNetworkErrorActivity() {
    override fun initViews() {
        // super.initViews is called first so the button listeners and back handling stay in place.
        // Only the texts and icon of the shared layout are replaced.
        super.initViews()

        binding.let {
            it.errorTitle.setText(R.string.error_no_response_title)
            it.errorMessage.setText(R.string.error_no_response_message)
            it.errorIcon.setImageResource(R.drawable.icon_no_response)
        }
    }
}
