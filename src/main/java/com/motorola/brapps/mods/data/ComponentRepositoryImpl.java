/*
 * Reads and erases the list of enabled components saved in shared preferences. A fresh
 * ModSharedPreferencesHelper is created on each call. The single stored string is split into an
 * array by normalizeStringList.
 */
package com.motorola.brapps.mods.data;

import android.content.Context;
import android.text.TextUtils;

import com.motorola.brapps.mods.ModSharedPreferencesHelper;
import com.motorola.brapps.mods.domain.model.ILog;
import com.motorola.brapps.mods.domain.repository.ComponentRepository;

public class ComponentRepositoryImpl implements ComponentRepository {

    private static final String TAG = "ComponentRepositoryImpl";
    private Context mContext;
    private ILog mLog;

    public ComponentRepositoryImpl(Context context, ILog log) {
        mContext = context;
        mLog = log;
    }

    @Override
    public String[] getComponentsEnabled() {
        mLog.d(TAG, "getComponentsEnabled");
        String componentsEnabled =
                (new ModSharedPreferencesHelper(mContext)).getComponentsEnabled();
        return normalizeStringList(componentsEnabled);
    }

    @Override
    public void eraseComponentsEnabled() {
        mLog.d(TAG, "eraseComponentsEnabled");
        new ModSharedPreferencesHelper(mContext).eraseComponentsEnabled();
    }

    /**
     * Returns null, not an empty array, when the stored value is null or empty. A value without
     * the separator becomes a one-element array. Otherwise String.split is used, which treats the
     * separator as a regular expression and drops trailing empty entries.
     */
    private String[] normalizeStringList(String value) {
        String[] result = null;
        if (!TextUtils.isEmpty(value)) {
            if (value.contains(ModSharedPreferencesHelper.COMMA)) {
                result = value.split(ModSharedPreferencesHelper.COMMA);
            } else {
                result = new String[]{value};
            }
        }
        return result;
    }
}
