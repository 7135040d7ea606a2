/* Stand-in for the navigation SDK (a navigation engine that can't be had here). */
package com.amap.api.navi.model;

/** A notice about the route being driven. */
public class AMapNaviRouteNotifyData {

    private boolean mSuccess;
    private int mNotifyType;
    private int mDistance;
    private double mLongitude;
    private double mLatitude;
    private String mRoadName;
    private String mReason;
    private String mSubTitle;

    public boolean isSuccess() {
        return mSuccess;
    }

    public int getNotifyType() {
        return mNotifyType;
    }

    public int getDistance() {
        return mDistance;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public String getRoadName() {
        return mRoadName;
    }

    public String getReason() {
        return mReason;
    }

    public String getSubTitle() {
        return mSubTitle;
    }
}
