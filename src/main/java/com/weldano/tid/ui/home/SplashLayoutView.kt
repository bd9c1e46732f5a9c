/*
 * Inflates the splash layout into itself and exposes its Lottie animation view so callers can
 * start or control it. Hiding the whole view with GONE also stops that animation, so a removed
 * splash does not keep animating in the background.
 */
package com.weldano.tid.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.airbnb.lottie.LottieAnimationView
import com.weldano.tid.R

class SplashLayoutView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Public so owners can start or configure the animation directly.
     */
    var lottieView: LottieAnimationView

    init {

        LayoutInflater.from(context).inflate(R.layout.content_splash, this, true)
        lottieView = findViewById(R.id.lottieView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }

    /**
     * Only GONE triggers lottieView.cancelAnimation(). INVISIBLE and VISIBLE leave the animation view as it is.
     */
    override fun setVisibility(visibility: Int) {
        // The superclass is called first, so the view is already GONE when the animation is
        // cancelled.
        super.setVisibility(visibility)
        if(visibility == GONE) {
            lottieView.cancelAnimation()
        }
    }
}
