/*
 * Draws one filled circle per ChannelData. The first circle gets a speech-bubble label above it
 * and a translucent halo that pulses outward and back. inputChannelData stores the list, picks the
 * first circle's radius and the halo's end radius from the list size, and restarts a
 * ValueAnimator. Each animation frame writes animationDelta and invalidates the view, so onDraw
 * recomputes every circle centre and passes it to drawCircle, which calls drawBubbleText for index
 * 0 only. The animator is cancelled on detach and restarted on reattach; drawMultilineTextToBitmap
 * is a separate helper that does not touch this drawing state.
 */
package com.weldano.tid.ui.home

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.NinePatchDrawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AccelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.weldano.tid.R
import com.weldano.tid.util.Utils

import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.sin


class ServiceActivityView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {


    private val screenWidth: Int
    private var channelList: List<ChannelData> = listOf()
    /**
     * End radius of the halo animation; onDraw also uses it when placing the first two circles in
     * the multi-circle layout.
     */
    private var animationDistance = 0
    private var secondCircleRadius = 0
    /**
     * Radius of the first circle and the start value of the halo, so the halo grows outward from
     * the circle's edge.
     */
    private var baseCircleRadius = 0
    private var animationInitValue = 0
    /**
     * Current halo radius in pixels, written by the animator's update listener and read by
     * drawCircle for index 0.
     */
    private var animationDelta = 0
    private var animator: ValueAnimator? = null
    /**
     * Nine-patch whose bounds are reset on every draw to fit the label text.
     */
    private lateinit var bubble: NinePatchDrawable

    init {
        val display = (context.getSystemService(android.content.Context.WINDOW_SERVICE) as android.view.WindowManager).defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)

        screenWidth = metrics.widthPixels

        // The cast throws if the resource is not a nine-patch drawable.
        bubble = ResourcesCompat.getDrawable(resources, R.drawable.img_bubble_white, null) as NinePatchDrawable

