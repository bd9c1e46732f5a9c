/*
 * Wraps one ID token; Gson maps the JSON key "idToken" onto the field.
 */
package com.weldano.tid.http.model

import com.google.gson.annotations.SerializedName

data class TokenInfo(
    @field:SerializedName("idToken")
    val idToken: String
)
