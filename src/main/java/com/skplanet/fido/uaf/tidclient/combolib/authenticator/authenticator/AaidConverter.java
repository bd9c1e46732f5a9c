package com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator;

import java.util.Locale;

/**
 * The AAIDs of this app's authenticators, "VVVV#MMMM" with the vendor's ID and the authenticator's
 * index in hexadecimal: index 0 is the fingerprint, index 1 the passcode. The FIDO library names
 * them also by their authentication methods ("fpt", "bio-fpt", "pin").
 */
public class AaidConverter {
    public static final int FINGERPRINT = 0;
    public static final int PASSCODE = 1;
    public static final String VENDOR_ID = "0001";
    /**
     * The hash that the authenticators' signatures use.
     */
    public static String hashAlgorithm = "SHA-256";

    public static String getAaid(int authenticatorIndex) {
        return String.format(Locale.US, "%s#%04X", VENDOR_ID, authenticatorIndex);
    }

    /**
     * The authentication method (amr) of the authenticator with this index, as the RP client lists
     * a user's methods: FPT or PIN.
     */
    public static String formatAaid(int authenticatorIndex) {
        return authenticatorIndex == FINGERPRINT ? "FPT" : "PIN";
    }

    /**
     * The AAID of an authentication method's name, or the value as it is when it names none.
     */
    public static String formatAaid(String method) {
        String name = method == null ? "" : method.toLowerCase(Locale.US);
        if (name.endsWith("fpt") || name.startsWith("finger")) return getAaid(FINGERPRINT);
        if (name.equals("pin") || name.equals("passcode")) return getAaid(PASSCODE);
        return method;
    }

    public static String getAaid(String method) {
        return formatAaid(method);
    }

    /**
     * An AAID as the library compares it (hexadecimal in upper case).
     */
    public static String parseAaid(String aaid) {
        return aaid == null ? null : aaid.trim().toUpperCase(Locale.US);
    }

    /**
     * The authenticator index in an AAID of this vendor, or -1.
     */
    public static int getAuthenticatorIndex(String aaid) {
        String value = parseAaid(aaid);
        if (value == null || !value.startsWith(VENDOR_ID + "#")) return -1;
        try {
            return Integer.parseInt(value.substring(VENDOR_ID.length() + 1), 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
