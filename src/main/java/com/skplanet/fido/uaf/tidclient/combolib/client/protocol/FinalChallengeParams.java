package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

/**
 * What the authenticator signs over, as the client sends it (fcParams, base64url of this JSON).
 */
public class FinalChallengeParams {
    private String appID;
    private String challenge;
    private String facetID;
    private ChannelBinding channelBinding;

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setFacetID(String facetID) {
        this.facetID = facetID;
    }

    public void setChannelBinding(ChannelBinding channelBinding) {
        this.channelBinding = channelBinding;
    }
}
