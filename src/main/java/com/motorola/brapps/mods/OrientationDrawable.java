/*
 * Maps an orientation name to a drawable filename in a HashMap. Adding the same orientation again
 * replaces the earlier name, and an unknown orientation gives null.
 */
package com.motorola.brapps.mods;

import java.util.HashMap;
import java.util.Map;

public class OrientationDrawable {

    private Map<String, String> drawables;

    public OrientationDrawable() {
        drawables = new HashMap<>();
    }

    public String getDrawable(String orientation) {
        return drawables.get(orientation);
    }

    public void addDrawable(String orientation, String drawable) {
        drawables.put(orientation, drawable);
    }
}
