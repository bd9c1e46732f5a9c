/*
 * Builds the home screen's service circle area from the login state and the user's channel list,
 * and replaces its whole content on each call to inputChannelData. That call inflates one of
 * several layouts and fills one circle per channel. When there are channels, it also places a
 * caption bubble over the first circle and starts an endless pulse on that circle's background.
 * The lateinit view fields and the animator are shared state: they are bound while the first
 * channel is handled and read afterwards by the positioning and animation helpers.
 */
package com.weldano.tid.ui.home

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.weldano.tid.MainActivity
import com.weldano.tid.R
import com.weldano.tid.ResourceIds
import com.weldano.tid.http.model.ChannelUse
import com.weldano.tid.login.RequestType
import com.weldano.tid.ui.common.LandingType
import com.weldano.tid.ui.common.MainNavigationUtil
import com.weldano.tid.util.Utils
import com.weldano.tid.util.setSafeOnClickListener

import org.greenrobot.eventbus.EventBus

class ServiceActivityCircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var channelList: List<ChannelUse>? = null

    private lateinit var bubbleLayout: LinearLayout
    private lateinit var bubbleText: TextView

    private lateinit var circleLayout: RelativeLayout
    private lateinit var circleBackground: ImageView
    private lateinit var circleView: ImageView

    private var isPositioned = false

    /**
     * Time for one direction of the pulse; because the animators reverse, one full shrink-and-grow
     * cycle takes 4000 ms.
     */
    private var animationDuration = 2000L
    /**
     * Kept so each rebuild can cancel the running pulse before new views replace the old ones.
     */
    private var animator: AnimatorSet? = null

    /**
     * Three outcomes: not logged in shows the login prompt; logged in with channels shows the
     * circles; logged in with a null or empty list reuses the login layout with the "more" texts
     * and no find-service button.
     */
    fun inputChannelData(isLoginCompleted: Boolean, list: List<ChannelUse>?) {
        // Clearing the views and cancelling the animator first means repeated calls never stack
        // layouts or keep animating views that were removed.
        removeAllViewsInLayout()
        animator?.cancel()
        animator = null

        if (isLoginCompleted.not()) {
            LayoutInflater.from(context).inflate(R.layout.content_activity_circle_login, this, true)
            val findServiceLayout: RelativeLayout = findViewById(ResourceIds.ViewIds.findService)
            // Assumes the view is hosted in a MainActivity; any other context would make the cast
            // fail with a ClassCastException.
            findServiceLayout.setSafeOnClickListener {
                (context as MainActivity).startRequest(RequestType.LOGIN)
            }
        } else {
            this.channelList = list

            if (channelList != null && channelList!!.isNotEmpty()) {
                isPositioned = false
                // The layout is chosen by list size: 1 and 2 get their own layouts, and any size
                // of 3 or more shares the third layout.
                when (channelList!!.size) {
                    1 -> LayoutInflater.from(context).inflate(R.layout.content_activity_circle_type_1, this, true)
                    2 -> LayoutInflater.from(context).inflate(R.layout.content_activity_circle_type_2, this, true)
                    else -> LayoutInflater.from(context).inflate(R.layout.content_activity_circle_type_3, this, true)
                }
                // Index 0 always runs first for a non-empty list, so the lateinit fields are bound
                // before setBubbleLayoutPosition and startCircleAnimation read them. Indexes 2 and
                // up all write to the same third circle, so with 5 channels it shows channel 4.
                channelList?.forEachIndexed { index, channelUse ->  
                    when (index) {
                        0 -> {
                            circleBackground = findViewById(R.id.circleBackground)
                            circleLayout = findViewById(R.id.circleLayout)
                            circleView = findViewById(R.id.circleView)
                            bubbleText = findViewById(R.id.bubbleText)
                            bubbleLayout = findViewById(R.id.bubbleLayout)

                            // The channel color must be a hex string that Color.parseColor accepts
                            // once '#' is added, or parseColor throws IllegalArgumentException.
                            // The background gets the same color with two extra leading hex
                            // digits, which parseColor reads as alpha in #AARRGGBB form.
                            val circleText: TextView = findViewById(R.id.circleText)
                            circleText.text = channelUse.name
                            (circleView.background as GradientDrawable).setColor(Color.parseColor("#${channelUse.color}"))
                            (circleBackground.background as GradientDrawable).setColor(Color.parseColor("#1A${channelUse.color}"))

                            circleLayout.setSafeOnClickListener(eventName = context.getString(R.string.home_service_title)) {
                                // Here isLoginCompleted is always true, so a tap leads to
                                // goToMyService.
                                onClickCircle(isLoginCompleted)
                            }
                        }
                        1 -> {
                            val circleTwo: ImageView = findViewById(R.id.circleTwo)
                            (circleTwo.background as GradientDrawable).setColor(Color.parseColor("#${channelUse.color}"))

                            val circleTwoText: TextView = findViewById(R.id.circleTwoText)
                            circleTwoText.text = channelUse.name

                            bubbleLayout = findViewById(R.id.bubbleLayout)

                            circleTwo.setSafeOnClickListener(eventName = context.getString(R.string.home_service_title)) {
                                onClickCircle(isLoginCompleted)
                            }
                        }
                        else -> {
                            val circleThree: ImageView = findViewById(R.id.circleThree)
                            (circleThree.background as GradientDrawable).setColor(Color.parseColor("#${channelUse.color}"))

                            val circleThreeText: TextView = findViewById(R.id.circleThreeText)
                            circleThreeText.text = channelUse.name

                            bubbleLayout = findViewById(R.id.bubbleLayout)
                            circleThree.setSafeOnClickListener(eventName = context.getString(R.string.home_service_title)) {
                                onClickCircle(isLoginCompleted)
                            }
                        }
                    }
                }

                // The bubble always describes the first channel, whichever layout was inflated.
                val visibleChannelItem = channelList!![0]
                setBubbleLayoutPosition(visibleChannelItem.name.orEmpty())
                startCircleAnimation()
            } else {
                // The login layout is reused, but only its texts are changed and the find-service
                // button is hidden, so no login request can start from here.
                LayoutInflater.from(context).inflate(R.layout.content_activity_circle_login, this, true)
                val texTitleView: TextView = findViewById(R.id.moreUseServiceTitle)
                val textDescView: TextView = findViewById(R.id.moreUseServiceDesc)
                val findService: RelativeLayout = findViewById(R.id.findService)
                texTitleView.text = context.getText(R.string.home_service_login_more)
                textDescView.text = context.getText(R.string.home_service_login_desc_more)
                findService.visibility = View.GONE
            }
        }
    }

    private fun setBubbleLayoutPosition(text: String) {
        var circleTitle = text
        // Names longer than 12 characters are cut, for example a 15-character name becomes its
        // first 12 characters plus "...", 15 in total; a 12-character name is left as it is.
        if (text.length > 12) {
            circleTitle = text.substring(0, 12) + "..."
        }
        val bubbleTitle =
            Utils.fromHtml(resources.getString(R.string.home_service_desc).format(circleTitle))

        bubbleText.text = bubbleTitle

        // With a single channel the bubble keeps its place from the layout file and no listener is
        // added.
        if (channelList != null && channelList!!.size == 1) return

        // Screen positions are only valid after layout, so the work waits for the next global
        // layout pass.
        circleLayout.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing itself first makes the placement run only once, even though layout
                    // passes repeat.
                    circleLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val circleLocation = IntArray(2)
                    circleLayout.getLocationOnScreen(circleLocation)
                    val parentLocation = IntArray(2)
                    (bubbleLayout.parent as View).getLocationOnScreen(parentLocation)

                    // If the outer layout is missing, the bubble is never made visible.
                    val circleOuterLayout = findViewById<RelativeLayout>(R.id.circleOuterLayout)
                        ?: return

                    // Place the bubble centered above the first circle
                    circleLayout.measure(0, 0)
                    val circleWidth = circleLayout.measuredWidth
                    // The value is the circle's horizontal center relative to the bubble's parent.
                    // Example: circle at screen x 300, parent at 20, width 120 gives x = 340.
                    val x = circleLocation[0] - parentLocation[0] + circleWidth / 2
                    val y = circleLayout.y.toInt() + circleOuterLayout.top

                    bubbleLayout.measure(0, 0)
                    // Centers the bubble on x; a 200 px wide bubble at x 340 gets bubble.x = 240.
                    bubbleLayout.x = x.toFloat() - bubbleLayout.measuredWidth / 2
                    // The bubble's bottom is placed 12 dp below the circle's top line, so it
                    // overlaps the circle a little.
                    bubbleLayout.y =
                        y.toFloat() - bubbleLayout.measuredHeight + Utils.dpToPx(context, 12f).toInt()
                    bubbleLayout.visibility = View.VISIBLE

                    // Fades the bubble in once it is placed, so it never shows at its old
                    // position.
                    val alpha = ObjectAnimator.ofFloat(bubbleLayout, "alpha", 0F, 1F)
                    alpha.duration = 300
                    alpha.start()
                }
            }
        )
    }

    private fun startCircleAnimation() {
        // Cancels any pulse still running, so two sets never drive the same view.
        animator?.cancel()
        val scaleX = ObjectAnimator.ofFloat(circleBackground, "scaleX", 0.82f, 1.0f)
        scaleX.repeatCount = ObjectAnimator.INFINITE
        scaleX.repeatMode = ObjectAnimator.REVERSE
        scaleX.duration = animationDuration
        scaleX.interpolator = AccelerateInterpolator()

        val scaleY = ObjectAnimator.ofFloat(circleBackground, "scaleY", 0.82f, 1.0f)
        scaleY.repeatCount = ObjectAnimator.INFINITE
        scaleY.repeatMode = ObjectAnimator.REVERSE
        scaleY.duration = animationDuration
        scaleY.interpolator = AccelerateInterpolator()

        // Playing both scales together keeps X and Y in step, so the background pulses evenly
        // between 82% and full size.
        animator = AnimatorSet()
        animator?.playTogether(scaleX, scaleY)

        animator?.start()
    }

    /**
     * Logged-in taps open the user's services; otherwise a requireLogin event is posted on the
     * default EventBus.
     */
    private fun onClickCircle(isLoginCompleted: Boolean) {
        if (isLoginCompleted) {
            MainNavigationUtil.goToMyService(context)
        } else {
            EventBus.getDefault().post(LandingType.requireLogin)
        }
    }
}
