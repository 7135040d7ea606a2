/* Stand-in for the route-sharing SDK (its route engine and server can't be had here). */
package com.amap.sctx;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

/**
 * The driver's side of one shared order: draws its start, end and car markers on the map, and in the
 * driving states (1 to the pickup, from the last GPS fix; 3 from the pickup to the end) calculates the
 * leg's route with the navigation engine, after the call returns, and tells the callback; on a GPS fix
 * within the destination fence of the leg's end, tells it once per leg that the driver arrived. Opens
 * the route screen for navigation.
 */
public class DriverRouteManager {

    /** The destination fence radius (metres) until the app sets one. */
    private static final int DEFAULT_FENCE_RADIUS_METRES = 50;

    public interface DriverRouteCallback {
        void onRouteStatusChange(float distance, long time, float remainingDistance, long estimatedTime);

        void onArriveWayPoint(WayPointInfo wayPointInfo);

        void onArrivePickUpPosition();

        void onArriveDestination();

        void onError(int errorCode, String errorMsg);

        boolean onSelectRoute(List<NaviPathInfo> paths);

        void onCalculateRouteFailure();

        void onCalculateRouteSuccess(int[] routeIds);
    }

    public static class NaviParams {
        boolean mNeedCalculateRoute;
        boolean mMultipleRouteNaviMode;
        boolean mTrafficEnable;
        boolean mUseInnerVoice;
        boolean mShowExitNaviDialog;
        boolean mShowRouteStrategyPreferenceView;

        public void setNeedCalculateRoute(boolean need) {
            mNeedCalculateRoute = need;
        }

        public void setMultipleRouteNaviMode(boolean multiple) {
            mMultipleRouteNaviMode = multiple;
        }

        public void setTrafficEnable(boolean enable) {
            mTrafficEnable = enable;
        }

        public void setUseInnerVoice(boolean use) {
            mUseInnerVoice = use;
        }

        public void setShowExitNaviDialog(boolean show) {
            mShowExitNaviDialog = show;
        }

        public void setShowRouteStrategyPreferenceView(boolean show) {
            mShowRouteStrategyPreferenceView = show;
        }
    }

    private final Context mContext;
    private final AMap mMap;
    private final RouteOverlayOptions mOptions;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DriverRouteCallback mCallback;
    private OrderProperty mOrderProperty;
    private Poi mPickUp;
    private Poi mEnd;
    private Marker mStartMarker;
    private Marker mEndMarker;
    private Marker mCarMarker;
    private int mOrderState;
    private int mRouteId;
    private AMapNaviPath mRoute;
    private boolean mMultipleRouteNaviMode;
    private int mPositionUploadInterval;
    private int mWaitingDistance;
    private int mFenceRadius = DEFAULT_FENCE_RADIUS_METRES;
    private boolean mArrived;
    private int mNaviType;
    private boolean mAutoZoomToSpan;
    private int mAutoZoomToSpanInterval;
    private int mLeftMargin;
    private int mRightMargin;
    private int mTopMargin;
    private int mBottomMargin;
    private boolean mDestroyed;

