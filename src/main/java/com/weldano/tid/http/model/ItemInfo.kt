/*
 * Carries thirteen nullable string fields describing a displayable item and lets Android pass it
 * between components as a Parcelable. writeToParcel puts each field into the parcel in declaration
 * order, and CREATOR.createFromParcel reads them back by position in that same order.
 */
package com.weldano.tid.http.model

import android.os.Parcel
import android.os.Parcelable

data class ItemInfo(
    var seq: String? = null,
    var title: String? = null,
    var mainTitle: String? = null,
    var subTitle: String? = null,
    var itemType: String? = null,
    var channelId: String? = null,
    var channelName: String? = null,
    var channelColor: String? = null,
    var targetUrl1: String? = null,
    var targetUrl2: String? = null,
    var imgUrl: String? = null,
    var imgWidth: String? = null,
    var imgHeight: String? = null
) : Parcelable {

    /**
     * A parcel holds no field names, so this order must match the constructor arguments in
     * createFromParcel exactly; swapping two lines would silently swap two values on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(seq)
        parcel.writeString(title)
        parcel.writeString(mainTitle)
        parcel.writeString(subTitle)
        parcel.writeString(itemType)
        parcel.writeString(channelId)
        parcel.writeString(channelName)
        parcel.writeString(channelColor)
        parcel.writeString(targetUrl1)
        parcel.writeString(targetUrl2)
        parcel.writeString(imgUrl)
        parcel.writeString(imgWidth)
        parcel.writeString(imgHeight)
    }

    /**
     * Zero signals that the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable framework finds the creator through a static field named CREATOR, which this
     * named companion object provides.
     */
    companion object CREATOR : Parcelable.Creator<ItemInfo> {
        override fun createFromParcel(parcel: Parcel): ItemInfo {
            return ItemInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an all-null array that the framework fills in afterwards.
         */
        override fun newArray(size: Int): Array<ItemInfo?> {
            return arrayOfNulls(size)
        }
    }

}
