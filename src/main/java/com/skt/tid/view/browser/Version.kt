package com.skt.tid.view.browser

/**
 * 버전을 관리하는 클래스
 *
 * @property numericParts 버전 숫자 각 자리의 순서를 나타내는 배열
 * @constructor
 */
class Version(numericParts: LongArray) : Comparable<Version> {

    @JvmField
    val numericParts: LongArray

    init {
        this.numericParts = numericParts
    }

    /**
     * 두 버전 간의 숫자 비교
     *
     * @param other 비교 대상 버전
     * @return 이 버전이 [other] 버전보다 더 크면 양수, 작으면 음수, 같으면 0을 반환
     */
    override fun compareTo(other: Version): Int {
        var i = 0
        while (i < numericParts.size && i
            < other.numericParts.size
        ) {
            val a: Long = numericParts[i]
            val b: Long = other.numericParts[i]
            val diff: Int =
                if (a < b) -1 else if (a > b) 1 else 0
            if (diff != 0) {
                return diff
            }
            i++
        }
        val a: Long = numericParts.size.toLong()
        val b: Long = other.numericParts.size.toLong()
        return if (a < b) -1 else if (a > b) 1 else 0
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj !is Version) return false
        val other: Version = obj
        return compareTo(other) == 0
    }

    override fun hashCode(): Int {
        var h = 0
        for (p in numericParts) {
            h = 92821 * h + p.toInt()
        }
        return h
    }

    override fun toString(): String {
        if (numericParts.size == 0) {
            return "0"
        }
        val sb = StringBuilder()
        sb.append(numericParts[0])
        for (i in 1 until numericParts.size) {
            sb.append('.')
            sb.append(numericParts[i])
        }
        return sb.toString()
    }

    class Parser {
        /**
         * 주어진 문자열을 분석하여 [Version] 객체를 생성하는 함수
         *
         * @param version 분석할 버전 문자열
         * @return [Version] 객체
         */
        fun parse(version: String?): Version {
            if (version == null) {
                return Version(LongArray(0))
            }

            val parts = version.split("[^0-9]+".toRegex()).toTypedArray()
            val numericParts = LongArray(parts.size)
            var index = 0
            for (part in parts) {
                if (part.isNotEmpty()) {
                    numericParts[index++] = part.toLong()
                }
            }
            // 끝의 0 자리는 제외
            while (--index >= 0) {
                if (numericParts[index] > 0) {
                    break
                }
            }
            return Version(
                numericParts.copyOf(index + 1)
            )
        }
    }

    companion object {
        @JvmField
        val PARSER: Parser = Parser()
    }
}
