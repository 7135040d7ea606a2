/* Stand-in for the navigation SDK (a navigation engine that can't be had here). */
package com.amap.api.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Opens and closes the route screen (AmapRouteActivity) and hands it the app's callback. */
public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    private INaviInfoCallback mCallback;
    private int mNaviType;
    private AmapRouteActivity mRouteActivity;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /** Starts the route screen; it shows the callback's views and navigates in the given mode. */
    public void showRouteActivity(Context context, INaviInfoCallback callback, int naviType) {
        mCallback = callback;
        mNaviType = naviType;
        Intent intent = new Intent(context, AmapRouteActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    INaviInfoCallback getCallback() {
        return mCallback;
    }

    int getNaviType() {
        return mNaviType;
    }

    void attach(AmapRouteActivity activity) {
        mRouteActivity = activity;
    }

    /** Closes the route screen, if open, as the app asks. */
    public void exitRouteActivity() {
        exit(2);
    }

    /** Leaving the route screen ends the navigation and is told to the callback with how it was left. */
    void exit(int type) {
        AmapRouteActivity activity = mRouteActivity;
        if (activity == null) {
            return;
        }
        mRouteActivity = null;
        AMapNavi.getInstance(activity).stopNavi();
        activity.finish();
        if (mCallback != null) {
            mCallback.onExitPage(type);
        }
    }
}
