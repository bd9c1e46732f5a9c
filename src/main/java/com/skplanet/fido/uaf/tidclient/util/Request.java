/*
 * Groups the enums that map request options to the string values written into authorization
 * requests, where getValue returns that string. Three reverse lookups scan values() in declaration
 * order with TextUtils.equals. On no match they fall back: getDisplay returns NONE,
 * PROMPT.getValue(String) returns NONE, and getType returns CODE, so a null or unknown input never
 * produces null.
 */
package com.skplanet.fido.uaf.tidclient.util;

import android.text.TextUtils;

public class Request {
    public  static enum DISPLAY {
        ID("id"),
        SESSION("session"),
        /**
         * Constant names and wire values differ here (WEB is "redirect", APP is "scheme"), so
         * lookups must go by value, not by name.
         */
        WEB("redirect"),
        APP("scheme"),
        NONE("none"),
        TOKEN("access_token");

        private String type;
        private DISPLAY(String type) {
            this.type = type;
        }
        public String getValue() {return this.type;}
        public static DISPLAY getDisplay(String type) {
            for(int i = 0; i < values().length; i++) {
                if (TextUtils.equals(values()[i].getValue(), type)) {
                    return values()[i];
                }
            }
            return NONE;
        }
    }
    public static enum ACR {
        LOGIN("login"),
        POS("pos"),
        BIO_IRIS("bio-iris"),
        BIO_FPT("bio-fpt"),
        BIO_FACE("bio-face"),
        PIN("pin");

        private String acr;
        private ACR(String acr) {
            this.acr = acr;
        }
        public String getValue() {return acr;}
    }
    public static enum PROMPT {
        NONE("none"),
        LOGIN("login"),
        CONSENT("consent"),
        FIDO_REG("fido_reg"),
        FIDO_REG_RESET("fido_reg_reset"),
        FIDO_AUTH("fido_auth"),
        FIDO_DEREGISTRATION("fido_dereg"),
        SELECT_ACCOUNT("select_account");

        private String type;
        private PROMPT(String type)  {
            this.type = type;
        }
        public String getValue()  {return this.type;}
        /**
         * Overloads the name getValue, but as a static lookup from a string to a constant.
         */
        public static PROMPT getValue(String type) {
            for(int i = 0; i< values().length; i++) {
                if(TextUtils.equals(values()[i].getValue(),type)) {
                    return values()[i];
                }
            }
            return NONE;
        }

    }
    public  static enum RESPONSE_MODE {
        SCHEME("scheme"),
        POLLING("polling"),
        PUSH("channel_push");

        private String type;
        private RESPONSE_MODE(String type)  {
            this.type = type;
        }
        public String getValue()  { return this.type;}
    }
    public  static enum RESPONSE_TYPE {
        CODE("code"),
        INPLICIT("id_token");
        private String type;
        private RESPONSE_TYPE(String type)  {
            this.type = type;
        }
        public String getValue()  {
            return this.type;
        }

        public static RESPONSE_TYPE getType(String strType) {
            for(int i = 0; i < values().length; i++) {
                if(TextUtils.equals(values()[i].getValue(),strType)) {
                    return values()[i];
                }
            }
            return CODE;
        }
    }

    /**
     * Unlike the other enums, these constants carry no string value.
     */
    public enum FIDO_TYPE {
        REG,
        AUTH,
        DEREG
    }
}
