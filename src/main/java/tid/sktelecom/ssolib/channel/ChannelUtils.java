package tid.sktelecom.ssolib.channel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.skt.tid.view.customtab.CustomTabsHelper;

import tid.sktelecom.ssolib.JNIModule;

/**
 * The channels a login can take: this app's SSO channel, and the Custom Tabs browser of the in-app
 * login.
 */
public class ChannelUtils {

    /**
     * The app's channel: its package when it is one of the SSO apps that the device's SSO library
     * lists (signing certificate checked), "" for a third-party app.
     */
    public static String getChannelId(Context context) {
        try {
            return JNIModule.AuthCheck(context, context.getPackageName()) == 1 ? context.getPackageName() : "";
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The browser that the in-app login opens in a Custom Tab, or null when the device has none.
     */
    public static String getCustomTabsPackage(Context context) {
        return CustomTabsHelper.INSTANCE.getPreferredPackage(context);
    }

    /**
     * packageName when that app gives the Custom Tabs service, else null.
     */
    public static String getCustomTabsPackage(Context context, String packageName) {
        Intent service = new Intent("android.support.customtabs.action.CustomTabsService").setPackage(packageName);
        return !TextUtils.isEmpty(packageName) && context.getPackageManager().resolveService(service, 0) != null ? packageName : null;
    }
}
