/*
 * Runs a single location service that drives the SDK location client and a platform location
 * listener, filters SDK fixes into a bounded trace queue, answers reverse-geocode and POI queries
 * off the main thread, and tracks cell signal strength. SDK fixes enter through amapListener;
 * those with error code 0 go to acceptLocation, the SDK cache, the registered callbacks,
 * LocationRouter and the observers. Work for the navigation listener and locationWorker runs on a
 * HandlerThread, and tasks posted before its looper exists wait in pendingTasks, whose lock also
 * guards handler. The expected order is getInstance, then startLocating or initSdk, which creates
 * that thread, then startLocation; stopLocating reverses initSdk's registrations and clears
 * started.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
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

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BaseOverlay;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.common.Callback;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationService {
    public static volatile LocationService instance = null;
    public String adCode;
    public JsFunctionCallback jsCallback;
    /**
     * When null or disabled, acceptLocation queues nothing.
     */
    public LocationFilter locationFilter;
    public AMapLocationClient locationClient;
    public LocationOptionBuilder locationOption;
    public NavListener navListener;
    public LocationWorker locationWorker;
    public GeocodeSearch geocodeSearch;
    public LocationCache locationCache = new LocationCache();
    public List<Callback> callbacks = new ArrayList();
    public List<LocationObserver> listeners = new ArrayList();
    public LocationCache sdkLocationCache = new LocationCache();
    /**
     * Holds only fixes accepted by acceptLocation, oldest at the head; getTraceLocations reads it
     * without removing anything.
     */
    public Queue<AMapLocation> locationQueue = new LinkedBlockingQueue();
    /**
     * Time of the last queued fix, not the last received one, so rejected fixes do not restart the
     * minimum-interval window.
     */
    public long lastFixTime = 0;
    /**
     * Last queued fix, compared coordinate by coordinate for the same-location check.
     */
    public AMapLocation lastLocation;
    public ArrayList<BaseOverlay> overlays = new ArrayList();
    public BitmapDescriptor locationIcon = null;
    public boolean started = false;
    /**
     * Null until onLooperPrepared runs on the location thread; read and written only under the
     * pendingTasks lock.
     */
    public Handler handler = null;
    public LocationThread locationThread = null;
    /**
     * Also serves as the lock for handler and for creating locationThread.
     */
    public List<Runnable> pendingTasks = new ArrayList();
    public int signalStrength = 0;
    public TelephonyManager telephonyManager;
    public PhoneStateListener signalListener;
    public SignalMonitor.SignalCallback signalStrengthListener;
    public AMapLocationListener amapListener = new AMapLocationListener() {
        // Buffer owned by this listener; every received fix is appended, whatever its error code.
        public List<JSONObject> records = new ArrayList();
        public SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                int errorCode = aMapLocation.getErrorCode();
                try {
                    JSONObject object = new JSONObject();
                    // Coordinates are stored as six-decimal strings, so 39.9042 becomes
                    // "39.904200".
                    object.put("lat", String.format("%.6f", aMapLocation.getLatitude()));
                    object.put("lon", String.format("%.6f", aMapLocation.getLongitude()));
                    object.put("s", aMapLocation.getSpeed());
                    object.put("p", aMapLocation.getProvider());
                    object.put("lt", aMapLocation.getLocationType());
                    object.put("e", errorCode);
                    object.put("alt", aMapLocation.getAltitude());
                    // "at" is the fix's own time and "t" is the wall clock on receipt, so their
                    // difference shows delivery delay.
                    object.put("at", this.timeFormat.format(aMapLocation.getTime()));
                    object.put("t", this.timeFormat.format(new Date(System.currentTimeMillis())));
                    this.records.add(object);
                    // Upload the collected records in batches of 20
                    if (this.records.size() == 20) {
                        JSONObject log = new JSONObject();
                        JSONArray array = new JSONArray();
                        for (JSONObject obj : this.records) {
                            array.put(obj);
                        }
                        log.put("data", array);
                        SdkLogger.log("sdk", "YYLocation", log.toString());
                        this.records.clear();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only successful fixes reach the filter, the caches and the observers; failed
                // ones are only logged.
                if (errorCode == 0) {
                    LocationService.this.acceptLocation(aMapLocation);
                    LocationService.this.sdkLocationCache.saveLocation(aMapLocation);
                    for (Callback callback : LocationService.this.callbacks) {
                        callback.callback(errorCode);
                    }
                    // A successful fix switches the app-level enabled flag on when it is off.
                    if (!AppSettings.getInstance(AMapAppGlobal.getApplication()).isEnabled()) {
                        AppSettings.getInstance(AMapAppGlobal.getApplication()).setEnabled(true);
                    }
                    LocationRouter.getInstance().dispatch(aMapLocation, false);
                    // SDK fixes reach observers through onLocation, while systemListener calls
                    // onLocationChanged on the same list, so one observer can see both sources.
                    for (LocationObserver observer : LocationService.this.listeners) {
                        if (observer != null) {
                            observer.onLocation(aMapLocation);
                        }
                    }
                }
            }
        }
    };
    public boolean locating = false;
    /**
     * Registered with LocationRouter in initSdk and unregistered in stopLocating; its fixes fill
     * locationCache, never sdkLocationCache or the trace queue.
     */
    public LocationListener systemListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            if (location != null) {
                LocationService.this.locationCache.saveLocation(location);
                for (LocationObserver observer : LocationService.this.listeners) {
                    if (observer != null) {
                        observer.onLocationChanged(location);
                    }
                }
            }
        }

        // Status and provider changes are ignored; only new fixes matter here.
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };
    public DriverHelper driverHelper = new DriverHelper(AMapAppGlobal.getApplication());

    /**
     * Settings: high accuracy, a 1000 ms interval and no Wi-Fi scan. If the client constructor
     * throws, construction fails with that error as the cause.
     */
    public LocationService() {
        try {
            this.locationClient = new AMapLocationClient(AMapAppGlobal.getApplication());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        this.locationOption = new LocationOptionBuilder();
        this.locationClient.setLocationListener(this.amapListener);
        this.locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        this.locationOption.setInterval(1000);
        this.locationOption.setWifiScan(false);
        // The client takes a built option, so each later setter rebuilds the option from
        // locationOption and applies it again.
        this.locationClient.setLocationOption(this.locationOption.build());
        try {
            // On failure geocodeSearch stays null, which the reverse-geocode methods check before
            // querying.
            this.geocodeSearch = new GeocodeSearch(AMapAppGlobal.getApplication());
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // Below API 22, signal strength comes from PhoneStateListener, listening for
        // LISTEN_SIGNAL_STRENGTHS. getDbm is called through reflection, and any failure leaves the
        // previous value in place. From API 22 on, the callback stores a level instead, so the
        // field holds dBm on older devices and a level on newer ones.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            this.telephonyManager = (TelephonyManager) AMapAppGlobal.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            this.signalListener = new PhoneStateListener() {
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);
                    try {
                        LocationService.this.signalStrength = (Integer) signalStrength.getClass().getMethod("getDbm").invoke(signalStrength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Listening starts at construction; startLocation registers again and stopLocating
            // switches it to LISTEN_NONE.
            this.telephonyManager.listen(this.signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } else {
            // Only the callback is created here; startLocation adds it to SignalMonitor.
            this.signalStrengthListener = new SignalMonitor.SignalCallback() {
                public void onStateChanged(boolean enabled, boolean connected) {
                }

                public void onSignalStrengthChanged(SignalMonitor.SignalInfo info, int lvl) {
                    LocationService.this.signalStrength = lvl;
                }
            };
        }
    }

    /**
     * Double-checked locking on a volatile field. The first call builds the client and
     * the listeners, so it must happen after the application object exists.
     */
    public static LocationService getInstance() {
        if (instance == null) {
            synchronized (LocationService.class) {
                if (instance == null) {
                    instance = new LocationService();
                }
            }
        }
        return instance;
    }

    public int getSignalStrength() {
        return this.signalStrength;
    }

    public String getDriverInfo() {
        return this.driverHelper.getInfo();
    }
    public String getDriverName() {
        return this.driverHelper.getName();
    }

    /**
     * Setup runs once while started is false: read the stored navigation config, enable and
     * initialise the navigation SDK, register systemListener, start the SDK client and the driver
     * helper, and create the location thread. started is set to true afterwards whether or not
     * setup ran.
     */
    public void initSdk() {
        if (!this.started) {
            // An absent key yields the given default, which falls through to the built-in config
            // below.
            String value = new KeyValueStore(KeyValueStore.PrefsSource.APP_NAVI_CONFIG).getString("AMapNaviCustomConfig_content", "");
            NaviSdk.getInstance().setEnabled(true);
            // Fall back to the built-in config when none is stored
            if (TextUtils.isEmpty(value)) {
                value = "91HOyMzM4QDO2IjOiQ0ROJlIsgjMzMDO0gjNyojIT1UWiwCOyMzM4QDO2IjOiIlTUJCL4IzMzgDN4YjM6IiTBxkIsgjMzMDO0gjNyojIEdkTDJCL4IzMzgDN4YjM6ISRDNlIsgjMzMDO0gjNyojIQB1UiwCOyMzM4QDO2IjOikERMJCL4IzMzgDN4YjM6IiUXNlIsgjMzMDO0gjNyojITB1RiwCOyMzM4QDO2IjOiQ0ROJCL4IzMzgDN4YjM6ICUNhkIsgjMzMDO0gjNyojIEFESiwCMzMzM4QDO2IjOiYETHNlIsgjMzMDO0gjNyojISdlTiwCOyMzM4QDO2IjOi00RONlIsgjMzMDO0gjNyojIB10UiwCOyMzM4QDO2IjOiM1TDJCL4IzMzgDN4YjM6IiVNllIsgjMzMDO0gjNyojIU1UWiwCOyMzM4QDO2IjOiEEVTJCL4IzMzgDN4YjM6IiUWVkIsYTN0UzM0gjNyojIUlETiwiN1QTNzQDO2IjOiQkUCJCL2UDN1MDN4YjM6IiVP1kIsYTN0UzM0gjNyojIENTQiwiN1QTNzQDO2IjOiUUTUJCL2UDN1MDN4YjM6IiTDN1UiwiN1QTNzQDO2IjOi00UTJCL2UDN1MDN4YjM6IiVTdkIsYTN0UzM0gjNyojIGRFUVJCL2UDN1MDN4YjM6ICSHdkIsYTN0UzM0gjNyojIOlERiwiN1QTNzQDO2IjOiM0RNJCL2UDN1MDN4YjM6IyQN5kIsYTN0UzM0gjNyojIB1kTiwiN1QTNzQDO2IjOiMFSPRlIsYTN0UzM0gjNyojIJNVSiwiN1QTNzQDO2IjOiQlUPJCL2UDN1MDN4YjM6ISSSRkViwiN1QTNzQDO2IjOiQVRTJCL2UDN1MDN4YjM6IyUI90UiwiN1QTNzQDO2IjOi00ROJCL2UDN1MDN4YjM6ICUN1kIsYTN0UzM0gjNyojINRzViwiN1QTNzQDO2IjOiI0QQJCL2UDN1MDN4YjM6ICRBdkIsYTN0UzM0gjNyojID1UTiwiIw4SMiojIyVmdiwiN1QTNzQDO2IjOiIVWHJCL2UDN1MDN4YjM6IiVE1kIsYTN0UzM0gjNyojITx0UiwiN1QTNzQDO2IjOiQFUVJCL2UDN1MDN4YjM6IiUMNlIsYTN0UzM0gjNyojIShUTiwiN1QTNzQDO2IjOiQFSHJCL2UDN1MDN4YjM6IiTDNFViwiN1QTNzQDO2IjOiIFSDJCL2UDN1MDN4YjM6IyTEFkIsYTN0UzM0gjNyojIPx0QiwiN1QTNzQDO2IjOiMFUDJCL2UDN1MDN4YjM6IyUSRkIsYTN0UzM0gjNyojISBVQiwiN1QTNzQDO2IjOiM1QTJCL2UDN1MDN4YjM6ICUDNlIsYTN0UzM0gjNyojIEJlTiwiN1QTNzQDO2IjOiYETHJCL2UDN1MDN4YjM6ICSUFEUisnOic2bs9lcrNmIsMjOiUGd19mclJ3Xp9WYfVGd19mciwyM6ICdyFGdz9VZ0V3byJCLzojIrJ3b39lckZnIs03N6ISZwlHd3FWeiwiIiojIyVmdisnOicXY59VehdHdsVmYiwyN6Iydhl3Xy52ciwyM6ISZsdmbh91ay92d0VmbiwyM6IiMrNWYyR3XrJ3b3RXZuJCLzojIrNWYyR3XrJ3b3RXZuJCLzojIyIXZoNGdpd3cf9Gd1F2XrJ3b3RXZuJCLzojIyVGajRXa3N3XvRXdh91ay92d0VmbiwyM6Iiclh2Y0l2dz91ay92d0VmbiwyM6Iibvt2YlJHZhVGZflmZpdnIsMjOi42bpRXYnlmdh52XpZWa3JCLzojI0lWbpx2XlxWa091cwFnIscjOicXZu91dhl3Xy9mcyVmIscjOiQHcv91dhl3Xy9mcyVmIsMjOiUGd19mclJ3XkF2byBXasNnIsMjOiwWYudWaz91ahV2dfRncvBXZyJye";
            }
            NaviSdk.getInstance().init(AMapAppGlobal.getApplication(), value);
            DriverRouteManager.setDebugEnabled(AppEnv.context, false);
            LocationRouter.getInstance().register(AMapAppGlobal.getApplication(), this.systemListener);
            this.locationClient.startLocation();
            this.driverHelper.start();
            // Created under the same lock as handler, and only when absent; stopLocating never
            // quits this thread, so a later initSdk reuses it.
            synchronized (this.pendingTasks) {
                if (this.locationThread == null) {
                    this.locationThread = new LocationThread("LocationSDK");
                    this.locationThread.start();
                }
            }
        }
        this.started = true;
    }

    /** Runs the task on the location thread, or queues it until that thread is ready. */
    public final void postTask(Runnable runnable) {
        // Sharing the lock with onLooperPrepared means a task cannot be queued after the flush and
        // then never run.
        synchronized (this.pendingTasks) {
            if (this.handler == null) {
                this.pendingTasks.add(runnable);
            } else {
                this.handler.post(runnable);
            }
        }
    }

    /**
     * Does nothing without the fine-location permission.
     */
    public synchronized void startLocating() {
        if (ContextCompat.checkSelfPermission(AMapAppGlobal.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // initSdk already starts the client, and startLocation then also starts the worker and
            // the signal listeners when locating is false.
            initSdk();
            startLocation();
        }
    }

    /**
     * setNeedAddress sets the SDK once-location flag, so passing true here turns once-location off
     * and the client keeps reporting every 1000 ms.
     */
    public void setBackgroundMode(boolean needAddress) {
        setNeedAddress(!needAddress);
        this.locationClient.setLocationOption(this.locationOption.build());
        postTask(new Runnable() {
            public void run() {
                if (LocationService.this.navListener != null) {
                    LocationService.this.navListener.onBackgroundMode();
                }
            }
        });
    }

    /**
     * Turns once-location on, so the client reports a single fix and stops.
     */
    public void setSingleShotMode() {
        setNeedAddress(true);
        this.locationClient.setLocationOption(this.locationOption.build());
        postTask(new Runnable() {
            public void run() {
                if (LocationService.this.navListener != null) {
                    LocationService.this.navListener.onSingleShot();
                }
            }
        });
    }

    /**
     * Removes the first equal entry; an observer added twice stays registered once.
     */
    public void removeListener(LocationObserver listener) {
        this.listeners.remove(listener);
    }

    public void removeCallback(Callback<Integer> callback) {
        this.callbacks.remove(callback);
    }

    /**
     * Only platform fixes are saved; coordinates become floats, so digits past about seven
     * significant figures are lost, for example 116.397128 becomes roughly 116.39713. The key
     * spellings must match getCachedLocation.
     */
    public void saveCachedLocation() {
        Location location = this.locationCache.getLastLocation();
        if (location != null) {
            new KeyValueStore("SharedPreferences").getSharedPreferences().edit().putFloat("sp_key_cache_latitude", (float) location.getLatitude()).putFloat("sp_key_cache_lontitude", (float) location.getLongitude()).apply();
        }
    }

    /**
     * Never returns null; with nothing saved it returns 0.0, 0.0, which callers cannot tell from a
     * real fix there. No time is set on the result.
     */
    public Location getCachedLocation() {
        KeyValueStore kv = new KeyValueStore(KeyValueStore.PrefsSource.SharedPreferences);
        double lat = kv.getFloat("sp_key_cache_latitude", 0.0f);
        double lng = kv.getFloat("sp_key_cache_lontitude", 0.0f);
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    public LocationCache getSdkLocationCache() {
        return this.sdkLocationCache;
    }

    /**
     * getLocation(true) never returns null, so this may geocode a camera target or saved point
     * rather than a real fix; calling it on the main thread throws.
     */
    public RegeocodeAddress reverseGeocodeCurrent(boolean poi) {
        Location location = getLocation(true);
        return reverseGeocode(poi, new LatLonPoint(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Empty keyword or city returns null before any thread check. Page size 1 means pageNum picks
     * a single result: page 3 holds the third match. An SDK error returns null, and the main
     * thread throws.
     */
    public PoiResult searchPoi(String keyword, String city, int pageNum) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(city)) {
            return null;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            PoiSearchTask.Query query = new PoiSearchTask.Query(city, "", keyword);
            query.setExtensions("all");
            query.setPageNum(pageNum);
            query.setPageSize(1);
            PoiSearchTask search = new PoiSearchTask(AMapAppGlobal.getApplication(), query);
            PoiResult result= null;
            try {
                result = search.search();
            } catch (AMapException e) {
                e.printStackTrace();
            }
            return result;
        }
        throw new RuntimeException("location thread error");
    }

    /**
     * Searches within 200 m of the point. Called on the main looper it throws, and an SDK error
     * returns null, as does a geocodeSearch left null by a failed constructor.
     */
    public RegeocodeAddress reverseGeocode(boolean poi, LatLonPoint latlonPoint) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            RegeocodeQuery query = new RegeocodeQuery(latlonPoint, 200.0f, "autonavi");
            if (poi) {
                query.setPoiType("190500");
            }
            RegeocodeAddress regeocodeAddress = null;
            if (this.geocodeSearch == null) {
                return regeocodeAddress;
            }
            try {
                 regeocodeAddress = this.geocodeSearch.getFromLocation(query);
            } catch (AMapException e) {
                e.printStackTrace();
            }
            return regeocodeAddress;
        }
        throw new RuntimeException("location thread error");
    }


    public void setJsCallback(JsFunctionCallback callback) {
        this.jsCallback = callback;
    }

    public void resetDriverHelper() {
        this.driverHelper.reset();
    }

    public void setLocationFilter(LocationFilter filter) {
        this.locationFilter = filter;
    }

    /**
     * Guarded by locating, so repeated calls do nothing until stopTracking or stopLocating clears
     * it.
     */
    public synchronized void startLocation() {
        if (!this.locating) {
            try {
                if (this.signalStrengthListener != null) {
                    SignalMonitor.getInstance().addListener(this.signalStrengthListener);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Clearing the field makes stopLocating skip removing a listener that was never
                // added.
                this.signalStrengthListener = null;
            }
            if (this.signalListener != null) {
                this.telephonyManager.listen(this.signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
            this.locating = true;
            this.locationClient.startLocation();
            this.driverHelper.start();
            // locationWorker is assigned before handler in onLooperPrepared, so a task that
            // reaches the handler finds the worker built. If initSdk never ran, no thread exists
            // and this task stays queued.
            postTask(new Runnable() {
                public void run() {
                    LocationService.this.locationWorker.start();
                    if (LocationService.this.navListener != null) {
                        LocationService.this.navListener.onStart();
                    }
                }
            });
        }
    }

    /**
     * Stops the client and pauses the driver helper but keeps started, the thread, the signal
     * listeners and the router registration, so startLocation can resume quickly. The navigation
     * listener takes priority; the worker is stopped only when there is none.
     */
    public synchronized void stopTracking() {
        this.locating = false;
        postTask(new Runnable() {
            public void run() {
                if (LocationService.this.navListener != null) {
                    LocationService.this.navListener.onStopTracking();
                } else {
                    LocationService.this.locationWorker.stop();
                }
            }
        });
        this.locationClient.stopLocation();
        this.driverHelper.pause();
    }

    /**
     * Does nothing beyond clearing started unless initSdk ran.
     */
    public synchronized void stopLocating() {
        if (started) {
            locating = false;
            // Drops start tasks still waiting on the looper so they cannot run after the stop
            // task. Before the handler exists nothing is dropped, and queued start tasks keep
            // their place ahead of the stop task.
            synchronized (pendingTasks) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    pendingTasks.clear();
                }
            }

            postTask(new Runnable() {
                @Override
                public void run() {
                    if (navListener != null) {
                        navListener.onStop();
                    } else {
                        locationWorker.stop();
                    }
                }
            });

            // Leaves once-location on, so the next start begins in single-fix mode until
            // setBackgroundMode changes it.
            setNeedAddress(true);
            locationClient.setLocationOption(locationOption.build());
            locationClient.stopLocation();
            driverHelper.pause();
            driverHelper.stop();
            LocationRouter.getInstance().unregister(AMapAppGlobal.getApplication());

            if (signalStrengthListener != null) {
                try {
                    SignalMonitor.getInstance().removeListener(signalStrengthListener);
                    // Stops the whole SignalMonitor, not just this listener; startLocation only
                    // adds the listener back.
                    SignalMonitor.getInstance().stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (signalListener != null) {
                telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        // Cleared unconditionally, so the next initSdk repeats the full setup.
        started = false;
    }

    /**
     * Owns the looper on which every postTask runnable and locationWorker run.
     */
    public final class LocationThread extends HandlerThread {
        public LocationThread(String name) {
            super(name);
        }

        /**
         * Runs on the new thread before its loop starts, so the worker and handler exist before
         * any queued task executes.
         */
        public void onLooperPrepared() {
            Looper looper = getLooper();
            LocationService.this.locationWorker = new LocationWorker(AMapAppGlobal.getApplication(), looper);
            synchronized (LocationService.this.pendingTasks) {
                // Publishing the handler and flushing under one lock keeps tasks in the order they
                // were posted.
                LocationService.this.handler = new Handler(looper);
                if (LocationService.this.pendingTasks.size() > 0) {
                    for (Runnable runnable : LocationService.this.pendingTasks) {
                        LocationService.this.handler.post(runnable);
                    }
                    LocationService.this.pendingTasks.clear();
                }
            }
        }
    }

    public void setNeedAddress(boolean needAddress) {
        this.locationOption.setOnceLocation(needAddress);
        this.locationClient.setLocationOption(this.locationOption.build());
    }

    public void setLocationMode(AMapLocationClientOption.AMapLocationMode mode) {
        this.locationOption.setLocationMode(mode);
        this.locationClient.setLocationOption(this.locationOption.build());
    }

    /**
     * Duplicates are not checked; an observer added twice is notified twice per fix.
     */
    public void addListener(LocationObserver listener) {
        this.listeners.add(listener);
    }

    /**
     * Queues a fix only when a filter is set and enabled. Each check must pass in turn: accuracy
     * at or under the maximum, at least the minimum interval since the last accepted fix, not an
     * exact repeat of the last coordinates when that option is on. Queued fixes older than the
     * maximum age, measured from the new fix, are dropped first. With no filter, nothing is queued
     * and getTraceLocations returns an empty list.
     */
    public final void acceptLocation(AMapLocation aMapLocation) {
        if (this.locationFilter != null && this.locationFilter.isEnabled()) {
            if ((double) aMapLocation.getAccuracy() <= this.locationFilter.getMaxAccuracy()) {
                // With a minimum interval of 1000 ms and the last queued fix at 5000, a fix at
                // 5800 fails (800 < 1000) and one at 6000 passes.
                if (aMapLocation.getTime() - this.lastFixTime >= this.locationFilter.getMinInterval()) {
                    // The repeat check uses exact double equality, so a fix that differs in the
                    // last digit counts as new.
                    if (!this.locationFilter.isFilterSameLocation() || this.lastLocation == null || this.lastLocation.getLatitude() != aMapLocation.getLatitude() || this.lastLocation.getLongitude() != aMapLocation.getLongitude()) {
                        AMapLocation oldest = this.locationQueue.peek();
                        // Fixes older than the maximum age, measured from the new fix, are removed
                        // from the head first, so a stale head cannot block every later fix.
                        while (oldest != null && aMapLocation.getTime() - oldest.getTime() > this.locationFilter.getMaxAge()) {
                            // With a maximum age of 60000 ms and a new fix at 100000, a head at
                            // 30000 is 70000 old and is dropped, while one at 45000 stays.
                            this.locationQueue.poll();
                            oldest = this.locationQueue.peek();
                        }
                        if (oldest == null || aMapLocation.getTime() - oldest.getTime() <= this.locationFilter.getMaxAge()) {
                            // The queue is trimmed by one before the offer when it is already
                            // full, so it never holds more than the maximum.
                            if (this.locationQueue.size() >= this.locationFilter.getMaxQueueSize()) {
                                this.locationQueue.poll();
                            }
                            this.locationQueue.offer(aMapLocation);
                            this.lastFixTime = aMapLocation.getTime();
                            this.lastLocation = aMapLocation;
                        }
                    }
                }
            }
        }
    }

    public void addCallback(Callback<Integer> callback) {
        this.callbacks.add(callback);
    }

    /**
     * Takes longitude first and swaps it into LatLonPoint's latitude-first order. Unlike
     * reverseGeocode it sets no POI type and asks for all extensions.
     */
    public RegeocodeAddress reverseGeocodeAt(double lon, double lat) {
        // 检查当前线程不是主线程，否则抛出异常
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("location thread error");
        }

        // 创建逆地理编码请求
        RegeocodeRequest request = new RegeocodeRequest(new LatLonPoint(lat, lon), 200f, "autonavi");
        request.setExtensions("all");

        // 执行逆地理编码查询
        RegeocodeAddress result = null;
        if (geocodeSearch == null) {
            return result;
        }
        try {
            result = geocodeSearch.getFromLocation(request.getQuery());
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // 返回逆地理编码结果
        return result;
    }


    public String getCachedAdCode() {
        return this.adCode;
    }

    /**
     * Only a non-empty code replaces the cached one, so an empty result is returned while
     * getCachedAdCode keeps the previous value.
     */
    public String getAdCode() {
        RegeocodeAddress address = reverseGeocodeCurrent(true);
        if (address == null) {
            return null;
        }
        String code = address.getAdCode();
        if (!TextUtils.isEmpty(code)) {
            this.adCode = code;
        }
        return code;
    }

    /**
     * Unlike getAdCode, the result is not cached.
     */
    public String getCityCode() {
        RegeocodeAddress address = reverseGeocodeCurrent(true);
        if (address != null) {
            return address.getCityCode();
        }
        return null;
    }

    /**
     * Copies the queue oldest first into new trace objects, using bearing as direction; the queue
     * itself is unchanged.
     */
    public List<SCTXTraceLocation> getTraceLocations() {
        Iterator<AMapLocation> it = this.locationQueue.iterator();
        List<SCTXTraceLocation> locations = new ArrayList();
        while (it.hasNext()) {
            AMapLocation raw = it.next();
            SCTXTraceLocation location = new SCTXTraceLocation();
            location.setAccuracy(raw.getAccuracy());
            location.setDirection((double) raw.getBearing());
            location.setHeight(raw.getAltitude());
            location.setLocatetime(raw.getTime());
            location.setSpeed((double) raw.getSpeed());
            location.setLocation(new LatLng(raw.getLatitude(), raw.getLongitude()));
            locations.add(location);
        }
        return locations;
    }

    public JsFunctionCallback getJsCallback() {
        return this.jsCallback;
    }

    /**
     * Order: the system cache, then the SDK's last known fix, then, only when allowed, the map
     * camera target or the saved location. With fallback on, the result is never null. If there is
     * no map, it is the saved location.
     */
    public Location getLocation(boolean allowFallback) {
        Location location = this.locationCache.getLastLocation();
        if (location == null) {
            location = this.locationClient.getLastKnownLocation();
        }
        if (location == null && allowFallback) {
            AMap aMap = null;
            MapViewHolder baseMapView = ((MapService) MapProvider.get()).getMapView();
            if (baseMapView != null) {
                aMap = baseMapView.getAMap();
            }
            // A fallback built from the camera target is labelled with the network provider and
            // has no time; the other branches replace it with the saved location.
            location = new Location(LocationManager.NETWORK_PROVIDER);
            if (aMap != null) {
                LatLng position = aMap.getCameraPosition().target;
                if (position != null) {
                    location.setLatitude(position.latitude);
                    location.setLongitude(position.longitude);
                } else {
                    location = getCachedLocation();
                }
            } else {
                location = getCachedLocation();
            }
        }
        return location;
    }

    /**
     * Same lookup order as getLocation, but the SDK's last fix is written to the platform cache
     * with its own time and any fallback is written too, so later getLocation calls return it
     * first. Returns the cache object itself.
     */
    public LocationCache getOrFetchLocationCache(boolean allowFallback) {
        Location location = this.locationCache.getLastLocation();
        if (location == null) {
            location = this.locationClient.getLastKnownLocation();
            if (location != null) {
                this.locationCache.saveLocation(location, location.getTime());
            }
        }
        if (location == null && allowFallback) {
            AMap aMap = null;
            MapViewHolder baseMapView = ((MapService) MapProvider.get()).getMapView();
            if (baseMapView != null) {
                aMap = baseMapView.getAMap();
            }
            location = new Location(LocationManager.NETWORK_PROVIDER);
            if (aMap != null) {
                LatLng position = aMap.getCameraPosition().target;
                if (position != null) {
                    location.setLatitude(position.latitude);
                    location.setLongitude(position.longitude);
                } else {
                    location = getCachedLocation();
                }
            } else {
                location = getCachedLocation();
            }
            this.locationCache.saveLocation(location);
        }
        return this.locationCache;
    }

    /**
     * A zero or negative minutes skips the age check. With minutes 5 the limit is 300000 ms, so a
     * fix 4 minutes old returns a point and one 6 minutes old returns null. With no fix, time
     * stays 0 and any positive limit fails.
     */
    public GeoPoint getRecentLocation(int minutes) {
        long time = 0;
        Location location = this.locationCache.getLastLocation();
        if (location == null) {
            location = this.locationClient.getLastKnownLocation();
        }
        if (location != null) {
            time = location.getTime();
        }
        if (minutes <= 0 || System.currentTimeMillis() - time <= ((long) ((minutes * 60) * 1000))) {
            // getLocation repeats the same cache-then-SDK lookup, so the point normally comes from
            // the fix whose age was just checked.
            Location pos = getLocation(true);
            return new GeoPoint(pos.getLatitude(), pos.getLongitude());
        }
        return null;
    }

    /**
     * Returns false for empty text, invalid JSON or any exception from the helper; otherwise the
     * helper's own result.
     */
    public boolean applyDriverJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject info = new JSONObject(json);
            return this.driverHelper.apply(info);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public void onCleared() {
    }
}
