/*
 * Wraps a click handler so that clicks closer together than defaultInterval milliseconds are
 * dropped. When the view sits in a BaseActivity, it then reports the click to
 * MainApplication.logSelectItem under screenName.
 */
package com.weldano.tid.util

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import logging.core.Logger
import com.weldano.tid.BaseActivity
import com.weldano.tid.MainApplication

class SafeClickListener(
    private val defaultInterval: Int = 1000,
    private val eventName: String? = null,
    private val screenName: String,
    private val onSafeClick: (View) -> Unit
) : View.OnClickListener {
    private var lastTimeClicked: Long = 0

    override fun onClick(v: View?) {
        // elapsedRealtime is monotonic. With the 1000 ms default, a click at 5000 runs and one at
        // 5400 is dropped without moving the window.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }

        // The time is stored before the null check, so even a null view starts a new window.
        lastTimeClicked = SystemClock.elapsedRealtime()

        v ?: return
        onSafeClick(v)

        // The event label is eventName when it is not blank, otherwise the view's own text,
        // otherwise one event for each direct TextView child.
        if (v.context is BaseActivity) {
            if (!eventName.isNullOrBlank()) {
                MainApplication.logSelectItem(eventName, screenName)
                Logger.log("eventName:$eventName")
            } else if (v is TextView) {
                MainApplication.logSelectItem(v.text.toString(), screenName)
                Logger.log("TextView eventName:${v.text}")
            } else if (v is ViewGroup) {
                v.children.filter { it is TextView }.forEach {
                    val innerEventName = (it as TextView).text.toString()
                    MainApplication.logSelectItem(innerEventName, screenName)
                    Logger.log("ViewGroup child eventName:${innerEventName}")
                }
            } else {
                Logger.log("this instance is $v")
            }
        }
    }
}
