/* Stand-in for the navigation SDK's page entry (an SDK that can't be had here): only leaving the route
   screen, the SDK's com.amap.api.navi.AmapRouteActivity, which the navigation side opens. */
package com.amap.api.navi;

import android.app.Activity;

import com.autonavi.amap.app.AMapAppGlobal;

public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /** Closes the route screen when it is open (on top). */
    public void exitRouteActivity() {
        Activity top = AMapAppGlobal.getTopActivity();
        if (top != null && top.getClass().getName().equals("com.amap.api.navi.AmapRouteActivity")) {
            top.finish();
        }
    }
}
