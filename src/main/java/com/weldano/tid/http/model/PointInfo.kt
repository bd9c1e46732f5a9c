/*
 * Holds one point entry that pairs display strings with plain Long versions of the value and the
 * expiry, and makes it Parcelable. writeToParcel writes all ten fields in constructor order, and
 * CREATOR reads them back by position to rebuild the object.
 */
package com.weldano.tid.http.model

import android.os.Parcel
import android.os.Parcelable

data class PointInfo(
        var type: String?,
        var title: String? = null,
        var state: String? = null,
        var value: String? = null,
        var plainValue : Long = 0L,
        var expire: String? = null,
        var plainExpire: Long = 0L,
        var linkTitle: String? = null,
        var linkUrl: String? = null,
        var serviceName: String? = null
) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Strings and Longs alternate here (value, plainValue, expire, plainExpire).
         * createFromParcel must read the same type at each position, because a readLong where a
         * string was written would shift every later field out of place.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
                out.apply {
                        writeString(type)
                        writeString(title)
                        writeString(state)
                        writeString(value)
                        writeLong(plainValue)
                        writeString(expire)
                        writeLong(plainExpire)
                        writeString(linkTitle)
                        writeString(linkUrl)
                        writeString(serviceName)
                }
        }

        companion object CREATOR : Parcelable.Creator<PointInfo> {
                /**
                 * type has no default, so it is always passed here; a null read from the parcel is
                 * accepted because the property is nullable.
                 */
                override fun createFromParcel(parcel: Parcel) =
                        PointInfo(
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readLong(),
                                parcel.readString(),
                                parcel.readLong(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString()
                        )

                override fun newArray(size: Int) = arrayOfNulls<PointInfo>(size)
        }
}
