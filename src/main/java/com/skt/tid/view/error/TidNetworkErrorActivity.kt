/*
 * Shows an error screen built from an inflated view binding and closes it with RESULT_OK and an
 * "action" extra for the caller. The back icon and the system back button send "back", and the
 * confirm button sends "close". Subclasses reuse the shared binding in initViews to change the
 * title, message and icon.
 */
package com.skt.tid.view.error

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import com.skt.tid.view.BaseActivity2
import com.weldano.tid.sdk.databinding.ActivityNetworkErrorBinding as NetworkErrorBinding

/**
 * 네트워크 연결 오류 및 서버 응답 지연 액티비티
 */
open class TidNetworkErrorActivity : BaseActivity2() {

    lateinit var binding : NetworkErrorBinding
    /**
     * Enabled from construction and registered in initViews with this activity as lifecycle owner,
     * so a system back press reaches sendResult instead of the default finish.
     */
    val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            sendResult("back")
        }
    }

    override fun initViews() {
        binding.ivBackButton.setOnClickListener { sendResult("back") }
        binding.tvConfirmButton.setOnClickListener { sendResult("close") }
        onBackPressedDispatcher.addCallback(this,backPressCallback)
    }

    /**
     * 화면 종료하며 결과값 전달
     */
    fun sendResult(action: String) {
        // putExtra returns the same Intent, so let yields the intent with the extra attached.
        val intent = Intent().let {
            it.putExtra("action", action)
        }
        // The result code is always RESULT_OK, so the caller can tell outcomes apart only by the
        // action extra.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The lateinit binding is assigned before super.onCreate, so it already exists when the
        // base class's onCreate runs.
        binding = NetworkErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
    }
}
