/*
 * Defines the integer request codes for FIDO UAF operations, from CHECK_POLICY (0) to NOTIFY (6).
 * A static table maps each code to its constant name for contains and valueOf. getOperation maps a
 * code to a short operation label with a switch instead.
 */
package com.skplanet.fido.uaf.tidclient.network.request;

import java.util.HashMap;
import java.util.Map;

public class RequestCode {
    public static final int AUTHENTICATE = 3;
    public static final int CHECK_POLICY = 0;
    public static final int DEREGISTER = 5;
    public static final int DISCOVER = 1;
    public static final int NOTIFY = 6;
    public static final int REGISTER = 2;
    public static final int TRANSACTION_CONFIRM = 4;
    /**
     * Filled once in the static block below, so contains and valueOf see all seven codes from the
     * first call.
     */
    private static Map<Integer, String> mRequestCode = new HashMap<>();

    static {
        mRequestCode.put(CHECK_POLICY, "CHECK_POLICY");
        mRequestCode.put(DISCOVER, "DISCOVER");
        mRequestCode.put(REGISTER, "REGISTER");
        mRequestCode.put(AUTHENTICATE, "AUTHENTICATE");
        mRequestCode.put(TRANSACTION_CONFIRM, "TRANSACTION_CONFIRM");
        mRequestCode.put(DEREGISTER, "DEREGISTER");
        mRequestCode.put(NOTIFY, "NOTIFY");
    }

    /**
     * Throwing here blocks instantiation even through reflection, so the class is used only
     * through its static members.
     */
    private RequestCode() {
        throw new AssertionError();
    }

    public static boolean contains(Integer key) {
        if (key == null || !mRequestCode.containsKey(key)) {
            return false;
        }
        return true;
    }

    public static String valueOf(Integer key) {
        String data = "";
        // A null or unknown key leaves data at "", for example valueOf(4) gives
        // "TRANSACTION_CONFIRM" and valueOf(9) gives "".
        if (!(key == null || !contains(key))) {
            data = mRequestCode.get(key);
        }
        return data;
    }

    public static String getOperation(int requestCode) {
        switch (requestCode) {
            case CHECK_POLICY:
                return "CheckPolicy";
            case DISCOVER:
                return "Discover";
            case REGISTER:
                return "Reg";
            case AUTHENTICATE:
            // Both AUTHENTICATE (3) and TRANSACTION_CONFIRM (4) share the "Auth" label, while
            // NOTIFY (6) has no case and falls to "undefined".
            case TRANSACTION_CONFIRM:
                return "Auth";
            case DEREGISTER:
                return "Dereg";
            default:
                return "undefined";
        }
    }
}
