/*
 * Supplies the platform HUE blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class j {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.HUE;
    }
}
