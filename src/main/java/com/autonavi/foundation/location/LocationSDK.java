/*
 * Wraps the AMap location client and a separate location engine in one process-wide singleton that
 * hands two kinds of fixes to registered listeners. Raw fixes from the client arrive in
 * mOriPosCallback, while fixes the engine reports arrive in mEnginePosCallback and become
 * mLastLocation. init starts the client, GPS listening and a HandlerThread, and the sensor and
 * satellite collectors are built on that thread. Any work that touches those collectors therefore
 * goes through addOrPostRunnable, which queues tasks until the thread's handler exists. Position
 * lookups fall back from the last fix to the client's last known location, the map's camera centre
 * and a saved preference pair, and blocking geocode and POI queries refuse to run on the main
 * thread.
 */
package com.autonavi.foundation.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.autonavi.ae.route.model.GeoPoint;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.ad.AdDownloadManager;
import com.autonavi.business.ae.location.GPSUtils;
import com.autonavi.business.map.core.MapHostActivity;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.common.Callback;
import com.autonavi.foundation.location.util.SignalStrengthsHandler;
import com.autonavi.foundation.network3.NetworkParam;
import com.autonavi.foundation.utils.AppIdUtil;
import com.autonavi.foundation.utils.MapSharePreference;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.EventLog;

public class LocationSDK {

    private static final String TAG = "LocationSDK";
    // 回调给外界的
    private List<Callback> mListCallback = new ArrayList<>();

    /**
     * Listeners told of both raw fixes (onOriginalLocaitonChanged) and engine fixes
     * (onLocationChanged); null entries are skipped during dispatch.
     */
    private List<LocationCallback> mListLocationCallback = new ArrayList();

    /**
     * volatile so that the double-checked locking in getInstance never exposes a half-built
     * instance to another thread.
     */
    private static volatile LocationSDK sInstance;
    private boolean mInit = false;

    /**
     * Created on the worker thread in onLooperPrepared and null until then, so it is touched only
     * inside runnables given to addOrPostRunnable.
     */
    private SensorCollector mSensorCollector;
    private SatelliteCollector mSatelliteCollector;

    private Handler mWorkHandler = null;
    private WorkerThread mWorkThread = null;
    /**
     * Tasks submitted before mWorkHandler exists; the list also serves as the lock guarding
     * mWorkHandler, mWorkThread and the queue itself.
     */
    private List<Runnable> mPendingRunnables = new ArrayList<>();

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption;
    private GeocodeSearch mGeocoderSearch;
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;
    private GPSUtils mGPSUtils;
    private Location mLastLocation;
    /**
     * Latest cell signal in dBm, written by whichever signal listener the constructor registered;
     * it stays 0 until the first update arrives.
     */
    private int mSignalStrength = 0;
    // 存放原始的GPS数据
    private Location mOriginalLocation;

