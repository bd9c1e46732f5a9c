package com.skt.tid.network

/**
 * Where the SDKs' requests and web pages go. Every host stays as the code names it unless the
 * system property tid.server.url gives a base URL (the servers' stand-in on this machine): then
 * https://HOST/PATH goes to BASE/HOST/PATH.
 */
object ServerHost {
    const val PROPERTY = "tid.server.url"

    fun resolve(url: String): String {
        val base = System.getProperty(PROPERTY)?.trimEnd('/') ?: return url
        return if (url.startsWith("https://")) "$base/${url.removePrefix("https://")}" else url
    }
}
