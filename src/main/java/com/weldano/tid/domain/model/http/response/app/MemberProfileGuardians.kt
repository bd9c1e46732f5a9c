/*
 * Maps a guardian's profile from JSON through Gson, whose SerializedName annotations bind
 * snake_case keys to camelCase properties.
 */
package com.weldano.tid.domain.model.http.response.app

import com.google.gson.annotations.SerializedName

/**
 * The unannotated amr and foreigner read keys matching their property names; only the birthdate is
 * declared non-null, and every other field is nullable.
 */
data class MemberProfileGuardians(
    val amr: String?,
    @SerializedName("guardians_name")
    val guardiansName: String?,
    @SerializedName("guardians_gender")
    val guardiansGender: String?,
    @SerializedName("guardians_birthdate")
    val guardiansBirthdate: String,
    @SerializedName("guardians_ci")
    val guardiansCi: String?,
    @SerializedName("guardians_di")
    val guardiansDi: String?,
    @SerializedName("guardians_phone")
    val guardiansPhone: String?,
    @SerializedName("guardians_phone_verified")
    val guardiansPhoneVerified: Boolean?,
    @SerializedName("guardians_tsp")
    val guardiansTsp: String?,
    @SerializedName("origin_type")
    val originType: String?,
    val foreigner: Boolean?
)
