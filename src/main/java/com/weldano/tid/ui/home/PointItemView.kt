/*
 * Renders one point entry: the title is set once at construction, and the value line is styled and
 * wired according to the entry's state. For SUCCESS it shows the value, shows an info icon for the
 * SkPay type, and opens the link URL when the value is clicked. For any other state it shows the
 * link title instead. Clicking it then shows a join or outlink alert for JOIN, CONNECT or HOME, or
 * posts a PointInfoEvent on the default EventBus for STPL. replacePointInfo reruns only the value
 * binding, so a view can be reused for new data. Each binding fades the value in from half to full
 * opacity over 500 ms.
 */
package com.weldano.tid.ui.home

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.weldano.tid.R
import com.weldano.tid.ResourceIds
import com.weldano.tid.http.model.PointInfo
import com.weldano.tid.login.RequestType
import com.weldano.tid.ui.model.PointInfoEvent
import com.weldano.tid.util.Utils
import com.weldano.tid.util.setSafeOnClickListener
import org.greenrobot.eventbus.EventBus
import kotlin.Pair

class PointItemView : RelativeLayout {

    /**
     * Set only by the PointInfo constructor or replacePointInfo; a view built by the XML
     * constructors throws on reading it until replacePointInfo is called.
     */
    lateinit var pointInfo: PointInfo
        private set

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {

        // Every constructor chains down to this one, so the layout is inflated exactly once and
        // before any findViewById below.
        LayoutInflater.from(context).inflate(R.layout.content_point_item, this, true)
    }


    constructor(
        context: Context,
        pointInfo: PointInfo,
    ) : this(context, null) {

        this.pointInfo = pointInfo

        initLayout(context, pointInfo)
    }

    private fun initLayout(context: Context, pointInfo: PointInfo) {

        val title = pointInfo.title
        findViewById<TextView>(ResourceIds.ViewIds.pointTitleView).text = title
        setPointItem(context, pointInfo)
    }

    /**
     * The title view is left unchanged; only the value area, icon and click handlers are rebound.
     */
    fun replacePointInfo(pointInfo: PointInfo) {

        this.pointInfo = pointInfo
        val context = context
        setPointItem(context, pointInfo)
    }

