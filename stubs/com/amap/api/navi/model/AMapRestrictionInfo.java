/* Stand-in for the navigation SDK (a navigation engine that can't be had here). */
package com.amap.api.navi.model;

/** A driving restriction on a route. */
public class AMapRestrictionInfo {

    private int mTitleType;
    private String mTitle;
    private String mDesc;

    public int getTitleType() {
        return mTitleType;
    }

    public String getRestrictionTitle() {
        return mTitle;
    }

    public String getRestrictionDesc() {
        return mDesc;
    }
}
