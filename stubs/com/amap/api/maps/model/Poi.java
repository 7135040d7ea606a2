/* Stand-in for the map SDK (a map renderer that can't be had here): it keeps what the code sets and draws nothing. */
package com.amap.api.maps.model;

/** A named place. */
public class Poi {

    private final LatLng mCoordinate;

    public Poi(String name, LatLng coordinate, String poiId) {
        mCoordinate = coordinate;
    }

    public LatLng getCoordinate() {
        return mCoordinate;
    }
}
