package com.autonavi.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.amap.app.AMapAppGlobal;

/** One of the app's named preference files. */
public class MapSharePreference {

    private final SharedPreferences mPreferences;

    public MapSharePreference(String name) {
        mPreferences = AMapAppGlobal.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public SharedPreferences.Editor edit() {
        return mPreferences.edit();
    }
}
