/*
 * Int function object returning the negation: 3 gives -3, and Int.MIN_VALUE overflows back to
 * itself.
 */
package com.weldano.tid.presentation.feature.main.components

internal object NegateIntLambdaTwo : Function1<Int, Int> {
    override fun invoke(p1: Int): Int = -p1
}
