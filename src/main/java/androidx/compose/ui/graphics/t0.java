/*
 * Evaluates the given double-to-double function at one input value and returns its result.
 */
package androidx.compose.ui.graphics;

import java.util.function.DoubleUnaryOperator;

public abstract class t0 {
    public static double a(DoubleUnaryOperator doubleUnaryOperator, double d) {
        return doubleUnaryOperator.applyAsDouble(d);
    }
}
