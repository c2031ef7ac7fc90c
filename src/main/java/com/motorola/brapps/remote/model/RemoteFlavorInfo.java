/*
 * Holds one flavor entry from the server, pairing an enabled flag with a class name, as listed in
 * RemoteFlavorResponse.
 */
package com.motorola.brapps.remote.model;

public class RemoteFlavorInfo {

    private boolean enabled;
    private String classname;

    public RemoteFlavorInfo(boolean enabled, String classname) {
        this.enabled = enabled;
        this.classname = classname;
    }

    public String getClassname() {
        return classname;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * For enabled=true and classname "A" this gives "Enabled: Y., Classname: A", so the period
     * after Y or N comes before the comma.
     */
    @Override
    public String toString() {
        StringBuilder flavorInfo = new StringBuilder();
        flavorInfo.append("Enabled: ")
                .append(enabled ? "Y." : "N.")
                .append(", Classname: ")
                .append(classname);

        return flavorInfo.toString();
    }
}
