package tid.sktelecom.ssolib.common;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner over the screen while a request runs; back cancels it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(true);
    }

    public void showLoading() {
        showLoading(-1);
    }

    /**
     * With a message id (a string resource), the spinner has that title; -1 shows none.
     */
    public void showLoading(int messageId) {
        if (messageId != -1) setTitle(messageId);
        if (!isShowing()) show();
    }

    public void hideLoading() {
        if (isShowing()) dismiss();
    }
}
