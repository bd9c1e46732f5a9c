package com.skt.tid.view.browser

/**
 * BrowserDescriptor 객체가 여러 매칭 조건 중 하나를 만족하는지를 평가하기 위해 사용
 *
 * @constructor
 * @param matchers DescriptorMatcher 구현체
 */
class AnyOfMatcher(vararg matchers: DescriptorMatcher) : DescriptorMatcher {

    private val matchers: List<DescriptorMatcher> = matchers.toList()

    /**
     * BrowserDescriptor 객체가 등록된 매칭 조건 중 하나를 만족하는지 평가
     *
     * @param descriptor 평가할 BrowserDescriptor 객체
     * @return 모든 조건 중 하나가 일치하는 경우 true, 그렇지 않은 경우 false
     */
    override fun matches(descriptor: BrowserDescriptor): Boolean {
        for (matcher in matchers) {
            if (matcher.matches(descriptor)) {
                return true
            }
        }
        return false
    }
}
