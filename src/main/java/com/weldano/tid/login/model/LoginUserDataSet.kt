/*
 * Gson-mapped pair of a user's name and mdn, both nullable.
 */
package com.weldano.tid.login.model

import com.google.gson.annotations.SerializedName

data class LoginUserDataSet(
    @SerializedName("name")
    var name: String?,

    @SerializedName("mdn")
    var mdn: String?
)
