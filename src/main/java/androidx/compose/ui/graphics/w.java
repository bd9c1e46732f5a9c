/*
 * Supplies the platform DST_ATOP blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class w {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.DST_ATOP;
    }
}
