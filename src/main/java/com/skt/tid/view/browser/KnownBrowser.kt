package com.skt.tid.view.browser

/**
 * 알려진 브라우저를 나타내는 클래스
 *
 * - [packageName]의 매칭
 * - [signed] 매칭
 * - [versionRange]을 만족
 *
 * @property packageName 패키지 이름
 * @property signed 서명 여부
 * @property versionRange 버전 범위
 * @constructor
 *
 * @param packageName 패키지 이름
 * @param signed 서명 여부
 * @param versionRange 버전 범위
 */
class KnownBrowser constructor(
    @JvmField val packageName: String,
    @JvmField val signed: Boolean,
    @JvmField val versionRange: VersionRange
) : DescriptorMatcher {

    /**
     * 주어진 BrowserDescriptor 객체가 조건과 일치하는지 확인하는 함수
     *
     * @param descriptor 비교할 BrowserDescriptor 객체
     * @return 일치하면 true, 그렇지 않으면 false
     */
    override fun matches(descriptor: BrowserDescriptor): Boolean {
        return ((this.packageName == descriptor.packageName) &&
                (this.signed == descriptor.signed) &&
                (versionRange.isSatisfiedBy(descriptor.version)));
    }

    companion object {
        val CHROME = KnownBrowser(
            "com.android.chrome",
            true,
            VersionRange(
                ChromeMinVersions.VERSION,
                null
            )
        )

        val CHROME_DEV = KnownBrowser(
            "com.android.chrome",
            false,
            VersionRange.ANY
        )

        val FIREFOX = KnownBrowser(
            "org.mozilla.firefox",
            true,
            VersionRange(
                FirefoxMinVersions.VERSION,
                null
            )
        )

        val FIREFOX_NIGHTLY = KnownBrowser(
            "org.mozilla.firefox",
            false,
            VersionRange.ANY
        )

        val SAMSUNG = KnownBrowser(
            "com.sec.android.app.sbrowser",
            false,
            VersionRange.ANY
        )

        val SAMSUNG_BROWSER = KnownBrowser(
            "com.sec.android.app.sbrowser",
            true,
            VersionRange(SamsungMinVersions.VERSION, null)
        )

        // whale community version
        val WHALE = KnownBrowser(
            "com.naver.whale",
            false,
            VersionRange.ANY
        )

        // whale official version
        val WHALE_OG = KnownBrowser(
            "com.naver.whale",
            true,
            VersionRange(WhaleMinVersions.VERSION, null)
        )
    }
}
