/* Stand-in for the navigation SDK (a navigation engine that can't be had here). */
package com.amap.api.navi.model;

/** A limit (height, weight, ...) on a route. */
public class AMapNaviLimitInfo {

    public int type;
    public double longitude;
    public double latitude;
    public String currentRoadName;
}
