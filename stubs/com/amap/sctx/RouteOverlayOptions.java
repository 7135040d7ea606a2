/* Stand-in for the route-sharing SDK (its route engine and server can't be had here). */
package com.amap.sctx;

import com.amap.api.maps.model.BitmapDescriptor;

/** How an order is drawn: its marker icons, the margins its route is kept in, and whether the map follows the route by itself. */
public class RouteOverlayOptions {

    BitmapDescriptor mStartPointIcon;
    BitmapDescriptor mEndPointIcon;
    BitmapDescriptor mCarIcon;
    int mLeftMargin;
    int mRightMargin;
    int mTopMargin;
    int mBottomMargin;
    boolean mAutoZoomToSpan;

    public RouteOverlayOptions startPointIcon(BitmapDescriptor icon) {
        mStartPointIcon = icon;
        return this;
    }

    public RouteOverlayOptions endPointIcon(BitmapDescriptor icon) {
        mEndPointIcon = icon;
        return this;
    }

    public RouteOverlayOptions carIcon(BitmapDescriptor icon) {
        mCarIcon = icon;
        return this;
    }

    public RouteOverlayOptions margin(int left, int right, int top, int bottom) {
        mLeftMargin = left;
        mRightMargin = right;
        mTopMargin = top;
        mBottomMargin = bottom;
        return this;
    }

    public RouteOverlayOptions autoZoomToSpan(boolean enable) {
        mAutoZoomToSpan = enable;
        return this;
    }
}
