/*
 * Makes a service's name and image URL Parcelable by hand. writeToParcel and createFromParcel must
 * keep the same order, name and then imgUrl, or the two values come back swapped.
 */
package com.weldano.tid.http.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A service that the user can use: its name and logo.
 */
data class ChannelClient(
        var name: String? = null,
        var imgUrl: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(imgUrl)
    }

    companion object CREATOR : Parcelable.Creator<ChannelClient> {
        override fun createFromParcel(parcel: Parcel) = ChannelClient(parcel.readString(), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<ChannelClient>(size)
    }
}
