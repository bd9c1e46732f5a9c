/*
 * Maps numeric authenticator and client status codes to user-facing text in Korean and English.
 * Each constant carries a code and two message strings. Both static lookups scan every constant
 * for a matching code and fall back to ERR_UNKNOWN. The language is chosen on each call from
 * RpClient.isKoreaLanguage().
 */
package com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator;

import com.skplanet.fido.uaf.tidclient.RpClient;

public enum AuthenticatorStatus {

    OK(0,"성공","OK"),
    WAIT_USER_ACTION(1,"알 수 없는 오류입니다.","WAIT_USER_ACTION"),
    INSECURE_TRANSPORT(2,"잘못된 접근입니다.","INSECURE_TRANSPORT"),
    USER_CANCELLED(3,"사용자 취소","USER_CANCELLED"),
    UNSUPPORTED_VERSION(4,"지원하지 않는 인증 요청입니다.","UNSUPPORTED_VERSION"),
    NO_SUITABLE_AUTHENTICATOR(5,"인증에 실패했습니다. 잠시 후 다시 시도해주세요.","NO_SUITABLE_AUTHENTICATOR"),
    PROTOCOL_ERROR(6,"알 수 없는 오류입니다.","PROTOCOL_ERROR"),
    UNTRUSTED_FACET_ID(7, "잘못된 접근입니다.","UNTRUSTED_FACET_ID"),
    /**
     * Codes do not form a dense range; for example 8, 10 and 11 have no constant, so lookups for
     * them resolve to ERR_UNKNOWN.
     */
    KEY_DISAPPEARD_PERMANENTLY(9,"등록된 생체인증 정보가 변경되었습니다. 생체인증에 다시 가입해주세요.","KEY_DISAPPEARD_PERMANENTLY"),

    USER_LOCKOUT(16,"생체인증을 사용할 수 없습니다. 휴대폰 생체인증 후 다시 시도해주세요.","USER_LOCKOUT"),
    USER_NOT_ENROLLED(17,"인증에 실패했습니다. 잠시 후 다시 시도해주세요.","USER_NOT_ENROLLED"),
    USER_FORCE_CANCEL(18,"사용자 취소","USER_FORCE_CANCEL"),

    ATTESTATION_NOT_SUPPORTED(19,"알 수 없는 오류입니다.","ATTESTATION_NOT_SUPPORTED"),
    CANNOT_RENDER_TRANSACTION_CONTENT(20,"알 수 없는 오류입니다.","CANNOT_RENDER_TRANSACTION_CONTENT"),
    UAF_ASM_STATUS_ACCESS_DENIED(21,"알 수 없는 오류입니다.","UAF_ASM_STATUS_ACCESS_DENIED"),

    /**
     * Declared out of numeric order, which does not matter because lookups match on code rather
     * than position.
     */
    AUTHENTICATOR_ACCESS_DENIED(12,"인증에 실패했습니다. 잠시 후 다시 시도해주세요.","AUTHENTICATOR_ACCESS_DENIED"),
    PIN_FAILURE_COUNT(28,"PIN 입력 최대 횟수 초과","PIN_FAILURE_COUNT"),

    AUTHORIZE_FAIL(10000,"인증 실패","AUTHORIZE_FAIL"),
    RUNTIME_ERROR(10002, "알 수 없는 오류입니다.","RUNTIME_ERROR"),
    FINGER_PRINT_DISABLE(10004, "지문 인증이 꺼져 있음","FINGER_PRINT_DISABLE"),
    CAN_NOT_BE_USED_FIDO_NO_ADID(10100, "광고 ID 사용이 불가능하여 FIDO 사용 불가","CAN_NOT_BE_USED_FIDO_NO_ADID"),
    ACCESS_TOKEN_EMPTY(11000, "Token 이 비어 있음","ACCESS_TOKEN_EMPTY"),

    NOT_FOUND_FIDO_BY_PROVIDER(13000, "FIDO 제공자를 찾을 수 없음","NOT_FOUND_FIDO_BY_PROVIDER"),
    NOT_FOUND_AUTHENTICATOR(13001, "인증기 찾을 수 없음","NOT_FOUND_AUTHENTICATOR"),
    /**
     * The English text is not always the constant's name, as here and for NETWORK_ERROR and
     * ERR_UNKNOWN, so messageEN should not be used as an identifier.
     */
    ERROR_NOT_FOUND_ACTIVITY(13002,"Activity를 찾을 수 없습니다.","not found activity"),


    NETWORK_ERROR(15000, "네트워크 연결 오류","Network fail"),
    UNKNOWN_JAVA_SCRIPT_METHOD(15001,"알 수 없는 javascript method","UNKNOWN_JAVA_SCRIPT_METHOD"),
    CAN_NOT_BE_USED_FIDO(16000, "광고 ID 사용 불가","CAN_NOT_BE_USED_FIDO"),

    /**
     * Code 255 is the fallback both lookup methods return for any code no constant carries.
     */
    ERR_UNKNOWN(255,"알 수 없는 오류입니다.","ERROR_UNKNOWN");

    private int code;
    private String messageKO;
    private String messageEN;

    AuthenticatorStatus(int code,String messageKO,String messageEN){
        this.code = code;
        this.messageKO = messageKO;
        this.messageEN = messageEN;
    }

    /**
     * This overload takes a numeric code and returns message text, not a constant, unlike
     * Enum.valueOf(String). The scan continues after a match, so if two constants shared a code
     * the last one declared would win. For example, valueOf(8) matches nothing and yields
     * ERR_UNKNOWN's message.
     */
    public static String valueOf(int key){

        AuthenticatorStatus temp = ERR_UNKNOWN;
        for(int i = 0; i < AuthenticatorStatus.values().length; i++){
            if( AuthenticatorStatus.values()[i].code == key){
                temp = AuthenticatorStatus.values()[i];
            }
        }
        if(RpClient.isKoreaLanguage()){
            return temp.messageKO;
        } else {
            return temp.messageEN;
        }

    }

    /**
     * Gives the same text as valueOf(int) while codes are unique, but stops at the first match and
     * leaves the language choice to getMessage().
     */
    public static String getMessage(int key){
        for(int i = 0; i < AuthenticatorStatus.values().length; i++){
            if( AuthenticatorStatus.values()[i].getCode() == key)
                return  AuthenticatorStatus.values()[i].getMessage();
        }

        return ERR_UNKNOWN.getMessage();
    }

    public int getCode() {
        return code;
    }

    /**
     * The language check runs on every call, so the same constant can return different text if
     * that check changes between calls.
     */
    public String getMessage() {
        if(RpClient.isKoreaLanguage()){
            return messageKO;
        } else {
            return messageEN;
        }

    }
}
