@file:JvmName("RequestParamsKt")

package com.weldano.tid.http.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Round-trips through JSON with a fresh Gson; null fields vanish, and numbers read into a Map come
 * back as Double.
 */
inline fun <I, reified O> I.convert(): O {  //  Data Class 를 Map 으로, Map 을 Data Class 로 만들기
    val gson = Gson()
    val json = gson.toJson(this)
    return gson.fromJson(json, object: TypeToken<O>() {}.type)
}

fun <T> T.serializeToMap(): Map<String, Any> {
    return convert()
}

inline fun <reified T> Map<String, Any>.toDataClass(): T {
    return convert()
}
