package androidx.compose.ui.graphics;

public abstract class r {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.SRC_IN;
    }
}
