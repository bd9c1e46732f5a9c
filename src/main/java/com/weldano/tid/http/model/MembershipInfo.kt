/*
 * Parcelable membership record with six nullable strings and an optional list of
 * MembershipCardInfo. The list is written inline after the strings, with a presence flag, a count
 * and then each card's own three strings, and createFromParcel reads it back in exactly that
 * sequence.
 */
package com.weldano.tid.http.model

import android.os.Parcel
import android.os.Parcelable

data class MembershipInfo(
    var type: String? = null,
    var title: String? = null,
    var state: String? = null,
    var linkTitle: String? = null,
    var serviceName: String? = null,
    var linkUrl: String? = null,
    var membershipCardInfoList: List<MembershipCardInfo>? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(state)
        parcel.writeString(linkTitle)
        parcel.writeString(serviceName)
        parcel.writeString(linkUrl)
        // Layout of the list part: a flag of 0 means null with nothing after it; a flag of 1 is
        // followed by the size and then each card in order.
        if(membershipCardInfoList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(membershipCardInfoList!!.size)
            membershipCardInfoList!!.forEach { it.writeToParcel(parcel,flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MembershipInfo> {
        override fun createFromParcel(parcel: Parcel): MembershipInfo {
            return MembershipInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                // a zero flag marks a null list
                parcel.takeIf { it.readInt() != 0 }?.run {
                    // For example, a two-card list is read as flag 1, size 2, then two card
                    // records of three strings each.
                    val size = readInt()
                    ArrayList<MembershipCardInfo>(size).apply {
                        // Cards carry no length prefix, so every card read must consume exactly
                        // what MembershipCardInfo.writeToParcel wrote.
                        repeat(size) { add(MembershipCardInfo.createFromParcel(parcel)) }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<MembershipInfo?> {
            return arrayOfNulls(size)
        }
    }
}