    private final LocationListener mGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            Poi legEnd = mOrderState == 1 ? mPickUp : mOrderState == 3 ? mEnd : null;
            if (mArrived || mCallback == null || legEnd == null) {
                return;
            }
            float[] metres = new float[1];
            Location.distanceBetween(fix.getLatitude(), fix.getLongitude(),
                    legEnd.getCoordinate().latitude, legEnd.getCoordinate().longitude, metres);
            if (metres[0] <= mFenceRadius) {
                mArrived = true;
                if (mOrderState == 1) {
                    mCallback.onArrivePickUpPosition();
                } else {
                    mCallback.onArriveDestination();
                }
            }
        }
    };

    public DriverRouteManager(Context context, AMap map, RouteOverlayOptions options) {
        mContext = context;
        mMap = map;
        mOptions = options;
        setNavigationLineMargin(options.mLeftMargin, options.mRightMargin, options.mTopMargin, options.mBottomMargin);
        mAutoZoomToSpan = options.mAutoZoomToSpan;
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, mGpsListener, Looper.getMainLooper());
    }

    private LocationManager locationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setDriverRouteCallback(DriverRouteCallback callback) {
        mCallback = callback;
    }

    public void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
        mMap.setInfoWindowAdapter(adapter);
    }

    /** An order whose points the service holds; the service can't be had here, so only the order is kept. */
    public void setOrderProperty(OrderProperty orderProperty) throws AMapException {
        if (orderProperty == null) {
            throw new AMapException("no order");
        }
        mOrderProperty = orderProperty;
    }

    /** An order with the app's pickup and end (way points are not drawn): puts the markers on the map. */
    public void setOrderProperty(OrderProperty orderProperty, Poi pickUp, Poi end, List<Poi> wayPoints) throws AMapException {
        if (orderProperty == null || pickUp == null || end == null) {
            throw new AMapException("an order needs its pickup and end");
        }
        mOrderProperty = orderProperty;
        mPickUp = pickUp;
        mEnd = end;
        if (mStartMarker == null) {
            mStartMarker = mMap.addMarker(pickUp.getCoordinate(), mOptions.mStartPointIcon);
            mEndMarker = mMap.addMarker(end.getCoordinate(), mOptions.mEndPointIcon);
            mCarMarker = mMap.addMarker(null, mOptions.mCarIcon);
        } else {
            mStartMarker.setPosition(pickUp.getCoordinate());
            mEndMarker.setPosition(end.getCoordinate());
        }
    }

    public Marker getStartPointMarker() {
        return mStartMarker;
    }

    public Marker getEndPointMarker() {
        return mEndMarker;
    }

    public Marker getCarMarker() {
        return mCarMarker;
    }

    /** 1 driving to the pickup, 2 waiting for the passenger, 3 in service, 4 done. */
    public void setOrderState(int state) {
        mOrderState = state;
        mArrived = false;
        if (state == 1 || state == 3) {
            mHandler.post(this::calculateRoute);
        }
    }

    public int getOrderState() {
        return mOrderState;
    }

    public void reCalculateRoute() {
        if (mOrderState == 1 || mOrderState == 3) {
            mHandler.post(this::calculateRoute);
        }
    }

    private void calculateRoute() {
        if (mDestroyed || mPickUp == null) {
            return;
        }
        LatLng from;
        LatLng to;
        if (mOrderState == 1) {
            Location fix = locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
            from = fix == null ? null : new LatLng(fix.getLatitude(), fix.getLongitude());
            to = mPickUp.getCoordinate();
        } else {
            from = mPickUp.getCoordinate();
            to = mEnd.getCoordinate();
        }
        AMapNaviPath route = AMapNavi.getInstance(mContext).calculateDriveRoute(naviLatLng(from), naviLatLng(to));
        if (route == null) {
            if (mCallback != null) {
                mCallback.onCalculateRouteFailure();
            }
            return;
        }
        mRoute = route;
        mCarMarker.setPosition(from);
        if (mCallback != null) {
            mCallback.onCalculateRouteSuccess(new int[] {++mRouteId});
            mCallback.onRouteStatusChange(route.getAllLength(), route.getAllTime(), route.getAllLength(), route.getAllTime());
        }
        if (mAutoZoomToSpan) {
            zoomToSpan();
        }
    }

    private static NaviLatLng naviLatLng(LatLng point) {
        return point == null ? null : new NaviLatLng(point.latitude, point.longitude);
    }

    /** While waiting for the passenger, the service route is shown this far ahead. */
    public void showRouteWhileWaitingPassenger(int distance) {
        mWaitingDistance = distance;
    }

    public void setMultipleRouteNaviMode(boolean multiple) {
        mMultipleRouteNaviMode = multiple;
    }

    /** How often (ms) the car's position goes to the service. */
    public void setDriverPositionUploadInterval(int interval) {
        mPositionUploadInterval = interval;
    }

    public void setDestinationFenceRadius(int radius) {
        mFenceRadius = radius;
    }

    public void setNaviType(int naviType) {
        mNaviType = naviType;
    }

    public void setNavigationLineMargin(int left, int right, int top, int bottom) {
        mLeftMargin = left;
        mRightMargin = right;
        mTopMargin = top;
        mBottomMargin = bottom;
    }

    /** Moves the map onto the route (or, before one, the order's points), kept inside the margins. */
    public void zoomToSpan() {
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        if (mRoute != null) {
            for (NaviLatLng point : mRoute.getCoordList()) {
                bounds.include(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        } else if (mPickUp != null) {
            bounds.include(mPickUp.getCoordinate()).include(mEnd.getCoordinate());
        } else {
            return;
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds.build(), mLeftMargin, mRightMargin, mTopMargin, mBottomMargin));
    }

    public void setAutoZoomToSpanEnable(boolean enable) {
        mAutoZoomToSpan = enable;
    }

    public void setAutoZoomToSpanInterval(int interval) {
        mAutoZoomToSpanInterval = interval;
    }

    /** Opens the route screen on the current leg, calculating it first when asked. */
    public void startNavi(Context context, INaviInfoCallback callback, NaviParams params) {
        if (params.mNeedCalculateRoute) {
            calculateRoute();
        }
        AmapNaviPage.getInstance().showRouteActivity(context, callback, mNaviType);
    }

    /** Takes the order's markers off the map; nothing is told any more. */
    public void destroy() {
        mDestroyed = true;
        mCallback = null;
        locationManager().removeUpdates(mGpsListener);
        if (mStartMarker != null) {
            mStartMarker.remove();
            mEndMarker.remove();
            mCarMarker.remove();
        }
    }
}
