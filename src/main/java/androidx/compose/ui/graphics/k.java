/*
 * Supplies the platform SATURATION blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class k {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.SATURATION;
    }
}
