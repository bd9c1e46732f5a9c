/*
 * Supplies the platform DST_IN blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class s {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.DST_IN;
    }
}
