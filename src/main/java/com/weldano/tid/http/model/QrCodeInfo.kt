/*
 * Mutable holder for QR code fields and client credentials, all nullable.
 */
package com.weldano.tid.http.model

data class QrCodeInfo(
    var qrCode: String? = null,
    var qrNumber: String? = null,
    var clientId: String? = null,
    var clientSecret: String? = null
)
