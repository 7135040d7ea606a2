package com.autonavi.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * A named store in the app's shared preferences: puts are kept in one edit until commit writes them.
 */
public class MapSharePreference {

    /** The app's named stores. */
    public enum SharePreferenceName {
        SharedPreferences
    }

    private final SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;

    public MapSharePreference(SharePreferenceName name) {
        this(name.name());
    }

    public MapSharePreference(String name) {
        mPrefs = AMapAppGlobal.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return mPrefs.edit();
    }

    public void put(String key, String value) {
        if (mEditor == null) {
            mEditor = mPrefs.edit();
        }
        mEditor.putString(key, value);
    }

    /** Writes the puts made since the last commit. */
    public void commit() {
        if (mEditor != null) {
            mEditor.commit();
            mEditor = null;
        }
    }
}
