/*
 * Runs one token-sync round at a time across the apps in a stored package list. StartSync starts a
 * round through runSync, or queues its argument array while a round is active. runSync starts a
 * ServiceConnector for each other installed package and counts the replies it waits for, and each
 * CallBackProcess call uses up one of them. Tokens from calls with result true are merged into
 * tokenMap, which setMyTokens must create first; when the count reaches zero the merged set may be
 * saved, the delegate is told, and the next queued job starts or the syncing flag is cleared.
 */
package tid.sktelecom.ssolib.manager;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import tid.sktelecom.ssolib.JNIModule;
import tid.sktelecom.ssolib.SSOInterface;
import tid.sktelecom.ssolib.db.DBHandler;
import tid.sktelecom.ssolib.common.CallTracker;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.service.ServiceConnector;
import tid.sktelecom.ssolib.service.SyncDelegate;

public class ServiceConnectionManager {

	private Context context;
	private DBHandler dbHandler;

	private SyncDelegate syncDelegate;

	private ArrayList<String> resultPackages;
	/**
	 * Replies still expected in the current round; only the CallBackProcess call that brings it to
	 * exactly zero ends the round.
	 */
	private int pendingCount = 0;

	/**
	 * Argument array of the round in progress; element 0 must be an Integer sync type, cast by
	 * both runSync and CallBackProcess.
	 */
	private Object[] syncArgs;

	public static final int TOKEN_LENGTH = 8;
	/**
	 * Merged tokens keyed by their first colon-separated field; it is null until setMyTokens runs.
	 */
	private HashMap<String, String> tokenMap;

	/**
	 * Argument arrays that arrived while a round was running, taken in arrival order as each round
	 * completes.
	 */
	private LinkedBlockingQueue<Object[]> syncJobQueue = new LinkedBlockingQueue<Object[]>();
	/**
	 * Guards only the syncing flag, separately from the monitor on this object.
	 */
	private Object syncLock = new Object();
	private boolean syncing = false;

	private long startTime;

	/**
	 * A context that is not an Application is swapped for its application context; if that call
	 * throws, the context passed in is kept.
	 */
	public ServiceConnectionManager(Context context, SyncDelegate sync) {
		if (!(context instanceof Application)) {
			try {
				context = context.getApplicationContext();
			} catch (Exception e) {
				Logger.logException(e.getMessage());
			}
		}
		this.context = context;
		this.dbHandler = SSOInterface.getDBHandler(context);
		this.syncDelegate = sync;
		this.resultPackages = new ArrayList<String>();
	}

	/**
	 * 서비스 연동을 위한 동기화 패키지 리스트 등록
	 */
	public void loadPackageName() {
		String packageListVersion = null;
		String[] packageListArray = null;

		// The native list is pipe-separated; if either native call throws, or the version is null,
		// the stored list is left unchanged.
		try{
			packageListArray = JNIModule.getPackageList().split("\\|");
			packageListVersion = JNIModule. getPackageListVersion();

			Logger.log("packageListVersion="+packageListVersion);

		} catch (Exception e){
			Logger.logException(e.toString());
		}

		if(packageListVersion != null && packageListArray != null && packageListArray.length > 0){
			dbHandler.setPackageNames(packageListVersion, packageListArray);
		}
	}


	private boolean isSynchronizing() {
		boolean rc = false;

		synchronized(syncLock) {
			rc = this.syncing;
		}

		return rc;
	}

	private void setSynchronizing(boolean bSyncing) {
		synchronized(syncLock) {
			this.syncing = bSyncing;
		}
	}

	/**
	 * StartSync and CallBackProcess both lock this object, so checking the flag and queueing
	 * cannot interleave with the last reply of a round clearing it.
	 */
	public synchronized void StartSync(Object[] pSyncArgs){
		if(isSynchronizing()) {
			Logger.log("SYNC_QUEUE offer job !!!");

			synchronized(syncJobQueue) {
				syncJobQueue.offer(pSyncArgs);
			}
		}else {
			Logger.log("SYNC_QUEUE StartSync start immediately");

			// The flag stays true until CallBackProcess finds the queue empty, so calls made while
			// replies are pending are queued.
			setSynchronizing(true);

			runSync(pSyncArgs);
		}
	}

