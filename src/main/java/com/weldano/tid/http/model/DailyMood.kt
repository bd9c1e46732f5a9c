/*
 * Carries a mood type, a date string and a message between Android components as a Parcelable,
 * writing and reading the three strings in one fixed order.
 */
package com.weldano.tid.http.model

import android.os.Parcel
import android.os.Parcelable

data class DailyMood(
        var moodType: String?,
        var baseYmd: String? = null,
        var moodMessage: String? = null
): Parcelable
{
    // Parcel values are positional, so this write order must match the argument order read back in
    // createFromParcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(moodType)
        parcel.writeString(baseYmd)
        parcel.writeString(moodMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DailyMood> {
        /**
         * Reads moodType, baseYmd and moodMessage in write order; any of them may come back null.
         */
        override fun createFromParcel(parcel: Parcel): DailyMood {
            return DailyMood(
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<DailyMood?> {
            return arrayOfNulls(size)
        }
    }
}
