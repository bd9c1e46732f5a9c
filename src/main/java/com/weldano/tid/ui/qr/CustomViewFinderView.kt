/*
 * Replaces the scanner's viewfinder drawing with four corner bitmaps that spread apart after a
 * delay while the background fades out. A logo and two lines of instructions stay visible until
 * the spread reaches 100 pixels. startAnimation derives margins and a travel limit from the view
 * height, waiting for layout first if no height is given. It then runs a ValueAnimator whose value
 * goes into animationDelta, and onDraw places every bitmap from that field. stopAnimation zeroes
 * the field so the corners return to their starting square.
 */
package com.weldano.tid.ui.qr

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import logging.core.Logger
import com.journeyapps.barcodescanner.ViewfinderView
import com.weldano.tid.R
import com.weldano.tid.util.Utils
import kotlin.math.max
import kotlin.math.min

class CustomViewFinderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewfinderView(context, attrs) {

    private var leftTop: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.img_qr_camera_left_top)
    private var rightTop: Bitmap =
        BitmapFactory.decodeResource(resources, R.drawable.img_qr_camera_right_top)
    private var leftBottom: Bitmap =
        BitmapFactory.decodeResource(resources, R.drawable.img_qr_camera_left_bottom)
    private var rightBottom: Bitmap =
        BitmapFactory.decodeResource(resources, R.drawable.img_qr_camera_right_bottom)
    private var qLogo: Bitmap =
        BitmapFactory.decodeResource(resources, R.drawable.img_qr_camera_quantum)

    /**
     * topMargin, bottomMargin and limitDistance stay 0 until startAnimation(height) runs.
     */
    private var topMargin = 0f
    private val initDistance = Utils.dpToPx(context, 52f)
    private var bottomMargin = 0f
    /**
     * Current spread in pixels, written by the animator and read by onDraw. The overshoot
     * interpolator can carry it past limitDistance.
     */
    private var animationDelta = 0
    private var limitDistance = 0f
    private var animator: ValueAnimator? = null

    /**
     * Waits for a layout pass so height is measured. The listener removes itself, so it runs only
     * once.
     */
    fun startAnimation() {
        viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                startAnimation(height)
            }
        })
    }

    fun startAnimation(height: Int) {
        setBackgroundColor(ContextCompat.getColor(context, R.color.viewfinder_background))

        // Example: a height of 1000 gives a top margin of 250, a floor of about 83.3 and a travel
        // limit of 450.
        topMargin = height / 4f
        bottomMargin = topMargin / 3
        limitDistance = height * 0.45f

        Logger.log("height:$height, topMargin:$topMargin, initDistance:$initDistance, bottomMargin:$bottomMargin, item:${leftTop.height}, limitDistance:$limitDistance")

        // Cancelling first stops two animators from writing animationDelta at the same time.
        animator?.cancel()
        animator = ValueAnimator.ofInt(0, limitDistance.toInt()).apply {
            duration = 700L
            interpolator = OvershootInterpolator()
            addUpdateListener { animation ->
                animationDelta = animation.animatedValue as Int
                invalidate()
            }
        }
        animator?.startDelay = 2000L
        animator?.start()
    }

    fun stopAnimation() {
        animator?.cancel()
        animator = null
        animationDelta = 0
        invalidate()
    }


    /**
     * super.onDraw is never called, so the base class draws nothing of its own here. refreshSizes
     * updates framingRect and previewSize from the camera preview, and nothing is drawn until both
     * are set.
     */
    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return

        refreshSizes()

        if (framingRect != null && previewSize != null) {
            val frame = framingRect
            val width = canvas.width
            val height = canvas.height

            if (animationDelta > 0) {
                // The ratio is clamped to 1: a delta of 225 with a limit of 450 gives 0.5 and an
                // alpha of 128, and any overshoot past 450 keeps the alpha at 0.
                val bgAlpha = (min(animationDelta.toFloat(), limitDistance) / limitDistance)
                background.alpha = 255 - (255 * bgAlpha).toInt()
            }
            // control is the gap between opposite corner bitmaps, both across and down. It starts
            // at 52 dp and grows with the spread.
            val control = initDistance + animationDelta

            val tlLeft = width / 2 - control / 2 - leftTop.width
            // The top edge rises by a third of the spread but stops at bottomMargin. For example,
            // a delta of 300 with a top margin of 250 gives 150.
            val tlTop = max(topMargin - animationDelta / 3, bottomMargin)

            // The right corners start control pixels past the left corner's right edge. The left
            // corner's width is used on both sides.
            val trLeft = tlLeft + leftTop.width + control

            // 하단 모서리가 뷰 아래로 벗어나지 않도록 제한
            val blTop = min(
                tlTop + leftTop.height + control,
                measuredHeight - initDistance - leftTop.height
            )
            val blLeft = tlLeft

            canvas.drawBitmap(leftTop, tlLeft, tlTop, null)
            canvas.drawBitmap(rightTop, trLeft, tlTop, null)
            canvas.drawBitmap(leftBottom, blLeft, blTop, null)
            canvas.drawBitmap(rightBottom, trLeft, blTop, null)

            // Only the early part of the spread shows the logo and the text.
            if (animationDelta < 100) {
                val qLeft = (width / 2).toFloat() - qLogo.width / 2
                // Centres the logo in the unclamped gap between the top and bottom corners.
                val qTop = tlTop + leftTop.height + control / 2 - qLogo.height / 2

                canvas.drawBitmap(qLogo, qLeft, qTop, null)

                val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                textPaint.color = ContextCompat.getColor(context, R.color.white)
                textPaint.textAlign = Paint.Align.CENTER
                textPaint.textSize = Utils.dpToPx(context, 15f)
                val descText1 = context.getText(R.string.qr_scan_desc_1).toString()
                val bounds = Rect()
                textPaint.getTextBounds(descText1, 0, descText1.length, bounds)
                val descure1 = Utils.dpToPx(context, 35f)
                val descY1 = blTop + leftBottom.height + descure1
                canvas.drawText(descText1, (width / 2).toFloat(), descY1, textPaint)

                val descText2 = context.getText(R.string.qr_scan_desc_2).toString()
                // The second baseline sits below the first by the first line's measured height
                // plus 20 px.
                val descY2 = descY1 + (bounds.height() + 20f)
                canvas.drawText(descText2, (width / 2).toFloat(), descY2, textPaint)
            }

            // Asks for a redraw of the framing rect, grown by 6 px on each side, 80 ms later. This
            // keeps the view redrawing for as long as a frame exists.
            postInvalidateDelayed(
                80,
                frame.left - 6,
                frame.top - 6,
                frame.right + 6,
                frame.bottom + 6
            )
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
    }

    /**
     * Calls function with the receiver's height at once if it is already measured, otherwise once
     * after the next layout.
     */
    fun <T : View> T.height(function: (Int) -> Unit) {
        if (height == 0) {
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    function(height)
                }

            })
        } else function(height)
    }
}
