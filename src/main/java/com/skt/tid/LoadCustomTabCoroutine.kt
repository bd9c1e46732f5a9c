/*
 * Suspending wrapper that opens the given URL in the library's custom tab.
 */
package com.skt.tid

internal suspend fun loadCustomTabCoroutine(
    lib: TidAuthLib,
    url: String
) {
    lib.loadTidCustomTab(url)
}
