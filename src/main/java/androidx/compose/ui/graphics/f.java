/*
 * Supplies the platform SOFT_LIGHT blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class f {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.SOFT_LIGHT;
    }
}
