/*
 * match runs in two passes and uses matches as the only test of a criterion. First it drops every
 * authenticator that any disallowed criterion hits. Then, for each accepted set in order, it gives
 * each criterion the first allowed authenticator not yet taken in that set. A set that cannot be
 * filled completely is dropped rather than returned in part.
 */
package com.skplanet.fido.uaf.tidclient.combolib.client.client;

import com.google.gson.Gson;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.MatchCriteria;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.Policy;
import com.skplanet.fido.uaf.tidclient.combolib.client.protocol.asm.AuthenticatorInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Matches a UAF policy against the authenticators: authenticators that a disallowed criterion
 * matches are left out; then each accepted set gives one result set when every criterion of it
 * matches an authenticator of its own. Where a criterion names key IDs, its authenticator's copy
 * in that set keeps only those of its keys.
 */
public class PolicyMatcher {

    public static List<ArrayList<AuthenticatorInfo>> match(Policy policy, List<AuthenticatorInfo> authenticators) {
        List<ArrayList<AuthenticatorInfo>> result = new ArrayList<ArrayList<AuthenticatorInfo>>();
        // A null policy, a missing accepted list or null authenticators give an empty list, never
        // null.
        if (policy == null || policy.getAccepted() == null || authenticators == null) return result;

        List<AuthenticatorInfo> allowed = new ArrayList<AuthenticatorInfo>();
        for (AuthenticatorInfo info : authenticators) {
            boolean disallowed = false;
            if (policy.getDisallowed() != null) {
                // One hit among the disallowed criteria is enough to exclude the authenticator.
                for (MatchCriteria criteria : policy.getDisallowed()) disallowed |= matches(criteria, info);
            }
            if (!disallowed) allowed.add(info);
        }

        // taken is fresh for each set, so one authenticator can appear in several result sets but
        // only once within a set.
        for (List<MatchCriteria> set : policy.getAccepted()) {
            ArrayList<AuthenticatorInfo> matched = new ArrayList<AuthenticatorInfo>();
            List<AuthenticatorInfo> taken = new ArrayList<AuthenticatorInfo>();
            for (MatchCriteria criteria : set) {
                for (AuthenticatorInfo info : allowed) {
                    // Take the first fit. For example, for criteria [only x, any] and allowed [x,
                    // y], the first criterion takes x and the second skips x and takes y; with
                    // only x allowed, the second criterion finds nothing, so 1 does not equal 2
                    // and the set is dropped.
                    if (!taken.contains(info) && matches(criteria, info)) {
                        taken.add(info);
                        if (criteria.getKeyIDs() != null) {
                            // The Gson round trip makes a copy, so retainAll trims only this set's
                            // entry and not the shared object that other sets and the caller see.
                            // matches already found a shared key ID, so at least one key remains.
                            info = new Gson().fromJson(new Gson().toJson(info), AuthenticatorInfo.class);
                            info.getKeyIDs().retainAll(criteria.getKeyIDs());
                        }
                        matched.add(info);
                        break;
                    }
                }
            }
            // An empty accepted set never matches, and the sizes are equal only when every
            // criterion found an authenticator.
            if (!set.isEmpty() && matched.size() == set.size()) result.add(matched);
        }
        return result;
    }

    /**
     * A null field in the criterion places no constraint, and every non-null field must hold. A
     * bit-flag field matches when the two share a bit: a criterion of 6 against 2 gives 6 & 2 = 2
     * and matches, while against 1 it gives 0 and fails. VendorID is compared with the AAID's part
     * before '#'. List fields need one element in common. An authenticator lacking a field that
     * the criterion names fails that field.
     */
    static boolean matches(MatchCriteria c, AuthenticatorInfo info) {
        String aaid = info.getAaid();
        return (c.getAaid() == null || c.getAaid().contains(aaid))
                && (c.getVendorID() == null || (aaid != null && c.getVendorID().contains(aaid.split("#")[0])))
                && (c.getKeyIDs() == null || (info.getKeyIDs() != null && !Collections.disjoint(c.getKeyIDs(), info.getKeyIDs())))
                && (c.getUserVerification() == null || (info.getUserVerification() != null && (c.getUserVerification() & info.getUserVerification()) != 0))
                && (c.getKeyProtection() == null || (info.getKeyProtection() != null && (c.getKeyProtection() & info.getKeyProtection()) != 0))
                && (c.getMatcherProtection() == null || (info.getMatcherProtection() != null && (c.getMatcherProtection() & info.getMatcherProtection()) != 0))
                && (c.getAttachmentHint() == null || (info.getAttachmentHint() != null && (c.getAttachmentHint() & info.getAttachmentHint()) != 0))
                && (c.getTcDisplay() == null || (info.getTcDisplay() != null && (c.getTcDisplay() & info.getTcDisplay()) != 0))
                && (c.getAuthenticationAlgorithms() == null || c.getAuthenticationAlgorithms().contains(info.getAuthenticationAlgorithm()))
                && (c.getAssertionSchemes() == null || c.getAssertionSchemes().contains(info.getAssertionScheme()))
                && (c.getAttestationTypes() == null || (info.getAttestationTypes() != null && !Collections.disjoint(c.getAttestationTypes(), info.getAttestationTypes())));
    }
}
