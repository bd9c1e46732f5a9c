/*
 * Converts a loosely typed map into an object of type T by writing it to JSON with Gson and
 * parsing it back.
 */
package com.weldano.tid.domain.util

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

inline fun <reified T> Map<String, Any?>?.fromJson(): T? =
    (try { Gson().fromJson(Gson().toJson(this), T::class.java) } catch (e: JsonSyntaxException) { e.printStackTrace(); null })
