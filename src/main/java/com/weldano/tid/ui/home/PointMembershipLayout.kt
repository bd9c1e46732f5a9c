package com.weldano.tid.ui.home

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children
import com.weldano.tid.http.model.MembershipInfo
import com.weldano.tid.http.model.PointInfo

/**
 * The home's list of point (or membership) rows. An answer for a row's type (the second request of
 * a REQUIRED row) rebinds that row; a type not in the list adds a row.
 */
class PointMembershipLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun addPointItemView(pointInfo: PointInfo) {
        children.filterIsInstance<PointItemView>().firstOrNull { it.pointInfo.type == pointInfo.type }
            ?.replacePointInfo(pointInfo) ?: addView(PointItemView(context, pointInfo))
    }

    fun addMembershipItemView(membershipInfo: MembershipInfo) {
        children.filterIsInstance<MembershipItemView>().firstOrNull { it.membershipInfo.type == membershipInfo.type }
            ?.replaceMembershipInfo(membershipInfo) ?: addView(MembershipItemView(context, membershipInfo, childCount))
    }
}
