/*
 * Holds the parsed content for one mod: localized strings, orientation-specific images,
 * per-orientation background colors, a default action and the set of every image path added.
 * Strings are keyed by name and then language, and images by name and then orientation, with the
 * inner level delegated to LanguageString and OrientationDrawable. Empty language or orientation
 * arguments are replaced by the defaults on both add and get, so content added without one is
 * found by a lookup without one.
 */
package com.motorola.brapps.mods;

import android.text.TextUtils;

import com.motorola.brapps.model.Action;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ModContent {
    private static final String DEFAULT_ORIENTATION_VALUE = "portrait";
    private static final String DEFAULT_LANGUAGE_VALUE = "default";

    /**
     * Maps a string key to its per-language values; a key is inserted only together with its first
     * value.
     */
    private Map<String, LanguageString> mStrings;
    private Map<String, OrientationDrawable> mDrawable;
    private Map<String, String> mBackgroundColors;
    /**
     * Collects every image value passed to addImage; the set merges duplicates and nothing is ever
     * removed.
     */
    private Set<String> mImagePath;
    private Action mDefaultAction;

    public ModContent() {
        mStrings = new HashMap<>();
        mDrawable = new HashMap<>();
        mImagePath = new HashSet<>();
        mBackgroundColors = new HashMap<>();
    }

    public void addString(String language, String key, String value) {
        if (TextUtils.isEmpty(language)) {
            language = DEFAULT_LANGUAGE_VALUE;
        }

        // Null keys and values are dropped, so getString with a null key always returns null.
        if (key == null || value == null) {
            return;
        }

        LanguageString stringValue = mStrings.get(key);
        if (stringValue != null) {
            stringValue.addString(language, value);
        } else {
            stringValue = new LanguageString();
            stringValue.addString(language, value);
            mStrings.put(key, stringValue);
        }
    }

    public String getString(String key, String language) {
        if (TextUtils.isEmpty(language)) {
            language = DEFAULT_LANGUAGE_VALUE;
        }

        LanguageString value;
        String resourceValue = null;
        value = mStrings.get(key);
        if (value != null) {
            // Example: with only a default value stored for intro_title, asking for language fr
            // returns that default value; if the default is missing too, null is returned.
            resourceValue = value.getString(language);
            if (resourceValue == null) {
                resourceValue = value.getString(DEFAULT_LANGUAGE_VALUE);
            }
        }
        return resourceValue;
    }

    public String getImage(String key, String orientation) {
        if (TextUtils.isEmpty(orientation)) {
            orientation = DEFAULT_ORIENTATION_VALUE;
        }

        OrientationDrawable orientationDrawableValue = mDrawable.get(key);
        if (orientationDrawableValue != null) {
            // Any fallback between orientations is left to OrientationDrawable; this method only
            // substitutes portrait for an empty orientation.
            return orientationDrawableValue.getDrawable(orientation);
        }

        return null;
    }

    public void addImage(String orientation, String key, String value) {
        if (TextUtils.isEmpty(orientation)) {
            orientation = DEFAULT_ORIENTATION_VALUE;
        }
        if (key == null || value == null) {
            return;
        }

        OrientationDrawable orientationValue = mDrawable.get(key);
        if (orientationValue != null) {
            orientationValue.addDrawable(orientation, value);
        } else {
            orientationValue = new OrientationDrawable();
            orientationValue.addDrawable(orientation, value);
            mDrawable.put(key, orientationValue);
        }
        // The path is recorded for every accepted image, whatever its key or orientation.
        mImagePath.add(value);
    }

    public String getBackgroundColor(String orientation) {
        if (TextUtils.isEmpty(orientation)) {
            orientation = DEFAULT_ORIENTATION_VALUE;
        }
        return mBackgroundColors.get(orientation);
    }

    public void addBackgroundColor(String orientation, String value) {
        if (TextUtils.isEmpty(orientation)) {
            orientation = DEFAULT_ORIENTATION_VALUE;
        }
        if (value == null) {
            return;
        }
        // A later color for the same orientation replaces the earlier one.
        mBackgroundColors.put(orientation, value);
    }

    public void setAction(Action action) {
        // A null action is ignored, keeping any action set before.
        if (action != null) {
            mDefaultAction = action;
        }
    }

    public Action getAction() {
        return mDefaultAction;
    }

    public Set<String> getImagePaths() {
        // The set itself is returned, so callers see later additions and can change it.
        return mImagePath;
    }
}