    private fun setPointItem(context: Context, pointInfo: PointInfo) {
        // Built fresh on each binding and started only after the value text and style are in
        // place.
        val objectAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(findViewById<TextView>(ResourceIds.ViewIds.pointValueView), "alpha", 0.5f, 1.0f)
        objectAnimator.setDuration(500)

        val state = pointInfo.state

        // Compared against the enum name, so a null or unrecognized state takes the non-success
        // branch.
        if (state == PointState.SUCCESS.name) {
            // A null value is shown as empty text.
            val value = pointInfo.value ?: ""
            findViewById<TextView>(ResourceIds.ViewIds.pointValueView).apply {
                text = value
                setTextSize(17f)
                setTextColor(ContextCompat.getColor(context, R.color.point_value))
            }

            val isSkPay = pointInfo.type == SkPay

            if (isSkPay) {
                findViewById<ImageView>(ResourceIds.ViewIds.skPayPointInfo).visibility = View.VISIBLE
                findViewById<ImageView>(ResourceIds.ViewIds.skPayPointInfo).setSafeOnClickListener {

                    val noti = resources.getString(R.string.home_skpay_point_noti)
                    // The point title is inserted into the notice template.
                    val message = String.format(noti, pointInfo.title)

                    val alertDialog = AlertDialog.Builder(context)
                    alertDialog.setTitle(R.string.common_noti)
                        .setMessage(message)
                        .setPositiveButton(R.string.alert_ok) { _, _ -> }

                    alertDialog.create().show()
                }
            } else {
                findViewById<ImageView>(ResourceIds.ViewIds.skPayPointInfo).visibility = View.GONE
            }

            val linkUrl = pointInfo.linkUrl
            // A null or blank link leaves the value with no click handler.
            if (linkUrl.isNullOrBlank().not()) {
                findViewById<TextView>(ResourceIds.ViewIds.pointValueView).setSafeOnClickListener(eventName = "${pointInfo.title}_$value") {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)))
                }
            } else {
                // Clears any handler left from an earlier binding that had a link, since views are
                // rebound through replacePointInfo.
                findViewById<TextView>(ResourceIds.ViewIds.pointValueView).setOnClickListener(null)
            }
        } else {
            // Hidden here too, so the icon from an earlier SUCCESS binding does not linger.
            findViewById<ImageView>(ResourceIds.ViewIds.skPayPointInfo).visibility = View.GONE
            findViewById<TextView>(ResourceIds.ViewIds.pointValueView).apply {
                text = pointInfo.linkTitle
                setTextSize(16f)
                setTextColor(ContextCompat.getColor(context, R.color.otp_remain_time))
            }

            // The handler is attached for every non-success state, but a click does something only
            // for JOIN, CONNECT, HOME and STPL.
            findViewById<TextView>(ResourceIds.ViewIds.pointValueView).setSafeOnClickListener(eventName = "${pointInfo.title}_${pointInfo.linkTitle}") {
                when (state) {
                    PointState.JOIN.name,
                    PointState.CONNECT.name,
                    PointState.HOME.name,
                    -> {
                        // No requestTag is passed, so JOIN gets the generic join_outlink text with
                        // the alert_ok button.
                        val resultMessage =
                            getPointLinkMessage(
                                context,
                                state,
                                pointInfo.serviceName,
                            )

                        val message = resultMessage.first
                        val resId = resultMessage.second

                        // Receives the message, the link and the button label resource; the
                        // trailing lambda opens the link in a browsable activity.
                        Utils.showJoinAlert(
                            context,
                            message,
                            pointInfo.linkUrl,
                            resId,
                        ) {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pointInfo.linkUrl)))
                        }
                    }

                    PointState.STPL.name -> {
                        // Hands the STPL case to whichever EventBus subscriber handles
                        // PointInfoEvent, instead of acting here.
                        val pointInfoEvent = PointInfoEvent(PointState.STPL, pointInfo.type)
                        EventBus.getDefault().post(pointInfoEvent)
                    }
                }
            }
        }

        objectAnimator.start()
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }

    companion object {
        /**
         * Compared with PointInfo.type to decide whether the SkPay info icon is shown.
         */
        val SkPay = "ZFOC"

        /**
         * Returns an alert message and a button-label resource. For example, state JOIN with title
         * "A" and tag DAILY_MOOD gives join_skpay_daily_mood formatted with "A", paired with
         * join_ok. A null or empty state or title gives a null message with alert_ok.
         */
        fun getPointLinkMessage(
            context: Context,
            state: String?,
            title: String?,
            requestTag: String? = null,
        ): Pair<String?, Int> {
            if (state.isNullOrEmpty()) {
                return Pair(null, R.string.alert_ok)
            } else if (title.isNullOrEmpty()) {
                return Pair(null, R.string.alert_ok)
            }

            return if (state == PointState.JOIN.name) {
                if (RequestType.DAILY_MOOD.name == requestTag) {
                    val noti = context.resources.getString(R.string.join_skpay_daily_mood)
                    val message = String.format(noti, title)
                    Pair(message, R.string.join_ok)
                } else {
                    val noti = context.resources.getString(R.string.join_outlink)
                    val message = String.format(noti, title)
                    Pair(message, R.string.alert_ok)
                }
            } else if (state == PointState.CONNECT.name || state == PointState.HOME.name) {
                // CONNECT and HOME differ only in which outlink template is used.
                val noti: String = if (state == PointState.CONNECT.name) {
                    context.resources.getString(R.string.goto_outlink_skstoa)
                } else {
                    context.resources.getString(R.string.goto_outlink)
                }
                val message = String.format(noti, title)
                Pair(message, R.string.alert_ok)
            } else {
                // Any other state, STPL included, yields no message.
                Pair(null, R.string.alert_ok)
            }
        }
    }

    /**
     * Used for code creation without data; pointInfo stays unset and the title is not filled in
     * until data is supplied.
     */
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

}
