// Stand-in for a relying party's AppID document (FIDO UAF's trusted facets list): the URL
// https://HOST/uaf/trustedfacets answers with the facets that it is set to trust, for UAF 1.0.
package standin

import java.util.concurrent.CopyOnWriteArrayList

object TrustedFacetsService {

    /**
     * The facet IDs that the AppID trusts ("android:apk-key-hash:..." or https origins).
     */
    val facets = CopyOnWriteArrayList<String>()

    fun install() {
        StandInServer.route("GET", "/uaf/trustedfacets") { call ->
            call.respond(200, mapOf("trustedFacets" to listOf(mapOf("version" to mapOf("major" to 1, "minor" to 0), "ids" to facets))))
        }
    }

    fun reset() {
        facets.clear()
    }
}
