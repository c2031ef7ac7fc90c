/*
 * Holds a server message and the shortcut placements returned with it, both kept exactly as
 * passed, with no null checks.
 */
package com.motorola.brapps.remote.model;

import java.util.List;

public class RemoteShortcutResponse {

    private String message;

    private List<RemoteShortcutInfo> shortcuts;

    public RemoteShortcutResponse(String message, List<RemoteShortcutInfo> shortcuts) {
        this.message = message;
        this.shortcuts = shortcuts;
    }

    public String getMessage() {
        return message;
    }

    public List<RemoteShortcutInfo> getShortcuts() {
        return shortcuts;
    }
}
