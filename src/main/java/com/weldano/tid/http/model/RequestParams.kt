/*
 * Gathers optional request sections into one object and renders it as either a query string or
 * JSON. getQueryString converts the object to a map through a Gson round trip via serializeToMap,
 * so sections left null are dropped and each nested section's entries become encoded key=value
 * pairs. clientInfo defaults to an empty instance. Both renderers catch any exception and return
 * whatever was built up to that point.
 */
package com.weldano.tid.http.model

import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.weldano.tid.util.GSONConverter

data class RequestParams(
    @SerializedName("deviceInfo")
    var deviceInfo: DeviceInfo? = null,
    @SerializedName("clientInfo")
    var clientInfo: ClientInfo = ClientInfo(),
    @SerializedName("tokenInfo")
    var tokenInfo: TokenInfo? = null,
    var sessionInfo: SessionInfo? = null,
    var dailyMood: DailyMood? = null,
    var pointInfo: PointInfo? = null,
    var membershipInfo: MembershipInfo? = null,
    var qrCodeInfo: QrCodeInfo? = null,
    var itemInfo: ItemInfo? = null,
    var reward: Reward? = null,
    var pageInfo: PageInfo? = null,
    var notificationInfo: NotificationInfo? = null
) {

    fun getQueryString(): String {
        val stringBuilder = StringBuilder()
        try {
            val map = this.serializeToMap()
            for (key in map.keys) {
                // Top-level string values are percent-encoded with Uri.encode, so "a b" becomes
                // "a%20b".
                if (map[key] is String) {
                    stringBuilder.append(key + "=" + Uri.encode(map[key] as String) + "&")
                } else {
                    // Any non-string value is treated as a nested section and flattened one level.
                    val itemMap = map[key] as Map<String, String>
                    for (itemKey in itemMap.keys) {
                        stringBuilder.append(
                            itemKey + "=" + Uri.encode(itemMap[itemKey] as String) + "$"
                        )
                    }
                }
            }
            // drop the trailing separator
            if (stringBuilder.isNotEmpty()) {
                // Removes only the last character, whichever separator was appended last.
                stringBuilder.setLength(stringBuilder.length - 1)
            }
        } catch (e: Exception) {

        }
        return stringBuilder.toString()
    }

    fun getJsonString(): String {
        var jsonString = StringBuilder()
        try {
            jsonString.append(GSONConverter.getJsonString(this))
        } catch (e: Exception) {

        }
        return jsonString.toString()
    }   
}
