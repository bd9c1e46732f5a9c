/*
 * Carries a client id and redirect URI. Gson serializes them under client_id and redirect_uri, and
 * they pass between Android components as a Parcelable.
 */
package com.weldano.tid.sdk.network.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Get Transaction Id RequestData
 *
 */
class TransactionIdRequestData : Parcelable, Serializable {

    @Expose
    @SerializedName(value = "client_id")
    private val clientId: String?

    @Expose
    @SerializedName(value = "redirect_uri")
    private val redirectUri: String

    /**
     * Reads the two strings in the order writeToParcel writes them: client id, then redirect URI.
     */
    constructor(parcel: Parcel) : this(parcel.readString().toString(), parcel.readString().toString())

    constructor(clientId: String?, redirectUri: String) {
        this.clientId = clientId
        this.redirectUri = redirectUri
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clientId)
        parcel.writeString(redirectUri)
    }

    companion object CREATOR : Parcelable.Creator<TransactionIdRequestData> {
        override fun createFromParcel(parcel: Parcel): TransactionIdRequestData {
            return TransactionIdRequestData(parcel)
        }

        override fun newArray(size: Int): Array<TransactionIdRequestData?> {
            return arrayOfNulls(size)
        }
    }


}
