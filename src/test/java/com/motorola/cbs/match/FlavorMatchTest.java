/*
 * Pins down how ChannelConfigurationMatcher chooses among ChannelConfiguration entries for one
 * channel and a SIM's PLMN, SPN and GID. carrier builds an entry for channel amxbr with the three
 * fields. match runs a matcher for the same channel over the given entries, so each test varies
 * only the SIM values and the entries.
 */
package com.motorola.cbs.match;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Arrays;

/**
 * The rules by which ConfigureWorker's matcher picks a configured carrier for the device's channel
 * and SIM (PLMN, SPN, GID): empty values are wildcards, and the most specific match wins.
 */
public class FlavorMatchTest {

    private static ChannelConfiguration carrier(String plmn, String spn, String gid) {
        ChannelConfiguration configuration = new ChannelConfiguration();
        configuration.setChannel("amxbr");
        configuration.setPlmn(plmn);
        configuration.setSpn(spn);
        configuration.setGid(gid);
        return configuration;
    }

    private static ChannelConfiguration match(String plmn, String spn, String gid, ChannelConfiguration... list) {
        // Yields null when no entry fits, as the assertNull cases show.
        return new ChannelConfigurationMatcher("amxbr", plmn, spn, gid).match(Arrays.asList(list));
    }

    @Test
    public void plmnMatchesByMccAndMncOrFromAList() {
        ChannelConfiguration mccOnly = carrier("724", "", "");
        // A comma-separated list, with a space allowed after the comma, matches any one of its
        // PLMNs.
        ChannelConfiguration list = carrier("72405, 72406", "", "");
        assertSame(mccOnly, match("72405", "", "", mccOnly));
        assertSame(list, match("72406", "", "", list));
        assertNull(match("72410", "", "", list));
        // An empty SIM PLMN matches no listed PLMN.
        assertNull(match("", "", "", list));
    }

    @Test
    public void spnIsARegexOverTheWholeName() {
        ChannelConfiguration claro = carrier("", "Claro.*", "");
        assertSame(claro, match("72405", "Claro BR", "", claro));
        // The pattern must cover the whole name, so the pattern Claro does not match the name
        // Claro BR.
        assertNull(match("72405", "Claro BR", "", carrier("", "Claro", "")));
    }

    @Test
    public void gidMustEqualWhenConfigured() {
        ChannelConfiguration gid = carrier("", "", "BA01");
        assertSame(gid, match("72405", "", "BA01", gid));
        assertNull(match("72405", "", "BA02", gid));
    }

    @Test
    public void mostSpecificCarrierWins() {
        ChannelConfiguration plain = carrier("", "", "");
        ChannelConfiguration mcc = carrier("724", "", "");
        ChannelConfiguration plmn = carrier("72405", "", "");
        ChannelConfiguration spn = carrier("72405", "Claro.*", "");
        ChannelConfiguration gid = carrier("72405", "", "BA01");
        // 72405 fits all three entries, and the full PLMN beats the MCC 724, which in turn beats
        // the empty entry.
        assertSame(plmn, match("72405", "", "", plain, mcc, plmn));
        // When an SPN entry and a GID entry both fit, the GID entry wins.
        assertSame(gid, match("72405", "Claro BR", "BA01", plain, spn, gid));
        // Between two equally specific entries, the first in the list is returned.
        assertSame(plain, match("72405", "", "", plain, carrier("", "", "")));
    }
}