        // The second circle's radius is a fixed 57dp, whatever the list size.
        secondCircleRadius = Utils.dpToPx(context, 57F).toInt()

    }

    fun inputChannelData(list: List<ChannelData>) {
        channelList = list

        // With one item the halo spans 90dp to 110dp; with any other count, including an empty
        // list, it spans 73dp to 89dp.
        if (list.size == 1) {
            // 딱 한개뿐 -> 크기 90 이동거리 110
            baseCircleRadius = Utils.dpToPx(context, 90F).toInt()
            animationDistance = Utils.dpToPx(context, 110F).toInt()
            animationInitValue = baseCircleRadius
        } else {
            // 원이 많을떄 -> 크기 73 이동거리 89
            baseCircleRadius = Utils.dpToPx(context, 73F).toInt()
            animationDistance = Utils.dpToPx(context, 89F).toInt()
            animationInitValue = baseCircleRadius
        }


        // Needed so the new radii reach the animator; startAnimation cancels any previous one
        // first.
        startAnimation()
    }

    /**
     * Holds the view's full bounds, updated on each size change.
     */
    private val rect = RectF(0F, 0F, 0F, 0F)
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        rect.set(0F, 0F, w.toFloat(), h.toFloat())
    }

    private fun startAnimation() {
        animator?.cancel()
        // Runs over 2 seconds, reverses at each end and never stops, so the halo keeps pulsing
        // until it is cancelled.
        animator = ValueAnimator.ofInt(animationInitValue, animationDistance).apply {
            duration = 2000
            interpolator = AccelerateInterpolator()
            addUpdateListener { animation ->
                animationDelta = animation.animatedValue as Int
                invalidate()
            }
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
        animator!!.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // After onDetachedFromWindow cancels the animator, isStarted is false, so reattaching
        // restarts it; if no data has been given yet, the animator is null and nothing runs.
        if (animator?.isStarted == false) {
            animator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) {
            return
        }
        if (channelList.isEmpty()) {
            return
        }

        var index = 0

        // For a single item, its circle sits at the view centre.
        var cx = (canvas.width / 2).toFloat()
        var cy = (canvas.height / 2).toFloat()
        for (item in channelList) {
            // 중점 계산
            if (channelList.size > 1) {
                // startPointX is W/2 − (D + 57dp). Index 0 gives W − startPointX − D = W/2 + 57dp.
                // Index 1 gives W/2 − B, where B is baseCircleRadius. With B = 73dp the two
                // centres are 130dp apart, which is B + 57dp, so the first two circles touch.
                val startPointX = (canvas.width / 2).toFloat() - (animationDistance + Utils.dpToPx(context, 57F))
                when (index) {
                    0 -> cx = canvas.width - startPointX - animationDistance
                    1 -> cx = startPointX + (animationDistance - baseCircleRadius) + secondCircleRadius
                    else -> cx += secondCircleRadius
                }
            } else {
                cx = (canvas.width / 2).toFloat()
            }


            if (index < 2) {
                cy = (canvas.height / 2).toFloat()
            } else {
                // circleDistance is half the sum of the first two radii, (73 + 57) / 2 = 65dp. x1
                // is the third-circle radius of 40.5dp plus 57dp, so 97.5dp.
                val circleDistance = (baseCircleRadius + secondCircleRadius) / 2
                val x1 = Utils.dpToPx(context, 40.5F) + secondCircleRadius
                val y1 = circleDistance
                // atan2(65, 97.5) is about 33.7°, so degree is about 56.3°. The offset is 97.5 ×
                // sin(56.3°), about 81dp. Each later circle then moves about 81dp plus 12 raw
                // pixels down.
                val degree = 90 - Math.toDegrees(atan2(y1.toDouble(), x1.toDouble()))

                val offset = (x1 * sin(degree * PI / 180)).toFloat()

                // each further circle is shifted down from the previous one
                cy += offset + 12

                // Together with the earlier cx += secondCircleRadius, this moves each later circle
                // 57 − (65 − 57) = 49dp to the right of the previous one.
                cx -= (circleDistance - secondCircleRadius)
            }

            drawCircle(canvas, index, cx, cy)

            index++
        }

    }

    private fun drawCircle(canvas: Canvas, index: Int, cx: Float, cy: Float) {
        val item: ChannelData = channelList[index]
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        // Color.parseColor throws IllegalArgumentException if item.color is not a colour string it
        // accepts.
        paint.color = Color.parseColor(item.color)

        // Index 0 uses baseCircleRadius with 20dp text, index 1 uses 57dp with 18dp text, and
        // every later circle uses 40.5dp with 14dp text.
        val radius: Int = when (index) {
            0 -> baseCircleRadius
            1 -> secondCircleRadius
            else -> Utils.dpToPx(context, 40.5F).toInt()
        }

        val textSize: Float = when (index) {
            0 -> Utils.dpToPx(context, 20F)
            1 -> Utils.dpToPx(context, 18F)
            else -> Utils.dpToPx(context, 14F)
        }

        canvas.drawCircle(cx, cy, radius.toFloat(), paint)

        if (index == 0) {
            drawBubbleText(canvas, cx, cy, radius.toFloat(), item.name)

            val paint2 = Paint()
            paint2.style = Paint.Style.FILL
            paint2.isAntiAlias = true
            paint2.color = Color.parseColor(item.color)
            // An alpha of 26 out of 255 is about 10% opacity. The halo is painted after the circle
            // and the bubble, so it tints them where they overlap, while the name text drawn
            // afterwards stays opaque.
            paint2.alpha = 26

            canvas.drawCircle(cx, cy, animationDelta.toFloat(), paint2)
        }

        val textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.color = ContextCompat.getColor(context, R.color.white)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = textSize

        val text = item.name
        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        val x = cx
        // Moving the baseline down by half the text's pixel height (integer division, e.g. 30px
        // gives +15) centres the text vertically on cy.
        val y = cy + bounds.height() / 2

        canvas.drawText(text, x, y, textPaint)
    }


    private fun drawBubbleText(canvas: Canvas, cx: Float, cy: Float, radius: Float, channelName: String) {
        val text1 = context.getText(R.string.home_service_desc_2).toString()
        val text2 = context.getText(R.string.home_service_desc_1).toString()


        val tp1 = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.colorAccent)
            textAlign = Paint.Align.LEFT
            textSize = Utils.dpToPx(context, 14F)
        }
        val bounds1 = Rect()
        tp1.getTextBounds(channelName, 0, channelName.length, bounds1)


        val tp2 = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.black)
            textAlign = Paint.Align.LEFT
            textSize = Utils.dpToPx(context, 14F)
        }
        val bounds2 = Rect()
        tp2.getTextBounds(text1, 0, text1.length, bounds2)


        val charSec1Total = bounds1.width() + bounds2.width()

        // The lower line's baseline sits one text height above the circle's top. It shows
        // channelName in the accent colour followed by text1 in black.
        val cy2 = cy - radius - bounds2.height()
        val bounds3 = Rect()
        tp2.getTextBounds(text2, 0, text2.length, bounds3)

        val padding3 = Utils.dpToPx(context, 6F)

        // baseline of the upper line, above the channel name line
        val cy3 = cy2 - bounds3.height() - padding3


        // The left edge is chosen so that channelName plus text1 together are centred on cx.
        val bx = cx - (charSec1Total / 2)


        // The 20dp padding is doubled and used for both width and height. For example, at density
        // 2 this is 80px, so a 200px line gives a 280px-wide box from cx − 140 to cx + 140.
        val innerBoxHPadding = (Utils.dpToPx(context, 20F) * 2).toInt()
        val innerBoxWidth = charSec1Total + innerBoxHPadding
        val innerBoxHeight = bounds3.height() + bounds2.height() + innerBoxHPadding

        val innerBoxX = cx - (innerBoxWidth / 2)
        // The box top is 20dp above the upper line's baseline, and its height covers both text
        // lines plus the padding.
        val innerBoxY = (cy3) - (innerBoxHPadding / 2)
        val rect = Rect(innerBoxX.toInt(), innerBoxY.toInt(), (innerBoxX + innerBoxWidth).toInt(), (innerBoxY + innerBoxHeight).toInt())
        bubble.bounds = rect

        // The bubble is drawn before the text so the text stays on top.
        bubble.draw(canvas)

        canvas.drawText(channelName, bx, cy2, tp1)
        canvas.drawText(text1, bx + bounds1.width(), cy2, tp2)


        // Switched only after text1 is drawn, because text1 must stay left-aligned at bx +
        // bounds1.width().
        tp2.textAlign = Paint.Align.CENTER
        canvas.drawText(text2, cx, cy3, tp2)


    }


    /**
     * Decodes the resource bitmap, makes a mutable copy, and draws gText centred on it, wrapped to
     * the bitmap width minus 16dp. The text size and colour come from this view's context, not
     * gContext.
     */
    fun drawMultilineTextToBitmap(gContext : Context, gResId : Int, gText : String): Bitmap {
        // prepare canvas
        val resources: Resources = gContext.resources

        val bitmap = BitmapFactory.decodeResource(resources, gResId)

        var bitmapConfig = bitmap.config
        // set default bitmap config if none
        if (bitmapConfig == null) {
            // Falls back to ARGB_8888 when the decoded bitmap reports no config.
            bitmapConfig = Bitmap.Config.ARGB_8888
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        val bitmap2 = bitmap.copy(bitmapConfig, true)
        val canvas = Canvas(bitmap2)

        // new antialised Paint
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        paint.color = ContextCompat.getColor(context, R.color.white)
        paint.textAlign = Paint.Align.LEFT

        paint.textSize = Utils.dpToPx(context, 14F)

        // set text width to canvas width minus 16dp padding
        val textWidth: Float = canvas.width - Utils.dpToPx(context, 16F)
        // init StaticLayout for text
        val textLayout = StaticLayout(gText, paint, textWidth.toInt(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false)

        // get height of multiline text
        val textHeight: Int = textLayout.height
        // get position of text's top left corner
        val x = (bitmap2.width.toFloat() - textWidth) / 2
        // For example, a 300px-wide bitmap with 16dp = 32px gives a 268px wrap width and x = 16,
        // so 8dp of margin on each side. y centres the whole wrapped block vertically.
        val y: Float = (bitmap2.height.toFloat() - textHeight) / 2
        // draw text to the Canvas center
        canvas.save()
        // StaticLayout draws from the origin, so translating moves its top-left corner to (x, y);
        // restore undoes the translation.
        canvas.translate(x, y)
        textLayout.draw(canvas)
        canvas.restore()

        return bitmap2
    }
}
