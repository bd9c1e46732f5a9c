/*
 * Three login kinds, named for phone number, email ID and text ID.
 */
package com.weldano.tid.presentation.feature.common.model

enum class LoginType {
    PHONE_NUMBER,
    EMAIL_ID,
    TEXT_ID,
}
