/*
 * Describes one shortcut placement from the server: grid cell x and y, screen index, a replace
 * flag and a class name. It converts itself into the launcher's ShortcutInfo model.
 */
package com.motorola.brapps.remote.model;

import com.motorola.cbs.launcher.model.ShortcutInfo;

import java.util.Objects;

public class RemoteShortcutInfo {

    private int x;
    private int y;
    private int screen;
    private boolean replace;
    private String classname;

    public RemoteShortcutInfo(int x, int y, int screen, boolean replace, String classname) {
        this.x = x;
        this.y = y;
        this.screen = screen;
        this.replace = replace;
        this.classname = classname;
    }

    public String getClassname() {
        return classname;
    }

    /**
     * The hash uses only the position (x, y, screen), so two entries in the same cell on the same
     * screen hash alike whatever their replace flag or class name.
     */
    @Override
    public int hashCode() {
        return Objects.hash(x, y, screen);
    }

    @Override
    public String toString() {
        StringBuilder itemInfo = new StringBuilder();
        itemInfo.append("X: ")
                .append(x)
                .append(", Y: ")
                .append(y)
                .append(", Screen: ")
                .append(screen)
                .append(", Replace: ")
                .append(replace ? "Y." : "N.")
                .append(", Classname: ")
                .append(classname);
        return itemInfo.toString();
    }

    /**
     * The class name is not passed on, and only the position and replace flag reach ShortcutInfo,
     * so a caller that needs the class must also call getClassname.
     */
    public ShortcutInfo convertToShortcutInfo() {
        return new ShortcutInfo(x, y, screen, replace);
    }
}