    private LocationSDK() {
        mGPSUtils = new GPSUtils(AMapAppGlobal.getApplication());
        AMapLocationClient.setApiKey(AppIdUtil.getAmapOpenSdkKey());
        mlocationClient = new AMapLocationClient(AMapAppGlobal.getApplication(), NetworkParam.getDiu(), NetworkParam.getTaobaoID(), NetworkParam.getAdiu());
        mLocationOption = new AMapLocationClientOption();

        //设置定位回调监听
        mlocationClient.setLocationListener(mOriPosCallback);

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Interval is in milliseconds, so the client is asked for a fix every second.
        mLocationOption.setInterval(1 * 1000);
        mlocationClient.setLocationOption(mLocationOption);
        mGeocoderSearch = new GeocodeSearch(AMapAppGlobal.getApplication());
        // Below API 22 the signal is read through TelephonyManager, calling getDbm by reflection.
        // Newer systems use SignalStrengthsHandler instead, so exactly one of mPhoneStateListener
        // and mOnSignalStrengthsChangedListener is set.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            mTelephonyManager = (TelephonyManager) AMapAppGlobal.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            mPhoneStateListener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);
                    try {
                        // A failed reflective call is only logged and leaves mSignalStrength at
                        // its previous value.
                        Method method = signalStrength.getClass().getMethod("getDbm");
                        mSignalStrength = (Integer) method.invoke(signalStrength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } else {
            mOnSignalStrengthsChangedListener = new SignalStrengthsHandler.OnSignalStrengthsChangedListener() {
                @Override
                public void onSimStateChanged(boolean simCardExist, boolean isResetAction) {

                }

                @Override
                public void onSignalStrengthsChanged(SignalStrengthsHandler.SimCard simCard, int signalDBM) {
                    mSignalStrength = signalDBM;
                }
            };
            try {
                SignalStrengthsHandler.getInstance().registerOnSignalStrengthsChangedListener(
                        mOnSignalStrengthsChangedListener);
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the field on a failed registration makes release skip unregistering a
                // listener that was never registered.
                mOnSignalStrengthsChangedListener = null;
            }
        }
    }

    private SignalStrengthsHandler.OnSignalStrengthsChangedListener mOnSignalStrengthsChangedListener;

    /**
     * Lazily creates the singleton; the constructor starts signal listening at once, while
     * location updates wait for init.
     */
    public static LocationSDK getInstance() {
        if (sInstance == null) {
            synchronized (LocationSDK.class) {
                if (sInstance == null) {
                    sInstance = new LocationSDK();
                }
            }
        }
        return sInstance;
    }

    /**
     * 发送额外的命令， 暂时用来控制Gps卫星信号的返回
     *
     * @param command
     * @return
     */
    public boolean sendExtraCommand(String command) {
        // Empty input returns false without parsing; text that is not valid JSON throws inside the
        // try block and also yields false.
        if (TextUtils.isEmpty(command)) {
            return false;
        }
        try {
            JSONObject param = new JSONObject(command);
            return mGPSUtils.sendExtraCommand(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Receives raw fixes from the AMap client, sets mOriginalLocation, passes the fix on to
     * LocWrapper and notifies both listener lists; null fixes are ignored.
     */
    private AMapLocationListener mOriPosCallback = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                int error = location.getErrorCode();

                mOriginalLocation = location;

                for (Callback t : mListCallback) {
                    t.callback(error);
                }

                // Runs on every fix until the ad manager reports that its update check has
                // happened, so in effect the first fix triggers that check.
                if (!AdDownloadManager.getInstance(AMapAppGlobal.getApplication()).hasCheckUpdate()) {
                    AdDownloadManager.getInstance(AMapAppGlobal.getApplication()).checkUpdate(true);
                }
                LocWrapper.getInstance().setGpsInfo(location, false);
                for (LocationCallback callback : mListLocationCallback) {
                    if (callback != null) {
                        callback.onOriginalLocaitonChanged(location);
                    }
                }
                EventLog.logLocation("sdk", location);
            }
        }
    };


    /*
     * 实现可以参与导航的数据偏转 导航内部经过偏转，只提供此数据即可。
	 */
    private LocationListener mEnginePosCallback = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                mLastLocation = location;

                for (LocationCallback callback : mListLocationCallback) {
                    if (callback != null) {
                        callback.onLocationChanged(location);
                    }
                }
                EventLog.logLocation("engine", location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Idempotent: the engine, client, GPS listening and worker thread are started only on the
     * first call after construction or after release.
     */
    public synchronized void init() {
        if (!mInit) {
            LocWrapper.getInstance().initLocEngine(AMapAppGlobal.getApplication(), mEnginePosCallback);
            mlocationClient.startLocation();
            mGPSUtils.startGpsListen();
            // The thread is started here, but its handler and collectors appear later on that
            // thread, so runnables submitted before then sit in mPendingRunnables.
            synchronized (mPendingRunnables) {
                if (mWorkThread == null) {
                    mWorkThread = new WorkerThread("LocationSDK");
                    mWorkThread.start();
                }
            }
        }
        mInit = true;
    }

    public void startCellAndWifiListen() {
        mGPSUtils.startCellAndWifiListen();
    }

    public String getWifiInfo() {
        return mGPSUtils.getWifiInfo();
    }

    public String getCellsInfo() {
        return mGPSUtils.getCellsInfo();
    }

    /**
     * Pending collector work is dropped first, so a queued start cannot run after the destroy task
     * that is posted next.
     */
    public synchronized void release() {
        if (mInit) {
            synchronized (mPendingRunnables) {
                if (mWorkHandler != null) {
                    mWorkHandler.removeCallbacksAndMessages(null);
                    mPendingRunnables.clear();
                }
            }
            addOrPostRunnable(new Runnable() {
                @Override
                public void run() {
                    mSensorCollector.destroy();
                    mSatelliteCollector.stop();
                }
            });

            // The navi flag is cleared and pushed to the client before stopping it, so a later
            // startLocation does not resume in navi mode.
            mLocationOption.setNetNaviEnable(false);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.stopLocation();
            mGPSUtils.stopGpsListen();
            mGPSUtils.stopCellAndWifiListen();
            LocWrapper.getInstance().destroyLocEngine(AMapAppGlobal.getApplication());
            if (mOnSignalStrengthsChangedListener != null) {
                try {
                    SignalStrengthsHandler.getInstance().unregisterOnSignalStrengthsChangedListener(
                            mOnSignalStrengthsChangedListener);
                    SignalStrengthsHandler.getInstance().destroyInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } if (mPhoneStateListener != null) {
                mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        mInit = false;
    }

    /**
     * The option object is only read when passed to setLocationOption, so the mode takes effect
     * after it is reapplied here.
     */
    public void setLocationMode(AMapLocationClientOption.AMapLocationMode mode) {
        mLocationOption.setLocationMode(mode);
        mlocationClient.setLocationOption(mLocationOption);
    }

    /**
     * 获取的经过引擎偏转后的定位数据
     *
     * @param locationCallback : callback
     */
    public void addLocationChangedListener(LocationCallback locationCallback) {
        mListLocationCallback.add(locationCallback);
    }

    public void removeLocationChangedListener(LocationCallback locationCallback) {
        mListLocationCallback.remove(locationCallback);
    }


    public Location getLastLocation() {
        return mLastLocation;
    }

    /**
     * The client and GPS start on the caller's thread, while satellite and orientation-sensor work
     * is sent to the worker thread.
     */
    public synchronized void startLocation() {
        mlocationClient.startLocation();
        mGPSUtils.startGpsListen();

        addOrPostRunnable(new Runnable() {
            @Override
            public void run() {
                mSatelliteCollector.start();
                mSensorCollector.registerOriSensorListener();
            }
        });
    }

    public synchronized void stopLocation() {
        // The collector shutdown is queued before the client stops; it runs at once on the worker
        // only if the handler already exists.
        addOrPostRunnable(new Runnable() {
            @Override
            public void run() {
                mSensorCollector.unregisterOriSensorListener();
                mSatelliteCollector.stop();
            }
        });

        mlocationClient.stopLocation();
        mGPSUtils.stopGpsListen();
    }

    /**
     * 对定位错误进行纠正反馈
     */
    public void feedBack() {
        mlocationClient.feedBack();
    }

    /**
     * 开启导航定位，并注册导航用的传感器监听
     *
     * @param netNaviEnable
     */
    public void startNavi(boolean netNaviEnable) {
        // Like setLocationMode, the changed flag reaches the client only through the
        // setLocationOption call that follows.
        mLocationOption.setNetNaviEnable(netNaviEnable);
        mlocationClient.setLocationOption(mLocationOption);

        addOrPostRunnable(new Runnable() {
            @Override
            public void run() {
                mSensorCollector.registerNaviSensorListener();
            }
        });
    }

    public void stopNavi() {
        mLocationOption.setNetNaviEnable(false);
        mlocationClient.setLocationOption(mLocationOption);

        addOrPostRunnable(new Runnable() {
            @Override
            public void run() {
                mSensorCollector.unregisterNaviSensorListener();
            }
        });
    }

    /**
     * 获取位置反查的地址 请勿在主线程调用
     *
     * @param isPOIType : 是否包含POI信息
     * @param latLngType : LatitudeAndLongitude
     * @return : RegeocodeAddress
     */
    public RegeocodeAddress getRegeocodeAddress(boolean isPOIType, LatLonPoint latLngType) {
        // Throws rather than blocking the UI, because getFromLocation waits for the network reply.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 不能在主线程调用
            throw new RuntimeException("location thread error");
        }
        // Searches around the point with a radius argument of 200, in the coordinate type named by
        // the third argument.
        RegeocodeQuery query = new RegeocodeQuery(latLngType, 200, "autonavi");
        if (isPOIType) {
            query.setPoiType("190500");
        }
        try {
            return mGeocoderSearch.getFromLocation(query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // Reached when the geocoder throws AMapException, so callers must handle null.
        return null;
    }

    /**
     * 获取位置反查的地址，但是切换为获取当前的点上的 详细结果
     *
     * @param isPOIType 是否带POI的信息
     * @return
     */
    public RegeocodeAddress getRegeocodeAddress(boolean isPOIType) {
        // Passes true, so when no fix exists the point comes from the map centre or the preference
        // cache; this call therefore also needs the main-thread check in the overload it calls.
        Location loc = getLatestLocation(true);
        return getRegeocodeAddress(isPOIType, new LatLonPoint(loc.getLatitude(), loc.getLongitude()));
    }

    /**
     * 获取当前城市的citycode
     *
     * @return
     */
    public String getCityCode() {
        // Returns null when the reverse geocode fails.
        RegeocodeAddress regeocodeAddress = getRegeocodeAddress(true);
        if (null != regeocodeAddress) {
            return regeocodeAddress.getCityCode();
        }
        return null;
    }


    /**
     * Last non-empty adcode returned by getAdCode; an empty result leaves it unchanged.
     */
    private String mAdCodeCache;

    /**
     * 获取当前城市的adcode
     *
     * @return
     */
    public String getAdCode() {
        RegeocodeAddress regeocodeAddress = getRegeocodeAddress(true);
        if (null != regeocodeAddress) {
            String adCode = regeocodeAddress.getAdCode();
            if (!TextUtils.isEmpty(adCode)) {
                mAdCodeCache = adCode;
            }
            // May return an empty adcode even though that value is not cached.
            return adCode;
        }
        return null;
    }

    public String getAdcodeCache() {
        return mAdCodeCache;
    }

    /**
     * 获取手机信号强度 数字类型
     *
     * @return : 手机信号强度(dBm)
     */
    public int getSignalDBM() {
        return mSignalStrength;
    }

    /**
     * 获取上一次的定位数据 没有使用ts 来判断 GPS定位数据的合法有效情况
     * 如果tag参数为true的话将采用地图中心点为当前位置，这样能在指位模式下输入一个位置。
     * 另外，tag为true时请注意在主线程调用，否则将取不到正确的值。
     *
     * @param tag 是否使用地图中心点取当前位置
     * @return locations
     */
    public Location getLatestLocation(boolean tag) {
        // Fallback order: engine fix, then the client's last known location, then, only when tag
        // is true, the map camera target or the cached pair. With tag false and no fix at all, it
        // returns null.
        Location location = mLastLocation;
        if (location == null) {
            location = mlocationClient.getLastKnownLocation();
        }
        if (location == null && tag) {
            AMap aMap = null;
            // Assumes the current activity is a MapHostActivity; the camera is read from whatever
            // map it hosts.
            MapView mapView = ((MapHostActivity) DoNotUseTool.getActivity()).getMapView();
            if (mapView != null) {
                aMap = mapView.getMap();
            }
            Location fallback;
            // If aMap is null, the cached coordinates are returned instead.
            fallback = new Location(LocationManager.NETWORK_PROVIDER);
            if (aMap != null) {
                LatLng latLng = aMap.getCameraPosition().target;
                if (latLng != null) {
                    fallback.setLatitude(latLng.latitude);
                    fallback.setLongitude(latLng.longitude);
                    return fallback;
                } else {
                    // A null camera target or a null map falls back to the saved coordinates.
                    fallback = getLocationFromCache();
                }
            } else {
                fallback = getLocationFromCache();
            }
            return fallback;
        }
        return location;
    }

    private final static String SP_KEY_CACHE_LATITUDE = "sp_key_cache_latitude";
    private final static String SP_KEY_CACHE_LONGTITUDE = "sp_key_cache_lontitude";
    /**
     * 如果两个BL都没获取到就取上次存的sp
     *
     * @return locations
     */
    public Location getLocationFromCache() {
        Location location;
        MapSharePreference prefs = new MapSharePreference(MapSharePreference.SharePreferenceName.
                SharedPreferences);
        // Missing keys default to 0, so a cache that was never saved yields latitude 0, longitude
        // 0. Values were stored as float, so precision is single-precision.
        double lat = prefs.getFloatValue(SP_KEY_CACHE_LATITUDE, 0);
        double lon = prefs.getFloatValue(SP_KEY_CACHE_LONGTITUDE, 0);
        location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /**
     * 将最近一次的定位经纬度存入sp，供getLocationFromCache使用
     */
    public void saveLocationCache() {
        // Nothing is written until an engine fix has arrived, so the earlier cached values
        // persist.
        if (mLastLocation == null) {
            return;
        }
        MapSharePreference prefs = new MapSharePreference("SharedPreferences");
        SharedPreferences.Editor e = prefs.sharedPrefs().edit();
        e.putFloat(SP_KEY_CACHE_LATITUDE, (float) mLastLocation.getLatitude());
        e.putFloat(SP_KEY_CACHE_LONGTITUDE, (float) mLastLocation.getLongitude());
        e.apply();
    }

    /**
     * 可以获取上次位置相应的数据，并可以查看是否是上次定位情况下的数据，检查GPS ts
     *
     * @param tsValue
     * @return
     */
    public GeoPoint getLatestPosition(int tsValue) {
        Location location = mLastLocation;
        if (location == null) {
            location = mlocationClient.getLastKnownLocation();
        }
        long ts = 0;
        if (location != null) {
            ts = location.getTime();
        }
        // tsValue is in minutes: with tsValue 5 the limit is 5*60*1000 = 300000 ms, and a fix
        // older than that gives null. With no fix at all, ts stays 0, so any positive tsValue
        // returns null, while tsValue <= 0 disables the age check.
        if (tsValue > 0 && System.currentTimeMillis() - ts > tsValue * 60 * 1000) {
            return null;
        }
        // The point may still come from the map centre or the cache, because getLatestLocation is
        // called with tag true.
        location = getLatestLocation(true);
        return new GeoPoint(location.getLatitude(), location.getLongitude());
    }

    public void addStatusCallback(Callback<Integer> callback) {
        mListCallback.add(callback);
    }

    public void removeStatusCallback(Callback<Integer> callback) {
        mListCallback.remove(callback);
    }

    /**
     * 根据指定的关键字搜索
     *
     * @param key 关键字
     * @param pageSize : page size
     * @return
     */
    public PoiResult searchPoiByKeyword(String cityCode, String key, int pageSize) {
        // Empty inputs return null before the main-thread check, so this call is allowed on the
        // main thread only in that case.
        if (TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(key)) {
            return null;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("location thread error");
        }
        PoiSearch.Query query = new PoiSearch.Query(key, "", cityCode);
        query.setPageSize(pageSize);
        // Only the first page of results, of size pageSize, is requested.
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(AMapAppGlobal.getApplication(), query);
        PoiResult poiResult = null;
        try {
            poiResult = poiSearch.searchPOI();
        } catch (AMapException e) {
            e.printStackTrace();
        }
        return poiResult;
    }

    /**
     * 请勿在主线程调用
     *
     * @param lon : Longitude
     * @param lat : Latitude
     * @return
     */
    public RegeocodeAddress regeo(double lon, double lat) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("location thread error");
        }
        // The parameters arrive as lon, lat but LatLonPoint takes latitude first, hence the
        // swapped order here.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lon), 200, "autonavi");
        try {
            return mGeocoderSearch.getFromLocation(query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runnable添加到 Worker线程中
     *
     * @param runnable
     */
    private void addOrPostRunnable(Runnable runnable) {
        // Checking the handler and enqueueing under the same lock as onLooperPrepared keeps queued
        // tasks in submission order relative to posted ones.
        synchronized (mPendingRunnables) {
            if (mWorkHandler == null) {
                mPendingRunnables.add(runnable);
            } else {
                mWorkHandler.post(runnable);
            }
        }
    }

    /**
     * Latest raw client fix, before engine processing; null until the first one arrives.
     */
    public Location getOriginalLocation() {
        return mOriginalLocation;
    }

    /**
     * Hosts the sensor and satellite collectors; its looper is also given to SatelliteCollector.
     */
    final class WorkerThread extends HandlerThread {
        private WorkerThread(String name) {
            super(name);
        }

        @Override
        protected final void onLooperPrepared() {
            Looper looper = getLooper();
            mSatelliteCollector = new SatelliteCollector(AMapAppGlobal.getApplication(), looper);
            mSensorCollector = new SensorCollector(AMapAppGlobal.getApplication());
            mSensorCollector.init();
            // mWorkHandler is assigned only after both collectors exist, because any posted
            // runnable may touch mSensorCollector or mSatelliteCollector; a non-null handler
            // therefore implies they are ready.
            // Runnables queued before the looper existed are flushed here in arrival order, under
            // the same lock addOrPostRunnable takes, so a task added concurrently cannot slip
            // between the flush and the clear, nor be posted ahead of the queued ones.
            synchronized (mPendingRunnables) {
                mWorkHandler = new Handler(looper);
                if (mPendingRunnables.size() > 0) {
                    for (Runnable runnable : mPendingRunnables) {
                        mWorkHandler.post(runnable);
                    }
                    mPendingRunnables.clear();
                }
            }
        }
    }
}
