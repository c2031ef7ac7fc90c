/*
 * Stores boolean flags in a private SharedPreferences file named by the tag. If the context is
 * null or the tag is empty, no file is opened. In that case save and clear do nothing, and read
 * and contains return false.
 */
package com.motorola.cbs.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class PreferencesHelper {

    private SharedPreferences mPreferences;

    public PreferencesHelper(Context context, String tag) {
        if (context != null && !TextUtils.isEmpty(tag)) {
            mPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        }
    }

    public void save(String key, boolean value) {
        if (!TextUtils.isEmpty(key) && mPreferences != null) {
            SharedPreferences.Editor edit = mPreferences.edit();
            edit.putBoolean(key, value);
            // apply updates the in-memory values at once and writes to disk in the background, so
            // save does not block the caller.
            edit.apply();
        }
    }

    /**
     * A missing key reads as false, exactly like a stored false; use contains to tell the two
     * apart.
     */
    public boolean read(String key) {
        return (!TextUtils.isEmpty(key)
                && mPreferences != null
                && mPreferences.contains(key)) && mPreferences.getBoolean(key, false);
    }

    public void clear(String key) {
        if (!TextUtils.isEmpty(key) && mPreferences != null) {
            SharedPreferences.Editor edit = mPreferences.edit();
            edit.remove(key);
            edit.apply();
        }
    }

    public boolean contains(String key) {
        return !TextUtils.isEmpty(key)
                && mPreferences != null
                && mPreferences.contains(key);
    }
}
