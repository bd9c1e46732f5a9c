/*
 * Int function object returning the negation: 5 gives -5, and Int.MIN_VALUE overflows back to
 * itself.
 */
package com.weldano.tid.presentation.feature.main.components

internal object NegateIntLambdaOne : Function1<Int, Int> {
    override fun invoke(p1: Int): Int = -p1
}
