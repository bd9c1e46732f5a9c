/*
 * Inflates a membership row and binds one MembershipInfo to it. The info-taking constructor stores
 * the info, pushes every row after the first down by 12 dp and sets the title;
 * replaceMembershipInfo later rebinds new info but leaves title and margin unchanged.
 * setMembershipItem branches on the state string: SUCCESS shows the first card's grade and number,
 * linking to the info's URL or to a card list screen, while other states show linkTitle and send a
 * tap to a join dialog or an EventBus post. Both paths end by fading the grade text in.
 */
package com.weldano.tid.ui.home

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.weldano.tid.R
import com.weldano.tid.ResourceIds
import com.weldano.tid.http.model.MembershipInfo
import com.weldano.tid.ui.model.MembershipInfoEvent
import com.weldano.tid.util.Utils
import com.weldano.tid.util.setMarginTop
import com.weldano.tid.util.setSafeOnClickListener
import org.greenrobot.eventbus.EventBus

class MembershipItemView : RelativeLayout {
    /**
     * Unset when the view comes from XML through the first constructor, so reading it before
     * replaceMembershipInfo throws.
     */
    lateinit var membershipInfo: MembershipInfo
        private set

    /**
     * Inflating with attachToRoot true puts the layout's children directly inside this view, which
     * every later findViewById relies on.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.content_membership_item, this ,true)
    }

    /**
     * index is the row's position; only index 0 keeps the layout's own top margin.
     */
    constructor(context: Context, membershipInfo: MembershipInfo, index: Int) : this(
        context,
        null
    ) {
        this.membershipInfo = membershipInfo
        if (index > 0) {
            val membershipRootLayout: LinearLayout = findViewById(ResourceIds.Id.membershipRootLayout)
            membershipRootLayout.setMarginTop(Utils.dpToPx(context, 12f).toInt())
        }
        val membershipTitle: TextView = findViewById(ResourceIds.Id.membershipTitle)
        membershipTitle.text = membershipInfo.title ?: ""
        setMembershipItem(context, membershipInfo)
    }

    fun replaceMembershipInfo(membershipInfo: MembershipInfo) {
        this.membershipInfo = membershipInfo
        setMembershipItem(context, membershipInfo)
    }

