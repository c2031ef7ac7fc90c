/*
 * Holds a server message and the flavor entries returned with it, both kept exactly as passed,
 * with no null checks.
 */
package com.motorola.brapps.remote.model;

import java.util.List;

public class RemoteFlavorResponse {

    private String message;

    private List<RemoteFlavorInfo> flavors;

    public RemoteFlavorResponse(String message, List<RemoteFlavorInfo> flavors) {
        this.message = message;
        this.flavors = flavors;
    }

    public String getMessage() {
        return message;
    }

    public List<RemoteFlavorInfo> getFlavors() {
        return flavors;
    }

}
