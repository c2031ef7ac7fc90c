/*
 * Picks the best ModCarrier for a device's channel name, PLMN, SIM SPN and GID. match first drops
 * entries whose name differs from the channel or whose PLMN, GID or SPN pattern conflicts with the
 * device values, then sorts the rest by matchPriority, highest first, and returns the first one. A
 * carrier field left empty acts as a wildcard and scores nothing. A device value left empty only
 * matches a carrier field that is also empty.
 */
package com.motorola.brapps.mods;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class CarrierContentMatcher {
    private static final String EMPTY = "";
    private static final String PLMN_SEPARATOR = ",";
    /**
     * Weight of a GID equality in matchPriority; it outranks any one of the other fields.
     */
    private static final int HIGH_PRIORITY = 2;
    private static final int NORMAL_PRIORITY = 1;
    private static final int MCC_LENGTH = 3;

    private String mChannel;
    private String mPlmn;
    private String mSimSpn;
    private String mGid;

    /**
     * With only a channel, all other device values are empty, so only carriers with empty PLMN,
     * GID and SPN can pass the filter.
     */
    public CarrierContentMatcher(String channel) {
        this.mChannel = channel;
        this.mPlmn = EMPTY;
        this.mSimSpn = EMPTY;
        this.mGid = EMPTY;
    }

    public CarrierContentMatcher(String channel, String plmn, String spn, String gid) {
        this.mChannel = channel;
        this.mPlmn = plmn;
        this.mSimSpn = spn;
        this.mGid = gid;
    }

    /**
     * A null list gives null, and so does a list where nothing passes the filter. Ties in priority
     * keep list order because sorted is stable on this ordered stream, so the earliest equal entry
     * wins.
     */
    public ModCarrier match(List<ModCarrier> carrierList) {
        if (carrierList == null) {
            return null;
        }

        return carrierList.stream()
                .filter(this::matchOrEmpty)
                .sorted((o1, o2) -> greaterThan(
                        matchPriority(o1),
                        matchPriority(o2))
                )
                .findFirst()
                .orElse(null);
    }

    /**
     * Name match must always be exact
     * Name has no empty option, if one of inputs is empty, result is false
     * Other parameters can be inexact, they can match empty
     * If any parameter is not matching or matching empty, priority goes down
     */
    private boolean matchOrEmpty(ModCarrier carrier) {
        return carrier != null
                && equals(carrier.getName(), mChannel)
                && matchPlmnOrEmpty(carrier.getPlmn(), mPlmn)
                && equalsOrEmpty(carrier.getGid(), mGid)
                && matchRegexOrEmpty(carrier.getSpn(), mSimSpn);
    }

    /**
     * Unlike equalsOrEmpty, an empty or null first argument never matches, so wildcard carrier
     * fields add nothing to the priority.
     */
    private boolean equals(String s1, String s2) {
        return !TextUtils.isEmpty(s1)
                && s1.equals(s2);
    }

    /**
     * s1 is the carrier value and s2 is the device value. If the carrier value is empty, the
     * result is true. If only the device value is empty, the result is false. Otherwise the two
     * strings must be equal.
     */
    private boolean equalsOrEmpty(String s1, String s2) {
        boolean c1 = TextUtils.isEmpty(s1);
        return (c1 || TextUtils.isEmpty(s2))
                ? c1
                : s2.equals(s1);
    }

    /**
     * Each comma-separated carrier entry is trimmed and tried in turn. For example, "724, 72405"
     * against device "72406" passes: entry "724" has the MCC 724 and an empty MNC, which acts as a
     * wildcard.
     */
    private boolean matchPlmnOrEmpty(String p1, String p2) {
        boolean c1 = TextUtils.isEmpty(p1);
        return (c1 || TextUtils.isEmpty(p2))
                ? c1
                : Arrays.stream(p1.split(PLMN_SEPARATOR)).anyMatch(plmn -> equalsPlmnOrEmpty(plmn.trim(), p2));
    }

    private boolean equalsPlmnOrEmpty(String p1, String p2) {
        return equalsOrEmpty(getMcc(p1), getMcc(p2))
                && equalsOrEmpty(getMnc(p1), getMnc(p2));
    }

    /**
     * The carrier SPN is a regex that must match the whole device SPN. A pattern that does not
     * compile makes the entry fail the filter instead of throwing.
     */
    private boolean matchRegexOrEmpty(String regex, String string) {
        boolean c1 = TextUtils.isEmpty(regex);
        if (c1 || TextUtils.isEmpty(string))
            return c1;

        try {
            return string.matches(regex);
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    /**
     * Scores MCC 1, MNC 1, GID 2, and SPN 1 for exact equality only, not a regex match. For
     * example, MCC plus GID gives 3, which beats MCC plus MNC at 2. A PLMN comma list scores by
     * its best entry.
     */
    private int matchPriority(ModCarrier m) {
        int rank = TextUtils.isEmpty(m.getPlmn()) ? 0 : Arrays.stream(m.getPlmn().split(PLMN_SEPARATOR))
                .map(String::trim)
                .mapToInt(plmn -> (equals(getMcc(plmn), getMcc(mPlmn)) ? NORMAL_PRIORITY : 0)
                        + (equals(getMnc(plmn), getMnc(mPlmn)) ? NORMAL_PRIORITY : 0))
                .max().orElse(0);

        if (equals(m.getGid(), mGid))
            rank += HIGH_PRIORITY;

        if (equals(m.getSpn(), mSimSpn))
            rank += NORMAL_PRIORITY;

        return rank;
    }

    /**
     * "72405" gives "724"; any string shorter than three characters gives an empty string.
     */
    private String getMcc(String plmn) {
        return (TextUtils.isEmpty(plmn) || plmn.length() < MCC_LENGTH)
                ? EMPTY
                : plmn.substring(0, MCC_LENGTH);
    }

    /**
     * "72405" gives "05"; a bare three-digit MCC gives an empty string, which matches any MNC.
     */
    private String getMnc(String plmn) {
        return (TextUtils.isEmpty(plmn) || plmn.length() <= MCC_LENGTH)
                ? EMPTY
                : plmn.substring(MCC_LENGTH);
    }

    /**
     * Returns the reverse of natural int order, so the sort puts higher priorities first.
     */
    private int greaterThan(int m1, int m2) {
        if (m1 < m2)
            return 1;
        if (m1 > m2)
            return -1;
        return 0;
    }
}
