/*
 * Parses an authorization JSON string into an operation name, app ID, transaction ID, a
 * space-separated list of authentication methods and a list of username/display pairs. The method
 * list is split once in the constructor into a queue that callers step through with checkNextAmr,
 * getNextArm and popArm, while the original text is kept separately. toJson writes the current
 * fields back in the same key layout the constructor reads.
 */
package com.skplanet.fido.uaf.tidclient.data;

import com.skplanet.fido.uaf.tidclient.util.JsonUtil;
import com.skplanet.fido.uaf.tidclient.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FidoAuthorizeData {
    private String op = "";
    private String appId;
    private String transactionId;
    private String amrType = "";
    /**
     * Built only by the constructor; setAmrType does not refill it, so the queue and amrType can
     * diverge.
     */
    private ArrayList<String> amrQueue = new ArrayList<String>();
    private List<Authenticator> authenticators = new ArrayList<Authenticator>();

    /**
     * A null argument leaves every field at its default; on a JSON error, fields read before the
     * failure keep their values and the rest stay at defaults.
     */
    public FidoAuthorizeData(String json) {
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                op = JsonUtil.getString(jsonObject, "op");
                appId = JsonUtil.getString(jsonObject, "app_id");
                transactionId = JsonUtil.getString(jsonObject, "transaction_id");
                amrType = JsonUtil.getString(jsonObject, "amr");

                // Splitting on a single space means "face finger" becomes two entries, but "face
                // finger" with two spaces yields "face", "" and "finger".
                if (amrType.length() > 0) {
                    amrQueue.addAll(Arrays.asList(amrType.split(" ")));
                }

                // Each array element becomes one Authenticator built from its username and display
                // strings, in array order.
                JSONArray jsonArray = JsonUtil.getJsonArray(jsonObject, "authenticators");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    Authenticator authenticator = new Authenticator(JsonUtil.getString(jsonObj, "username"), JsonUtil.getString(jsonObj, "display"));
                    authenticators.add(authenticator);
                }
            } catch (JSONException e) {
                // The error is only logged; the constructor still returns a usable object.
                Logger.log("Json Parsing error : " + e.getMessage());
            }
        }
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Only the first authenticator's name is used; an empty or null list gives an empty string.
     */
    public String getUserName() {
        if (authenticators == null || authenticators.size() == 0) {
            return "";
        }
        return authenticators.get(0).userName;
    }

    public List<Authenticator> getAuthenticators() {
        return authenticators;
    }

    public void setAuthenticators(List<Authenticator> authenticators) {
        this.authenticators = authenticators;
    }

    public String getAmrType() {
        return amrType;
    }

    /**
     * True while at least one method is still queued; popArm is what shrinks the queue.
     */
    public boolean checkNextAmr() {
        return amrQueue.size() > 0;
    }

    /**
     * Reads by position without removing anything; for example, with queue [face, pin], position 1
     * gives "pin" and position 2 gives "".
     */
    public String getNextArm(int currentPos) {
        if (amrQueue.size() > currentPos) {
            return amrQueue.get(currentPos);
        } else {
            return "";
        }
    }

    /**
     * Takes the head of the queue; with queue [face, pin], the first call returns "face" and
     * leaves [pin], and once the queue is empty it returns "".
     */
    public String popArm() {
        if (amrQueue.size() == 0)
            return "";
        String amr = amrQueue.get(0);
        amrQueue.remove(0);
        return amr;
    }

    /**
     * Changes only the stored text, which toJson writes out; the queue keeps what the constructor
     * built.
     */
    public void setAmrType(String amrType) {
        this.amrType = amrType;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("op", op);
            jsonObject.put("app_id", appId);
            jsonObject.put("transaction_id", transactionId);
            // Writes the full original method string, not just what remains in the queue after
            // popArm calls.
            jsonObject.put("amr", amrType);
            if (authenticators != null) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < authenticators.size(); i++) {
                    JSONObject authenticatorObj = new JSONObject();
                    authenticatorObj.put("username", authenticators.get(i).getUserName());
                    authenticatorObj.put("display", authenticators.get(i).getDisplay());
                    array.put(authenticatorObj);
                }
                jsonObject.put("authenticators", array);
            }
        } catch (JSONException e) {
        }

        // A JSONException during building is swallowed, so the text may lack the keys that came
        // after the failing put.
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("op : ").append(op).append("\n")
                .append("appId : ").append(appId).append("\n")
                .append("transactionId : ").append(transactionId).append("\n")
                .append("amrType : ").append(amrType).append("\n")
                .append("Authenticator : ").append(authenticators).append("\n");
        return builder.toString();
    }

    /**
     * Declared as an inner (non-static) class, so each instance is tied to the FidoAuthorizeData
     * that creates it.
     */
    public class Authenticator {
        private String userName;
        private String display;

        public Authenticator(String userName, String display) {
            this.userName = userName;
            this.display = display;
        }

        public String getUserName() {
            return userName;
        }

        public String getDisplay() {
            return display;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setDisplay(String display) {
            this.display = display;
        }
    }
}
