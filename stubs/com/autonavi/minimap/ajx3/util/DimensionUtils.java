/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.minimap.ajx3.util;

import android.content.res.Resources;

/** Script units to pixels: one script unit is one density-independent pixel. */
public class DimensionUtils {

    public static float standardUnitToPixelPrecise(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }
}
