/*
 * Holds one reward-point record and makes it Parcelable so it can be passed through an Android
 * Parcel. writeToParcel flattens the five fields in a fixed order, and the CREATOR companion
 * rebuilds a Reward by reading them back in that same order.
 */
package com.weldano.tid.http.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Description: 리워드 포인트 정보
 */

data class Reward(
    var rewardType: String? = null,     // 리워드타입
    var rewardPointType: String? = null, // 리워드포인트타입
    var rewardPoint: String? = null, //  리워드포인트
    var plainRewardPoint: Long = 0, // 리워드포인트(원) - 천단위쉼표 없음
    var baseYmd: String? = null // 기준 날짜
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Reward> {
        override fun createFromParcel(parcel: Parcel): Reward {
            // Reads must match the writeToParcel order exactly: three strings, a long, then a
            // string. Reordering either side shifts every later field.
            return Reward(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Reward?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rewardType)
        parcel.writeString(rewardPointType)
        parcel.writeString(rewardPoint)
        parcel.writeLong(plainRewardPoint)
        parcel.writeString(baseYmd)
    }

    override fun describeContents(): Int {
        // Zero means none of the flattened fields is a file descriptor.
        return 0
    }
}
