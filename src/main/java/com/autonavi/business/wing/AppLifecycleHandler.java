package com.autonavi.business.wing;

import android.app.Activity;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * The app's activities as they come and go; the application records the one on top in AMapAppGlobal.
 */
public class AppLifecycleHandler {

    public static Activity getTopActivity() {
        return AMapAppGlobal.getTopActivity();
    }
}
