package com.weldano.tid.http.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A home banner: its image, and where a tap goes: its target URL, in the browser when the landing
 * target type is "OA", else in the app under the title of the landing that its menu id names.
 */
data class BannerInfo(
        var seq: String? = null,
        var appMenuId: String? = null,
        var imgUrl: String? = null,
        var landingTargetType: String? = null,
        var targetUrl: String? = null,
        var bgColor: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(seq)
            writeString(appMenuId)
            writeString(imgUrl)
            writeString(landingTargetType)
            writeString(targetUrl)
            writeString(bgColor)
        }
    }

    companion object CREATOR : Parcelable.Creator<BannerInfo> {
        override fun createFromParcel(parcel: Parcel) = BannerInfo(
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<BannerInfo>(size)
    }
}
