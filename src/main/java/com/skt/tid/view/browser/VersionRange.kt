package com.skt.tid.view.browser

/**
 * 버전의 범위를 관리하는 클래스
 *
 * - 최소 버전을 무조건 만족
 *
 * @property minimum 최소 버전
 * @constructor
 *
 * @param minimum 최소 허용 버전
 * @param exclusiveMaximum 최대 허용 버전 (검사에는 사용되지 않음)
 */
class VersionRange constructor(minimum: Version?, exclusiveMaximum: Version?) {

    val minimum: Version? = minimum

    /**
     * 주어진 버전이 범위 내에 있는지 확인하는 함수
     *
     * @param version 비교할 버전 문자열
     * @return 버전이 범위 내에 있으면 true, 그렇지 않으면 false
     */
    fun isSatisfiedBy(version: String): Boolean {
        val v: Version = Version.Companion.PARSER.parse(version)
        if (minimum != null) {
            if (minimum.compareTo(v) > 0) {
                return false
            }
        }
        return true
    }

    override fun toString(): String {
        if (minimum == null) {
            return "any version"
        }
        return "$minimum or higher"
    }

    companion object {
        /** 모든 버전 범위 */
        @JvmField
        val ANY: VersionRange = VersionRange(null, null)
    }
}
