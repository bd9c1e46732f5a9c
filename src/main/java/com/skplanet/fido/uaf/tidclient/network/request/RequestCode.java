package com.skplanet.fido.uaf.tidclient.network.request;

import java.util.HashMap;
import java.util.Map;

/**
 * The constants, the name map and getOperation must stay in step when a code is added.
 */
public class RequestCode {
    public static final int AUTHENTICATE = 3;
    public static final int CHECK_POLICY = 0;
    public static final int DEREGISTER = 5;
    public static final int DISCOVER = 1;
    public static final int NOTIFY = 6;
    public static final int REGISTER = 2;
    public static final int TRANSACTION_CONFIRM = 4;
    private static Map<Integer, String> mRequestCode = new HashMap();

    static {
        mRequestCode.put(Integer.valueOf(0), "CHECK_POLICY");
        mRequestCode.put(Integer.valueOf(1), "DISCOVER");
        mRequestCode.put(Integer.valueOf(2), "REGISTER");
        mRequestCode.put(Integer.valueOf(3), "AUTHENTICATE");
        mRequestCode.put(Integer.valueOf(4), "TRANSACTION_CONFIRM");
        mRequestCode.put(Integer.valueOf(5), "DEREGISTER");
        mRequestCode.put(Integer.valueOf(6), "NOTIFY");
    }

    /**
     * Throwing here also stops instantiation through reflection, not just ordinary construction.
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

    /**
     * Never returns null: a null or unknown key gives "".
     */
    public static String valueOf(Integer key) {
        String data = "";
        if (!(key == null || !contains(key))) {
            data = (String) mRequestCode.get(key);
        }
        return data;
    }

    /**
     * AUTHENTICATE and TRANSACTION_CONFIRM share "Auth". NOTIFY (6) has no case, so it yields
     * "undefined".
     */
    public static String getOperation(int requestCode) {
        switch (requestCode) {
            case 0:
                return "CheckPolicy";
            case 1:
                return "Discover";
            case 2:
                return "Reg";
            case 3:
            case 4:
                return "Auth";
            case 5:
                return "Dereg";
            default:
                return "undefined";
        }
    }
}
