package com.skplanet.fido.uaf.tidclient.data;

/**
 * A result of the RP client: its code (an AuthenticatorStatus code, an HTTP status or the
 * server's) with its description, and the detail code that an error from the server carries.
 */
public class FidoResponse {

    private int code;
    private String errorDescription;
    private String detailCode;

    public FidoResponse(int code, String errorDescription) {
        this.code = code;
        this.errorDescription = errorDescription;
    }

    public int getCode() {
        return code;
    }

    /**
     * The code as text.
     */
    public String getError() {
        return String.valueOf(code);
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setDetailCode(String detailCode) {
        this.detailCode = detailCode;
    }

    @Override
    public String toString() {
        return "code : " + code + "\nerror description : " + errorDescription + "\ndetail code : " + detailCode;
    }
}
