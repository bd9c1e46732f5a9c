/*
 * Turns incoming UAF client intents into work for ASM activities and reports the outcome back
 * through the hosting ClientActivity. discoverASM resolves activities for ASMActivity, sends a
 * GetInfoRequest to each one that needs no permission, and records them in the shared
 * AsmInfoManager. Other code reads that manager's requestMap, counts, matched sets and pending
 * requests. processRequest routes by intent type: discovery replies with JSON DiscoveryData, while
 * policy checks and UAF operations parse the message, check headers and facets, build the final
 * challenge, and then either execute a single matching authenticator or open
 * AuthenticatorSelectorActivity. When trusted facets must be fetched, TrustedFacetCallback resumes
 * the same step asynchronously, and failures surface as UafException carrying an
 * AuthenticatorStatus code.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.ASMActivity;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.AuthenticatorSelectorActivity;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.AsmInfoManager;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.ASMRequester;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.AuthenticateRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.DeregisterRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.GetInfoRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.asm.service.RegisterRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.exception.UafException;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.http.ResponseCallback;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.message.OperationEntry;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.core.UafClient;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.util.ChallengeEncoder;
import com.skplanet.fido.uaf.tidclient.combolib.client.client.util.ClassTag;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.AuthenticationRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.ChannelBinding;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.DeregisterAuthenticator;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.DeregistrationRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.FinalChallengeParams;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Operation;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.OperationHeader;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Policy;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.RegistrationRequest;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.TrustedFacetsList;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Version;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticatorInfo;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.Authenticator;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.DiscoveryData;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.UAFIntentType;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.transport.UAFMessage;
import com.skplanet.fido.uaf.tidclient.util.AnalyticsLogger;
import com.skplanet.fido.uaf.tidclient.util.Logger;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tid.weldano.ssolib.R;

public class ClientRequestDispatcher {

	public static String TAG = ClassTag.getTag(ClientRequestDispatcher.class);
	/**
	 * HTML escaping is off, so characters such as '<', '>', '=' and '&' stay literal in the JSON
	 * written here, including the final challenge JSON before it is encoded; the selector intent
	 * extras are built with a plain Gson instead.
	 */
	private Gson mGson = new GsonBuilder()
			.disableHtmlEscaping().create();
	private ClientActivity mClientActivity;
	/**
	 * Shared with other classes; this class writes requestMap, asmCount, requestCount,
	 * matchedAuthenticatorInfos and asmRequests into it.
	 */
	private AsmInfoManager asmInfoManager;

	/**
	 * Computed once in the constructor and sent back as the componentName extra of the discovery
	 * result.
	 */
	private String mComponentName;

	public ClientRequestDispatcher(ClientActivity requestActivity, AsmInfoManager asmInfoManager) {
		mClientActivity = requestActivity;
		this.asmInfoManager = asmInfoManager;

		Logger.debug(TAG, "ClientRequestDispatcher Call Package : "+mClientActivity.getCallingPackage());
		mComponentName = requestActivity.getComponentName().flattenToString();
	}
	
	/**
	 * A completion-status intent needs no discovery and only marks the activity ready. Any other
	 * type builds a DISCOVER client without an intent and queries each resolved ASM activity. For
	 * example, if three activities resolve and one of them declares a permission, two
	 * GetInfoRequests are executed with indexes 0 and 1, and requestMap, asmCount and requestCount
	 * all end at 2.
	 */
	public void discoverASM(UAFIntentType uafIntentType, String fidoType, String nextFIDOType, String userName) {

		if(uafIntentType == UAFIntentType.UAF_OPERATION_COMPLETION_STATUS){
			mClientActivity.setReady(true);
		}else {

			Logger.info(TAG, "Discovering available authenticators...");

			// The client is built without an intent, so only the DISCOVER type and the activity
			// are supplied; every GetInfoRequest in the loop shares this one client.
			UafClient uafClient = new UafClient.UafRequestBuilder(mClientActivity, null).setIntentType(UAFIntentType.DISCOVER).build();

			List<ResolveInfo> resolveInfos = getASMResolveInfos(mClientActivity);
			int asmRequestCode = 0;
			for (ResolveInfo info : resolveInfos) {

				ActivityInfo activityInfo = info.activityInfo;

				// Components that declare a permission are skipped without a log line; only those
				// with a null or empty permission are queried.
				if (activityInfo.permission == null || activityInfo.permission.isEmpty()) {
	
					try {
	
						String applicationName = mClientActivity.getPackageManager().getApplicationLabel(activityInfo.applicationInfo).toString();

						Logger.info(TAG, applicationName + "(" + activityInfo.name + ") authenticator was discovered.");
						ComponentName componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
						// the counter advances once the component is resolved, even if the request below fails
						int requestIndex = asmRequestCode++;
						
						GetInfoRequest getInfoRequest = new GetInfoRequest(uafClient, componentName, requestIndex, asmInfoManager);
						// The user name and both FIDO types are handed to every GetInfoRequest
						// unchanged.
						getInfoRequest.setUserName(userName);
						getInfoRequest.setUserFidoType(fidoType, nextFIDOType);
						int requestCode = getInfoRequest.execute();
						// The map is keyed by the code that execute returns, not by the loop
						// index.
						asmInfoManager.requestMap.put(requestCode, getInfoRequest);
					} catch (Exception e) {
						// A failure in label lookup, construction or execute drops only that ASM;
						// it is left out of requestMap and so out of the counts set below.
						Logger.error(TAG, "Can't access to " + activityInfo.packageName + " because of permission error of " + activityInfo.permission + e);
					}
				}
			}

			// When nothing was queued, the NO_SUITABLE_AUTHENTICATOR code goes to finishActivity
			// instead of setting counts.
			if (asmInfoManager.requestMap.size() == 0) {
				Logger.info(TAG, "It was not able to discover for available authenticators.");
				mClientActivity.finishActivity(AuthenticatorStatus.NO_SUITABLE_AUTHENTICATOR.getCode());
			} else {
				// Both counters start equal to the number of GetInfo requests placed in the map.
				asmInfoManager.asmCount = asmInfoManager.requestCount = asmInfoManager.requestMap.size();
			}
		}
	}

	/**
	 * Builds an intent naming ASMActivity in the given context and returns the activities the
	 * package manager resolves it to, limited by MATCH_DEFAULT_ONLY.
	 */
	private List<ResolveInfo> getASMResolveInfos(Context context) {
	
		Intent intent = new Intent(context, ASMActivity.class);

		return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	}

	/**
	 * Intent types other than these four fall through after the log line and do nothing.
	 * CHECK_POLICY needs a non-empty message, and UAF_OPERATION needs both a non-empty message and
	 * non-empty channelBindings. When these are missing, PROTOCOL_ERROR is thrown to the caller
	 * before any client work starts.
	 */
	public void processRequest(Intent intent, UAFIntentType uafIntentType) throws URISyntaxException {

		Logger.debug(TAG, "Start " + uafIntentType.name() + " request processing.");
		if (uafIntentType == UAFIntentType.DISCOVER) {
			processDiscovery();
		}else if(uafIntentType == UAFIntentType.CHECK_POLICY){

			String uafMessage = intent.getStringExtra("message");
			intent.getStringExtra("origin");
			if ((uafMessage == null) || uafMessage.isEmpty()){
				throw new UafException(AuthenticatorStatus.PROTOCOL_ERROR.getCode());
			}
			// The client is built from the whole intent, so checkPolicy and processUAFOperation
			// read the message and channel bindings from it rather than from the local variables
			// here.
			UafClient uafClient = new UafClient.UafRequestBuilder(mClientActivity, intent).build();

			checkPolicy(uafClient);

		}else if(uafIntentType == UAFIntentType.UAF_OPERATION) {

			UafClient uafClient = new UafClient.UafRequestBuilder(mClientActivity, intent).build();
			String uafMessage = intent.getStringExtra("message");
			intent.getStringExtra("origin");
			String channelBindings = intent.getStringExtra("channelBindings");
			if (uafMessage == null || uafMessage.isEmpty() || channelBindings == null || channelBindings.isEmpty()) {
				throw new UafException(AuthenticatorStatus.PROTOCOL_ERROR.getCode());
			}
			processUAFOperation(uafClient);
		}else if(uafIntentType == UAFIntentType.UAF_OPERATION_COMPLETION_STATUS){
			processUAFOperationCompletion(intent);
		}
	}
	/**
	 * A missing responseCode extra reads as Short.MAX_VALUE and passes the check; only an explicit
	 * Short.MIN_VALUE or an empty message is rejected. On success the activity returns RESULT_OK
	 * with no data and finishes.
	 */
	public void processUAFOperationCompletion(Intent intent){

		String uafMessage = intent.getStringExtra("message");
		short responseCode = intent.getShortExtra("responseCode", Short.MAX_VALUE);

		if ((uafMessage == null) || uafMessage.isEmpty() || responseCode == Short.MIN_VALUE){
			throw new UafException(AuthenticatorStatus.PROTOCOL_ERROR.getCode());
		}

		mClientActivity.setResult(Activity.RESULT_OK,null);
		mClientActivity.finish();
	}

	/**
	 * The reply carries four extras: the DISCOVER_RESULT type name, this client's component name,
	 * the DiscoveryData as JSON, and the OK status code. It is returned with RESULT_OK and the
	 * activity finishes.
	 */
	private void processDiscovery() {

		DiscoveryData discoveryData = getDiscoveryData();
		Intent intent = new Intent();
		intent.putExtra("UAFIntentType", UAFIntentType.DISCOVER_RESULT.name());
		intent.putExtra("componentName", mComponentName);
		intent.putExtra("discoveryData", mGson.toJson(discoveryData));
		intent.putExtra("errorCode", AuthenticatorStatus.OK.getCode());

		mClientActivity.setResult(Activity.RESULT_OK, intent);
		mClientActivity.finish();
	}

	/**
	 * Only UAF version 1.0 is advertised, and the authenticator list is whatever the
	 * AsmInfoManager currently reports.
	 */
	private DiscoveryData getDiscoveryData() {
	
		List<Version> supportedUAFVersions = new ArrayList<Version>();
		supportedUAFVersions.add(new Version((short) 1, (short) 0));

		List<Authenticator> availableAuthenticators = asmInfoManager.getAvailableAuthenticators();

		Version clientVersion = getClientVersion();
		DiscoveryData discoveryData = new DiscoveryData();
		discoveryData.setSupportedUAFVersions(supportedUAFVersions);
		discoveryData.setClientVendor("ExampleVendor");
		discoveryData.setClientVersion(clientVersion);
		discoveryData.setAvailableAuthenticators(availableAuthenticators);

		return discoveryData;
	}

	/**
	 * Parses the version resource as "major.minor", starting from 1.0 and keeping whatever was
	 * parsed before an error. For example, "2.3" gives 2.3 and "2.3.4" also gives 2.3. "2" gives
	 * 2.0, because the missing second part throws after the major is set, and "x.1" keeps 1.0.
	 */
	private Version getClientVersion() {

		Version clientVersion = new Version((short) 1, (short) 0);
		try {

			final String versionname = mClientActivity.getString(R.string.fido_combo_client_version);
			short major = Short.parseShort(versionname.split("\\.")[0]);
			clientVersion.setMajor(major);
			short minor = Short.parseShort(versionname.split("\\.")[1]);
			clientVersion.setMinor(minor);
		} catch (Exception e) {
			Logger.verbose(TAG, e.getMessage());
		}
		return clientVersion;
	}

	/**
	 * Runs the normal operation path with the check flag set. Registration and authentication then
	 * stop after confirming that at least one authenticator set matches the policy, without
	 * executing any ASM request, and the OK code is passed to finishActivity.
	 */
	private void checkPolicy(UafClient uafClient) throws URISyntaxException {

		String uafRequest = uafClient.getMessage();
		String channelBindingsJson = uafClient.getChannelBindings();
		uafClient.getOrigin();
		UAFMessage request = mGson.fromJson(uafRequest, UAFMessage.class);
		ChannelBinding channelBinding = mGson.fromJson(channelBindingsJson, ChannelBinding.class);
		Logger.debug(TAG, "uafMessage = " + mGson.toJson(request));

		// A PROTOCOL_ERROR, NO_SUITABLE_AUTHENTICATOR or UNTRUSTED_FACET_ID thrown on the way
		// propagates out of checkPolicy, so the OK code below is only reached when no exception
		// occurred.
		processUAFOperation(uafClient,true);
		mClientActivity.finishActivity(AuthenticatorStatus.OK.getCode());
	}


	private void processUAFOperation(UafClient uafClient) throws URISyntaxException {
		processUAFOperation(uafClient,false);
	}

	/**
	 * Parses the message and channel bindings from the client, rejects an invalid message with
	 * PROTOCOL_ERROR, and turns the protocol message into at most one request per operation. For
	 * each entry it resolves the app ID and facet ID and checks them, then dispatches to the
	 * matching process method with the same channel binding and check flag.
	 */
	private void processUAFOperation(final UafClient uafClient, boolean bChkPolicy)
			throws URISyntaxException {
		String uafRequest = uafClient.getMessage();
		String channelBindingsJson = uafClient.getChannelBindings();
		uafClient.getOrigin();

		UAFMessage uafMessage = mGson.fromJson(uafRequest, UAFMessage.class);
		final ChannelBinding channelBinding = mGson.fromJson(channelBindingsJson, ChannelBinding.class);

		boolean isValid = MessageValidator.isValid(uafMessage);
		if (!isValid){
			throw new UafException(AuthenticatorStatus.PROTOCOL_ERROR.getCode());
		}
		Map<OperationHeader, Object> operationRequestMap = getOperationRequest(uafMessage.getUafProtocolMessage());

		// getOperationRequest rejects duplicate operations, so there is at most one entry per
		// operation. With several operations, the order follows HashMap iteration, which is not
		// defined.
		for(Map.Entry<OperationHeader, Object> operationRequest : operationRequestMap.entrySet()) {
	
			OperationHeader operationHeader = operationRequest.getKey();
			Operation operation = operationHeader.getOp();
			// The app ID is resolved from the header value as received, before any defaulting
			// below.
			final String appId = FacetResolver.getAppId(mClientActivity, operationHeader.getAppID());
			final String facetId = FacetResolver.getFacetId(mClientActivity);
			if (operationHeader.getAppID() == null || operationHeader.getAppID().isEmpty()) {
				// This header is the map key, which comes from a separate parse of the message
				// from the request's own header. For that reason each process method defaults its
				// own header again.
				operationHeader.setAppID(facetId);
			}else {

				boolean isValidAppId = FacetResolver.isValidAppId(appId);
				if (isValidAppId) {

					boolean isValidFacetId = FacetResolver.matchesFacetId(appId, facetId);
					if (!isValidFacetId) {
						// the operation continues once the trusted facets of the app ID have been checked
						FacetResolver.requestTrustedFacets(appId, new TrustedFacetCallback(appId, facetId, uafClient, operationRequest.getValue(), channelBinding, bChkPolicy));
						// Returning here leaves this entry's request to TrustedFacetCallback; the
						// loop ends, and the callback resumes only this one request.
						return;
					}
				} else if (appId == null || !appId.equals(facetId)) {
					// an app ID that is not a URL must be the facet ID of the caller
					throw new UafException(AuthenticatorStatus.UNTRUSTED_FACET_ID.getCode());
				}
			}
			// getOperationRequest stores a RegistrationRequest under a Reg header, an
			// AuthenticationRequest under Auth and a DeregistrationRequest under Dereg, which
			// makes these casts match the operation.
			if (operation == Operation.Reg) {
				processRegistration(uafClient, (RegistrationRequest) operationRequest.getValue(), channelBinding, bChkPolicy);
			} else if (operation == Operation.Auth) {
				processAuthentication(uafClient, (AuthenticationRequest) operationRequest.getValue(), channelBinding, bChkPolicy);
			} else if (operation == Operation.Dereg) {
				processDeregistration(uafClient, (DeregistrationRequest) operationRequest.getValue());
			}
		}
	}

	/**
	 * Holds everything needed to resume one request after the trusted facet list is fetched. It
	 * chooses the step by the runtime type of the stored request rather than by a header. Every
	 * failure path finishes the activity through finishWithResult, using the result action for the
	 * client's intent type.
	 */
	class TrustedFacetCallback extends ResponseCallback{
		private ChannelBinding channelBinding;
		private UafClient uafClient;
		private Object request;
		private String appID;
		private String facetID;
		private boolean bChkPolicy;

		public TrustedFacetCallback(String appID, String facetID, UafClient uafClient, Object request, ChannelBinding channelBinding, boolean bChkPolicy) {
			this.facetID = facetID;
			this.appID = appID;
			this.uafClient = uafClient;
			this.request = request;
			this.channelBinding = channelBinding;
			this.bChkPolicy = bChkPolicy;
		}
		@Override
		public void onSuccess(int statusCode, Map<String, List<String>> headers, byte[] body) {

			try {
				// The response body is decoded as UTF-8 and parsed as a TrustedFacetsList.
				String trustedFacetsListJson = new String(body, "UTF-8");
				Logger.debug(logTag, "trustedFacets = " + trustedFacetsListJson);
				TrustedFacetsList trustedFacetsList = mGson.fromJson(trustedFacetsListJson, TrustedFacetsList.class);
				boolean isValidFacet = FacetResolver.isTrustedFacet(appID, facetID, trustedFacetsList);
				if (!isValidFacet) {
					// The rejected facet ID is sent as an analytics event before the exception,
					// which the catch below turns into the UNTRUSTED_FACET_ID result.
					AnalyticsLogger.getInstance().setCode(AuthenticatorStatus.UNTRUSTED_FACET_ID.name()).setDetail(""+facetID).setMessage("facetID is untrusted").send(true);
					throw new UafException(AuthenticatorStatus.UNTRUSTED_FACET_ID.getCode());
				}
				if(request instanceof RegistrationRequest){

					processRegistration(uafClient, (RegistrationRequest)request, channelBinding, bChkPolicy);
				}else if(request instanceof AuthenticationRequest){

					processAuthentication(uafClient, (AuthenticationRequest)request, channelBinding, bChkPolicy);
				}else if(request instanceof DeregistrationRequest){

					processDeregistration(uafClient, (DeregistrationRequest)request);
				}
			} catch (Exception e) {
				int errorCode = AuthenticatorStatus.ERR_UNKNOWN.getCode();
				if (e instanceof UafException) {
					UafException uafException = (UafException) e;
					errorCode = uafException.getErrorCode();
				}

				UAFIntentType intentType = uafClient.getIntentType();
				String callbackAction = mClientActivity.getResultType(intentType);

				mClientActivity.finishWithResult(callbackAction, errorCode);
			}
		}

		@Override
		public void onFailure(int statusCode, Map<String, List<String>> headers, byte[] body) {
			
			int errorCode = AuthenticatorStatus.ERR_UNKNOWN.getCode();
			UAFIntentType intentType = uafClient.getIntentType();
			String callbackAction = mClientActivity.getResultType(intentType);

			mClientActivity.finishWithResult(callbackAction, errorCode);
		}

		@Override
		public void onError(Throwable e) {
			int errorCode = AuthenticatorStatus.ERR_UNKNOWN.getCode();
			if (e instanceof UafException) {
				UafException uafException = (UafException) e;
				errorCode = uafException.getErrorCode();
			}
			
			UAFIntentType intentType = uafClient.getIntentType();
			String callbackAction = mClientActivity.getResultType(intentType);

			mClientActivity.finishWithResult(callbackAction, errorCode);
		}
	}

	/**
	 * Builds the final challenge, matches the policy against the authenticators known for the app
	 * ID, and then either executes one RegisterRequest or hands the choice to the selector. When
	 * the match returns exactly one set holding one authenticator, the request runs at once and is
	 * stored in requestMap. In every other case the sets, titles and pending requests go to
	 * AuthenticatorSelectorActivity.
	 */
	private void processRegistration(UafClient uafClient, RegistrationRequest registrationRequest, ChannelBinding channelBinding, boolean bChkPolicy) {

		Logger.debug(TAG,"processRegistration : " +uafClient.toString());
		OperationHeader operationHeader = registrationRequest.getHeader();
		Policy policy = registrationRequest.getPolicy();
		String serverChallenge = registrationRequest.getChallenge();

		// Authenticator infos are looked up by this resolved app ID, while the final challenge
		// uses the header value after the defaulting below.
		String appId = FacetResolver.getAppId(mClientActivity, operationHeader.getAppID());
		String facetId = FacetResolver.getFacetId(mClientActivity);
		if (operationHeader.getAppID() == null || operationHeader.getAppID().isEmpty()) {
			operationHeader.setAppID(facetId);
		}

		// The header's app ID is set before this call, so an empty value has already become the
		// facet ID inside the challenge.
		FinalChallengeParams finalChallengeParams = makeFinalChallengeParams(channelBinding, operationHeader, serverChallenge, facetId);
		String fidoFinalChallenge = getFinalChallenge(finalChallengeParams);
		List<AuthenticatorInfo> authenticatorInfoList = asmInfoManager.getAuthenticatorInfos(appId);

		List<ArrayList<AuthenticatorInfo>> matchedAuthenticatorInfos = PolicyMatcher.match(policy, authenticatorInfoList);
		// No match at all ends registration with NO_SUITABLE_AUTHENTICATOR, both in check-policy
		// mode and in a real operation.
		if (matchedAuthenticatorInfos.size() < 1) {
			Logger.error(TAG, "matchedAuthenticatorInfos Empty : " + authenticatorInfoList.toArray().toString() + " \n policy : " + policy.toString());

			throw new UafException(AuthenticatorStatus.NO_SUITABLE_AUTHENTICATOR.getCode());
		}
		// UAFC checkPolicy
		if(bChkPolicy){
			return ;
		}

		// A single set with a single authenticator skips the selector entirely.
		if (matchedAuthenticatorInfos.size() == 1 && matchedAuthenticatorInfos.get(0).size() == 1) {
			RegisterRequest asmRequest = new RegisterRequest(uafClient, matchedAuthenticatorInfos.get(0).get(0), registrationRequest, fidoFinalChallenge, asmInfoManager);
			int requestCode = asmRequest.execute();
			asmInfoManager.requestMap.put(requestCode, asmRequest);
		} else {
			// The manager keeps the matched sets and one RegisterRequest per authenticator,
			// grouped by set, so that the chosen set can be run after selection.
			asmInfoManager.matchedAuthenticatorInfos = matchedAuthenticatorInfos;
			ArrayList<String> authenticatorTitles = new ArrayList<String>();
			List<ArrayList<ASMRequester>> mRequests = new ArrayList<ArrayList<ASMRequester>>();
			for (ArrayList<AuthenticatorInfo> authenticatorInfos : matchedAuthenticatorInfos) {
				StringBuilder authenticatorTitle = new StringBuilder();
				ArrayList<ASMRequester> authenticatorAsmRequests = new ArrayList<ASMRequester>();
				for (int index = 0; index < authenticatorInfos.size(); index++) {
					AuthenticatorInfo authenticatorInfo = authenticatorInfos.get(index);
					// Titles within a set are joined with ", ". For example, the sets [A, B] and
					// [C] become the entries "A, B" and "C".
					authenticatorTitle.append(authenticatorInfo.getTitle());
					if (index < authenticatorInfos.size() - 1) {
						authenticatorTitle.append(", ");
					}
					
					ASMRequester asmRequest = new RegisterRequest(uafClient, authenticatorInfos.get(index), registrationRequest, fidoFinalChallenge, asmInfoManager);
					authenticatorAsmRequests.add(asmRequest);
				}
				// Both guards hold exactly when the set is non-empty, so authenticatorTitles and
				// mRequests keep the same index for each set.
				if (authenticatorTitle.length() > 0) {
					authenticatorTitles.add(authenticatorTitle.toString());
				}
				if (authenticatorAsmRequests.size() > 0) {
					mRequests.add(authenticatorAsmRequests);
				}
			}
			if (mRequests.size() > 0) {
				asmInfoManager.asmRequests = mRequests;
			}
			Intent intent = new Intent(mClientActivity.getApplicationContext(), AuthenticatorSelectorActivity.class);
			// The registration selector receives the operation name and the matched sets as JSON.
			intent.putExtra("UAFIntentType", operationHeader.getOp().name());
			intent.putStringArrayListExtra("authenticatorTitles", authenticatorTitles);
			intent.putExtra("matchedAuthenticatorInfos", new Gson().toJson(asmInfoManager.matchedAuthenticatorInfos));

			// Authentication uses the same request code 32768 when it starts the selector.
			mClientActivity.startActivityForResult(intent, 32768);
		}
	}
	
	/**
	 * Follows the same steps as processRegistration with AuthenticateRequest: final challenge,
	 * policy match, a direct run for a single authenticator, or the selector otherwise. It differs
	 * in two ways: it does not log the matched list, and the selector intent carries no
	 * UAFIntentType extra.
	 */
	private void processAuthentication(UafClient uafClient, AuthenticationRequest authenticationRequest, ChannelBinding channelBinding, boolean bChkPolicy) {
		
		OperationHeader operationHeader = authenticationRequest.getHeader();
		Policy policy = authenticationRequest.getPolicy();
		String serverChallenge = authenticationRequest.getChallenge();

		// As in registration, the lookup uses the resolved app ID, while the challenge uses the
		// header value after defaulting.
		String appId = FacetResolver.getAppId(mClientActivity, operationHeader.getAppID());
		String facetId = FacetResolver.getFacetId(mClientActivity);

		if (operationHeader.getAppID() == null || operationHeader.getAppID().isEmpty()) {
			operationHeader.setAppID(facetId);
		}

		FinalChallengeParams finalChallengeParams = makeFinalChallengeParams(channelBinding, operationHeader, serverChallenge, facetId);
		String fidoFinalChallenge = getFinalChallenge(finalChallengeParams);
		List<AuthenticatorInfo> authenticatorInfoList = asmInfoManager.getAuthenticatorInfos(appId);

		List<ArrayList<AuthenticatorInfo>> matchedAuthenticatorInfos = PolicyMatcher.match(policy, authenticatorInfoList);
		if (matchedAuthenticatorInfos.size() < 1) {
			throw new UafException(AuthenticatorStatus.NO_SUITABLE_AUTHENTICATOR.getCode());
		}
		// In check-policy mode, authentication ends once a matching set is known to exist.
		if(bChkPolicy) return ;

		if (matchedAuthenticatorInfos.size() == 1 && matchedAuthenticatorInfos.get(0).size() == 1) {
			AuthenticateRequest authenticateRequest = new AuthenticateRequest(uafClient, matchedAuthenticatorInfos.get(0).get(0), authenticationRequest, fidoFinalChallenge, asmInfoManager);
			int requestCode = authenticateRequest.execute();
			asmInfoManager.requestMap.put(requestCode, authenticateRequest);
		} else {
			asmInfoManager.matchedAuthenticatorInfos = matchedAuthenticatorInfos;
			ArrayList<String> authenticatorTitles = new ArrayList<String>();
			List<ArrayList<ASMRequester>> mRequests = new ArrayList<ArrayList<ASMRequester>>();
			for (ArrayList<AuthenticatorInfo> authenticatorInfos : matchedAuthenticatorInfos) {
				StringBuilder authenticatorTitle = new StringBuilder();
				ArrayList<ASMRequester> authenticatorAsmRequests = new ArrayList<ASMRequester>();
				for (int index = 0; index < authenticatorInfos.size(); index++) {
					AuthenticatorInfo authenticatorInfo = authenticatorInfos.get(index);
					authenticatorTitle.append(authenticatorInfo.getTitle());
					if (index < authenticatorInfos.size() - 1) {
						authenticatorTitle.append(", ");
					}
					AuthenticateRequest authenticateRequest = new AuthenticateRequest(uafClient, authenticatorInfos.get(index), authenticationRequest, fidoFinalChallenge, asmInfoManager);
					authenticatorAsmRequests.add(authenticateRequest);
				}
				if (authenticatorTitle.length() > 0) {
					authenticatorTitles.add(authenticatorTitle.toString());
				}
				if (authenticatorAsmRequests.size() > 0) {
					mRequests.add(authenticatorAsmRequests);
				}
			}
			if (mRequests.size() > 0) {
				asmInfoManager.asmRequests = mRequests;
			}
			// The selector shows the matched sets as registration's does; the requests stay in
			// asmInfoManager.
			Intent intent = new Intent(mClientActivity.getApplicationContext(), AuthenticatorSelectorActivity.class);
			intent.putStringArrayListExtra("authenticatorTitles", authenticatorTitles);
			intent.putExtra("matchedAuthenticatorInfos", new Gson().toJson(asmInfoManager.matchedAuthenticatorInfos));

			mClientActivity.startActivityForResult(intent, 32768);
		}
	}
	
	/**
	 * Deregistration builds no challenge and matches no policy. It requires at least one
	 * authenticator known for the app ID, then executes one DeregisterRequest per listed
	 * authenticator, each carrying its own key ID. For example, with two listed authenticators
	 * where only the second AAID is unknown, the first request runs and is stored, and then
	 * ERR_UNKNOWN is thrown.
	 */
	private void processDeregistration(UafClient uafClient, DeregistrationRequest deregistrationRequest) {
		OperationHeader operationHeader = deregistrationRequest.getHeader();

		String appId = FacetResolver.getAppId(mClientActivity, operationHeader.getAppID());
		String facetId = FacetResolver.getFacetId(mClientActivity);

		if (operationHeader.getAppID() == null || operationHeader.getAppID().isEmpty()) {
			operationHeader.setAppID(facetId);
		}

		List<AuthenticatorInfo> authenticatorInfoList = asmInfoManager.getAuthenticatorInfos(appId);

		if (authenticatorInfoList.size() < 1) {
			throw new UafException(AuthenticatorStatus.NO_SUITABLE_AUTHENTICATOR.getCode());
		}
		for (DeregisterAuthenticator deregisterAuthenticator : deregistrationRequest.getAuthenticators()) {
	
			String aaid = deregisterAuthenticator.getAaid();
			String keyID = deregisterAuthenticator.getKeyID();
			// An authenticator is found by the resolved app ID together with its AAID; a miss
			// aborts the loop, leaving earlier requests already executed.
			AuthenticatorInfo authenticatorInfo = asmInfoManager.findAuthenticatorInfo(appId, aaid);
			if (authenticatorInfo == null) {
				throw new UafException(AuthenticatorStatus.ERR_UNKNOWN.getCode());
			}

			DeregisterRequest deregisterRequest = new DeregisterRequest(uafClient, authenticatorInfo, deregistrationRequest, keyID, asmInfoManager);
			int requestCode = deregisterRequest.execute();
			asmInfoManager.requestMap.put(requestCode, deregisterRequest);
		}
	}
	
	/**
	 * Serializes the parameters with mGson and encodes the JSON with ChallengeEncoder. Any
	 * exception in either step becomes ERR_UNKNOWN, so the method either returns the encoded
	 * string or throws.
	 */
	private String getFinalChallenge(FinalChallengeParams finalChallengeParams) {
		
		String finalChallenge = "";
		try {
			String finalChallengeParamsJson = mGson.toJson(finalChallengeParams);
			finalChallenge = ChallengeEncoder.encode(finalChallengeParamsJson);
		} catch (Exception e) {
			Logger.error(TAG, "get error while make finalChallenge" + e);
			throw new UafException(AuthenticatorStatus.ERR_UNKNOWN.getCode());
		}
		return finalChallenge;
	}

	/**
	 * Both callers set the header's app ID before calling this, so the app ID copied here is never
	 * the empty value received from the message.
	 */
	private FinalChallengeParams makeFinalChallengeParams(ChannelBinding channelBinding, OperationHeader operationHeader, String serverChallenge, String facetID) {
		
		FinalChallengeParams finalChallengeParams = new FinalChallengeParams();
		finalChallengeParams.setAppID(operationHeader.getAppID());
		finalChallengeParams.setChallenge(serverChallenge);
		finalChallengeParams.setFacetID(facetID);
		finalChallengeParams.setChannelBinding(channelBinding);
		
		return finalChallengeParams;
	}

	/**
	 * Parses the protocol message first as a list of OperationEntry to read the headers. Every
	 * header must pass MessageValidator, including entries with other versions, or PROTOCOL_ERROR
	 * is thrown. For each version 1.0 entry, the whole message is parsed again as a list of the
	 * matching request type.
	 */
	private Map<OperationHeader, Object> getOperationRequest(String uafProtocolMessage) {
		Map<OperationHeader, Object> operationRequestMap = new HashMap<OperationHeader, Object>();
		List<OperationEntry> operationEntries = mGson.fromJson(uafProtocolMessage, new TypeToken<ArrayList<OperationEntry>>() {
		}.getType());
		
		for (OperationEntry operationEntry : operationEntries) {
			OperationHeader operationHeader = operationEntry.getHeader();
			boolean isValid = MessageValidator.isValid(operationHeader);
			if (!isValid)
				throw new UafException(AuthenticatorStatus.PROTOCOL_ERROR.getCode());
			// only UAF protocol version 1.0 entries are handled, others are skipped
			if(operationHeader.getUpv().getMajor() == 1 && operationHeader.getUpv().getMinor() == 0){

				Operation operation = operationHeader.getOp();
				if (operation == Operation.Reg) {
					// The re-parse covers the whole message, and the helper returns the first
					// element in it that is valid and has version 1.0, not necessarily the element
					// at this entry's position.
					RegistrationRequest registrationRequest = extractRegistraionRequest((List<RegistrationRequest>) mGson.fromJson(uafProtocolMessage, new TypeToken<ArrayList<RegistrationRequest>>() {
					}.getType()));
					if (registrationRequest == null) {
						throw new UafException(AuthenticatorStatus.PROTOCOL_ERROR.getCode());
					}
					// A second entry with the same operation is rejected. For example, two version
					// 1.0 Reg entries fail here with PROTOCOL_ERROR.
					if (containsOperation(operationRequestMap, Operation.Reg)) {
						throw new UafException(AuthenticatorStatus.PROTOCOL_ERROR.getCode());
					}
					operationRequestMap.put(operationHeader, registrationRequest);
				} else if (operation == Operation.Auth) {
					AuthenticationRequest authenticationRequest = extractAuthenticationRequest((List<AuthenticationRequest>) mGson.fromJson(uafProtocolMessage, new TypeToken<ArrayList<AuthenticationRequest>>() {
					}.getType()));
					if (authenticationRequest == null) {
						throw new UafException(AuthenticatorStatus.PROTOCOL_ERROR.getCode());
					}
					if (containsOperation(operationRequestMap, Operation.Auth)) {
						throw new UafException(AuthenticatorStatus.PROTOCOL_ERROR.getCode());
					}
					operationRequestMap.put(operationHeader, authenticationRequest);
				} else if (operation == Operation.Dereg) {
					DeregistrationRequest deregistrationRequest = extractDeregistrationRequest((List<DeregistrationRequest>) mGson.fromJson(uafProtocolMessage, new TypeToken<ArrayList<DeregistrationRequest>>() {
							}.getType()));
					if (deregistrationRequest == null) {
						throw new UafException(AuthenticatorStatus.PROTOCOL_ERROR.getCode());
					}
					if (containsOperation(operationRequestMap, Operation.Dereg)) {
						throw new UafException(AuthenticatorStatus.PROTOCOL_ERROR.getCode());
					}
					operationRequestMap.put(operationHeader, deregistrationRequest);
				}
			}
		}

		// A message whose entries all have versions other than 1.0 leaves the map empty and is
		// rejected. A single 1.1 Reg entry, for example, fails here.
		if (operationRequestMap.size() == 0) {
			throw new UafException(AuthenticatorStatus.PROTOCOL_ERROR.getCode());
		}

		return operationRequestMap;
	}

	/**
	 * Returns the first registration request that passes MessageValidator and has version 1.0, or
	 * null when none does; the caller turns null into PROTOCOL_ERROR.
	 */
	private RegistrationRequest extractRegistraionRequest(List<RegistrationRequest> registrationRequests){
	
		RegistrationRequest msgRegistrationRequest = null;
		for (RegistrationRequest registrationRequest : registrationRequests) {
			boolean isValid = MessageValidator.isValid(registrationRequest);
			if (isValid && checkMessageAsVersion(registrationRequest.getHeader().getUpv())) {
				msgRegistrationRequest = registrationRequest;
				break;
			}
		}
		return msgRegistrationRequest;
	}

	/**
	 * Same selection as for registration: the first valid version 1.0 authentication request, or
	 * null.
	 */
	private AuthenticationRequest extractAuthenticationRequest(List<AuthenticationRequest> authenticationRequests){

		AuthenticationRequest msgAuthenticationRequest = null;
		for (AuthenticationRequest authenticationRequest : authenticationRequests) {
			boolean isValid = MessageValidator.isValid(authenticationRequest);
			if (isValid && checkMessageAsVersion(authenticationRequest.getHeader().getUpv())) {
				msgAuthenticationRequest = authenticationRequest;
				break;
			}
		}
		return msgAuthenticationRequest;
	}

	/**
	 * Same selection again: the first valid version 1.0 deregistration request, or null.
	 */
	private DeregistrationRequest extractDeregistrationRequest(List<DeregistrationRequest> deregistrationRequests){
	
		DeregistrationRequest msgDeregistrationRequest = null;
		for (DeregistrationRequest deregistrationRequest : deregistrationRequests) {
			boolean isValid = MessageValidator.isValid(deregistrationRequest);
			if (isValid && checkMessageAsVersion(deregistrationRequest.getHeader().getUpv())) {
				msgDeregistrationRequest = deregistrationRequest;
				break;
			}
		}
		return msgDeregistrationRequest;
	}

	/**
	 * The keys are whole header objects, so whether an operation is already present is found by
	 * scanning each key's op.
	 */
	private boolean containsOperation(Map<OperationHeader, Object> operationRequestMap, Operation operation) {
		for (OperationHeader header : operationRequestMap.keySet()) {
			if (header.getOp() == operation) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only for exactly version 1.0. For example, 1.1 and 2.0 both give false, because either
	 * differing part fails the check.
	 */
	private boolean checkMessageAsVersion(Version mesUPV){

		boolean result = true;

		Version clientRemoteUPV = new Version((short) 1, (short) 0);

		if(mesUPV.getMajor() !=  clientRemoteUPV.getMajor() || mesUPV.getMinor() != clientRemoteUPV.getMinor()){
			result = false;
		}
		return result;
	}

}
