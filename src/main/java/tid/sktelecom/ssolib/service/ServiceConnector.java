/*
 * ServiceConnection that tracks whether a bind is live and hands work to background threads.
 * communicationToService stores the target package and arguments, then starts a
 * ServiceCommandTask. onServiceConnected passes the received binder to a ServiceConnectedTask.
 * Both tasks receive this connector, whose protected getters expose the context, manager, package
 * name and arguments.
 */
package tid.sktelecom.ssolib.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.manager.ServiceConnectionManager;

public class ServiceConnector implements ServiceConnection {

	/**
	 * Set when a connection arrives and cleared on disconnect or unbind, so unbindSafely never
	 * unbinds twice.
	 */
	private boolean bound = false;
	private ServiceConnectionManager connectionManager;
	private Context context;
	private String packageName;
	private Object[] args;
	
	public ServiceConnector(Context context, ServiceConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
		this.context = context;
	}
	
	protected Context getContext() {
		return context;
	}

	protected ServiceConnectionManager getConnectionManager() {
		return connectionManager;
	}
	
	protected String getPackageName() {
		return packageName;
	}

	protected Object[] getArgs() {
		return args;
	}
	
	protected void unbindSafely() {
		try {
			Logger.debug("_BIND_, call unbindService");
			// Unbinding only while bound avoids the IllegalArgumentException that unbindService
			// throws for an unregistered connection; any other exception is logged.
			if(bound) {
				Logger.debug("_BIND_, unbindService");
				context.unbindService(this);
				bound = false;
			}
		} catch(Exception ae) {
			Logger.error(ae.toString());
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder ssoService) {
		Logger.debug("onServiceConnected name=" + name.getPackageName());
		(new Thread(new ServiceConnectedTask(this, name, ssoService))).start();
		Logger.debug("_BIND_, bindService");
		bound = true;
		return;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.debug("onServiceDisconnected name=" + name.getPackageName());
		bound = false;
		return;
	}

	public void communicationToService(final String PackageName, final Object[] Args) {
		Logger.debug(PackageName);
		// Both fields are written before the thread starts, so the task sees these values; a later
		// call overwrites them.
		this.packageName = PackageName;
		this.args = Args;
		(new Thread(new ServiceCommandTask(this))).start();
	}
	
}
