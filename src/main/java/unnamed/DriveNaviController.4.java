/*
 * Connects an AMap navigation instance and a route manager (`NaviState`) to an AJX page, and
 * relays route, location and road-status events between them and JavaScript callbacks.
 * `initNaviView` builds the shared objects: `driverRouteManager`, `naviViewOptions`,
 * `mapViewHolder` and `aMapNavi`. It must run before the location, end-point, order-status and
 * view methods that use them. `calculateRoute` starts navigation only once a stored consent flag
 * is set. `onYawTipRequest` turns server yaw notices into a map of coordinate-keyed payloads, and
 * `checkYawTip` delivers each payload once the driver comes near its coordinate. `showDefaultNavi`
 * then sets up the on-screen navigation view from stored user preferences.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CrossOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.sctx.OrderProperty;
import com.amap.sctx.SCTXConfig;
import com.amap.sctx.SCTXNaviViewOptions;
import com.amap.sctx.SCTXTestConfig;
import com.amap.sctx.WayPointInfo;
import com.autonavi.ae.gmap.gloverlay.AVectorCrossAttr;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.common.R;
import com.autonavi.server.aos.serverkey;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveNaviController extends BaseNaviController {
    /**
     * Static, so one flag is shared by every controller instance rather than kept per page.
     */
    public static AtomicBoolean routeCalculating = new AtomicBoolean(false);
    public int averageSpeed;
    public int cameraSpeed;
    public int progressStep;
    public int deviationThreshold;
    public int cruiseDistance;
    public String orderIdText;
    public CrossOverlay crossOverlay;
    public String lastRouteId;
    public JsFunctionCallback orderStatusCallback;
    public NaviState driverRouteManager;
    public JsFunctionCallback naviJsCallback;
    public AMapNavi aMapNavi;
    public NaviStateStore naviHelper;
    public NaviViewWrapper naviViewOptions;
    public MapViewHolder mapViewHolder;
    public com.autonavi.common.Callback resultCallback;
    public int errorCount;
    public JsFunctionCallback calculateCallback;
    public int currentState;
    public List<WayPointInfo> wayPointInfos;
    public List<Marker> markers;
    public List<Integer> pendingRouteIds;
    public double currentDistance;
    public IAjxContext ajxContext;
    public int ajxPageId;
    public RelativeLayout rootLayout;
    public RelativeLayout.LayoutParams containerLayoutParams;
    public Poi startPoi = null;
    public Poi endPoi = null;
    public ParallelRoadListener parallelRoadListener = null;
    public boolean routeStarted = false;
    public String lastOrderData = null;
    public HashMap<String, String> callbackParams = new HashMap<>();
    public boolean isRouteRequest = false;
    public boolean naviType = false;
    public boolean naviStopped = false;
    public String naviModeMap = "first_calculate_route";
    public boolean hasSpokenRoute = false;
    public int retryCount = 0;
    public boolean cameraType = true;
    public int cameraZoom = 1;
    public AVectorCrossAttr crossAttr = new AVectorCrossAttr();
    public DisplayMetrics displayMetrics = new DisplayMetrics();
    public WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    /**
     * Keyed by the coordinate where a tip should fire; each value is a ready-made JSON payload.
     * `onYawTipRequest` fills the map and `checkYawTip` drains it.
     */
    public Map<LatLng, String> laneShownFlags = new ArrayMap<>();
    /**
     * Despite its name, this holds the trigger distance in metres for yaw tips, read from
     * "highYawTipDistance" in `initNaviView` (default 10).
     */
    public AtomicInteger callbackSequence = new AtomicInteger(0);
    /**
     * Time of the last location fix that `checkYawTip` accepted as its throttle reference.
     */
    public AtomicLong currentLocationTimeMillis = new AtomicLong(0L);
    public AtomicLong callRequestCount = new AtomicLong(0L);
    /**
     * Path id of the current yaw notice list; tips are delivered only while it equals
     * `callRequestCount`.
     */
    public AtomicLong yawNoticePathId = new AtomicLong(0L);
    public int cameraX = 0;
    public int cameraY = 0;
    public boolean viewAttached = false;
    public boolean viewUpdated = false;
    public int callbackId = -1;
    public boolean crossAnimating = false;
    public boolean mapMode = false;
    public boolean crossAttribute = false;
    /**
     * Installed on the route manager only when the view is not in simple mode.
     */
    public AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    };
    public boolean enableInfoBubble = false;
    public boolean showDefaultNaviUI = false;
    public AjxNaviInfoCallback jsNaviHandler = new AjxNaviInfoCallback(this);
    public MainHandler uiHandler = new MainHandler(this);
    public RelativeLayout naviContainerLayout = null;
    public int naviIdCounter = 0;

    /**
     * These static accessors give inner classes and other types access to controller state. The
     * setters return the value they store so a call can be used as an expression.
     */
    public static double setCurrentDistance(DriveNaviController q, double distance) {
        q.currentDistance = distance;
        return distance;
    }

    public static HashMap getCallbackParams(DriveNaviController q) {
        return q.callbackParams;
    }

    public static boolean isMapMode(DriveNaviController q) {
        return q.mapMode;
    }

    public static boolean getRouteRequest(DriveNaviController q) {
        return q.isRouteRequest;
    }

    public static boolean setMapMode(DriveNaviController q, boolean mapMode) {
        q.mapMode = mapMode;
        return mapMode;
    }

    public static boolean setRouteRequest(DriveNaviController q, boolean routeRequest) {
        q.isRouteRequest = routeRequest;
        return routeRequest;
    }

    public static boolean isCrossAttribute(DriveNaviController q) {
        return q.crossAttribute;
    }

    public static boolean isEnableInfoBubble(DriveNaviController q) {
        return q.enableInfoBubble;
    }

    public static boolean setCrossAttribute(DriveNaviController q, boolean crossAttribute) {
        q.crossAttribute = crossAttribute;
        return crossAttribute;
    }

    public static boolean setEnableInfoBubble(DriveNaviController q, boolean enabled) {
        q.enableInfoBubble = enabled;
        return enabled;
    }

    public static JsFunctionCallback getCalculateCallback(DriveNaviController q) {
        return q.calculateCallback;
    }

    /**
     * Reads a persisted consent flag that is false until something stores true; `calculateRoute`
     * branches on it.
     */
    public static boolean isAgreeNaviDeclare() {
        return new KeyValueStore("agree_navi_declare_info").getBoolean("agree_navi_declare", false);
    }

    public static boolean isShowDefaultNaviUI(DriveNaviController q) {
        return q.showDefaultNaviUI;
    }

    public static CrossOverlay getCrossOverlay(DriveNaviController q) {
        return q.crossOverlay;
    }

    public static AtomicBoolean getNavigatingFlag() {
        return routeCalculating;
    }

    public static CrossOverlay setCrossOverlay(DriveNaviController q, CrossOverlay overlay) {
        q.crossOverlay = overlay;
        return overlay;
    }

    /**
     * Delegates to the label builder inherited from the base controller.
     */
    public static String getRouteLabel(DriveNaviController q) {
        return q.buildRouteLabel();
    }

    public static AVectorCrossAttr getCrossAttr(DriveNaviController q) {
        return q.crossAttr;
    }

    /**
     * Replaces the end point from `iconInfo` coordinates, and optionally its icon, then pushes the
     * order and all points to the route manager. The icon goes both on the existing end marker and
     * into `overlayOptions`, so markers created later use it too.
     */
    @Override
    public void onEndPointSet(List<Poi> waypoints, JSONObject iconInfo, boolean stateChanged, String routeId) {
        try {
            if (iconInfo != null) {
                // org.json `optDouble` yields NaN for a missing key, so a partial `iconInfo` still
                // builds a `LatLng`.
                double lon = iconInfo.optDouble("lon");
                double lat = iconInfo.optDouble("lat");
                LatLng latLng = new LatLng(lat, lon);
                endPoi = new Poi(null, latLng, null);
                String iconPath = iconInfo.optString("icon");
                if (!TextUtils.isEmpty(iconPath)) {
                    Bitmap bitmap = AjxFeatureSwitch.loadBitmap(context, iconPath);
                    if (bitmap != null) {
                        Marker endMarker = driverRouteManager.getEndMarker();
                        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
                        if (endMarker != null) {
                            endMarker.setIcon(icon);
                        }
                        overlayOptions.endPointIcon(icon);
                    }
                }
            }
            // `routeId` must be non-null here because `equals` is called on it. A repeat of the
            // last id re-uploads the current path under the "setNormalWayPoint_route" mode, while
            // a new id drops the current route id from the pending list.
            if (stateChanged) {
                if (routeId.equals(lastOrderData)) {
                    if (isDefaultNaviType()) {
                        AMapNaviPath naviPath = aMapNavi.getNaviPath();
                        naviModeMap = "setNormalWayPoint_route";
                        uploadCommonRoute(naviPath);
                    }
                } else {
                    List<Integer> routeIds = pendingRouteIds;
                    if (routeIds != null && routeIds.contains(getRouteId())) {
                        // Boxing with `Integer.valueOf` makes `List.remove` drop the matching
                        // element instead of treating the id as an index.
                        pendingRouteIds.remove(Integer.valueOf(getRouteId()));
                    }
                }
            }
            // Updated only after the comparison above, so the next call compares against this id.
            lastOrderData = routeId;
            this.pois = waypoints;
            driverRouteManager.updateOrder(orderProperty, startPoi, endPoi, waypoints);
            driverRouteManager.refresh();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    public SCTXNaviViewOptions getNaviViewOptions() {
        return naviViewOptions.getOptions();
    }

    @Override
    public void onYawTipRequest(String result, JsFunctionCallback callback) {
        // Kept even when `result` is empty, because `checkYawTip` later delivers tips through it.
        orderStatusCallback = callback;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                String pathId = json.optString("path_id");
                String orderId = json.optString("orderId");
                String yawNoticeList = json.optString("yaw_notice_list");
                // The order id must match this controller's order and both strings must be
                // non-empty and not the literal text "null", which org.json `optString` can return
                // for a JSON null.
                if (!"null".equals(orderId) && !TextUtils.isEmpty(orderId) && orderId.equals(getOrderId())
                        && !"null".equals(yawNoticeList) && !TextUtils.isEmpty(yawNoticeList)) {
                    // Cleared first so a new notice list fully replaces earlier tips.
                    laneShownFlags.clear();
                    JSONObject tipObj = new JSONObject();
                    JSONArray notices = new JSONArray(yawNoticeList);
                    // Each notice marks where its tip is shown (start) and hidden again (end)
                    for (int i = 0; i < notices.length(); i++) {
                        JSONObject entry = new JSONObject(notices.getString(i));
                        String start = entry.optString("start");
                        String end = entry.optString("end");
                        // `tipObj` is reused across entries, but each `put` below stores a
                        // `toString` snapshot. For a notice with both start and end, this gives
                        // two entries with the same `tipContent`: showTip true at start and
                        // showTip false at end.
                        tipObj.put("tipContent", entry.optString("tipContent"));
                        if (!TextUtils.isEmpty(start)) {
                            JSONObject startObj = new JSONObject(start);
                            tipObj.put("showTip", true);
                            laneShownFlags.put(new LatLng(startObj.optDouble("lat"), startObj.optDouble("lon")), tipObj.toString());
                        }
                        if (!TextUtils.isEmpty(end)) {
                            JSONObject endObj = new JSONObject(end);
                            tipObj.put("showTip", false);
                            laneShownFlags.put(new LatLng(endObj.optDouble("lat"), endObj.optDouble("lon")), tipObj.toString());
                        }
                    }
                    // Recorded only after all entries are stored; `checkYawTip` ignores the map
                    // unless this id equals `callRequestCount`.
                    yawNoticePathId.set(Long.parseLong(pathId));
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets retry and camera defaults and reads yaw-upload settings. Settings in seconds are
     * multiplied into milliseconds, for example the default 30 for "uploadFailingRouteDelayTime"
     * becomes 30000 in `averageSpeed`. Each field receives the store key given beside it, whatever
     * the field is called.
     */
    public final void loadYawConfig(KeyValueStore store) {
        retryCount = 0;
        cameraType = true;
        cameraZoom = 1;
        averageSpeed = store.getInt("uploadFailingRouteDelayTime", 30) * 1000;
        cameraSpeed = store.getInt("yawThreshold", 6);
        progressStep = store.getInt("yawUploadTimeCoefficient", 30) * 1000;
        deviationThreshold = store.getInt("isUploadNotCommonYawRoute", 1);
        cruiseDistance = store.getInt("isUploadRouteOnNotGaode", 1);
    }

    @Override
    public void calculateRoute(String routeId, JsFunctionCallback callback, com.autonavi.common.Callback resultCallback, String orderId) {
        orderIdText = orderId;
        lastRouteId = routeId;
        boolean isAgreed = isAgreeNaviDeclare();
        if (!isAgreed) {
            showSafetyDeclarePage(routeId, callback);
        } else {
            startNavi(routeId, callback);
        }
        this.resultCallback = resultCallback;
        resultCallback.callback(isAgreed);
    }

    public AMapNavi getAMapNavi() {
        return aMapNavi;
    }

    /**
     * Does nothing before `initNaviView` has created the route manager.
     */
    @Override
    public void updateOrderStatus(int status) {
        NaviState routeManager = driverRouteManager;
        if (routeManager != null) {
            routeManager.setOrderStatus(status);
        }
    }

    public final void checkYawTip(AMapNaviLocation location) {
        try {
            Long time = location.getTime();
            // Throttles to roughly one fix per second. A fix within 1000 ms of the stored time
            // only refreshes that time and returns. A later fix is processed and leaves the stored
            // time unchanged; for example, with stored 0 and a fix at 5000, the tips are checked.
            if (time - currentLocationTimeMillis.get() < 1000L) {
                currentLocationTimeMillis.set(time);
                return;
            }
            Map<LatLng, String> map = laneShownFlags;
            // Tips are checked only when some are pending and the notice path id matches the
            // current request count.
            if (map != null && map.size() > 0 && yawNoticePathId.get() == callRequestCount.get()) {
                NaviLatLng coord = location.getCoord();
                LatLng current = new LatLng(coord.getLatitude(), coord.getLongitude());
                Iterator<Map.Entry<LatLng, String>> iterator = laneShownFlags.entrySet().iterator();
                // Report the first tip point the driver has come close enough to
                while (iterator.hasNext()) {
                    Map.Entry entry = iterator.next();
                    // The distance is truncated to whole metres before comparing with the
                    // threshold, so a point 9.7 m away counts as 9 and fires under the default 10.
                    // Only the first matching entry is sent per fix, and it is removed so it fires
                    // once. Without a callback the entry stays for a later fix.
                    if ((int) AMapUtils.calculateLineDistance((LatLng) entry.getKey(), current) < callbackSequence.get()) {
                        JsFunctionCallback callback = orderStatusCallback;
                        if (callback != null) {
                            callback.callback(entry.getValue());
                            iterator.remove();
                            return;
                        }
                    }
                }
                return;
            }
        } catch (Exception e) {}
    }

    public final void initNaviView(IAjxContext ajxContext, MapViewHolder holder, RelativeLayout rootLayout, boolean simpleMode) {
        // Sets up the junction-view drawing attributes when the feature flag is on. The area spans
        // the full screen width with a height of 6/11 of it, for example 1080 px wide gives
        // 1080*6/11 = 589 px.
        if (NaviFlagManager.getInstance().isEnabled()) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int widthPixels;
            crossAttr.stAreaRect = new Rect(0, 0, widthPixels = displayMetrics.widthPixels, widthPixels * 6 / 11);
            crossAttr.stAreaColor = Color.argb(217, 95, 95, 95);
            crossAttr.fArrowBorderWidth = DimensionUtils.dipToPixel(appContext, 22.0F);
            crossAttr.stArrowBorderColor = Color.argb(0, 0, 50, 20);
            crossAttr.fArrowLineWidth = DimensionUtils.dipToPixel(appContext, 18.0F);
            crossAttr.stArrowLineColor = Color.argb(255, 255, 253, 65);
            crossAttr.dayMode = true;
        }
        // Registers this controller, the map holder and the overlay options with the shared bridge
        // singleton, which later receives parallel-road messages.
        NaviDataBridge.getInstance().setController(this);
        NaviDataBridge.getInstance().setMapViewHolder(holder);
        NaviDataBridge.getInstance().setViewOptions(overlayOptions);
        mapViewHolder = holder;
        this.ajxContext = ajxContext;
        this.rootLayout = rootLayout;
        (naviViewOptions = new NaviViewWrapper()).setUseDefaultLayout(false);
        naviViewOptions.setViewOptions(overlayOptions);
        // Simple mode skips the map-status listener, the info-window adapter and the padding
        // update below.
        if (!simpleMode) {
            mapViewHolder.setMapStatusListener(this.mapStatusListener);
        }
        // A 60 dp square, given its margins and placement rules in `showDefaultNavi`.
        containerLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(ActivityTracker.getTopActivity(), 60), DisplayUtil.dpToPx(ActivityTracker.getTopActivity(), 60));
        enableInfoBubble = false;
        // Any environment other than "publish" turns on SCTX test mode.
        if (!"publish".equals(serverkey.getEnv())) {
            SCTXTestConfig.setTestEnable(true, 1);
            SCTXTestConfig.setTestKey("");
            NaviLogger.getInstance().log("\u8bbe\u7f6e\u5f00\u5e73key\uff1aSCTXTestConfig.setTestKey()", null);
        }
        SCTXConfig.setKeepAliveEnable(NaviSwitches.keepAliveEnabled);
        NaviLogger.getInstance().log("SCTXConfig.setKeepAliveEnable(" + NaviSwitches.keepAliveEnabled + ")", null);
        (driverRouteManager = new NaviState(holder, appContext, overlayOptions, simpleMode)).setContainer(naviViewContainer);
        driverRouteManager.setActive(true);
        driverRouteManager.setOnSelectRouteListener(selectRouteListener);
        driverRouteManager.setOrderType(orderType == 1 ? 1 : 2);
        driverRouteManager.setPrimaryOrder(orderType == 1);
        KeyValueStore store = new KeyValueStore(KeyValueStore.PrefsSource.APP_Cloud_Config);
        int etaMode = store.getInt("etaMode", 0);
        callbackSequence.set(store.getInt("highYawTipDistance", 10));
        NaviLogger.getInstance().log("DriverRouteManager etaMode: " + etaMode + " serviceType: " + serviceType + " mIsCarSharingOrder:" + isCarSharingOrder, null);
        // ETA mode 1 applies only to car-sharing orders; every other combination uses mode 0.
        if (etaMode == 1 && isCarSharingOrder) {
            driverRouteManager.setEtaMode(appContext, etaMode);
        } else {
            driverRouteManager.setEtaMode(appContext, 0);
        }
        loadYawConfig(store);
        driverRouteManager.setConfig(routeConfig);
        // When an updated end exists, it is passed as the via point, and `setRoutePointsWithVia`
        // makes it the end POI while the original end is not used.
        LatLng updatedEnd = updatedEndLatLng;
        if (updatedEnd != null) {
            setRoutePointsWithVia(orderProperty, startLatLng, updatedEnd, endLatLng);
        } else {
            setRoutePoints(orderProperty, startLatLng, endLatLng);
        }
        int intervalSeconds = this.refreshIntervalSeconds;
        // Seconds are converted to milliseconds; zero or negative leaves the route manager's own
        // interval.
        if (intervalSeconds > 0) {
            driverRouteManager.setRefreshInterval(intervalSeconds * 1000);
        }
        driverRouteManager.setDriverRouteCallback(driverRouteCallback);
        if (!simpleMode) {
            driverRouteManager.setInfoWindowAdapter(infoWindowAdapter);
        }
        try {
            aMapNavi = AMapNavi.getInstance(ajxContext.getNativeContext());
        } catch (AMapException e) {
            e.printStackTrace();
        }
        if (!naviEnabled) {
            NaviRuntime.getInstance().setEnabled(true);
        }
        // Status is forwarded along two independent paths. One goes to the JS parallel-road
        // callback, only while it is registered and navigation is running. The other goes to the
        // bridge, only when the feature flag is on, as {"type":13,"data":{"flag":p,"hwflag":e}}.
        // Each path also logs a report.
        ParallelRoadListener roadListener = parallelRoadListener = new ParallelRoadListener() {
            @Override
            public void notifyParallelRoad(AMapNaviParallelRoadStatus status) {
                if (DriveNaviController.getParallelRoadCallback(DriveNaviController.this) != null && DriveNaviController.this.isNavigating()) {
                    int parallelStatus = status.getmParallelRoadStatusFlag();
                    int elevatedStatus = status.getmElevatedRoadStatusFlag();
                    Map map = new HashMap<>();
                    map.put("action", "sctx.updateParallelRoadStatusFlag");
                    map.put("orderId", DriveNaviController.this.getOrderId());
                    map.put("value",
                            "parallelStatus " + parallelStatus + " elevatedStatus "
                            + elevatedStatus);
                    NaviLogger.report("sdk", "sdk_callback", map);
                    DriveNaviController.getParallelRoadCallback(DriveNaviController.this).callback(parallelStatus, elevatedStatus);
                }
                if (NaviFlagManager.getInstance().isEnabled() && status != null) {
                    try {
                        int parallelStatus = status.getmParallelRoadStatusFlag();
                        int elevatedStatus = status.getmElevatedRoadStatusFlag();
                        JSONObject message = new JSONObject();
                        message.put("type", 13);
                        JSONObject data = new JSONObject();
                        data.put("flag", parallelStatus);
                        data.put("hwflag", elevatedStatus);
                        message.put("data", data);
                        NaviDataBridge.getInstance().sendMessage(message.toString());
                        Map map = new ArrayMap<>();
                        map.put("action", "notifyParallelRoad");
                        map.put("flag", "" + parallelStatus);
                        map.put("hwflag", "" + elevatedStatus);
                        NaviLogger.report("sdk", "notify_parallel_road", map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        if (aMapNavi != null) {
            aMapNavi.addParallelRoadListener(roadListener);
        }
        // `AMapNavi` is a shared instance, so the listener left by the previous session for this
        // key is removed before this controller adds its own; that session is cast to
        // `DriveNaviController`.
        try {
            NaviSession session = SessionRegistry.getInstance().getSession(sessionKey);
            if (session != null) {
                aMapNavi.removeAMapNaviListener(((DriveNaviController) session).naviHelper);
                NaviLogger.getInstance().log("mAMapNavi.removeAMapNaviListener:" + session, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NaviStateStore stateStore = naviHelper = new NaviStateStore(naviEventListener);
        if (aMapNavi != null) {
            aMapNavi.addAMapNaviListener(stateStore);
        }
        setNaviMode(naviMode);
        if (!simpleMode) {
            onMapStatusChanged(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        ListenerRegistry.register(appContext, registryListener);
        List<WayPointInfo> wayPoints = this.wayPointInfos;
        // When explicit waypoints are set, the route manager draws them and the overlay's own
        // waypoint markers are hidden.
        if (wayPoints != null && wayPoints.size() > 0) {
            driverRouteManager.setWayPoints(this.wayPointInfos);
            overlayOptions.setWayPointVisible(false);
        }
        // Car, start and end markers are made non-clickable and layered by role; car-sharing
        // orders hide the start and end markers.
        if (driverRouteManager.getCarMarker() != null) {
            ((Marker) driverRouteManager.getCarMarker()).setClickable(false);
            ((Marker) driverRouteManager.getCarMarker()).setZIndex(getZIndex("car"));
        }
        if (driverRouteManager.getStartMarker() != null) {
            driverRouteManager.getStartMarker().setClickable(false);
            driverRouteManager.getStartMarker().setZIndex(getZIndex("startEnd"));
            driverRouteManager.getStartMarker().setAnchor((float) startAnchorX, (float) this.startAnchorY);
            if (isCarSharingOrder) {
                driverRouteManager.getStartMarker().setVisible(false);
            }
        }
        if (driverRouteManager.getEndMarker() != null) {
            driverRouteManager.getEndMarker().setClickable(false);
            driverRouteManager.getEndMarker().setZIndex(getZIndex("startEnd"));
            driverRouteManager.getEndMarker().setAnchor((float) this.endAnchorX, (float) endAnchorY);
            if (isCarSharingOrder) {
                driverRouteManager.getEndMarker().setVisible(false);
            }
        }
        // View options are applied and the mode is set only after all of the configuration above.
        mapViewHolder.applyViewOptions(naviViewOptions);
        mapViewHolder.setMode(0);
    }

    @Override
    public void updateAction(String action) {
        AjxNaviInfoCallback handler = jsNaviHandler;
        if (handler != null) {
            handler.updateAction(action);
        }
    }

    /**
     * A null argument keeps the previous POI for that end. The order is reported after the points
     * and property are set.
     */
    public void setRoutePoints(OrderProperty property, LatLng start, LatLng end) {
        if (start != null) {
            startPoi = new Poi(null, start, null);
        }
        if (end != null) {
            endPoi = new Poi(null, end, null);
        }
        this.orderProperty = property;
        reportOrderCreate();
    }

    /**
     * A non-null via point takes precedence as the end POI; `end` is used only when the via point
     * is null.
     */
    public void setRoutePointsWithVia(OrderProperty property, LatLng start, LatLng viaPoint, LatLng end) {
        if (start != null) {
            startPoi = new Poi(null, start, null);
        }
        if (viaPoint != null) {
            endPoi = new Poi(null, viaPoint, null);
        } else if (end != null) {
            endPoi = new Poi(null, end, null);
        }
        this.orderProperty = property;
        reportOrderCreate();
    }

    /**
     * Requires `initNaviView` to have created the route manager.
     */
    @Override
    public void onLocationUpdate(LatLng location) {
        driverRouteManager.setDriverPosition(location);
        driverRouteManager.refresh();
    }

    public final void showDefaultNavi(int type) {
        // Type 0 installs custom bottom and main views in slots 0 and 1 when the top activity
        // implements `NaviActivityCallback`, and clears slot 3.
        if (type == 0) {
            Activity activity = ActivityTracker.getTopActivity();
            if (activity instanceof NaviActivityCallback) {
                NaviActivityCallback naviActivity = (NaviActivityCallback) activity;
                naviActivity.setNaviView(0, jsNaviHandler.getCustomNaviBottomView());
                naviActivity.setNaviView(1, jsNaviHandler.getCustomNaviView());
                naviActivity.setNaviView(3, null);
            }
        }
        mapViewHolder.prepare();
        // With the feature flag on, the custom layout is used and the reported type is 1;
        // otherwise the default layout is used and the type is 0.
        if (NaviFlagManager.getInstance().isEnabled()) {
            naviIdCounter = 1;
            naviViewOptions.setUseDefaultLayout(false);
        } else {
            naviIdCounter = 0;
            naviViewOptions.setUseDefaultLayout(true);
        }
        naviViewOptions.setAutoDisplay(true);
        naviViewOptions.setShowExtras(false);
        // Only "playsound" equal to "3" sets `naviType` and mutes voice; every other value leaves
        // `naviType` false.
        if ("1".equals(PerformanceStats.getInstance().getStore().getString("playsound", ""))) {
            naviType = false;
        } else if ("2".equals(PerformanceStats.getInstance().getStore().getString("playsound", ""))) {
            naviType = false;
        } else if ("3".equals(PerformanceStats.getInstance().getStore().getString("playsound", ""))) {
            naviType = true;
            NaviManager.getInstance().mute();
        } else {
            naviType = false;
        }
        // Caption mode 1 is used only for "2"; anything else gives mode 0.
        if ("1".equals(PerformanceStats.getInstance().getStore().getString("caption", ""))) {
            naviViewOptions.setCaptionMode(0);
        } else if ("2".equals(PerformanceStats.getInstance().getStore().getString("caption", ""))) {
            naviViewOptions.setCaptionMode(1);
        } else {
            naviViewOptions.setCaptionMode(0);
        }
        // View mode "1", "2" and "3" map to 11, 12 and 13; any other value falls back to 11.
        if ("1".equals(PerformanceStats.getInstance().getStore().getString("viewMode", ""))) {
            naviViewOptions.setViewMode(11);
        } else if ("2".equals(PerformanceStats.getInstance().getStore().getString("viewMode", ""))) {
            naviViewOptions.setViewMode(12);
        } else if ("3".equals(PerformanceStats.getInstance().getStore().getString("viewMode", ""))) {
            naviViewOptions.setViewMode(13);
        } else {
            naviViewOptions.setViewMode(11);
        }
        // Auto-change is enabled only for "1".
        if ("1".equals(PerformanceStats.getInstance().getStore().getString("autochange", ""))) {
            naviViewOptions.setAutoChange(true);
        } else if ("0".equals(PerformanceStats.getInstance().getStore().getString("autochange", ""))) {
            naviViewOptions.setAutoChange(false);
        } else {
            naviViewOptions.setAutoChange(false);
        }
        this.naviContainerLayout = (RelativeLayout) mapViewHolder.getView().findViewById(R.id.navi_sdk_navi_container);
        View view = mapViewHolder.getView();
        int middleLayoutId = R.id.navi_sdk_lbs_navi_middle_layout;
        RelativeLayout middleLayout = (RelativeLayout) view.findViewById(middleLayoutId);
        // Places the container 25 and 24 px from the left and top. It is aligned to the parent's
        // left edge and below the middle layout.
        containerLayoutParams.setMargins(25, 24, 0, 0);
        containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        containerLayoutParams.addRule(RelativeLayout.BELOW, middleLayoutId);
        // The first two margins are the same either way; the flag switches the last two between
        // 400/400 and 350/200 standard units.
        if (NaviFlagManager.getInstance().isEnabled()) {
            overlayOptions.margin((int) DimensionUtils.standardUnitToPixelPrecise(150.0F),
                    (int) DimensionUtils.standardUnitToPixelPrecise(150.0F),
                    (int) DimensionUtils.standardUnitToPixelPrecise(400.0F),
                    (int) DimensionUtils.standardUnitToPixelPrecise(400.0F));
        } else {
            overlayOptions.margin((int) DimensionUtils.standardUnitToPixelPrecise(150.0F),
                    (int) DimensionUtils.standardUnitToPixelPrecise(150.0F),
                    (int) DimensionUtils.standardUnitToPixelPrecise(350.0F),
                    (int) DimensionUtils.standardUnitToPixelPrecise(200.0F));
        }
        naviViewOptions.setViewOptions(overlayOptions);
        mapViewHolder.applyViewOptions(naviViewOptions);
        // When `hasSpokenRoute` is set, switching to mode 1 is posted 100 ms later on the UI
        // handler instead of running immediately.
        if (hasSpokenRoute) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DriveNaviController.getNaviViewController(DriveNaviController.this).setMode(1);
                }
            }, 100L);
        } else {
            mapViewHolder.setMode(1);
        }
        // The settings helper gets the same holder and options, so its changes act on this view.
        NaviSettingsHelper.getInstance(appContext).setMapViewHolder(mapViewHolder);
        NaviSettingsHelper.getInstance(appContext).setViewOptions(naviViewOptions);
        Map map = new ArrayMap<>();
        map.put("action", "showDefaultNavi");
        map.put("type", "" + naviIdCounter);
        NaviLogger.report("sdk", "new_navi_view", map);
    }

    /**
     * Forwards to the JS info handler together with the page context, and does nothing without a
     * handler.
     */
    @Override
    public void updateRouteInfo(String info) {
        AjxNaviInfoCallback handler = jsNaviHandler;
        if (handler != null) {
            handler.updateRouteInfo(context, info);
        }
    }
}
