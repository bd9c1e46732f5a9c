/*
 * Process-wide, mutable scheme strings exposed to Java as plain static fields via JvmField; each
 * stays null until code assigns it, so readers must handle null.
 */
package com.weldano.tid.presentation.navigation

object SchemeUri {
    @JvmField var SCHEME_COMMAND: String? = null
    @JvmField var SCHEME_COMMAND_EXIT: String? = null
    @JvmField var SCHEME_MOVE_TO_OTP: String? = null
    @JvmField var SCHEME_MOVE_TO_HOME: String? = null
    @JvmField var SCHEME_MOVE_TO_QR: String? = null
    @JvmField var SCHEME_OPEN_BROWSER: String? = null
    @JvmField var SCHEME_INVALID_CODE: String? = null
    @JvmField var SCHEME_DIRECT_WEB: String? = null
    @JvmField var SCHEME_PRESENT: String? = null
}
