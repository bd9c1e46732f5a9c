package com.skt.tid.network.response

/**
 * Body of the prepare call: the authenticators the user can log in with.
 */
data class PrepareResponse(var authenticators: List<Authenticators>? = null)
