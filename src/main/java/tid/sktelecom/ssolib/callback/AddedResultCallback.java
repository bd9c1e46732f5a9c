/*
 * Merges an SSO result into an extra-result map, rebuilds the login-ID list from tokens and passes
 * the merged map to the subclass. onResult copies every string entry into extraResult. When a
 * Context has been set, it takes tokens either from the map's "sso_login_id_list" entry (server
 * request type) or from the local DB handler, filters them by their real-name flag through
 * addAccount, and replaces that entry with small maps built by addSSOToken. onCompleted runs at
 * the end on every path that does not throw. The Context, request type and isRealName are set only
 * through the inner CallbackConfig, so one must be created on this instance before onResult for
 * the filtering to happen.
 */
package tid.sktelecom.ssolib.callback;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tid.sktelecom.ssolib.SSOInterface;
import tid.sktelecom.ssolib.db.DBHandler2;
import tid.sktelecom.ssolib.common.Logger;
import tid.weldano.ssolib.model.SSOToken;

abstract public class AddedResultCallback implements SSOInterface.ResultCallback {

    public enum RequestType {SSO_LOGIN_ID_LIST, SERVER_SSO_LOGIN_ID_LIST }

    /**
     * Starts as an empty map; setExtraResult may replace it with null, which onResult then
     * re-creates.
     */
    HashMap<String, Object> extraResult = new HashMap<>();
    Context mContext;
    RequestType requestType;
    boolean isRealName;

    /**
     * Inner, non-static class, so it is created on an instance (callback.new CallbackConfig(...))
     * and writes directly into that instance's fields.
     */
    public class CallbackConfig {
        public CallbackConfig(Context context, RequestType requestType, boolean isRealName) {
            mContext = context;
            AddedResultCallback.this.requestType = requestType;
            AddedResultCallback.this.isRealName = isRealName;
        }

        public void setExtraResult(HashMap<String, Object> extraResult) {
            AddedResultCallback.this.extraResult = extraResult;
        }
    }

    /**
     * Receives extraResult itself, not a copy.
     */
    abstract public void onCompleted(HashMap<String, Object> param);

    @Override
    public void onResult(HashMap<String, String> param) {
        if (extraResult == null) {
            extraResult = new HashMap<>();
        }
        // A key in param overwrites the same key already in extraResult.
        for (String key : param.keySet()) {
            extraResult.put(key, param.get(key));
        }

        // Without a Context, no token list is built and any list entry in extraResult is left as
        // it was.
        if (mContext != null) {
            // A fresh list on each call, so addAccount never appends to the previous result.
            resultTokenList = new ArrayList<>();

            String visibleType = new DBHandler2(mContext).getString("PREF_VISIBLE_TYPE", "");
            List<SSOToken> tokenList = null;
            if (RequestType.SERVER_SSO_LOGIN_ID_LIST == requestType) {
                // On a server request, the list already in the merged result is read back here and
                // replaced with the filtered list at the end.
                tokenList = (List<SSOToken>) extraResult.get(SSO_LOGIN_ID_LIST);
            } else {
                tokenList = SSOInterface.getDBHandler(mContext).getTokenList();
            }

            if (tokenList != null) {
                int nReal = 0;
                int nUnReal = 0;
                for (int i = 0; i < tokenList.size(); i++) {
                    // Anything other than "Y" in any case, including null, counts as not
                    // real-name.
                    if ("Y".equalsIgnoreCase(tokenList.get(i).getRealYN())) {
                        nReal++;
                    } else {
                        nUnReal++;
                    }
                }

                // Only one kind is present, so every token of that kind is listed. For example, 2
                // real-name and 0 other tokens lists both.
                if (nReal == 0 || nUnReal == 0) {
                    if (nReal > 0) addAccount(tokenList, "Y");
                    if (nUnReal > 0) addAccount(tokenList, "N");
                } else {
                    // Both kinds of accounts exist: the visible type decides which ones are listed
                    if (!isRealName) {
                        // isRealName false, or true with type S2, lists real-name tokens first and
                        // then "N" ones. S1 lists only real-name tokens, and any other type lists
                        // none. For example, 1 real and 2 other tokens with S1 gives a list of 1.
                        if (nReal > 0) addAccount(tokenList, "Y");
                        if (nUnReal > 0) addAccount(tokenList, "N");
                    }else if (isRealName && visibleType.equalsIgnoreCase("S2")) {
                        if (nReal > 0) addAccount(tokenList, "Y");
                        if (nUnReal > 0) addAccount(tokenList, "N");
                    } else if (isRealName && visibleType.equalsIgnoreCase("S1")) {
                        if (nReal > 0) addAccount(tokenList, "Y");
                    }
                }
                // Each entry keeps only "sso_login_id" and "sso_real_yn". When tokenList is null,
                // the key is left untouched.
                extraResult.put(SSO_LOGIN_ID_LIST, resultTokenList);
            }
        }
        onCompleted(extraResult);
    }

    /**
     * Keeps input order within one flag. A flag that is neither "Y" nor "N" is counted as unreal
     * above but is added by neither call.
     */
    private void addAccount(List<SSOToken> tokenList, String isReal) {
        for (SSOToken token : tokenList) {
            if (isReal.equalsIgnoreCase(token.getRealYN())) {
                HashMap<String, String> item = addSSOToken(token);
                resultTokenList.add(item);
            }
        }
    }

    private final String SSO_LOGIN_ID_LIST = "sso_login_id_list";
    private final String SSO_LOGIN_ID = "sso_login_id";
    private final String SSO_REAL_YN = "sso_real_yn";

    private List<Map<String, String>> resultTokenList;

    /**
     * Builds a two-entry map from one token and logs its values.
     */
    private HashMap<String, String> addSSOToken(SSOToken token) {
        HashMap<String, String> item = null;
        if (token != null) {
            item = new HashMap<>();
            item.put(SSO_LOGIN_ID, token.getLoginID());
            item.put(SSO_REAL_YN, token.getRealYN());

            Logger.debugWithTag(Logger.getTag(), "sso_login_id:" + token.getLoginID() + ", real_name_yn:" + token.getRealYN());
        }
        return item;
    }
}