    private fun setMembershipItem(context: Context, membershipInfo: MembershipInfo) {

        // Built before the branch and started at the end, so the grade text fades from half to
        // full opacity over 500 ms in both states.
        val animator = ObjectAnimator.ofFloat(findViewById<TextView>(ResourceIds.Id.membershipGradeText), "alpha", 0.5f, 1f)
        animator.duration = 500

        // State is compared to the enum name as a string; every state other than SUCCESS falls to
        // the else branch.
        if (membershipInfo.state == PointState.SUCCESS.name) {
            val membershipGradeText: TextView = findViewById(ResourceIds.Id.membershipGradeText)
            val membershipCardInfoList = membershipInfo.membershipCardInfoList
            // Only the first card's grade is shown; a null or empty list gives empty text.
            val membershipCardGradeString = membershipCardInfoList?.firstOrNull()?.membershipCardGrade ?: ""
            membershipGradeText.text = membershipCardGradeString
            membershipGradeText.setTextColor(ContextCompat.getColor(context, R.color.black))
            // The event name joins the title with the grade text set just above.
            membershipGradeText.setSafeOnClickListener(
                eventName = "${membershipInfo.title}_${findViewById<TextView>(ResourceIds.Id.membershipGradeText).text}",
                onSafeClick = {
                    val linkUrl = membershipInfo.linkUrl
                    if (!linkUrl.isNullOrEmpty()) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl))
                        context.startActivity(intent)
                    }
                }
            )
            val membershipCardNumString = membershipCardInfoList?.firstOrNull()?.membershipCardNum ?: ""
            val membershipCardInfoListSize = membershipCardInfoList?.size ?: 0
            if (membershipCardInfoListSize > 0) {
                val membershipCardNo: TextView = findViewById(ResourceIds.Id.membershipCardNo)
                membershipCardNo.visibility = View.VISIBLE
                // Example: three cards give extraSize 2, so the format gets the first card number
                // and 2 and is rendered as HTML; one card shows the number alone.
                val extraSize = membershipCardInfoListSize -1
                if (extraSize > 0) {
                    val format = resources.getString(R.string.home_membership_card)
                    val resultString = String.format(format, membershipCardNumString, extraSize)
                    membershipCardNo.text = Utils.fromHtml(resultString)
                } else {
                    membershipCardNo.text = membershipCardNumString
                }
                // A tap opens MembershipListActivity with a title built from serviceName and the
                // full card list as a parcelable extra.
                membershipCardNo.setSafeOnClickListener(
                    eventName = context.getString(R.string.ga_membership_list),
                    onSafeClick = {
                        val format = resources.getString(R.string.home_membership_title)
                        val membershipTitle = String.format(format, membershipInfo.serviceName ?: "")
                        val intent = Intent(context, MembershipListActivity::class.java)
                        intent.putExtra("membershipTitle", membershipTitle)
                        intent.putParcelableArrayListExtra("membershipList", membershipInfo.membershipCardInfoList as ArrayList<out Parcelable>)
                        context.startActivity(intent)
                    }
                )
                // A second fade runs only on the card number, and only when it is visible.
                val animator2 = ObjectAnimator.ofFloat(findViewById<TextView>(ResourceIds.Id.membershipCardNo), "alpha", 0.5f, 1f)
                animator2.duration = 500
                animator2.start()
            } else {
                // A null or empty card list hides the number row.
                val membershipCardNo: TextView = findViewById(ResourceIds.Id.membershipCardNo)
                membershipCardNo.visibility = View.GONE
            }
        } else {
            // Outside SUCCESS there is no card number; the grade view instead shows linkTitle at
            // 16 sp in the otp_remain_time color.
            val membershipCardNo: TextView = findViewById(ResourceIds.Id.membershipCardNo)
            membershipCardNo.visibility = View.GONE

            val membershipGradeText: TextView = findViewById(ResourceIds.Id.membershipGradeText)
            membershipGradeText.text = membershipInfo.linkTitle
            membershipGradeText.textSize = 16f
            membershipGradeText.setTextColor(ContextCompat.getColor(context, R.color.otp_remain_time))
            membershipGradeText.setSafeOnClickListener(
                eventName = "${membershipInfo.title}_${membershipInfo.linkTitle}",
                onSafeClick = {
                    when (membershipInfo.state) {
                        // The message and call mode come from PointItemView.getPointLinkMessage;
                        // the alert's callback opens linkUrl with ACTION_VIEW.
                        PointState.JOIN.name -> {
                            val pair = PointItemView.getPointLinkMessage(context, membershipInfo.state, membershipInfo.serviceName)
                            val pointMessage: String? = pair.first
                            val pointCallMode = pair.second

                            Utils.showJoinAlert(context, pointMessage, membershipInfo.linkUrl, pointCallMode) {
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(membershipInfo.linkUrl)))
                            }
                        }
                        // STPL opens nothing here; it posts the state and the info's type for an
                        // EventBus subscriber to handle.
                        PointState.STPL.name -> {
                            EventBus.getDefault().post(MembershipInfoEvent(PointState.STPL, membershipInfo.type))
                        }
                        // HOME and CONNECT share JOIN's dialog flow; for any other state the tap
                        // does nothing.
                        PointState.HOME.name, PointState.CONNECT.name -> {
                            val pair = PointItemView.getPointLinkMessage(context, membershipInfo.state, membershipInfo.serviceName)
                            val pointMessage: String? = pair.first
                            val pointCallMode = pair.second
                            Utils.showJoinAlert(context, pointMessage, membershipInfo.linkUrl, pointCallMode) {
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(membershipInfo.linkUrl)))
                            }
                        }
                    }
                }
            )
        }
        animator.start()
    }
}
