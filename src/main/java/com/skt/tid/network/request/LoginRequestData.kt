/*
 * Holds per-login request values and passes them between components, either as a Parcel or through
 * Java serialization. state and nonce get fresh random tokens at construction, while authCode and
 * codeVerifier start null and are set afterwards. Parcel reads are positional, so the Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.skt.tid.network.request

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.security.SecureRandom

private val secureRandom = SecureRandom()

/**
 * Gives 32 lowercase hex characters from 16 random bytes; %02x pads each byte, so 0x0a becomes
 * "0a".
 */
private fun randomToken(): String {
    val bytes = ByteArray(16)
    secureRandom.nextBytes(bytes)
    return bytes.joinToString("") { "%02x".format(it) }
}

class LoginRequestData @JvmOverloads constructor(
    var redirectUri: String?,
    val useUserAgentForIVI :  Boolean = false
) :  Parcelable, Serializable {
    var state : String = randomToken()
    var nonce : String = randomToken()

    var authCode:String? = null
    var codeVerifier:String? = null

    /**
     * The primary constructor runs first and generates new tokens, which the body then overwrites.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    ) {
        // toString turns a null read into the text "null", so state and nonce stay non-null.
        state = parcel.readString().toString()
        nonce = parcel.readString().toString()
        authCode = parcel.readString()
        codeVerifier = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(redirectUri)
        parcel.writeByte(if (useUserAgentForIVI) 1 else 0)
        parcel.writeString(state)
        parcel.writeString(nonce)
        parcel.writeString(authCode)
        parcel.writeString(codeVerifier)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoginRequestData> {
        override fun createFromParcel(parcel: Parcel): LoginRequestData {
            return LoginRequestData(parcel)
        }

        override fun newArray(size: Int): Array<LoginRequestData?> {
            return arrayOfNulls(size)
        }
    }


}
