/*
 * Resolves string resource ids through the application's context, for callers without one.
 */
package com.autonavi.foundation.utils;

import com.autonavi.amap.app.AMapAppGlobal;

/** The app's resources. */
public class ResUtil {

    public static String getString(int resId) {
        return AMapAppGlobal.getApplication().getString(resId);
    }
}
