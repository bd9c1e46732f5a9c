/*
 * Supplies the platform DST blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class p {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.DST;
    }
}
