package com.skt.tid.view.browser

/**
 * 브라우저 정보를 나타내는 클래스
 *
 * @property packageName 패키지 이름
 * @property version 버전 문자열 ( 예:"1.2.3" )
 * @property signed 서명 여부
 * @constructor
 */
class BrowserDescriptor(
    @JvmField val packageName: String,
    @JvmField val version: String,
    @JvmField val signed: Boolean
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BrowserDescriptor) return false
        return (this.packageName == other.packageName
                && this.version == other.version
                && this.signed == other.signed)
    }

    override fun hashCode(): Int {
        var h = packageName.hashCode()
        h = 92821 * h + version.hashCode()
        h = 92821 * h + (if (signed) 1 else 0)
        return h
    }
}
