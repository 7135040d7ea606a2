/* Stand-in for the navigation SDK (a navigation engine that can't be had here). */
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation engine, one for the application: it calculates a drive route between two points (a straight
 * line in ten legs, driven at 30 km/h), navigates on GPS fixes, telling listeners when the signal goes
 * weak (no accuracy, or worse than 50 m) or good again, and the route screen's callback once a fix
 * comes within 50 m of the route's end; switches between parallel roads.
 */
public class AMapNavi {

    public static final int GPSNaviMode = 1;

    private static final float WEAK_ACCURACY_METRES = 50f;
    private static final float ARRIVAL_RADIUS_METRES = 50f;
    private static final double SPEED_METRES_PER_SECOND = 30 / 3.6;
    private static final int LEGS = 10;

    private static AMapNavi sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<MyNaviListener> mListeners = new ArrayList<>();
    private final List<ParallelRoadListener> mParallelRoadListeners = new ArrayList<>();
    private AMapNaviPath mNaviPath;
    private boolean mNavigating;
    private boolean mGpsWeak;
    private boolean mArrived;
    private int mParallelRoadFlag = 1;
    private int mElevatedRoadFlag = 1;

    private final LocationListener mGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            boolean weak = !location.hasAccuracy() || location.getAccuracy() > WEAK_ACCURACY_METRES;
            if (weak != mGpsWeak) {
                mGpsWeak = weak;
                for (MyNaviListener listener : listeners()) {
                    listener.onGpsSignalWeak(weak);
                }
            }
            INaviInfoCallback routeScreen = AmapNaviPage.getInstance().getCallback();
            if (mArrived || mNaviPath == null || routeScreen == null) {
                return;
            }
            NaviLatLng end = mNaviPath.getCoordList().get(mNaviPath.getCoordList().size() - 1);
            float[] metres = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), end.getLatitude(), end.getLongitude(), metres);
            if (metres[0] <= ARRIVAL_RADIUS_METRES) {
                mArrived = true;
                routeScreen.onArriveDestination(true);
            }
        }
    };

    private AMapNavi(Context context) {
        mContext = context;
        // The engine is ready once made; its listeners, added right after, hear so.
        mHandler.post(() -> {
            for (MyNaviListener listener : listeners()) {
                listener.onInitNaviSuccess();
            }
        });
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new AMapNavi(context.getApplicationContext());
        }
        return sInstance;
    }

    public void addAMapNaviListener(MyNaviListener listener) {
        mListeners.add(listener);
    }

    public void removeAMapNaviListener(MyNaviListener listener) {
        mListeners.remove(listener);
    }

    public void addParallelRoadListener(ParallelRoadListener listener) {
        mParallelRoadListeners.add(listener);
    }

    public void removeParallelRoadListener(ParallelRoadListener listener) {
        mParallelRoadListeners.remove(listener);
    }

    private List<MyNaviListener> listeners() {
        return new ArrayList<>(mListeners);
    }

    public AMapNaviPath getNaviPath() {
        return mNaviPath;
    }

    /** Calculates the route and tells the listeners; without a start or end it fails and keeps no route. */
    public AMapNaviPath calculateDriveRoute(NaviLatLng from, NaviLatLng to) {
        if (from == null || to == null) {
            for (MyNaviListener listener : listeners()) {
                listener.onCalculateRouteFailure(new AMapCalcRouteResult());
            }
            return null;
        }
        List<NaviLatLng> coords = new ArrayList<>();
        for (int i = 0; i <= LEGS; i++) {
            coords.add(new NaviLatLng(from.getLatitude() + (to.getLatitude() - from.getLatitude()) * i / LEGS,
                    from.getLongitude() + (to.getLongitude() - from.getLongitude()) * i / LEGS));
        }
        float[] metres = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), metres);
        mNaviPath = new AMapNaviPath(coords, Math.round(metres[0]), (int) Math.round(metres[0] / SPEED_METRES_PER_SECOND));
        for (MyNaviListener listener : listeners()) {
            listener.onCalculateRouteSuccess(new AMapCalcRouteResult());
        }
        return mNaviPath;
    }

    /** Navigates on the calculated route, following GPS fixes. */
    public void startNavi(int naviType) {
        mNavigating = true;
        mGpsWeak = false;
        mArrived = false;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, mGpsListener, Looper.getMainLooper());
        for (MyNaviListener listener : listeners()) {
            listener.onStartNavi(naviType);
        }
    }

    public void stopNavi() {
        if (!mNavigating) {
            return;
        }
        mNavigating = false;
        ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mGpsListener);
        for (MyNaviListener listener : listeners()) {
            listener.onStopNavi();
        }
    }

    /** 1 switches between main and side road, 2 between on and under the elevated road. */
    public void switchParallelRoad(int parallelType) {
        if (parallelType == 1) {
            mParallelRoadFlag = mParallelRoadFlag == 1 ? 2 : 1;
        } else if (parallelType == 2) {
            mElevatedRoadFlag = mElevatedRoadFlag == 1 ? 2 : 1;
        } else {
            return;
        }
        AMapNaviParallelRoadStatus status = new AMapNaviParallelRoadStatus(mParallelRoadFlag, mElevatedRoadFlag);
        for (ParallelRoadListener listener : new ArrayList<>(mParallelRoadListeners)) {
            listener.notifyParallelRoad(status);
        }
    }

    /** This engine has no voice of its own (the app speaks its prompts): nothing to stop. */
    public void stopSpeak() {
    }

    /** Ends navigation, drops listeners and route; the next getInstance makes a new engine. */
    public void destroy() {
        stopNavi();
        mListeners.clear();
        mParallelRoadListeners.clear();
        mNaviPath = null;
        synchronized (AMapNavi.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