	private synchronized void runSync(Object[] pSyncArgs){
		CallTracker.startTracking();
		startTime = System.currentTimeMillis();

		resultPackages.clear();

		/* SSO 연동을 지원하는 앱들의 패키지명 리스트 로드 */
		String[] pkgNameList = dbHandler.getPackageNames();

		if (pkgNameList != null && pkgNameList.length > 0) {
			// Starts at the full list size and drops each entry that will never reply; e.g. four
			// names, one being this app and one not installed, leave 2.
			pendingCount = pkgNameList.length;

			Logger.log("package list count=" + pendingCount);

			this.syncArgs = pSyncArgs;

			if(pendingCount > 0){
				ServiceConnector[] connector  = new ServiceConnector[pkgNameList.length];
				PackageManager packageManager = context.getPackageManager();

				for (int i =0; i < pkgNameList.length; i++) {
					// This app's own package is never contacted.
					if(context.getPackageName().equals(pkgNameList[i])) {

						pendingCount--;

						continue;
					}

					try {
						if (pkgNameList[i] != null) {
							PackageInfo packageInfo = packageManager.getPackageInfo(pkgNameList[i].trim(), PackageManager.GET_META_DATA);

							if (packageInfo != null) {
								Logger.log("connect to service(" + pkgNameList[i] + ")");

								// One reply is expected for each connector started here.
								connector[i] = new ServiceConnector(this.context, this);

								connector[i].communicationToService(pkgNameList[i], pSyncArgs);
							} else {
								Logger.log("[" + pkgNameList[i] + "] is not installed");

								pendingCount--;
							}
						} else {
							pendingCount--;
						}
					} catch (PackageManager.NameNotFoundException e) {
						Logger.log("[" + pkgNameList[i] + "] is not installed");


						pendingCount--;

					}catch (Exception e) {
						Logger.log(e.getMessage());

						pendingCount--;
					}
				}

				// Records the remaining reply count against the sync type in syncArgs[0], which
				// must be an Integer.
				CallTracker.setExpectedCount(((Integer)(syncArgs[0])).intValue(), pendingCount);
			}

			if(pendingCount <= 0) {

				/* 아래 콜백이 카운트 하나를 소모하므로 1로 설정 */
				pendingCount = 1;

				// Ends the round at once with result false, so the delegate is still told and the
				// queue is still drained.
				CallBackProcess(false, null, null);
			}
		} else {
			// A missing or empty package list takes the same immediate path.
			this.syncArgs = pSyncArgs;

			pendingCount = 1;

			CallBackProcess(false, null, null);
		}
	}

	public synchronized void CallBackProcess(boolean result, String pkgName, String[] tokens){
		pendingCount--;

		Logger.log("SyncTokenTask PackageName = " + pkgName + ", values.length = " + (tokens != null ? tokens.length : "0") + ", IPCListCount = " + pendingCount);

		if(result) {
			if(tokens != null) {
				for(int ts=0; ts < tokens.length; ts++) {
					if(tokens[ts] == null) {
						continue;
					}

					String[] t = tokens[ts].split(":");

					// A token needs 5 or TOKEN_LENGTH (8) colon-separated fields; any other shape
					// is dropped.
					if(t.length != 5 && t.length != TOKEN_LENGTH) {
						Logger.log("SyncTokenTask skip token from " + pkgName + ", fields = " + t.length);
						continue;
					}

					String token = tokenMap.get(t[0]);

					if(token == null) {
						tokenMap.put(t[0], tokens[ts]);
					} else {
						String[] info = token.split(":");

						// A stored token with a bad field count is always overwritten.
						if(info.length != 5 && info.length != TOKEN_LENGTH) {
							tokenMap.put(t[0], tokens[ts]);
						} else {
							// Field 4 is compared as a long and the larger wins: a stored 100 is
							// replaced by an incoming 200 but kept against 50 or 100. A
							// non-numeric field 4 throws NumberFormatException.
							if(Long.valueOf(info[4]) < Long.valueOf(t[4])) {
								tokenMap.put(t[0], tokens[ts]);
							}
						}
					}
				}
			}
		}

		if(pendingCount == 0){
			// Only sync types 0 and 4 persist the merged map; other types only report.
			if(((Integer)syncArgs[0]).intValue() == 0 || ((Integer)syncArgs[0]).intValue() == 4){

				// Includes entries seeded by setMyTokens, in the map's iteration order.
				String[] newTokens = new String[tokenMap.size()];

				int idx = 0;

				Iterator<String> t = tokenMap.values().iterator();
				while(t.hasNext()) {
					newTokens[idx] = t.next();

					idx ++;
				}

				Logger.logWithTag(Logger.getTag(), "SyncTokenTask PackageName = " + pkgName + ", put Token...........................");

				dbHandler.saveTokens(newTokens);
			}

			// The delegate then gets the sync type with the result and tokens of this final call
			// only, not the merged map.
			CallTracker.stopTracking();
			/* 결과 메세지 전달 */
			syncDelegate.syncStatus((Integer)syncArgs[0], result, tokens);

			Object[] syncJob = null;
			synchronized(syncJobQueue) {
				syncJob = syncJobQueue.poll();
			}

			if (syncJob != null) {
				Logger.log("SYNC_QUEUE find job !!!");

				// The next job runs inside this call with the flag still true, so StartSync keeps
				// queueing.
				runSync(syncJob);
			}
			else {
				Logger.log("SYNC_QUEUE no more job !!!");

				setSynchronizing(false);
			}
		}
	}

	/**
	 * Resets tokenMap to this app's own tokens: pipe-separated entries are kept only with exactly
	 * TOKEN_LENGTH fields, keyed by field 0, and later duplicates win. Null leaves the map empty.
	 * Five-field entries, accepted from replies, are rejected here.
	 */
	public void setMyTokens(String param) {
		if(tokenMap == null) {
			tokenMap = new HashMap<String, String>();

			Logger.log("SyncTokenTask create mMap");
		} else {
			tokenMap.clear();

			Logger.log("SyncTokenTask clear mMap");
		}

		if(param == null) {
			return;
		}

		String[] tokens = param.split("\\|");

		for(int ts=0; ts < tokens.length; ts++) {
			String[] t = tokens[ts].split(":");

			if(t.length == TOKEN_LENGTH) {
				tokenMap.put(t[0], tokens[ts]);

				Logger.log("SyncTokenTask mMap put " + t[0] + "=" + tokens[ts]);
			}
		}
	}

	/**
	 * Milliseconds since the epoch at which the latest runSync began.
	 */
	public long getStartTime(){
		return this.startTime;
	}
}
