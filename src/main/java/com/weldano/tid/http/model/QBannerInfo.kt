/*
 * Parcelable banner entry made of an Int resource id, a required menu id and an optional
 * background color, written and read back in that order.
 */
package com.weldano.tid.http.model

import android.os.Parcel
import android.os.Parcelable

data class QBannerInfo(
        val resourceId: Int,
        val appMenuId: String,
        var bgColor: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(resourceId)
            writeString(appMenuId)
            writeString(bgColor)
        }
    }

    companion object CREATOR : Parcelable.Creator<QBannerInfo> {
        /**
         * appMenuId is non-null, so the !! on the second read throws NullPointerException if the
         * parcel held null at that position.
         */
        override fun createFromParcel(parcel: Parcel) =
                QBannerInfo(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()
                )

        override fun newArray(size: Int) = arrayOfNulls<QBannerInfo>(size)
    }
}
