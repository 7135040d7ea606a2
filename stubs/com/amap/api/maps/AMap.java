/* Stand-in for the map SDK (a map renderer that can't be had here): it keeps what the code sets and draws nothing. */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/** A map: the markers on it, where its camera looks and the info window adapter. */
public class AMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraUpdate mCamera;
    private InfoWindowAdapter mInfoWindowAdapter;

    public Marker addMarker(LatLng position, BitmapDescriptor icon) {
        Marker marker = new Marker(this, position, icon);
        mMarkers.add(marker);
        return marker;
    }

    /** Takes every marker off the map. */
    public void clear() {
        for (Marker marker : new ArrayList<>(mMarkers)) {
            marker.remove();
        }
    }

    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
    }

    /** The last camera move, or null before any. */
    public CameraUpdate getCameraUpdate() {
        return mCamera;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }
}
