/*
 * Rewrites a target link so its first path segment becomes the server zone the repository maps it
 * to, followed by the native callProcess result.
 */
package com.weldano.tid.domain.usecase.tid

import com.app.jni.NEJni
import com.weldano.tid.domain.repository.TidRepository

/**
 * Zone Type을 적용한 TargetLink Path 추출
 *
 * @param uri uri
 * @return String
 */
class GetTargetLinkUri(private val tidRepository: TidRepository) {
    operator fun invoke(uri: String): String {
        // Only the text before the first slash is the key, and a URI with no slash is returned
        // unchanged.
        val keyIndex = uri.indexOf('/')
        return if (keyIndex != -1) {
            val key = uri.substring(0, keyIndex)
            val path = tidRepository.getServerZoneByPath(key) + NEJni.callProcess("")
            // Kotlin's replaceFirst matches literally, so in "news/list" only the leading "news"
            // is replaced and "/list" is kept.
            uri.replaceFirst(key, path)
        } else {
            uri
        }
    }

    companion object
}
