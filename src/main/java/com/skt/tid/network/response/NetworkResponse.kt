/*
 * Holds an HTTP status code and a body, plus optional headers and an untyped tag.
 */
package com.skt.tid.network.response

class NetworkResponse(
    var code: Int,
    var response: String
) {
    /**
     * Set once at construction, so 302 gives true and later changes to code leave it unchanged.
     */
    val HTTP_SUCCESS = (code in 200..399)
    var headers: Map<String, List<String>>? = null
    var tag: Any? = null

    override fun toString(): String {
        return "code:$code, response:$response, headers:$headers, tag:$tag"
    }
}
