/*
 * Supplies the platform DST_OVER blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class q {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.DST_OVER;
    }
}
