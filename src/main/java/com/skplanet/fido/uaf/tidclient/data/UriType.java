/*
 * Names the URI kinds passed between the provider and the consumer, and checks a code string
 * against them without regard to letter case.
 */
package com.skplanet.fido.uaf.tidclient.data;

import android.text.TextUtils;

public enum UriType
{
    // tid provider uri
    VALIDATION_WEB("VALIDATION_WEB"),
    VALIDATION_SCHEME("VALIDATION_SCHEME"),
    VALIDATION_PUSH("VALIDATION_PUSH"),
    VALIDATION_POLLING("VALIDATION_POLLING"),
    ERROR_WEB("ERROR_WEB"),
    ERROR_SCHEME("ERROR_SCHEME"),
    ERROR_PUSH("ERROR_PUSH"),
    ERROR_POLLING("ERROR_POLLING"),

    // rp consumer return uri
    RETURN_SCHEME("RETURN_SCHEME");

    private String code;

    UriType(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }

    /**
     * True for any of the four VALIDATION_* codes in any letter case, e.g. "validation_push"; the
     * ERROR_* codes match neither this nor isConsumer. code must not be null, since toLowerCase is
     * called on it.
     */
    public static boolean isProvider(String code)
    {
        return TextUtils.equals(code.toLowerCase(), VALIDATION_WEB.getCode().toLowerCase())
                || TextUtils.equals(code.toLowerCase(), VALIDATION_POLLING.getCode().toLowerCase())
                || TextUtils.equals(code.toLowerCase(), VALIDATION_PUSH.getCode().toLowerCase())
                || TextUtils.equals(code.toLowerCase(), VALIDATION_SCHEME.getCode().toLowerCase());
    }

    /**
     * Only RETURN_SCHEME matches, in any letter case.
     */
    public static boolean isConsumer(String code)
    {
        return TextUtils.equals(code.toLowerCase(), RETURN_SCHEME.getCode().toLowerCase());
    }
}
