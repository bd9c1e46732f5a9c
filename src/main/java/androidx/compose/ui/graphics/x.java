/*
 * Supplies the platform XOR blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class x {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.XOR;
    }
}
