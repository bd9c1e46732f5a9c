/*
 * Makes a service's name and colour Parcelable by hand. writeToParcel and createFromParcel must
 * keep the same order, name and then color, or the two values come back swapped.
 */
package com.weldano.tid.http.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A service that the user used lately: its name and colour (RRGGBB).
 */
data class ChannelUse(
        var name: String? = null,
        var color: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(color)
    }

    companion object CREATOR : Parcelable.Creator<ChannelUse> {
        override fun createFromParcel(parcel: Parcel) = ChannelUse(parcel.readString(), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<ChannelUse>(size)
    }
}
