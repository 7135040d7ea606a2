package com.autonavi.foundation.network3;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.autonavi.amap.app.AMapAppGlobal;

import java.util.UUID;

/**
 * The device ids the app's requests carry.
 */
public class NetworkParam {

    /** The device's id (the system's Android id); null when the system gives none. */
    public static String getDiu() {
        return Settings.Secure.getString(AMapAppGlobal.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The install's own id: made once, then kept in the app's preferences. */
    public static synchronized String getTaobaoID() {
        SharedPreferences prefs = AMapAppGlobal.getApplication().getSharedPreferences("network_param", Context.MODE_PRIVATE);
        String id = prefs.getString("taobao_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("taobao_id", id).apply();
        }
        return id;
    }
}
