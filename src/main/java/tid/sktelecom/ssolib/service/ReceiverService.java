/*
 * Exposes an AIDL binder through which other apps read and write single-sign-on tokens and a
 * device ID kept in a local database. Most calls follow one path: resolve the calling package from
 * the binder UID, run checkAuthAndRecord to authenticate it and record it with today's date, log a
 * success or failure session entry with elapsed time, and only then touch the DBHandler. The
 * third-party token call follows a different path. It decrypts the request with an AesEncryptor
 * built from the calling UID, checks the request's age and hands it to RequestVerifier. Device IDs
 * and third-party tokens cross the binder encrypted with that same per-caller encryptor.
 */
package tid.sktelecom.ssolib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.text.ParseException;

import tid.sktelecom.ssolib.ISsoService;
import tid.sktelecom.ssolib.JNIModule;
import tid.sktelecom.ssolib.RequestVerifier;
import tid.sktelecom.ssolib.SSOInterface;
import tid.sktelecom.ssolib.common.AesEncryptor;
import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.JsonParser;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.db.DBHandler;
import tid.weldano.ssolib.model.SSOThirdPartyRequest;

public class ReceiverService extends Service {

	/**
	 * Single stub instance handed to every client by onBind; its methods run on binder threads, so
	 * Binder.getCallingUid inside them identifies the remote caller.
	 */
	ISsoService.Stub binder = new ISsoService.Stub() {

		@Override
		public String[] ssoGetTokenInfoAll(String sdkVersion) {
			Logger.debugWithTag("ssoGetTokenInfoAll",
					"sdkVersion=" + sdkVersion);

			String[] tokenInfoList = null;

			long startSsoTime = System.currentTimeMillis();
			Context context = getApplicationContext();
			DBHandler dbHandler = SSOInterface.getDBHandler(context);
			dbHandler.open();
			String callerPackage = CommonUtils.getCallerPackage(context, Binder.getCallingUid());
			// A null package name becomes an empty string so the session log lines below never
			// contain null.
			if(callerPackage==null)
				callerPackage = "";
			
			// Only a negative result is rejected: a result of 0, where authentication passed but
			// recording the caller failed, still returns tokens.
			int rc = checkAuthAndRecord(sdkVersion);
			if(rc<0) {
				// Failure entries log the bare package names and elapsed time, without the
				// receiver:/caller: prefixes or ms suffix used on success.
				Logger.logSession(DefaultConstants.sessionPrefix, "Sync","fail", getApplicationContext().getApplicationInfo().packageName, callerPackage+"_getTokenInfoAll," + (System.currentTimeMillis() - startSsoTime));
				return null;

			} else {
				String tokenInfos = dbHandler.getAllTokenInfo();
				if (tokenInfos != null && tokenInfos.length() > 0) {
					// The database returns all tokens as one pipe-delimited string; a null or
					// empty string leaves the result null rather than an empty array.
					tokenInfoList = tokenInfos.split("\\|");
				}

				Logger.logSession(DefaultConstants.sessionPrefix, "Sync","success", "receiver:"+getApplicationContext().getApplicationInfo().packageName, "caller:"+
						callerPackage+"_getTokenInfoAll," + (System.currentTimeMillis() - startSsoTime) + "ms");
				return tokenInfoList;
			}
		}

		@Override
		public String[] ssoGetTokenInfoAllFor3rdPartyApp(String sdkVersion, String encReqParam) {
			Logger.debugWithTag("ssoGetTokenInfoAllFor3rdPartyApp",
					"sdkVersion=" + sdkVersion);

			// decrypt request parameter
			long startSsoTime = System.currentTimeMillis();
			Context context = getApplicationContext();
			SSOInterface sso = new SSOInterface();
	    	AesEncryptor encryptor = new AesEncryptor(context, Binder.getCallingUid());
	    	
	    	String reqParamStr = null;
	    	try {
	    		// A decrypt failure is only logged, and the null string still goes to the parser.
	    		reqParamStr = encryptor.decrypt(encReqParam);
	    	} catch(Exception ae) {
	    		Logger.error(ae.toString());
	    	}
	    	SSOThirdPartyRequest reqSSOParam = JsonParser.fromJson(reqParamStr, SSOThirdPartyRequest.class);
			
	    	// The decrypted request must be at most 3000 ms old: sent at 10000 and received at
	    	// 13500 gives 3500, which is refused. A request that parses to null is refused the
	    	// same way.
	    	if(reqSSOParam==null || (startSsoTime - Long.parseLong(reqSSOParam.getTimestamp()))>3000) {
	    		Logger.debug("timestamp expired !!!");
	    		return null;	    		
	    	}

			String callerPackage = CommonUtils.getCallerPackage(context, Binder.getCallingUid());
			if(callerPackage==null)
				callerPackage = "";
			
	    	// This path never calls checkAuthAndRecord; RequestVerifier alone decides, from the
	    	// caller package and the decrypted request.
	    	boolean isValidRequest = RequestVerifier.verify(context, callerPackage, reqSSOParam);
	    	
	    	if(isValidRequest) {
				DBHandler dbHandler = SSOInterface.getDBHandler(context);
				dbHandler.open();

				String[] tokenInfoList = null;
				String tokenInfos = dbHandler.getAllTokenInfo();
				if (tokenInfos != null && tokenInfos.length() > 0) {
					String[] tokenInfoArray = tokenInfos.split("\\|");
					if (tokenInfoArray != null && tokenInfoArray.length > 0) {
						tokenInfoList = tokenInfoArray;
					}
				}
				// Slot 0 is reserved for the device ID, so two stored tokens give an array of
				// three: device ID, token 1, token 2.
				int numOfToken = tokenInfoList==null?0:tokenInfoList.length;
				numOfToken++; // for device ID
				
				String[] tokenInfoListEncoded = new String[numOfToken];
				
				// Appending device id
				String deviceId = CommonUtils.getDeviceId(context, false);
				int index = 0;
				try {
					// If encryption fails the slot stays null and the array is still returned.
					tokenInfoListEncoded[index] = encryptor.encrypt(deviceId);
				} catch (Exception ae) {
					Logger.error(ae.toString());
				}
				
				Logger.logSession(DefaultConstants.sessionPrefix, "Sync","success", "receiver:"+getApplicationContext().getApplicationInfo().packageName, "caller:"+
						callerPackage+"_getTokenInfoAllFor3rdPartyApp," + (System.currentTimeMillis() - startSsoTime) + "ms");
				if (tokenInfoList != null && tokenInfoList.length > 0) {
					for(int i=0; i<tokenInfoList.length; i++) {
						// Tokens shift up by one so they sit after the device ID in slot 0.
						index = i + 1;
						try {
							tokenInfoListEncoded[index] = encryptor.encrypt(tokenInfoList[i]);

							Logger.debug("_GET_3RD_, encrypted token=" + tokenInfoListEncoded[index]);
						} catch (Exception ae) {
							Logger.error("_GET_3RD_, " + ae.toString());
						}
				    }
				}
				return tokenInfoListEncoded;
	    	}
			// A request that fails verification returns null without writing a session entry.
			return null;
	    }

		@Override
		public String ssoSyncToken(int cmdCode, String jsonSyncData) {
			Logger.debug(
					"ssoSyncToken");

			// No sync is performed; the method returns null for every command code.
			String jsonResultData = null;
			
			return jsonResultData;
		}

		@Override
		public String getVersion() {
			return DefaultConstants.version;
		}

		@Override
		public boolean ssoRegPackage(String sdkVersion) {
			Logger.debug("ssoRegPackage : sdkVersion=" + sdkVersion);

			long startSsoTime = System.currentTimeMillis();
			Context context = getApplicationContext();
			DBHandler dbHandler = SSOInterface.getDBHandler(context);
			dbHandler.open();
			String callerPackage = CommonUtils.getCallerPackage(context, Binder.getCallingUid());
			if(callerPackage==null)
				callerPackage = "";
			
			int rc = checkAuthAndRecord(sdkVersion);
			// Registration counts only on a result of exactly 1. A caller that passes
			// authentication but whose record update fails (0) is reported as not registered.
			boolean isRegistered = (rc==1);
			
			if(isRegistered)
				Logger.logSession(DefaultConstants.sessionPrefix, "Sync","success", "receiver:"+getApplicationContext().getApplicationInfo().packageName, "caller:"+
					callerPackage+"_registPackageName," + (System.currentTimeMillis() - startSsoTime) + "ms");
			else
				Logger.logSession(DefaultConstants.sessionPrefix, "Sync","fail", "receiver:"+getApplicationContext().getApplicationInfo().packageName, "caller:"+
						callerPackage+"_registPackageName," + (System.currentTimeMillis() - startSsoTime) + "ms");
			
			return isRegistered;
		}

		@Override
		public String getDeviceId(String sdkVersion) {
			// An empty string, not null, is returned on authentication failure or on any
			// exception.
			String jsonResultData = "";
			
			try {
				long startSsoTime = System.currentTimeMillis();
				Context context = getApplicationContext();
				String callerPackage = CommonUtils.getCallerPackage(context, Binder.getCallingUid());
				if(callerPackage==null)
					callerPackage = "";
				
				int rc = checkAuthAndRecord(sdkVersion);
				if(rc<0) {
					Logger.logSession(DefaultConstants.sessionPrefix, "Sync","fail", getApplicationContext().getApplicationInfo().packageName, callerPackage+"_getDeviceId," + (System.currentTimeMillis() - startSsoTime));
					return jsonResultData;
				}
				 
		    	AesEncryptor encryptor = new AesEncryptor(context, Binder.getCallingUid());
		    	String deviceId = CommonUtils.getDeviceId(context, false);
		    	// The device ID is encrypted with the caller-specific encryptor before it leaves
		    	// the process.
		    	jsonResultData = encryptor.encrypt(deviceId);
			} catch(Exception ae) {
				Logger.error(ae.toString());
			}
			
			return jsonResultData;
		}

		@Override
		public boolean putDeviceId(String encDeviceId, String sdkVersion) {
			boolean isStored = false;
			
			try {
				long startSsoTime = System.currentTimeMillis();
				Context context = getApplicationContext();
				String callerPackage = CommonUtils.getCallerPackage(context, Binder.getCallingUid());
				if(callerPackage==null)
					callerPackage = "";
				
				int rc = checkAuthAndRecord(sdkVersion);
				if(rc<0) {
					Logger.logSession(DefaultConstants.sessionPrefix, "Sync","fail", getApplicationContext().getApplicationInfo().packageName, callerPackage+"_putDeviceId," + (System.currentTimeMillis() - startSsoTime));
				} else {
			    	AesEncryptor encryptor = new AesEncryptor(context, Binder.getCallingUid());
			    	// The ID arrives encrypted for this caller and is stored decrypted; if
			    	// decryption or storage throws, isStored stays false.
			    	CommonUtils.setDeviceId(context, encryptor.decrypt(encDeviceId));
			    	isStored = true;
				}
			} catch(Exception ae) {
				Logger.error(ae.toString());
			}
			
			return isStored;
		}

		@Override
		public String ssoGetTokenInfo(String username, String sdkVersion) {
			Logger.debugWithTag(
					"ssoGetTokenInfo",
					"account=" + username + ", sdkVersion=" + sdkVersion);

	    	long startSsoTime = System.currentTimeMillis();
			Context context = getApplicationContext();
			
			DBHandler dbHandler = SSOInterface.getDBHandler(context);
	    	dbHandler.open();
	    	
			String callerPackage = CommonUtils.getCallerPackage(context, Binder.getCallingUid());
			if(callerPackage==null)
				callerPackage = "";
			
			int rc = checkAuthAndRecord(sdkVersion);
			if(rc<0) {
				Logger.logSession(DefaultConstants.sessionPrefix, "Sync","fail", getApplicationContext().getApplicationInfo().packageName, callerPackage+"_getTokenInfo," + (System.currentTimeMillis() - startSsoTime));
				return null;
			} else {
				// Success is logged before the lookup, so it is recorded even when no token exists
				// for the username.
				Logger.logSession(DefaultConstants.sessionPrefix, "Sync","success", getApplicationContext().getApplicationInfo().packageName, callerPackage+"_getTokenInfo," + (System.currentTimeMillis() - startSsoTime));
				String ret = dbHandler.getTokenInfo(username);
				
				return ret;
			}
		}

		@Override
		public boolean ssoPutTokenInfo(String tokenInfo, String sdkVersion) {
			Logger.debugWithTag(
					"ssoPutTokenInfo",
					"sdkVersion=" + sdkVersion);

			long startSsoTime = System.currentTimeMillis();
			Context context = getApplicationContext();
			DBHandler dbHandler = SSOInterface.getDBHandler(context);
			dbHandler.open();
			String callerPackage = CommonUtils.getCallerPackage(context, Binder.getCallingUid());
			if(callerPackage==null)
				callerPackage = "";
			
			int rc = checkAuthAndRecord(sdkVersion);
			if(rc<0) {
				Logger.logSession(DefaultConstants.sessionPrefix, "Sync","fail", getApplicationContext().getApplicationInfo().packageName, callerPackage+"_putTokenInfo," + (System.currentTimeMillis() - startSsoTime));
				return false;

			} else {

				boolean ret = false;
				try {
					// Limit -1 keeps trailing empty fields, so "a:b:c:d:100:" yields six parts,
					// not five. Exactly five parts store a token with empty extras. Any other
					// count reads three encoded extras at indexes 5 to 7, so four, six or seven
					// parts throw an index exception, which is caught and returns false.
					String[] tokenInfos = tokenInfo.split(":", -1);
					if(tokenInfos.length == 5)
						ret = dbHandler.saveToken(tokenInfos[0].trim(), tokenInfos[1].trim(),
										  tokenInfos[2].trim(), tokenInfos[3].trim(),
										  Long.valueOf(tokenInfos[4]), false, "", "", "");
					else
						ret = dbHandler.saveToken(tokenInfos[0].trim(), tokenInfos[1].trim(),
								  	 	  tokenInfos[2].trim(), tokenInfos[3].trim(),
								  	 	  Long.valueOf(tokenInfos[4]), false, 
								  	 	  CommonUtils.decodeField(tokenInfos[5]), 
								  	 	  CommonUtils.decodeField(tokenInfos[6]), 
								  	 	  CommonUtils.decodeField(tokenInfos[7])
								  	 	 );
					if(ret)
						Logger.logSession(DefaultConstants.sessionPrefix, "Sync","success", "receiver:"+getApplicationContext().getApplicationInfo().packageName, "caller:"+
							callerPackage+"_putTokenInfo," + (System.currentTimeMillis() - startSsoTime) + "ms");
					else
						Logger.logSession(DefaultConstants.sessionPrefix, "Sync","fail", "receiver:"+getApplicationContext().getApplicationInfo().packageName, "caller:"+
							callerPackage+"_putTokenInfo," + (System.currentTimeMillis() - startSsoTime) + "ms");
				} catch (Exception e) {
					// Any split, parse or index error leaves ret false, and no session entry is
					// logged on this path.
					Logger.error(e.getMessage());
				}
				return ret;
			}
		}

		@Override
		public String[] ssoPutTokenInfoAll(String[] tokenInfos, String sdkVersion) {
			Logger.debugWithTag(
					"ssoPutTokenInfoAll",
					"sdkVersion=" + sdkVersion);

			long startSsoTime = System.currentTimeMillis();
			Context context = getApplicationContext();
			DBHandler dbHandler = SSOInterface.getDBHandler(context);
			dbHandler.open();
			String callerPackage = CommonUtils.getCallerPackage(context, Binder.getCallingUid());
			if(callerPackage==null)
				callerPackage = "";
			
			int rc = checkAuthAndRecord(sdkVersion);
			if(rc<0) {
				Logger.logSession(DefaultConstants.sessionPrefix, "Sync","fail", getApplicationContext().getApplicationInfo().packageName, callerPackage+"_putTokenInfoAll," + (System.currentTimeMillis() - startSsoTime));
				return null;

			} else {

				int ret = 0;
				
				// The count from putTokenInfos only selects the log result; the method returns
				// null on both branches.
				ret = dbHandler.putTokenInfos(tokenInfos);
				if(ret>0)
					Logger.logSession(DefaultConstants.sessionPrefix, "Sync","success", "receiver:"+getApplicationContext().getApplicationInfo().packageName, "caller:"+
							callerPackage+"_putTokenInfoAll," + (System.currentTimeMillis() - startSsoTime) + "ms");
				else
					Logger.logSession(DefaultConstants.sessionPrefix, "Sync","fail", "receiver:"+getApplicationContext().getApplicationInfo().packageName, "caller:"+
							callerPackage+"_putTokenInfoAll," + (System.currentTimeMillis() - startSsoTime) + "ms");

				return null;
			}
		}

		@Override
		public boolean ssoDeleteAccount(String account, String sdkVersion) {
			Logger.debugWithTag(
					"ssoDeleteAccount",
					"tokenInfo=" + account + ", sdkVersion=" + sdkVersion);

			long startSsoTime = System.currentTimeMillis();
			Context context = getApplicationContext();
			DBHandler dbHandler = SSOInterface.getDBHandler(context);
			dbHandler.open();
			String callerPackage = CommonUtils.getCallerPackage(context, Binder.getCallingUid());
			if(callerPackage==null)
				callerPackage = "";
			
			int rc = checkAuthAndRecord(sdkVersion);
			if(rc<0) {
				Logger.logSession(DefaultConstants.sessionPrefix, "Sync","fail", getApplicationContext().getApplicationInfo().packageName, callerPackage+"_deleteToken," + (System.currentTimeMillis() - startSsoTime));
				return false;

			} else {

				boolean isDeleted = dbHandler.deleteToken(account, false);
				if(isDeleted)
					Logger.logSession(DefaultConstants.sessionPrefix, "Sync","success", "receiver:"+getApplicationContext().getApplicationInfo().packageName, "caller:"+
							callerPackage+"_deleteToken," + (System.currentTimeMillis() - startSsoTime) + "ms");
				else
					Logger.logSession(DefaultConstants.sessionPrefix, "Sync","fail", "receiver:"+getApplicationContext().getApplicationInfo().packageName, "caller:"+
							callerPackage+"_deleteToken," + (System.currentTimeMillis() - startSsoTime) + "ms");

				return isDeleted;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same stub, whatever the intent.
		return binder;
	}

	@Override
	public void onCreate() {
		Logger.debugWithTag("_ssolib_token_", "");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		Logger.debugWithTag(
				"_ssolib_token_", 
				"intent=" + intent + ", flag=" + flag + ", startId=" + startId
		);

		if (binder != null) {
			ISsoService.Stub.flushPendingCommands();
			ISsoService.Stub.clearCallingIdentity();
		}

		// START_NOT_STICKY tells the system not to recreate the service after it is killed unless
		// a new start request arrives.
		return START_NOT_STICKY;
	}
	
	/**
	 * Returns -1 when native authentication of the caller package does not return exactly 1.
	 * Otherwise it returns 1 or 0, depending on whether updateCallerInfo stored the package with
	 * today's date.
	 */
	private int checkAuthAndRecord(String sdkVersion) {
		Context context = getApplicationContext();
		String callerPackage = CommonUtils.getCallerPackage(context, Binder.getCallingUid());

		// The -1 default survives if AuthCheck throws, so an exception counts as an authentication
		// failure.
		int AuthRt = -1;
		try {
			AuthRt = JNIModule.AuthCheck(context, callerPackage);
		} catch (Exception ae) {
			Logger.error(ae.toString());
		}
		if(AuthRt != 1) {
			Logger.debug("Auth fail:"+callerPackage);
			return -1;
		}

		String date = "";
		try {
			// keeps the ParseException catch below legal
			if (false) {
				throw (ParseException) null;
			}
			// Eight-digit year-month-day string; if formatting throws, date stays empty and the
			// update still runs with it.
			date = CommonUtils.formatTime("yyyyMMdd", System.currentTimeMillis());
		}catch(ParseException e) {
			Logger.warn(e.getMessage());
		}

		Logger.debug("do update");
		// Uses the service itself as the Context, while the auth check above uses the application
		// context.
		boolean isSuccess = SSOInterface.getDBHandler(this).updateCallerInfo(callerPackage, date);
		return isSuccess?1:0;
	}

    @Override
    public void onDestroy() {
    	Logger.debug("end");
        super.onDestroy();
    }
}
