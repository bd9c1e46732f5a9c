/*
 * Holds one notification record as a mutable data class that Android components can pass to one
 * another as a Parcelable. writeToParcel writes the fields in a fixed order, and the CREATOR
 * companion builds a new instance by reading them back in that same order.
 */
package com.weldano.tid.http.model

import android.os.Parcel
import android.os.Parcelable

data class NotificationInfo (
        var id : String? = null,
        var sendDtm : String? = null,
        var readState : String? = null,
        var type : String? = null,
        var title : String? = null,
        var message : String? = null,
        var badgeCount: Int = 0,
        var seq : Long = 0

) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Field order here is the parcel format: createFromParcel reads by position, so any write that
     * is added, removed or moved needs the same change there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(id)
            writeString(sendDtm)
            writeString(readState)
            writeString(type)
            writeString(title)
            writeString(message)
            writeInt(badgeCount)
            writeLong(seq)
        }
    }

    companion object CREATOR : Parcelable.Creator<NotificationInfo> {
        override fun createFromParcel(parcel: Parcel) =
                NotificationInfo(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readLong()
                )

        override fun newArray(size: Int) = arrayOfNulls<NotificationInfo>(size)
    }
}
