/*
 * Holds a member profile parsed from JSON by Gson, where @SerializedName maps snake_case keys such
 * as "phone_number" onto camelCase properties and unannotated properties use their own names.
 * Every property is nullable, so a key missing from the payload leaves that property null rather
 * than failing the parse. The only custom behavior is the text form built in toString.
 */
package com.weldano.tid.domain.model.http.response.app

import com.app.jni.NEJni
import com.google.gson.annotations.SerializedName

/**
 * Being a data class, equals, hashCode and copy cover all the constructor properties. The counts
 * passwordFailCount and passwordExpiredDays are Double, so a JSON value of 3 is held as 3.0 and
 * prints that way.
 */
data class MemberProfileResponse (

    val name: String?,

    @SerializedName("verified_name")
    val verifiedName : String?,

    @SerializedName("name_verified")
    val nameVerified : Boolean?,


    val birthdate: String?, // 생일

    val email: String?,
    val contacted: Boolean?,

    @SerializedName("email_verified")
    val emailVerified : Boolean?,

    @SerializedName("email_status")
    val emailStatus : String?,

    @SerializedName("phone_number")
    val phoneNumber : String?,

    @SerializedName("phone_number_verified")
    val phoneNumberVerified : Boolean?,

    val gender : String?,
    val foreigner : Boolean?,

    @SerializedName("subs_id_verified")
    val subsIdVerified : Boolean?,

    val code : String?,

    @SerializedName("last_login_at")
    val lastLoginAt : String?,

    @SerializedName("last_cert_date")
    val lastCertDate: String?,

    @SerializedName("cert_authority")
    val certAuthority: String?,

    @SerializedName("password_fail_count")
    val passwordFailCount : Double?,

    @SerializedName("announced_password_expired")
    val announcedPasswordExpired : Boolean?,

    @SerializedName("password_audit_date")
    val passwordAuditDate : String?,

    @SerializedName("password_expired_days")
    val passwordExpiredDays : Double?,

    @SerializedName("join_type")
    val joinType : String?,

    val ci : String?,

    @SerializedName("phone_number_id")
    val phoneNumberId : String?,

    @SerializedName("subs_id")
    val subsId : String?,

    val guardians : MemberProfileGuardians?,

    val locality : String?,

    @SerializedName("street_address")
    val streetAddress : String?
) {
    // Overrides the data-class default, so the text form comes from NEJni.callProcess rather than
    // from name=value pairs.
    override fun toString(): String {
        // Starting from "" keeps the whole expression String concatenation. NEJni.callProcess("")
        // is appended before every property, in declaration order, and once more after
        // streetAddress. Null properties appear as "null", and guardians contributes its own
        // toString.
        return "" + NEJni.callProcess("") + name + NEJni.callProcess("") + verifiedName + NEJni.callProcess("") + nameVerified + NEJni.callProcess("") + birthdate + NEJni.callProcess("") + email + NEJni.callProcess("") + contacted + NEJni.callProcess("") + emailVerified + NEJni.callProcess("") + emailStatus + NEJni.callProcess("") + phoneNumber + NEJni.callProcess("") + phoneNumberVerified + NEJni.callProcess("") + gender + NEJni.callProcess("") + foreigner + NEJni.callProcess("") + subsIdVerified + NEJni.callProcess("") + code + NEJni.callProcess("") + lastLoginAt + NEJni.callProcess("") + lastCertDate + NEJni.callProcess("") + certAuthority + NEJni.callProcess("") + passwordFailCount + NEJni.callProcess("") + announcedPasswordExpired + NEJni.callProcess("") + passwordAuditDate + NEJni.callProcess("") + passwordExpiredDays + NEJni.callProcess("") + joinType + NEJni.callProcess("") + ci + NEJni.callProcess("") + phoneNumberId + NEJni.callProcess("") + subsId + NEJni.callProcess("") + guardians + NEJni.callProcess("") + locality + NEJni.callProcess("") + streetAddress + NEJni.callProcess("")
    }
}
