/*
 * Shows the open-source license screen. onCreate reads the Apache 2.0 license text from a raw
 * resource into a text view, and a header close button finishes the activity. Unlike
 * CompanyActivity, it is registered on the EventBus only between onStart and onStop. So a destroy
 * MessageEvent posted while the screen is stopped does not close it.
 */
package com.weldano.tid.ui.settings

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.weldano.tid.BaseActivity
import com.weldano.tid.MainApplication
import com.weldano.tid.R
import com.weldano.tid.ResourceIds.ViewIds
import com.weldano.tid.http.CommonResultCode
import com.weldano.tid.ui.model.MessageEvent
import com.weldano.tid.ui.model.NextTask
import com.weldano.tid.util.Utils
import com.weldano.tid.util.setSafeOnClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OpenSourceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opensource)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        findViewById<TextView>(ViewIds.headerTitleView).setText(R.string.company_open_source)
        findViewById<ImageView>(ViewIds.headerBack).visibility = View.GONE
        findViewById<ImageView>(ViewIds.headerCloseView).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.headerCloseView).setSafeOnClickListener(
            eventName = getString(R.string.common_close)) { finish() }

        // The license is read by Utils.readRawText from R.raw.license_apache20 and set as plain
        // text, not parsed as HTML.
        findViewById<TextView>(ViewIds.openSourceDescView)
                .setText(Utils.readRawText(this, R.raw.license_apache20))
    }

    /**
     * Both request callbacks have empty bodies, so request results have no effect on this screen.
     */
    override fun onRequestSuccess(result: String, requestTag: String, nextTask: NextTask?) {}

    override fun onRequestFail(fail: CommonResultCode, tag: String, nextTask: NextTask?) {}


    override fun onResume() {
        super.onResume()
        MainApplication.logSelectItem(getString(R.string.company_open_source))
    }

    override fun onStart() {
        super.onStart()
        // Kept paired with unregister in onStop, because EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("NewApi")
    fun fromHtml(source: String): Spanned = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        Html.fromHtml(source)
    } else {
        Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
    }

    @Subscribe
    fun onEventActionDestroy(messageEvent: MessageEvent) {
        if (messageEvent.destroy) {
            finish()
        }
    }
}
