package com.skplanet.fido.uaf.tidclient.combolib.client.client.util;

import com.skplanet.fido.uaf.tidclient.combolib.codec.StringCodec;

/**
 * The final challenge (fcParams): base64url of the FinalChallengeParams JSON, without padding.
 */
public class ChallengeEncoder {

    public static String encode(String finalChallengeParamsJson) {
        return StringCodec.encode(finalChallengeParamsJson);
    }
}
