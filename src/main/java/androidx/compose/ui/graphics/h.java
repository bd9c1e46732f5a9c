/*
 * Supplies the platform EXCLUSION blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class h {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.EXCLUSION;
    }
}
