package com.autonavi.foundation.network2.app;

import com.autonavi.amap.app.AMapAppGlobal;

import unnamed.CloudConfigManager;
import unnamed.CloudConfigStorage;

/**
 * Reads the app's cloud config as the engine delegate serves it: the live value, else the stored copy.
 */
public class ConfigerHelper {

    private static final ConfigerHelper INSTANCE = new ConfigerHelper();

    public static ConfigerHelper getInstance() {
        return INSTANCE;
    }

    /** The value under the key, or null when there is none. */
    public String getKeyValue(String key) {
        String value = CloudConfigManager.getInstance().getConfig(key);
        return value != null ? value : CloudConfigStorage.load(AMapAppGlobal.getApplication(), key);
    }
}
