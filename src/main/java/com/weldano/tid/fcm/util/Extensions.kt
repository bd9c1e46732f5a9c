package com.weldano.tid.fcm.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.random.Random

/**
 * Gson 직렬화를 거쳐 다른 타입으로 변환
 * */
inline fun <reified I, reified O> I.convert(): O = Gson().run {
    fromJson<O>(toJson(this@convert), (object : TypeToken<O>() {}).type)
}

/**
 * 노티 seq 를 int 로 변환, null 이면 0, 변환 실패시 랜덤 값 사용
 * */
fun parseNotiSeqToInt(seq: String?): Int = runCatching {
    (seq ?: "0").toInt()
}.getOrElse {
    Random(System.currentTimeMillis()).nextInt()
}


/**
 * Any 객체를 map 으로 빠르게 전환하기 위한 로직
 * */
fun <T> T.serializeToMap(): Map<String, Any> {
    val gson = Gson()
    return gson.fromJson(gson.toJson(this), object : TypeToken<Map<String, Any>>() {}.type)
}
