package tid.sktelecom.ssolib.service;

import android.content.ComponentName;
import android.os.IBinder;

import tid.sktelecom.ssolib.ISsoService;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.Logger;

/**
 * Runs one sync step on a bound SSO service, by the sync's type: 0 (and 4) read all its tokens,
 * 1 gives it a token record, 2 has it delete a login id's token. The result goes to the manager,
 * and the service is unbound.
 */
public class ServiceConnectedTask implements Runnable {

    private final ServiceConnector connector;
    private final ComponentName name;
    private final IBinder binder;

    public ServiceConnectedTask(ServiceConnector connector, ComponentName name, IBinder binder) {
        this.connector = connector;
        this.name = name;
        this.binder = binder;
    }

    @Override
    public void run() {
        ISsoService service = ISsoService.Stub.asInterface(binder);
        Object[] args = connector.getArgs();
        int type = (Integer) args[0];
        String value = args.length > 1 ? String.valueOf(args[1]) : "";
        boolean result = false;
        String[] tokens = null;
        try {
            if (type == 0 || type == 4) {
                tokens = service.ssoGetTokenInfoAll(DefaultConstants.version);
                result = tokens != null;
            } else if (type == 1) {
                result = service.ssoPutTokenInfo(value, DefaultConstants.version);
            } else if (type == 2) {
                result = service.ssoDeleteAccount(value, DefaultConstants.version);
            }
        } catch (Exception e) {
            Logger.error(name.getPackageName() + ": " + e);
        }
        connector.getConnectionManager().CallBackProcess(result, connector.getPackageName(), tokens);
        connector.unbindSafely();
    }
}
