package tid.sktelecom.ssolib.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import tid.sktelecom.ssolib.common.Logger;

/**
 * Binds the connector to the SSO service of its package. When the app has none or can't be bound,
 * its part of the sync ends at once with no result.
 */
public class ServiceCommandTask implements Runnable {

    public static final String ACTION = "tid.sktelecom.ssolib.ISsoService";

    private final ServiceConnector connector;

    public ServiceCommandTask(ServiceConnector connector) {
        this.connector = connector;
    }

    @Override
    public void run() {
        Intent intent = new Intent(ACTION).setPackage(connector.getPackageName().trim());
        boolean bound = false;
        try {
            ResolveInfo service = connector.getContext().getPackageManager().resolveService(intent, 0);
            bound = service != null && connector.getContext().bindService(
                    intent.setComponent(new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name)),
                    connector, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        if (!bound) {
            Logger.debug("_BIND_, no service in " + connector.getPackageName());
            connector.getConnectionManager().CallBackProcess(false, connector.getPackageName(), null);
        }
    }
}
