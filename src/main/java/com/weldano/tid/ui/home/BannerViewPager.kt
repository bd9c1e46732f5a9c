package com.weldano.tid.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import logging.core.Logger
import com.weldano.tid.util.OnSwipeTouchListener

class BannerViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs), View.OnTouchListener {
    private var swipeEnable: Boolean = true
    var downY = 0f
    var upY = 0f

    init {
        setOnTouchListener(this)
    }

    /**
     * Touches are only measured here, never consumed: every event, including on exception, still
     * reaches ViewPager's own dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val parent = getParent()
        try {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    downY = event.y
                }
                // The intercept decision is made as the finger moves and when it lifts. Example: down at y=40
                // and up at y=180 gives diffY 140 px, over 100, so the parent may intercept; a 60
                // px drift keeps interception blocked.
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                    upY = event.y
                    val diffY = upY - downY
                    Logger.log("upY:" + upY + ", downY:" + downY + ", diffY:" + diffY)
                    // A large vertical movement lets the parent intercept the gesture
                    if (Math.abs(diffY) > 100) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
        } catch (e: Exception) {}
        // Any exception in the branch above, such as from a null parent, is swallowed so dispatch
        // still happens.
        return super.dispatchTouchEvent(event)
    }


    /**
     * Vertical swipes clear swipeEnable and horizontal swipes set it.
     */
    inner class BannerSwipeListener(context: Context) : OnSwipeTouchListener(context) {


        override fun onSwipeTop() {
            swipeEnable = false
        }

        override fun onSwipeBottom() {
            swipeEnable = false
        }

        override fun onSwipeLeft() {
            swipeEnable = true
        }

        override fun onSwipeRight() {
            swipeEnable = true
        }
    }

    /**
     * Returning false leaves the event unconsumed, so the pager's own touch handling still runs.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }

}
