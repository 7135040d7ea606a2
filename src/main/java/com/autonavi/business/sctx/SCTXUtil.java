package com.autonavi.business.sctx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.sctx.RouteOverlayOptions;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.minimap.ajx3.util.DimensionUtils;

/** Helpers for drawing an order on the map. */
public class SCTXUtil {

    /** The order's drawing options: the route kept inside the margins, followed by the map when autoZoomToSpan. */
    public static RouteOverlayOptions createRouteOverlayOptions(Context context, boolean autoZoomToSpan,
            int left, int right, int top, int bottom) {
        return new RouteOverlayOptions().margin(left, right, top, bottom).autoZoomToSpan(autoZoomToSpan);
    }

    /** A bundled image scaled to width x height script units. */
    public static Bitmap getStandardSizeBitmap(int resId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(AMapAppGlobal.getApplication().getResources(), resId);
        return Bitmap.createScaledBitmap(bitmap, (int) DimensionUtils.standardUnitToPixelPrecise(width),
                (int) DimensionUtils.standardUnitToPixelPrecise(height), true);
    }

    /** Moves the map onto the pickup and end (those known), kept clear of the edge offsets. */
    public static void routePreview(AMap map, LatLng pickUp, LatLng end, int left, int top, int right, int bottom) {
        if (pickUp == null && end == null) {
            return;
        }
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        if (pickUp != null) {
            bounds.include(pickUp);
        }
        if (end != null) {
            bounds.include(end);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds.build(), left, right, top, bottom));
    }
}
