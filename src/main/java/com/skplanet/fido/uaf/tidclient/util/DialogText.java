package com.skplanet.fido.uaf.tidclient.util;

import com.skplanet.fido.uaf.tidclient.RpClient;

/**
 * The FIDO screens' dialog texts, in Korean or English as the library's language is set.
 */
public class DialogText {

    private static String text(String korean, String english) {
        return RpClient.isKoreaLanguage() ? korean : english;
    }

    public static String getCancelConfirmMessage() {
        return text("인증을 취소하시겠습니까?", "Do you want to cancel the authentication?");
    }

    public static String getPositiveLabel() {
        return text("확인", "OK");
    }

    public static String getNegativeLabel() {
        return text("취소", "Cancel");
    }
}
