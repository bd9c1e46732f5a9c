/*
 * Supplies the platform DIFFERENCE blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class g {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.DIFFERENCE;
    }
}
