/* Stand-in for the navigation SDK (a navigation engine that can't be had here). */
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

/** A calculated route: its points, length in metres and time in seconds. */
public class AMapNaviPath {

    private final List<NaviLatLng> mCoordList;
    private final int mAllLength;
    private final int mAllTime;

    public AMapNaviPath(List<NaviLatLng> coordList, int allLength, int allTime) {
        mCoordList = coordList;
        mAllLength = allLength;
        mAllTime = allTime;
    }

    public List<NaviLatLng> getCoordList() {
        return mCoordList;
    }

    public int getAllLength() {
        return mAllLength;
    }

    public int getAllTime() {
        return mAllTime;
    }

    /** None: this engine knows of no restrictions. */
    public AMapRestrictionInfo getRestrictionInfo() {
        return null;
    }

    public List<AMapNaviForbiddenInfo> getForbiddenInfos() {
        return new ArrayList<>();
    }

    public List<AMapNaviLimitInfo> getLimitInfos() {
        return new ArrayList<>();
    }
}
