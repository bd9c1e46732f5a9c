/*
 * Holds one login request, with fresh 32-character hex state and nonce values, and carries it
 * across Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order, since a Parcel is read back by position.
 */
package com.weldano.tid.sdk.network.request

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.security.SecureRandom

private fun randomRequestValue(): String {
    val bytes = ByteArray(16)
    SecureRandom().nextBytes(bytes)
    return bytes.joinToString("") { "%02x".format(it) }
}

/**
 * Login Request Data
 */
class LoginRequestData : Parcelable, Serializable {


    /**
     * 요청에 대한 임의의 값
     */
    var state: String = randomRequestValue()

    private var nonce: String = randomRequestValue()

    private var redirectUri: String? = null

    private var codeVerifier: String? = null
    private var refreshToken: String? = null
    private val useUserAgentForIvi: Boolean


    @JvmOverloads
    constructor(redirectUri: String?, useUserAgentForIvi: Boolean = false) {
        this.redirectUri = redirectUri
        this.useUserAgentForIvi = useUserAgentForIvi
    }

    /**
     * Reads redirectUri and the flag byte first through delegation, then overwrites the random
     * state and nonce with the parceled ones.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readByte() != 0.toByte()) {
        state = parcel.readString().toString()
        nonce = parcel.readString().toString()
        codeVerifier = parcel.readString()
        refreshToken = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(redirectUri)
        parcel.writeByte(if (useUserAgentForIvi) 1 else 0)
        parcel.writeString(state)
        parcel.writeString(nonce)
        parcel.writeString(codeVerifier)
        parcel.writeString(refreshToken)
    }


    /**
     * Naming the companion CREATOR exposes it as the static field Android looks up to rebuild
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<LoginRequestData> {

        override fun createFromParcel(parcel: Parcel): LoginRequestData {
            return LoginRequestData(parcel)
        }

        override fun newArray(size: Int): Array<LoginRequestData?> {
            return arrayOfNulls(size)
        }
    }


}
