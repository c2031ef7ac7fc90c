/*
 * Lists the sources component settings can come from; SERVER is the only one flagged as not a
 * local configuration.
 */
package com.motorola.brapps.parser.component;

public enum ComponentParsingStrategy {
    SERVER(false),
    OEM(true),
    PRODUCT(true),
    RESOURCES(true);

    private boolean localConfig;

    ComponentParsingStrategy(boolean localConfig) {
        this.localConfig = localConfig;
    }

    public boolean isLocalConfig() {
        return localConfig;
    }
}
