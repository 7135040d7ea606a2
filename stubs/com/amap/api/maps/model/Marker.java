/* Stand-in for the map SDK (a map renderer that can't be had here): it keeps what the code sets and draws nothing. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/** A point drawn on a map, with its icon, visibility, click flag and drawing order. */
public class Marker {

    private final AMap mMap;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private boolean mVisible = true;
    private boolean mClickable = true;
    private float mZIndex;

    public Marker(AMap map, LatLng position, BitmapDescriptor icon) {
        mMap = map;
        mPosition = position;
        mIcon = icon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
    }

    /** Takes the marker off its map. */
    public void remove() {
        mMap.removeMarker(this);
    }
}
