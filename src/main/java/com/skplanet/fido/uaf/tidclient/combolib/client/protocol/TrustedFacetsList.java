/*
 * Wraps the list of TrustedFacets entries that Gson maps under the key trustedFacets; the list is
 * held by reference and stays null until set.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model class for TrustedFacetsList
 *
 */
public class TrustedFacetsList {

    @SerializedName("trustedFacets")
    private List<TrustedFacets> trustedFacets;

    public List<TrustedFacets> getTrustedFacets() {
        return trustedFacets;
    }

    public void setTrustedFacets(List<TrustedFacets> trustedFacets) {
        this.trustedFacets = trustedFacets;
    }
}
