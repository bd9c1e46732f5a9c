/*
 * Static helpers for the relying-party client: picking a consumer authenticator by package name,
 * gathering FIDO key information for a provider app, building a default prepare request, and
 * checking whether fingerprint authentication can be used. buildProviderFidoData reads the local
 * FIDO key database when the provider is this app itself. Otherwise it queries the provider's
 * content provider through ContentResolver.call. Either way it returns a ProviderFidoData that
 * stays empty when nothing is found.
 */
package com.skplanet.fido.uaf.tidclient.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.google.gson.Gson;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.FidoDbHelper;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.asm.data.KeyInfo;
import com.skplanet.fido.uaf.tidclient.combolib.codec.StringCodec;
import com.skplanet.fido.uaf.tidclient.data.AuthenticatorResult;
import com.skplanet.fido.uaf.tidclient.data.OidcApplicationType;
import com.skplanet.fido.uaf.tidclient.data.ProviderAuthenticatorVo;
import com.skplanet.fido.uaf.tidclient.data.ProviderFidoData;
import com.skplanet.fido.uaf.tidclient.data.UriType;

import java.util.List;

public class RpClientHelper {

    /**
     * Returns the first entry whose URI type is consumer and whose app id equals the package name,
     * or null when none matches; authList must not be null.
     */
    public static AuthenticatorResult.AuthenticatorInfo findConsumerAuthenticator(List<AuthenticatorResult.AuthenticatorInfo> authList, String consumerPackageName) {
        int authListSize = authList.size();
        for (int i = 0; i < authListSize; i++) {
            if (UriType.isConsumer(authList.get(i).getUriType())) {
                if (TextUtils.equals(consumerPackageName, authList.get(i).getAppId())) {
                    return authList.get(i);
                }
            }
        }

        return null;
    }

    public static ProviderFidoData buildProviderFidoData(Context context, String providerPackageName, String contentProvider) {
        ProviderFidoData providerFidoData = new ProviderFidoData();
        // When the provider is this app, keys come straight from FidoDbHelper and user names are
        // stored as read, without the StringCodec encoding applied on the remote path.
        if(TextUtils.equals(context.getPackageName(), providerPackageName)) {
            providerFidoData.setSdkVersion(RpClientHelper.getSdkVersion());
            FidoDbHelper fidoDBHelper   = new FidoDbHelper(context);
            List<KeyInfo> keyInfoCollection = fidoDBHelper.getKeyInfoList();
            int keyListSize = keyInfoCollection.size();
            for(int i=0; i<keyListSize; i++){
                ProviderAuthenticatorVo providerAccount = new ProviderAuthenticatorVo();
                providerAccount.setUserName(keyInfoCollection.get(i).getUserName());
                providerAccount.setAuthenticatorIndex(keyInfoCollection.get(i).getAuthenticatorIndex());
                providerFidoData.setKeyInformation(providerAccount);
            }
        } else {
            Uri uri = Uri.parse(contentProvider);
            ContentResolver cr = context.getContentResolver();
            // Acquiring the client confirms the provider exists; when it is null, nothing is
            // queried and empty data is returned.
            ContentProviderClient client = cr.acquireContentProviderClient(uri);

            if (client != null) {
                try {
                // Expects a Bundle with "sdkVersion" and a "keyInformation" string array whose
                // entries are JSON ProviderAuthenticatorVo objects.
                Bundle bundle = cr.call(uri, "getProviderFidoInformation()", null, null);
                if (bundle != null) {
                    providerFidoData.setSdkVersion(bundle.getString("sdkVersion"));
                    String[] keyInformation = bundle.getStringArray("keyInformation");
                    if (keyInformation != null && keyInformation.length > 0) {
                        for (String keyInfo : keyInformation) {
                            Logger.debug("RpclientHelper", "keyInformation : " + keyInfo);
                            Gson gson = new Gson();
                            // Malformed JSON makes Gson throw, which ends the loop; the finally
                            // block still releases the client.
                            ProviderAuthenticatorVo info = gson.fromJson(keyInfo, ProviderAuthenticatorVo.class);
                            Logger.debug("RpclientHelper", contentProvider + " / keyInformation : " + providerFidoData.toString());
                            // Entries with no user name are skipped, and kept names are
                            // StringCodec-encoded before being stored.
                            if (info != null && !TextUtils.isEmpty(info.getUserName())) {
                                String encodeUserName = StringCodec.encode(info.getUserName());
                                Logger.debug("getProviderFIdoInformation", contentProvider + " / Key Information : " + keyInfo + " / " + StringCodec.decode(encodeUserName));
                                info.setUserName(encodeUserName);
                                providerFidoData.setKeyInformation(info);
                            }
                        }
                    }
                }
                } finally {
                    // Released in finally so the client is given back even when the call or
                    // parsing throws.
                    client.release();
                }
            }
        }
        return providerFidoData;
    }

    public static PrepareRequestBuilder createPrepareRequestBuilder(boolean isOnlyProviderAuthenticator) {
        // Restricts the prepare step to SCHEME applications, keeping the default path "keys".
        return new PrepareRequestBuilder()
                .setOIDCApplicationType(OidcApplicationType.SCHEME)
                .setOnlyProviderAuthenticator(isOnlyProviderAuthenticator);
    }

    public static String getSdkVersion() {
        return "1.1.0";
    }

    public static int getProtocolVersion() {
        return 1;
    }

    /**
     * 시스템적으로 Fido가 사용 가능한지 여부를 확인
     *
     * @return FIDO_STATE
     */
    public static FIDO_STATE checkFingerprintState(Context context) {
        // Checks run in a fixed order and the first failure wins: a non-zero result means the
        // permission is not granted, and the API level, hardware and enrollment checks come after
        // it. For example, on API 22 with the permission granted the result is UNSUPPORTED_VERSION
        // even if fingerprint hardware is present.
        if ( ContextCompat.checkSelfPermission( context, "android.permission.USE_FINGERPRINT") != 0 ) {
            return FIDO_STATE.NO_PERMISSION;
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return FIDO_STATE.UNSUPPORTED_VERSION;
        }
        else if ( !FingerprintManagerCompat.from(context).isHardwareDetected() ) {
            return FIDO_STATE.DISABLE;
        }
        else if ( !FingerprintManagerCompat.from(context).hasEnrolledFingerprints() ) {
            return FIDO_STATE.NOT_HAS_ENROLLED_FINGERPRINT;
        }
        else {
              return FIDO_STATE.OK;
        }
    }

    public enum FIDO_STATE {
        OK,
        DISABLE,
        NO_PERMISSION,
        NOT_HAS_ENROLLED_FINGERPRINT,
        UNSUPPORTED_VERSION
    }
}
