package com.skt.tid.view.browser

/**
 * Lowest browser versions whose Custom Tabs the SDK uses.
 */
object ChromeMinVersions {
    val VERSION: Version = Version.PARSER.parse("45")
}

object FirefoxMinVersions {
    val VERSION: Version = Version.PARSER.parse("57")
}

object SamsungMinVersions {
    val VERSION: Version = Version.PARSER.parse("4.0")
}

object WhaleMinVersions {
    val VERSION: Version = Version.PARSER.parse("1.0")
}
