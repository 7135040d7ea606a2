/*
 * Runs one in-app driving navigation session on an AMap map and keeps the AJX (JavaScript) page,
 * the native navigation view and the host activity in step. The class is mostly shared mutable
 * state: route geometry, progress counters, the registered JS callbacks and UI flags such as
 * overview mode, the custom middle view and a pending start. Three listeners defined as fields
 * drive most changes. The network listener reacts to connectivity, the view listener reacts to the
 * navigation view's mode switches and button taps, and the static accessor pairs let the inner
 * classes and helpers read and write that state. When the view enters or leaves guidance, the
 * listener changes the route line width, re-attaches the view, notifies JS and the activity, and
 * adds or removes the custom middle view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CrossOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.sctx.WayPointInfo;
import com.autonavi.ae.gmap.gloverlay.AVectorCrossAttr;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.common.R;
import java.util.HashMap;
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
     * Static, so one flag is shared by every controller instance in the process rather than
     * belonging to one session; the AtomicBoolean lets any thread read and flip it without extra
     * locking.
     */
    public static AtomicBoolean sNaviStarted = new AtomicBoolean(false);
    public int routeCount;
    public int routeColor;
    public int crossExchangeType;
    public int naviViewMode;
    public int naviMode;
    public String pathJson;
    public CrossOverlay crossOverlay;
    public String naviParams;
    public JsFunctionCallback naviStateCallback;
    public NaviHelper naviHelper;
    public JsFunctionCallback calculateSuccessCallback;
    public JsFunctionCallback calculateFailCallback;
    public JsFunctionCallback naviInfoCallback;
    public JsFunctionCallback locationCallback;
    public int naviShowMode;
    public float cameraZoom;
    public LinearLayout infoLayout;
    public long lastUpdateTime;
    public AMapNavi aMapNavi;
    public NaviViewWrapper naviViewWrapper;
    public int carDirection;
    public MapViewHolder mapViewHolder;
    public int remainDistance;
    public com.autonavi.common.Callback resultCallback;
    public int remainTime;
    public int curStepIndex;
    public View customMiddleView;
    public JsFunctionCallback arriveCallback;
    public int curLinkIndex;
    public JsFunctionCallback startNaviCallback;
    public int curPointIndex;
    public JsFunctionCallback stopNaviCallback;
    public RelativeLayout.LayoutParams infoLayoutParams;
    public int iconType;
    public int curStepRemainDistance;
    public int curStepRemainTime;
    public int trafficLightCount;
    public List<WayPointInfo> wayPoints;
    public int routeRemainLightCount;
    public List<Marker> wayPointMarkers;
    public double startLatitude;
    public double startLongitude;
    public double endLatitude;
    public double endLongitude;
    public IAjxContext ajxContext;
    public int naviUiMode;
    public RelativeLayout naviContainer;
    public RelativeLayout.LayoutParams containerLayoutParams;
    public int curRequestNum;
    /**
     * Lifecycle and UI flags. The listeners below read and flip them through the static accessors,
     * so each flag's meaning depends on the order in which those callbacks fire.
     */
    public boolean destroyed = false;
    public boolean gpsWeak = false;
    public String orderId = null;
    public HashMap<String, String> yawTipMap = new HashMap<>();
    public HashMap<String, String> routeTypeMap = new HashMap<>();
    public boolean repairDataReported = false;
    public boolean networkNotAvailable = false;
    public boolean arrived = false;
    public boolean crossAnimating = false;
    public boolean routeCalculated = false;
    public boolean firstLocationReceived = false;
    public boolean naviStartPending = false;
    /**
     * Starts as the first-calculation label, so a route request made before setRouteRequestType is
     * called is reported as the initial calculation.
     */
    public String routeRequestType = "first_calculate_route";
    public boolean naviEnding = false;
    public int crossDisplayType = 0;
    public boolean firstCalcFlag = true;
    /**
     * Starts at 1, not 0, so the first incrementCalculateCount call returns 1 and leaves 2 behind.
     */
    public int calculateCount = 1;
    public AVectorCrossAttr crossAttr = new AVectorCrossAttr();
    public DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Field initializers run after super(...) returns, so the context used here is the one the
     * base constructor has already set; moving this lookup ahead of the super call would not
     * compile.
     */
    public WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    public boolean overviewMode = false;
    public Map<LatLng, String> pointTextMap = new ArrayMap<>();
    /**
     * Atomic so that timing and request counters can be updated from SDK callback threads without
     * locking; the accessors hand out the Atomic objects themselves, not snapshots of their
     * values.
     */
    public AtomicInteger pendingRequestCount = new AtomicInteger(0);
    public AtomicLong lastLocationTime = new AtomicLong(0L);
    public AtomicLong lastNaviInfoTime = new AtomicLong(0L);
    public AtomicLong lastRouteTime = new AtomicLong(0L);
    public Polyline routePolyline = null;
    public Marker endMarker = null;
    public Polygon areaPolygon = null;
    public BitmapDescriptor arrowIcon = null;
    public int locationCount = 0;
    public int yawCount = 0;
    public int routeUpdateCount = 0;
    public int trafficUpdateCount = 0;
    public int naviInfoCount = 0;
    public int maxRetryCount = 0;
    public int retryCount = 0;
    public boolean laneShown = false;
    public boolean crossShown = false;
    public long lastDealTime = 0L;
    /**
     * Holds -1 until setPendingNaviMode stores a real mode.
     */
    public int pendingNaviMode = -1;
    public boolean rerouting = false;
    /**
     * Both methods return null, which under the AMap InfoWindowAdapter contract lets the map fall
     * back to its default info window for markers.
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
    /**
     * Reacts to connectivity changes. Losing the network marks the session, warns the user and
     * starts a timeout, and the first non-empty state after that asks for a new route.
     */
    public NetworkMonitor.NetworkListener networkListener = new NetworkMonitor.NetworkListener() {
        @Override
        public void onNetworkStateChanged(NetworkMonitor.NetworkState networkState) {
            // The log map is built before the branch below, so hasCountDownNetwork records the
            // flag as it was before this event changed it.
            Map map = new HashMap();
            map.put("action", "networkStateChanged");
            map.put("isInNavi", "" + isInNaviSession());
            map.put("type", "" + networkState);
            map.put("hasCountDownNetwork", "" + isNetworkNotAvailable(DriveNaviController.this));
            SdkLogger.log("sdk", "network_state", map);
            // This listener only ever sets networkNotAvailable to true. A later state other than
            // NONE keeps triggering recalculateRoute on every change for as long as the flag stays
            // set.
            if (networkState == NetworkMonitor.NetworkState.NONE) {
                setNetworkNotAvailable(DriveNaviController.this, true);
                ToastUtils.show(ResourceUtils.getString(R.string.error_network_failure_retry));
                startTimeout();
            } else if (isNetworkNotAvailable(DriveNaviController.this)) {
                recalculateRoute();
            }
        }
    };
    public boolean naviInProgress = false;
    public boolean naviPaused = false;
    public NaviInfo naviInfo = null;
    public boolean naviInfoUpdated = false;
    public AMapLaneInfo currentLaneInfo = null;
    public String laneInfoType = "0";
    public AMapNaviCross currentCross = null;
    public String crossType = "0";
    public Bitmap modeCrossBitmap = null;
    public String crossBitmapType = "0";
    public int naviType = 1;
    public AMapNaviLocation lastLocation = null;
    /**
     * Both helpers receive this controller while the fields are still being initialized, before
     * the constructor body calls startNavi. They must not rely on state that startNavi sets up at
     * construction time.
     */
    public AjxNaviInfoCallback jsNaviHandler = new AjxNaviInfoCallback(this);
    public MainHandler uiHandler = new MainHandler(this);
    /**
     * Kept as given; nothing shown here reads it.
     */
    public int cameraInitLevel = 201;
    public View naviSetView = null;
    public RelativeLayout naviContainerLayout = null;
    public int naviIdCounter = 0;
    /**
     * Guards the custom middle view so it is added to naviContainerLayout only once per guidance
     * session. onViewModeChange sets it on entry and clears it when the view is removed.
     */
    public boolean customViewShown = false;
    public NaviViewListener naviViewListener = new NaviViewListener() {
        // Ignores the mapType argument and reads the current type from AppSession's map instead.
        // The derived value then goes to the JS dispatcher, to this controller's own listeners and
        // to the SDK log, in that order.
        @Override
        public void onMapTypeChanged(NaviViewWrapper.MapType mapType) {
            // 卫星图为 1，其余为 2
            int param = AppSession.getInstance().getMap().getMapType() == 3 ? 1 : 2;
            JsEventDispatcher.getInstance().setMapType(param);
            DriveNaviController.this.notifyMapTypeChanged(param);
            Map map = new HashMap<>();
            map.put("action", "AjxNaviInfoCallback.onMapTypeChanged");
            map.put("orderId", getOrderId());
            map.put("mapMode", "" + param);
            SdkLogger.log("sdk", "sdk_callback", map);
        }

        // Leaves the navigation view: clears the container margins, shows the map holder again,
        // drops the settings view, resets navigation state and tells JS the session stopped.
        // Returning true reports the back press as handled.
        @Override
        public boolean onNaviBackClick() {
            infoLayoutParams.setMargins(0, 0, 0, 0);
            getNaviContainer(DriveNaviController.this).setLayoutParams(infoLayoutParams);
            // The visibility change is posted 10 ms later instead of being made at once, so it
            // runs after the container's new layout params have been applied.
            getNaviContainer(DriveNaviController.this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    getMapViewHolder(DriveNaviController.this).setVisibility(View.VISIBLE);
                }
            }, 10L);
            // The settings view is dropped here, so each onNaviSettingClick inflates a fresh one.
            setNaviSetView(DriveNaviController.this, null);
            JsEventDispatcher.getInstance().setNaviState(2);
            callResetNaviState(DriveNaviController.this);
            JsEventDispatcher.getInstance().dispatchEvent("onStopNavi", null);
            return true;
        }

        // Builds a fresh settings view every time. It is handed to NaviSettingsHelper, applied,
        // and offered to the current activity if that activity implements NaviActivityCallback.
        // show() comes last, so anything the activity changes in onViewReady is already in place
        // when the panel appears.
        @Override
        public void onNaviSettingClick() {
            setNaviSetView(DriveNaviController.this, LayoutInflater.from(context).inflate(R.layout.sctx_navi_set_layout, null));
            NaviSettingsHelper.from(context).setContentView(getNaviSetView(DriveNaviController.this));
            NaviSettingsHelper.from(context).apply();
            Activity activity = ActivityTracker.getCurrentActivity();
            if (activity instanceof NaviActivityCallback) {
                ((NaviActivityCallback) activity).onViewReady(2, getNaviSetView(DriveNaviController.this));
            }
            NaviSettingsHelper.from(context).show();
        }

        @Override
        public void onNaviViewShowMode(int mode) {
            // Reports every show-mode change to the calculate callback as a type-2 JSON message
            // carrying the order id and the mode. Failures while building or sending it are only
            // printed.
            if (getCalculateCallback(DriveNaviController.this) != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("orderId", getOrderId());
                    json.put("type", 2);
                    json.put("mode", mode);
                    getCalculateCallback(DriveNaviController.this).callback(json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Switches to overview at most once per change: the overviewMode check stops a
            // repeated mode-1 event from widening and re-attaching the view again.
            // onOverviewButtonClick clears the flag, which allows the next switch.
            if (mode == 1 && isInNaviSession()) {
                if (!isOverviewMode(DriveNaviController.this)) {
                    setOverviewMode(DriveNaviController.this, true);
                    // The route line goes to 36 dp, converted to pixels for this device. It has to
                    // be set on routeLayer before setRouteOverlayOptions and attachNaviView, or
                    // the view is attached with the old width.
                    DriveNaviController.this.routeLayer.routeLineWidth(DensityUtil.toPx(getAjxContext(DriveNaviController.this).getNativeContext(), 36));
                    getNaviViewWrapper(DriveNaviController.this).setRouteOverlayOptions(DriveNaviController.this.routeLayer);
                    getMapViewHolder(DriveNaviController.this).attachNaviView(getNaviViewWrapper(DriveNaviController.this));
                    getMapViewHolder(DriveNaviController.this).getNaviView().setNaviShowMode(1);
                }
            }
            if (NaviFlagManager.getInstance().isEnabled()) {

                // Maps the view mode to a pending-callback type. For example, mode 1 gives 9, mode
                // 2 gives 8, and any other value (0, 3, -1) gives 7.
                int callbackType = mode == 1 ? 9 : (mode == 2 ? 8 : 7);
                try {
                    JSONObject result = new JSONObject();
                    result.put("type", callbackType);
                    JSONObject data = new JSONObject();
                    data.put("value", "1");
                    result.put("data", data);
                    JsCallbackDispatcher.getInstance().dispatchPendingCallbacks(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Map map = new ArrayMap<String, String>();
            map.put("action", "onNaviViewShowMode");
            map.put("type", "" + mode);
            SdkLogger.log("sdk", "navi_show_mode", map);

        }

        // Undoes the overview from onNaviViewShowMode: clears the flag, restores the 32 dp line
        // width and re-attaches the view. It does not call setNaviShowMode.
        @Override
        public void onOverviewButtonClick() {
            setOverviewMode(DriveNaviController.this, false);
            DriveNaviController.this.routeLayer.routeLineWidth(DensityUtil.toPx(getAjxContext(DriveNaviController.this).getNativeContext(), 32));
            getNaviViewWrapper(DriveNaviController.this).setRouteOverlayOptions(DriveNaviController.this.routeLayer);
            getMapViewHolder(DriveNaviController.this).attachNaviView(getNaviViewWrapper(DriveNaviController.this));
        }

        // A nonzero errorCode only logs and raises onNaviError, then returns, so neither branch
        // below runs. Otherwise showMode 1 enters guidance and any other value tears guidance
        // down.
        @Override
        public void onViewModeChange(int errorCode, int showMode) {
            if (errorCode != 0) {
                Map map = new HashMap<>();
                map.put("action", "onViewModeChange");
                map.put("orderId", getOrderId());
                map.put("code", "" + errorCode);
                map.put("naviModule", "" + showMode);
                SdkLogger.log("sdk", "sdk_callback", map);
                JsEventDispatcher.getInstance().dispatchEvent("onNaviError", null);
                return;
            }

            if (showMode == 1) {
                // Same width, overlay and attach order as the overview switch in
                // onNaviViewShowMode, followed by forcing the view's show mode to 1.
                DriveNaviController.this.routeLayer.routeLineWidth(DensityUtil.toPx(getAjxContext(DriveNaviController.this).getNativeContext(), 36));
                getNaviViewWrapper(DriveNaviController.this).setRouteOverlayOptions(DriveNaviController.this.routeLayer);
                getMapViewHolder(DriveNaviController.this).attachNaviView(getNaviViewWrapper(DriveNaviController.this));
                getMapViewHolder(DriveNaviController.this).getNaviView().setNaviShowMode(1);

                // naviShowMode is set before callApplyNaviShowMode, so anything applyNaviShowMode
                // reads from the field already sees 1.
                DriveNaviController.this.naviShowMode = 1;
                setNaviEnding(DriveNaviController.this, false);
                callApplyNaviShowMode(DriveNaviController.this, 1);

                // Without pathJson, JS only gets onStartNavi and an empty path. With it, the
                // stored JSON is split into its "path" and "param" fields, the path is resolved,
                // and the resolved path is used both for setNavigating and as the key passed to
                // putNaviValue along with param.
                if (getPathJson(DriveNaviController.this) == null) {
                    JsEventDispatcher.getInstance().dispatchEvent("onStartNavi", null);
                    JsEventDispatcher.getInstance().setNavigating(true, "");
                } else {
                    try {
                        JsEventDispatcher.getInstance().setNaviState(0);
                        // A malformed pathJson throws here. The catch only prints it, so
                        // setNavigating(true, ...) is skipped for that session, although
                        // setNaviState(0) has already run.
                        JSONObject navi = new JSONObject(getPathJson(DriveNaviController.this));
                        String path = navi.optString("path");
                        String param = navi.optString("param");
                        String naviPath = callResolveRoutePath(DriveNaviController.this, path);
                        JsEventDispatcher.getInstance().setNavigating(true, naviPath);
                        callPutNaviValue(DriveNaviController.this, naviPath, param);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (NaviFlagManager.getInstance().isEnabled()) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("type", 1);
                        JSONObject data = new JSONObject();
                        data.put("value", "1");
                        result.put("data", data);
                        JsCallbackDispatcher.getInstance().dispatchPendingCallbacks(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The middle view comes from the JS handler and is added only when it is non-null,
                // using the shared container layout params. customViewShown is set even when the
                // handler returns null, so a null view is not asked for again until teardown.
                if (!isCustomViewShown(DriveNaviController.this)) {
                    setCustomViewShown(DriveNaviController.this, true);
                    setCustomMiddleView(DriveNaviController.this, getJsNaviHandler(DriveNaviController.this).getCustomMiddleView());
                    if (getCustomMiddleView(DriveNaviController.this) != null) {
                        getCustomMiddleView(DriveNaviController.this).setLayoutParams(getContainerLayoutParams(DriveNaviController.this));
                        DriveNaviController.this.naviContainerLayout.addView(getCustomMiddleView(DriveNaviController.this));
                    }
                }

            } else {
                // A start that is still pending while the UI mode is 1 turns this non-guidance
                // event into a switch to mode 1. The early return skips the whole teardown below,
                // so the width, the JS events and the custom view stay as they are.
                if (isNaviStartPending(DriveNaviController.this) && getNaviUiMode(DriveNaviController.this) == 1) {
                    setNaviStartPending(DriveNaviController.this, false);
                    callChangeNaviMode(DriveNaviController.this, 1);
                    return;
                }
                // Teardown mirrors the mode-1 path: the 32 dp line width is applied before
                // re-attaching, then the show mode goes back to 0 and JS is told navigation
                // stopped.
                DriveNaviController.this.routeLayer.routeLineWidth(DensityUtil.toPx(getAjxContext(DriveNaviController.this).getNativeContext(), 32));
                getNaviViewWrapper(DriveNaviController.this).setRouteOverlayOptions(DriveNaviController.this.routeLayer);
                getMapViewHolder(DriveNaviController.this).attachNaviView(getNaviViewWrapper(DriveNaviController.this));
                DriveNaviController.this.naviShowMode = 0;
                JsEventDispatcher.getInstance().dispatchEvent("onStopNavi", null);
                callApplyNaviShowMode(DriveNaviController.this, 0);
                // The activity hook is told about modes 0 through 3 in turn, so it gets a change
                // notice for every one of them, not only the current one.
                Activity activity = ActivityTracker.getCurrentActivity();
                if (activity instanceof NaviActivityCallback) {
                    ((NaviActivityCallback) activity).notifyModeChanged(0);
                    ((NaviActivityCallback) activity).notifyModeChanged(1);
                    ((NaviActivityCallback) activity).notifyModeChanged(2);
                    ((NaviActivityCallback) activity).notifyModeChanged(3);
                }
                JsEventDispatcher.getInstance().setNavigating(false, null);

                if (NaviFlagManager.getInstance().isEnabled()) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("type", 2);
                        JSONObject data = new JSONObject();
                        data.put("value", "1");
                        result.put("data", data);
                        JsCallbackDispatcher.getInstance().dispatchPendingCallbacks(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Gives the JS callback the map's current traffic layer state as 1 when it is
                // enabled and 0 when it is not.
                if (JsEventDispatcher.getInstance().getCallback() != null) {
                    JsEventDispatcher.getInstance().getCallback().callback(getMapViewHolder(DriveNaviController.this).getMap().isTrafficEnabled() ? 1 : 0);
                }

                // Removing the view and clearing both the reference and customViewShown lets the
                // next mode-1 event fetch and add a new middle view.
                if (getCustomMiddleView(DriveNaviController.this) != null) {
                    DriveNaviController.this.naviContainerLayout.removeView(getCustomMiddleView(DriveNaviController.this));
                    setCustomMiddleView(DriveNaviController.this, null);
                }
                setCustomViewShown(DriveNaviController.this, false);

            }
        }

        // The last two callbacks are deliberately empty; view events and the loaded signal are
        // ignored.
        @Override
        public void onNaviViewEvent(NaviViewWrapper.ViewEvent viewEvent) {}

        @Override
        public void onSCTXNaviViewLoaded() {}
    };

    /**
     * Builds the base controller with the map, the true flag and the raw AJX JSON parameters, then
     * starts navigation right away. All field initializers, including the three listeners, have
     * run by the time startNavi is called.
     */
    public DriveNaviController(IAjxContext ajxContext, AMap map, MapViewHolder mapViewHolder, RelativeLayout naviContainer2, String ajxJsonParams) {
        super(ajxContext, map, true, ajxJsonParams);
        startNavi(ajxContext, mapViewHolder, naviContainer2, false);
    }

    // 供内部类访问字段和方法
    public static boolean isFirstLocationReceived(DriveNaviController q) {
        return q.firstLocationReceived;
    }

    public static MapViewHolder getMapViewHolder(DriveNaviController q) {
        return q.mapViewHolder;
    }

    /**
     * Setters in this group store the value and return it unchanged, so a caller can assign and
     * use the result in one expression.
     */
    public static boolean setFirstLocationReceived(DriveNaviController q, boolean value) {
        q.firstLocationReceived = value;
        return value;
    }

    /**
     * Returns the AtomicLong itself rather than its value, so callers update the shared timestamp
     * in place.
     */
    public static AtomicLong getLastNaviInfoTime(DriveNaviController q) {
        return q.lastNaviInfoTime;
    }

    public static String callBuildRouteParam(DriveNaviController q, String s) {
        return q.buildRouteParam(s);
    }

    public static JsFunctionCallback getLocationCallback(DriveNaviController q) {
        return q.locationCallback;
    }

    /**
     * Post-increment: with curRequestNum at 0 this returns 0 and leaves 1, so each caller gets the
     * number it is about to use. The increment is a plain int update, not an atomic one.
     */
    public static int incrementRequestNum(DriveNaviController q) {
        return q.curRequestNum++;
    }

    public static boolean callIsNaviReady(DriveNaviController q) {
        return q.isNaviReady();
    }

    public static float setCameraZoom(DriveNaviController q, float value) {
        q.cameraZoom = value;
        return value;
    }

    /**
     * Hands out the live map, not a copy, so changes made by callers are seen by every other user
     * of this controller.
     */
    public static Map getPointTextMap(DriveNaviController q) {
        return q.pointTextMap;
    }

    public static long setLastUpdateTime(DriveNaviController q, long value) {
        q.lastUpdateTime = value;
        return value;
    }

    public static boolean isNetworkNotAvailable(DriveNaviController q) {
        return q.networkNotAvailable;
    }

    public static JSONArray callGetWayPointsJson(DriveNaviController q) {
        return q.getWayPointsJson();
    }

    public static boolean setNetworkNotAvailable(DriveNaviController q, boolean value) {
        q.networkNotAvailable = value;
        return value;
    }

    public static boolean isRerouting(DriveNaviController q) {
        return q.rerouting;
    }

    public static com.autonavi.common.Callback getResultCallback(DriveNaviController q) {
        return q.resultCallback;
    }

    public static boolean setRerouting(DriveNaviController q, boolean value) {
        q.rerouting = value;
        return value;
    }

    public static boolean isGpsWeak(DriveNaviController q) {
        return q.gpsWeak;
    }

    public static int getRetryCount(DriveNaviController q) {
        return q.retryCount;
    }

    public static void callHandleJsRequest(DriveNaviController q, String s, JsFunctionCallback callback) {
        q.handleJsRequest(s, callback);
    }

    public static int setRetryCount(DriveNaviController q, int value) {
        q.retryCount = value;
        return value;
    }

    public static IAjxContext getAjxContext(DriveNaviController q) {
        return q.ajxContext;
    }

    public static int getMaxRetryCount(DriveNaviController q) {
        return q.maxRetryCount;
    }

    public static NaviViewWrapper getNaviViewWrapper(DriveNaviController q) {
        return q.naviViewWrapper;
    }

    public static long setLastDealTime(DriveNaviController q, long value) {
        q.lastDealTime = value;
        return value;
    }

    public static boolean setNaviEnding(DriveNaviController q, boolean value) {
        q.naviEnding = value;
        return value;
    }

    public static boolean setRouteCalculated(DriveNaviController q, boolean value) {
        q.routeCalculated = value;
        return value;
    }

    public static void callApplyNaviShowMode(DriveNaviController q, int mode) {
        q.applyNaviShowMode(mode);
    }

    public static boolean isCrossShown(DriveNaviController q) {
        return q.crossShown;
    }

    public static String getPathJson(DriveNaviController q) {
        return q.pathJson;
    }

    public static boolean setCrossShown(DriveNaviController q, boolean value) {
        q.crossShown = value;
        return value;
    }

    public static String callResolveRoutePath(DriveNaviController q, String s) {
        return q.resolveRoutePath(s);
    }

    public static boolean isLaneShown(DriveNaviController q) {
        return q.laneShown;
    }

    public static String setRouteRequestType(DriveNaviController q, String value) {
        q.routeRequestType = value;
        return value;
    }

    public static boolean setLaneShown(DriveNaviController q, boolean value) {
        q.laneShown = value;
        return value;
    }

    public static void callPutNaviValue(DriveNaviController q, String s, Object value) {
        q.putNaviValue(s, value);
    }

    public static int setPendingNaviMode(DriveNaviController q, int value) {
        q.pendingNaviMode = value;
        return value;
    }

    public static boolean isCustomViewShown(DriveNaviController q) {
        return q.customViewShown;
    }

    public static int getLocationCount(DriveNaviController q) {
        return q.locationCount;
    }

    public static boolean setCustomViewShown(DriveNaviController q, boolean value) {
        q.customViewShown = value;
        return value;
    }

    public static int setLocationCount(DriveNaviController q, int value) {
        q.locationCount = value;
        return value;
    }

    public static View getCustomMiddleView(DriveNaviController q) {
        return q.customMiddleView;
    }

    public static int setRemainTime(DriveNaviController q, int value) {
        q.remainTime = value;
        return value;
    }

    public static View setCustomMiddleView(DriveNaviController q, View view) {
        q.customMiddleView = view;
        return view;
    }

    public static int setCurLinkIndex(DriveNaviController q, int value) {
        q.curLinkIndex = value;
        return value;
    }

    public static AjxNaviInfoCallback getJsNaviHandler(DriveNaviController q) {
        return q.jsNaviHandler;
    }

    public static int getYawCount(DriveNaviController q) {
        return q.yawCount;
    }

    public static RelativeLayout.LayoutParams getContainerLayoutParams(DriveNaviController q) {
        return q.containerLayoutParams;
    }

    public static int setYawCount(DriveNaviController q, int value) {
        q.yawCount = value;
        return value;
    }

    public static boolean isNaviStartPending(DriveNaviController q) {
        return q.naviStartPending;
    }

    public static JsFunctionCallback getCalculateFailCallback(DriveNaviController q) {
        return q.calculateFailCallback;
    }

    public static int setCurStepRemainTime(DriveNaviController q, int value) {
        q.curStepRemainTime = value;
        return value;
    }

    public static boolean setNaviStartPending(DriveNaviController q, boolean value) {
        q.naviStartPending = value;
        return value;
    }

    /**
     * Static and instance-free: it writes the agreement flag to the named preference store
     * whichever controller, if any, is active.
     */
    public static void setAgreeNaviDeclare(boolean agree) {
        new PreferenceStore("agree_navi_declare_info").edit().putBoolean("agree_navi_declare", agree).apply();
    }

    public static JsFunctionCallback getCalculateSuccessCallback(DriveNaviController q) {
        return q.calculateSuccessCallback;
    }

    public static int getRouteUpdateCount(DriveNaviController q) {
        return q.routeUpdateCount;
    }

    public static int getNaviUiMode(DriveNaviController q) {
        return q.naviUiMode;
    }

    public static void callDrawRoute(DriveNaviController q, AMapNaviPath path) {
        q.drawRoute(path);
    }

    public static int setRouteUpdateCount(DriveNaviController q, int value) {
        q.routeUpdateCount = value;
        return value;
    }

    public static void callChangeNaviMode(DriveNaviController q, int mode) {
        q.changeNaviMode(mode);
    }

    public static JsFunctionCallback getNaviInfoCallback(DriveNaviController q) {
        return q.naviInfoCallback;
    }

    public static MainHandler getUiHandler(DriveNaviController q) {
        return q.uiHandler;
    }

    public static View getNaviSetView(DriveNaviController q) {
        return q.naviSetView;
    }

    public static JSONObject callBuildPathJson(DriveNaviController q, AMapNaviPath path, String s) {
        return q.buildPathJson(path, s);
    }

    public static int getNaviInfoCount(DriveNaviController q) {
        return q.naviInfoCount;
    }

    public static View setNaviSetView(DriveNaviController q, View view) {
        q.naviSetView = view;
        return view;
    }

    public static boolean setFirstCalcFlag(DriveNaviController q, boolean value) {
        q.firstCalcFlag = value;
        return value;
    }

    public static int setNaviInfoCount(DriveNaviController q, int value) {
        q.naviInfoCount = value;
        return value;
    }

    public static void callUpdateRoute(DriveNaviController q, AMapNaviPath path) {
        q.updateRoute(path);
    }

    /**
     * Same post-increment pattern as incrementRequestNum. calculateCount starts at 1, so the first
     * call returns 1 and the field becomes 2.
     */
    public static int incrementCalculateCount(DriveNaviController q) {
        return q.calculateCount++;
    }

    public static double setStartLatitude(DriveNaviController q, double value) {
        q.startLatitude = value;
        return value;
    }

    public static RelativeLayout getNaviContainer(DriveNaviController q) {
        return q.naviContainer;
    }

    public static void callNotifyCalculateResult(DriveNaviController q, boolean success, String s, JSONObject object) {
        q.notifyCalculateResult(success, s, object);
    }

    public static double setEndLatitude(DriveNaviController q, double value) {
        q.endLatitude = value;
        return value;
    }

    public static void callResetNaviState(DriveNaviController q) {
        q.resetNaviState();
    }

    public static void callOnCalculateFinished(DriveNaviController q) {
        q.onCalculateFinished();
    }

    public static int setRemainDistance(DriveNaviController q, int value) {
        q.remainDistance = value;
        return value;
    }

    public static boolean isOverviewMode(DriveNaviController q) {
        return q.overviewMode;
    }

    public static void callReportError(DriveNaviController q, Exception e) {
        q.reportError(e);
    }

    public static int setCurStepIndex(DriveNaviController q, int value) {
        q.curStepIndex = value;
        return value;
    }

    public static boolean setOverviewMode(DriveNaviController q, boolean value) {
        q.overviewMode = value;
        return value;
    }

    public static int getRouteCount(DriveNaviController q) {
        return q.routeCount;
    }

    public static int setCurPointIndex(DriveNaviController q, int value) {
        q.curPointIndex = value;
        return value;
    }

    public static void callAddRouteRequest(DriveNaviController q, RouteRequest request) {
        q.addRouteRequest(request);
    }

    public static boolean isArrived(DriveNaviController q) {
        return q.arrived;
    }

    public static int setCurStepRemainDistance(DriveNaviController q, int value) {
        q.curStepRemainDistance = value;
        return value;
    }

    public static JsFunctionCallback getStartNaviCallback(DriveNaviController q) {
        return q.startNaviCallback;
    }

    public static int setTrafficLightCount(DriveNaviController q, int value) {
        q.trafficLightCount = value;
        return value;
    }

    public static JsFunctionCallback getArriveCallback(DriveNaviController q) {
        return q.arriveCallback;
    }

    public static int getTrafficUpdateCount(DriveNaviController q) {
        return q.trafficUpdateCount;
    }

    public static void callOnLocationUpdate(DriveNaviController q, AMapNaviLocation location) {
        q.onLocationUpdate(location);
    }

    public static int setTrafficUpdateCount(DriveNaviController q, int value) {
        q.trafficUpdateCount = value;
        return value;
    }

    public static boolean isDestroyed(DriveNaviController q) {
        return q.destroyed;
    }

    public static int setRouteRemainLightCount(DriveNaviController q, int value) {
        q.routeRemainLightCount = value;
        return value;
    }

    public static boolean isCrossAnimating(DriveNaviController q) {
        return q.crossAnimating;
    }

    public static AMapNavi getAMapNavi(DriveNaviController q) {
        return q.aMapNavi;
    }

    public static NaviHelper getNaviHelper(DriveNaviController q) {
        return q.naviHelper;
    }

    public static double setStartLongitude(DriveNaviController q, double value) {
        q.startLongitude = value;
        return value;
    }

    /**
     * Returns the live HashMap as a raw type, so callers can add entries that are not strings
     * without a compile-time check.
     */
    public static HashMap getYawTipMap(DriveNaviController q) {
        return q.yawTipMap;
    }
}
