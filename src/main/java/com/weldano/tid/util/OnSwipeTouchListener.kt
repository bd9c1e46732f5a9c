/*
 * Turns fling gestures delivered by a GestureDetector into four directional callbacks that
 * subclasses override. onDown stores a copy of the touch-down event in lastOnDownEvent. onFling
 * then measures the displacement from that stored point to the fling's end event, rather than
 * using e1. The dominant axis chooses between horizontal and vertical, and both distance and
 * velocity on that axis must exceed 100 before onSwipeLeft, onSwipeRight, onSwipeTop or
 * onSwipeBottom runs. The inner GestureListener repeats the same logic against the same
 * lastOnDownEvent, so whichever listener the detector uses, an onDown must come before the fling.
 */
package com.weldano.tid.util

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import logging.core.Logger
import kotlin.math.abs

open class OnSwipeTouchListener(ctx: Context): GestureDetector.OnGestureListener {

    companion object {
        /**
         * Distance threshold in pixels, compared with MotionEvent coordinate differences; the
         * velocity threshold below is in pixels per second as supplied by GestureDetector.
         */
        const val SWIPE_THRESHOLD = 100
        const val SWIPE_VELOCITY_THRESHOLD = 100
    }

    /**
     * Copy of the most recent down event; it is the start point for every direction calculation
     * and stays null until the first onDown.
     */
    private var lastOnDownEvent: MotionEvent? = null

    // -----------------------------------------------

    override fun onShowPress(e: MotionEvent?) {
        Logger.debug("onShowPress.......... e:${e}")
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    override fun onDown(e: MotionEvent?): Boolean {
        Logger.debug("onDown.......... e:${e}")
        // MotionEvent.obtain copies the event because the framework may reuse the passed instance
        // after this returns; returning true marks the down as consumed.
        lastOnDownEvent = e?.let { MotionEvent.obtain(it) }
        return true
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        Logger.debug("onFling...... e1:${e1}, e2:${e2}")
        if (lastOnDownEvent != null && e2 != null) {
            try {
                val diffY = e2.y - (lastOnDownEvent?.y ?: 0f)
                val diffX = e2.x - (lastOnDownEvent?.x ?: 0f)
                // Example: a down at (200, 300), an end at (50, 320) and velocityX -800 give diffX
                // -150 and diffY 20. The horizontal branch is taken, 150 and 800 both exceed 100,
                // and diffX < 0 gives onSwipeLeft. Equal magnitudes fall to the vertical branch,
                // and values of exactly 100 do not count.
                if (abs(diffX) > abs(diffY)) {
                    if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight()
                            Logger.debug("-------------------- onSwipeRight")
                        } else {
                            onSwipeLeft()
                            Logger.debug("-------------------- onSwipeLeft")
                        }
                    }
                } else {
                    if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        // Screen y grows downward, so a positive diffY is a downward swipe.
                        if (diffY > 0) {
                            onSwipeBottom()
                            Logger.debug("-------------------- onSwipeBottom")
                        } else {
                            onSwipeTop()
                            Logger.debug("-------------------- onSwipeTop")
                        }
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        // Returns false even after a swipe fires, so the detector reports the fling as not
        // consumed.
        return false
    }

    override fun onLongPress(e: MotionEvent?) {
        Logger.debug("onLongPress.......... e:${e}")
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return false
    }

    // -----------------------------------------------

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Same rules as the outer listener. Both write the same lastOnDownEvent.
         */
        override fun onDown(e: MotionEvent): Boolean {
            Logger.debug("onDown e:$e")
            lastOnDownEvent = MotionEvent.obtain(e)
            return true
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            if (lastOnDownEvent != null && e2 != null) {
                try {
                    val diffY = e2.y - (lastOnDownEvent?.y ?: 0f)
                    val diffX = e2.x - (lastOnDownEvent?.x ?: 0f)
                    if (abs(diffX) > abs(diffY)) {
                        if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffX > 0) {
                                onSwipeRight()
                                Logger.debug("-------------------- onSwipeRight")
                            } else {
                                onSwipeLeft()
                                Logger.debug("-------------------- onSwipeLeft")
                            }
                        }
                    } else {
                        if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                            if (diffY > 0) {
                                onSwipeBottom()
                                Logger.debug("-------------------- onSwipeBottom")
                            } else {
                                onSwipeTop()
                                Logger.debug("-------------------- onSwipeTop")
                            }
                        }
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
            return false
        }
    }

    // -----------------------------------------------

    open fun onSwipeLeft() {

    }

    open fun onSwipeRight() {

    }

    open fun onSwipeTop() {

    }

    open fun onSwipeBottom() {

    }

}
