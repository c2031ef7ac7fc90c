/*
 * Picks the best ChannelConfiguration for a channel and the SIM's PLMN, SPN and GID. match first
 * drops configurations whose channel differs or whose PLMN, GID or SPN conflicts with the SIM
 * values. It then sorts the survivors with this class acting as its own comparator, so the highest
 * match priority comes first. A configuration field left empty accepts any SIM value. A non-empty
 * field is rejected when the matching SIM value is empty.
 */
package com.motorola.cbs.match;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ChannelConfigurationMatcher implements Comparator<ChannelConfiguration> {
    private static final int NORMAL_PRIORITY = 1;
    private static final int HIGH_PRIORITY = NORMAL_PRIORITY + 1;
    private static final String PLMN_SEPARATOR = ",";
    private static final String EMPTY = "";
    private static final int MCC_LENGTH = 3;

    private String mChannel;
    private String mPlmn;
    private String mSimSpn;
    private String mGid;

    public ChannelConfigurationMatcher(String channel) {
        mChannel = channel;
        mPlmn = EMPTY;
        mSimSpn = EMPTY;
        mGid = EMPTY;
    }

    public ChannelConfigurationMatcher(String channel, String plmn, String simSpn, String gid) {
        mChannel = channel;
        mPlmn = plmn;
        mSimSpn = simSpn;
        mGid = gid;
    }

    /**
     * Returns null for a null or empty list, or when nothing passes the filter. List.sort is
     * stable, so among configurations with equal priority the one listed first wins.
     */
    public ChannelConfiguration match(List<? extends ChannelConfiguration> list) {
        if (list == null || list.size() < 1) {
            return null;
        }

        List<ChannelConfiguration> l = new ArrayList<>();
        for (ChannelConfiguration configuration : list) {
            if (configuration != null && matchOrEmpty(configuration)) {
                l.add(configuration);
            }
        }

        if (l.size() <= 0) {
            return null;
        }

        l.sort(this);
        return l.get(0);
    }

    /**
     * Null entries sort last, and higher priorities sort before lower ones.
     */
    @Override
    public int compare(ChannelConfiguration cc1, ChannelConfiguration cc2) {
        if (cc1 == null && cc2 == null) {
            return 0;
        }

        if (cc2 == null) {
            return -1;
        }

        if (cc1 == null) {
            return 1;
        }

        return greaterThan(matchPriority(cc1), matchPriority(cc2));
    }

    /**
     * The channel must be non-empty and equal on both sides; every other field may be empty on the
     * configuration side.
     */
    private boolean matchOrEmpty(ChannelConfiguration configuration) {
        return equals(configuration.getChannel(), mChannel) &&
                matchPlmnOrEmpty(configuration.getPlmn(), mPlmn) &&
                equalsOrEmpty(configuration.getGid(), mGid) &&
                matchRegexOrEmpty(configuration.getSpn(), mSimSpn);
    }

    private boolean equals(String first, String second) {
        return !isEmpty(first) && first.equals(second);
    }

    private boolean matchRegex(String regex, String target) {
        return (isEmpty(target) || isEmpty(regex))
                ? false : target.matches(regex);
    }

    private boolean equalsOrEmpty(String first, String second) {
        boolean firstEmpty = isEmpty(first);
        return firstEmpty || isEmpty(second) ? firstEmpty : second.equals(first);
    }

    private boolean equalsPlmnOrEmpty(String first, String second) {
        return equalsOrEmpty(getMcc(first), getMcc(second))
                && equalsOrEmpty(getMnc(first), getMnc(second));
    }

    /**
     * The configuration PLMN may be a comma-separated list; each trimmed entry is compared by MCC
     * and MNC. An entry like "310" has an empty MNC, so it matches any SIM PLMN starting with 310.
     */
    private boolean matchPlmnOrEmpty(String first, String second) {
        boolean firstEmpty = isEmpty(first);
        return firstEmpty || isEmpty(second) ? firstEmpty
                : Arrays.asList(first.split(PLMN_SEPARATOR)).stream().anyMatch(
                        plmn -> equalsPlmnOrEmpty(plmn.trim(), second));
    }

    /**
     * The configuration SPN is a regular expression that must match the whole SIM SPN, as
     * String.matches requires.
     */
    private boolean matchRegexOrEmpty(String first, String second) {
        boolean firstEmpty = isEmpty(first);
        return firstEmpty || isEmpty(second) ? firstEmpty : second.matches(first);
    }

    /**
     * MCC and MNC matches add 1 each, a GID match adds 2, and an SPN match adds 1, for a maximum
     * of 5. For example, a configuration matching only MCC and MNC scores 2, the same as one
     * matching only GID.
     */
    private int matchPriority(ChannelConfiguration configuration) {
        int priority = 0;
        if (equals(getMcc(configuration.getPlmn()), getMcc(mPlmn))) {
            priority += NORMAL_PRIORITY;
        }
        if (equals(getMnc(configuration.getPlmn()), getMnc(mPlmn))) {
            priority += NORMAL_PRIORITY;
        }
        if (equals(configuration.getGid(), mGid)) {
            priority += HIGH_PRIORITY;
        }
        if (matchRegex(configuration.getSpn(), mSimSpn)) {
            priority += NORMAL_PRIORITY;
        }
        return priority;
    }

    private String getMcc(String plmn) {
        if (isEmpty(plmn) || plmn.length() < MCC_LENGTH) {
            return EMPTY;
        }

        return plmn.substring(0, MCC_LENGTH);
    }

    /**
     * The MNC is everything after the first three characters, so "310260" gives "260". A PLMN of
     * three or fewer characters gives an empty MNC.
     */
    private String getMnc(String plmn) {
        if (isEmpty(plmn) || plmn.length() <= MCC_LENGTH) {
            return EMPTY;
        }

        return plmn.substring(MCC_LENGTH);
    }

    private boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() <= 0;
    }

    /**
     * The result is inverted so that higher priorities sort first; comparing priorities 3 and 1
     * returns -1.
     */
    private int greaterThan(int i, int j) {
        if (i < j) {
            return 1;
        }

        if (i > j) {
            return -1;
        }

        return 0;
    }
}
