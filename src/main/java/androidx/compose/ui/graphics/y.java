/*
 * Supplies the platform PLUS blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class y {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.PLUS;
    }
}
