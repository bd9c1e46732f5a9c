/*
 * Parcelable card record with an optional card number and a required grade and type, written and
 * read as three strings in declaration order.
 */
package com.weldano.tid.http.model

import android.os.Parcel
import android.os.Parcelable

data class MembershipCardInfo(
    var membershipCardNum: String? = null,
    var membershipCardGrade: String,
    val membershipCardType: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(membershipCardNum)
        parcel.writeString(membershipCardGrade)
        parcel.writeString(membershipCardType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MembershipCardInfo> {
        override fun createFromParcel(parcel: Parcel): MembershipCardInfo {
            // Grade and type are non-null properties, so these !! reads throw if the parcel holds
            // null in those positions.
            return MembershipCardInfo(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MembershipCardInfo?> {
            return arrayOfNulls(size)
        }
    }

}
