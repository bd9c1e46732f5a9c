/*
 * Binds to the preferred Custom Tabs browser and, once its service connects, warms it up, opens a
 * session and asks the listener to open the tab. Losing the connection drops the session and
 * reports completion to the listener. bind must come first, and unbind undoes it only when bind
 * succeeded.
 */
package tid.sktelecom.ssolib.customtabs;

import android.app.Activity;
import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import tid.sktelecom.ssolib.channel.ChannelUtils;

/**
 * A connection to the Custom Tabs browser: once it is bound, the listener opens the tab.
 */
public class AuthSession extends CustomTabsServiceConnection {

    public interface Listener {
        void onAuthCompleted();

        void openCustomTab();
    }

    private Listener listener;
    private CustomTabsSession session;
    private boolean bound;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * False when the device has no Custom Tabs browser or it can't be bound.
     */
    public boolean bind(Activity activity) {
        String browser = ChannelUtils.getCustomTabsPackage(activity);
        // A null browser skips the bind. bound records whether the bind succeeded, so unbind calls
        // unbindService only for a live binding and only once per bind.
        bound = browser != null && CustomTabsClient.bindCustomTabsService(activity, browser, this);
        return bound;
    }

    public void unbind(Activity activity) {
        if (bound) {
            activity.unbindService(this);
            bound = false;
        }
    }

    public CustomTabsSession getSession() {
        return session;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        client.warmup(0);
        // getSession stays null until this runs, and is null again after a disconnect.
        session = client.newSession(null);
        if (listener != null) listener.openCustomTab();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        session = null;
        if (listener != null) listener.onAuthCompleted();
    }
}
