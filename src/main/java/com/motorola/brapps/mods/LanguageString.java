/*
 * Stores strings by key in a HashMap. Adding an existing key replaces its value, and an unknown
 * key returns null.
 */
package com.motorola.brapps.mods;

import java.util.HashMap;
import java.util.Map;

public class LanguageString {

    private Map<String, String> mStrings;

    public LanguageString() {
        mStrings = new HashMap<>();
    }

    public String getString(String key) {
        return mStrings.get(key);
    }

    public void addString(String key, String value) {
        mStrings.put(key, value);
    }

}
