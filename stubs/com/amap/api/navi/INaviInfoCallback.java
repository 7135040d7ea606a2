/* Stand-in for the navigation SDK (a navigation engine that can't be had here). */
package com.amap.api.navi;

import android.view.View;

/** What the route screen asks of and tells the app that opened it. */
public interface INaviInfoCallback {
    /** The app's view over the middle of the route screen, or null. */
    View getCustomNaviView();

    /** The app's view along the bottom of the route screen, or null. */
    View getCustomNaviBottomView();

    void onStartNavi(int type);

    /** The driver reached the navigated route's end. */
    void onArriveDestination(boolean arrived);

    /** The route screen closed: 1 by the driver (back key), 2 by the app (exitRouteActivity). */
    void onExitPage(int type);
}
