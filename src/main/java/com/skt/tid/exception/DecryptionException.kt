/*
 * Exception carrying a cause; TokenStore throws it when decrypting a stored column fails.
 */
package com.skt.tid.exception

class DecryptionException(cause: Throwable) : Exception(cause) {
}
