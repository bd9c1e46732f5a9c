package com.skplanet.fido.uaf.tidclient.combolib.client.protocol;

import java.util.List;

/**
 * The facets that an AppID trusts for one protocol version.
 */
public class TrustedFacets {
    private Version version;
    private List<String> ids;

    public Version getVersion() {
        return version;
    }

    public List<String> getIds() {
        return ids;
    }
}
