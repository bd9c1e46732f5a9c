package com.weldano.tid.http.model

import com.google.gson.a.c

/**
 * The field annotation holds the name "idToken"; renaming the property alone does not change that
 * string.
 */
data class TokenInfo(
    @field:c(a = "idToken")
    val idToken: String
)
