/* Stand-in for the navigation SDK (a navigation engine that can't be had here). */
package com.amap.api.navi.model;

/** A turn or road a route may not take. */
public class AMapNaviForbiddenInfo {

    public int forbiddenType;
    public int carType;
    public String carTypeDesc;
    public double longitude;
    public double latitude;
    public String forbiddenTime;
    public String roadName;
}
