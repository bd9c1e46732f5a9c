/*
 * Holds an authenticator policy: accepted is a list of lists of MatchCriteria, disallowed is a
 * flat list, both stored by reference and null until set, and toString gives the JSON form through
 * JsonUtil2.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

import com.skplanet.fido.uaf.tidclient.util.JsonUtil2;

import java.util.List;

/**
 * Model class for Policy
 *
 */
public class Policy {

    private List<List<MatchCriteria>> accepted ;
    private List<MatchCriteria> disallowed ;

    public List<List<MatchCriteria>> getAccepted() {
        return accepted;
    }
    public void setAccepted(List<List<MatchCriteria>> accepted) {
        this.accepted = accepted;
    }
    public List<MatchCriteria> getDisallowed() {
        return disallowed;
    }
    public void setDisallowed(List<MatchCriteria> disallowed) {
        this.disallowed = disallowed;
    }

    @Override
    public String toString() {
        return JsonUtil2.toJson(this);
    }
}
