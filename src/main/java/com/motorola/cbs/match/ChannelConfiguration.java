/*
 * Mutable bean with the implicit no-argument constructor and a setter per field. Fields stay null
 * until they are set. toString prints all four, so an unset field shows as null, for example
 * "plmn: null".
 */
package com.motorola.cbs.match;

/**
 * The channel and SIM identifiers (plmn, spn, gid) a configuration applies to, as
 * ChannelConfigurationMatcher compares them. Empty plmn, spn or gid act as wildcards there.
 */
public class ChannelConfiguration {
    private String channel;
    private String plmn;
    private String spn;
    private String gid;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPlmn() {
        return plmn;
    }

    public void setPlmn(String plmn) {
        this.plmn = plmn;
    }

    public String getSpn() {
        return spn;
    }

    public void setSpn(String spn) {
        this.spn = spn;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    @Override
    public String toString() {
        return "channel: " + channel + ", plmn: " + plmn + ", spn: " + spn + ", gid: " + gid;
    }
}
