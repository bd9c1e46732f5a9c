/*
 * Supplies the platform DST_OUT blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class u {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.DST_OUT;
    }
}
