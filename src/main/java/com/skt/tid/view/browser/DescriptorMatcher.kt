/*
 * Single-method contract that reports whether a BrowserDescriptor meets a matcher's conditions.
 */
package com.skt.tid.view.browser

interface DescriptorMatcher {
    fun matches(descriptor: BrowserDescriptor): Boolean
}
