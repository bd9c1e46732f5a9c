/*
 * Builds a dialog in code, with no layout resource: a vertical stack of the message text over a
 * row of buttons, where the type decides whether a second button is added.
 */
package tid.sktelecom.ssolib.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with one button, or two (left and right), each with its click listener.
 */
public class CommonDialog extends Dialog {

    public static final int TYPE_ONE_BUTTON = 1;
    public static final int TYPE_TWO_BUTTONS = 2;

    public CommonDialog(Context context, int type, String title, String message, String button,
            View.OnClickListener listener) {
        // The one-button form passes its label and listener as the left pair; the right pair stays
        // null and is never read, since only TYPE_TWO_BUTTONS adds the right button.
        this(context, type, title, message, button, null, listener, null);
    }

    public CommonDialog(Context context, int type, String title, String message, String leftButton,
            String rightButton, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (title != null) setTitle(title);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(context, leftButton, leftListener));
        // Any other type, TYPE_ONE_BUTTON included, shows the left button alone.
        if (type == TYPE_TWO_BUTTONS) buttons.addView(button(context, rightButton, rightListener));
        layout.addView(buttons);
        setContentView(layout);
    }

    private static Button button(Context context, String label, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }
}
