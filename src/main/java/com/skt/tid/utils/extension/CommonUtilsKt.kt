/*
 * Null-tolerant String helpers that URL-encode or decode with UTF-8, returning an empty string for
 * null, empty or failing input, plus the current time in milliseconds as a string.
 */
package com.skt.tid.utils.extension

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

val currentTimestamp: String get() = System.currentTimeMillis().toString()

/**
 * String 의 URL Decode 처리
 */
fun String?.urlDecode(): String =
    if (this.isNullOrEmpty()) "" else try {
        // Malformed percent escapes raise IllegalArgumentException, which also yields an empty
        // string.
        URLDecoder.decode(this, "utf-8")
    } catch (e: UnsupportedEncodingException) {
        ""
    } catch (e: IllegalArgumentException) {
        ""
    }

/**
 * String 의 URL Encode 처리
 */
fun String?.urlEncode(): String =
    if (this.isNullOrEmpty()) "" else try {
        URLEncoder.encode(this, "utf-8")
    } catch (e: UnsupportedEncodingException) {
        ""
    }

fun String?.isNonEmptyString(): Boolean = !this.isNullOrEmpty()
