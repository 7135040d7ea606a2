/*
 * Runs a driving-navigation session for one order and uploads the routes the engine computes to a
 * server. startNavi resets the per-session state, gives the JS callback to jsNaviHandler, and
 * starts a timeout when there is no network. MainHandler later turns messages 0 and 1 into
 * recalculateRoute and message 7 into a cross-image result sent to JS. Uploads flow from
 * buildRouteJson into uploadRoute, and recordRouteId remembers each route id that produced a
 * payload. uploadYawRouteDelayed switches to one deferred upload after retryCount passes
 * cameraDistance, and the route id everywhere comes from orderState through getRouteId.
 */
package unnamed;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.common.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveNaviController extends BaseNaviController {
    public int cameraDistance;
    public int cameraType;
    public NaviState driverRouteManager;
    public JsFunctionCallback driverCallback;
    public AMapNavi aMapNavi;
    public int gpsCount;
    public JsFunctionCallback routeCallback;
    public int delayCount;
    public JsFunctionCallback calculateCallback;
    public int errorCount;
    public JsFunctionCallback naviInfoCallback;
    public int crossImageMode;
    public int stepCount;
    public int segmentCount;
    public List<Marker> markers;
    public double endLatitude;
    /**
     * Created on first use by recordRouteId, holds each route id once, and stays null until a
     * payload has actually been uploaded.
     */
    public List<Integer> pendingRouteIds;
    /**
     * Current call index matched against TextPatch.callIndex in applyTextPatches; startNavi sets
     * it back to 0.
     */
    public int callCounter;
    public boolean isNavigating = false;
    public HashMap<String, String> extraParams = new HashMap<>();
    public HashMap<String, String> callbackParams = new HashMap<>();
    public boolean cameraLocked = false;
    public boolean destroyed = false;
    public boolean naviStarted = false;
    public boolean followMode = false;
    /**
     * Sent as the "source" field of the error log that buildRouteJson writes when a path is too
     * short.
     */
    public String firstCalculateFlagKey = "first_calculate_route";
    public int retryCount = 0;
    /**
     * Gate for uploadYawRouteDelayed: false while a deferred yaw upload is pending, set back to
     * true by the network response through setAutoZoom, or when the deferred task sends nothing.
     */
    public boolean autoZoom = true;
    /**
     * Multiplied by cameraType to get the delay, in milliseconds, of the deferred yaw upload.
     */
    public int retryDelayFactor = 1;
    public Polyline routePolyline = null;
    public Marker startMarker = null;
    public AjxNaviInfoCallback jsNaviHandler;
    public MainHandler uiHandler;
    /**
     * Pre-incremented by routeTypeCode, so the first "startEnd" lookup returns 202, the next 203,
     * and so on.
     */
    public int startEndCounter = 201;
    public int naviIdCounter = 0;
    public boolean customViewShown = false;

    public DriveNaviController(IAjxContext context,
                               MapViewHolder view,
                               RelativeLayout layout,
                               String target,
                               boolean useTab) {
        // The map view is taken from the holder here, and both handlers are created before
        // initNaviView runs, so they exist by the time it is called.
        super(context, view.getMapView(), true, target);
        this.jsNaviHandler = new AjxNaviInfoCallback(this);
        this.uiHandler = new MainHandler(this);
        initNaviView(context, view, layout, useTab);
    }

    public NaviState getNaviController() {
        return driverRouteManager;
    }

    /**
     * Resets the session: the text-patch call index, the JS handler with its completion callback
     * and mode, the navigating flag and the dispatcher state. Then it shows the default view.
     */
    public final void startNavi(String naviMode, JsFunctionCallback completeCb) {
        callCounter = 0;

        try {
            JSONObject logObj = new JSONObject();
            logObj.put("orderId", getOrderId());
            SdkLogger.log("sdk", "sdk_start_navi", logObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // naviParams comes from the base class and is passed through together with the mode
        // string.
        jsNaviHandler.init(completeCb, naviParams, naviMode);

        isNavigating = false;
        JsEventDispatcher.getInstance().setState(0);

        showDefaultNavi(0);

        // With no network the session is marked destroyed and the timeout path starts.
        // recalculateRoute clears the flag again once it succeeds.
        if (!NetworkMonitor.isNetworkAvailable(AMapAppGlobal.getApplication())) {
            destroyed = true;
            startTimeout();
        }
    }

    // Uploads the yaw route right away while under the retry limit; beyond it, schedules a single
    // delayed upload of the current navi path for the same order and state.
    public final void uploadYawRouteDelayed(final AMapNaviPath targetPath) {
        // Under the limit the upload runs now through the normal path without saving pending data.
        // Past the limit only one deferred upload may be queued at a time, which autoZoom
        // enforces.
        if (retryCount <= cameraDistance) {
            JSONObject pathJson = buildRouteJson(targetPath, "yaw");
            if (pathJson != null) {
                try {
                    uploadRoute(pathJson, false);
                    recordRouteId();
                } catch (Exception e2) {
                    reportUploadError(e2);
                }
            }
        } else if (autoZoom) {
            // Order and route id are captured now so the delayed task can drop its work if either
            // has changed by the time it runs.
            final String savedOrderId = getOrderId();
            final int savedRouteId = getRouteId();
            autoZoom = false;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // All three conditions must hold; otherwise the task only reopens autoZoom.
                    if (getOrderId().equals(savedOrderId) &&
                            getRouteId() == savedRouteId &&
                            getNaviEngine(DriveNaviController.this) != null) {

                        // Uses the engine's current path at run time, not targetPath, so the
                        // upload reflects any reroute made during the delay.
                        final JSONObject pathData = buildPathJson(DriveNaviController.this,
                                getNaviEngine(DriveNaviController.this).getNaviPath(), "yaw");

                        if (pathData != null) {
                            try {
                                AjxErrorReporter.post("open_sdk_route", "navipath", pathData,
                                        new NetRequest.ResponseListener() {
                                            @Override
                                            public void onResponse(int code, int errorCode, String body, String msg) {
                                                // Runs for every response, success or failure, so
                                                // the gate reopens and later yaw uploads past the
                                                // limit can be deferred again.
                                                setAutoZoom(DriveNaviController.this, true);
                                                nextRefreshCount(DriveNaviController.this);
                                                if (code != 200) {
                                                    Map<String, String> logData = new ArrayMap<>();
                                                    logData.put("action", "uploadRouteFail");
                                                    logData.put("routePath", pathData.toString());
                                                    SdkLogger.logMap("sdk", "sdk_calc_route_upload_fail", logData);
                                                } else {
                                                    // A 200 counts as success unless the body parses and
                                                    // its "code" field is not 1. An empty or unparsable
                                                    // body is treated as success.
                                                    boolean successCode = true;
                                                    try {
                                                        if (!TextUtils.isEmpty(body)) {
                                                            JSONObject respJson = new JSONObject(body);
                                                            if (respJson.getInt("code") != 1) {
                                                                successCode = false;
                                                            }
                                                        }
                                                    } catch (Exception ignored) {
                                                    }
                                                    reportNaviResult(DriveNaviController.this, successCode, body, pathData);
                                                }
                                            }
                                        });
                                refreshNaviView(DriveNaviController.this);
                            } catch (Exception e2) {
                                setAutoZoom(DriveNaviController.this, true);
                                reportNaviError(DriveNaviController.this, e2);
                            }
                            return;
                        }
                    }
                    setAutoZoom(DriveNaviController.this, true);
                }
            }, retryDelayFactor * cameraType);
        }
    }

    /**
     * Uploads a "common" route and also saves it as pending data so it can be kept if the upload
     * fails. Nothing is sent when the path has fewer than five points.
     */
    public final void uploadCommonRoute(AMapNaviPath path) {
        JSONObject pathJson = buildRouteJson(path, "common");
        if (pathJson != null) {
            try {
                uploadRoute(pathJson, true);
                recordRouteId();
            } catch (Exception e2) {
                reportUploadError(e2);
            }
        }
    }

    /**
     * Posts pathJson once and, on a non-200 reply, tries one more time after a delay.
     * saveToPending decides whether PerformanceStats also tracks the payload through each outcome.
     */
    public final void uploadRoute(final JSONObject pathJson, final boolean saveToPending) {
        if (saveToPending) {
            // Saved under the key "orderId##routeId" before the request, so the data exists even
            // if no response ever arrives.
            PerformanceStats.getInstance().savePendingData(
                    getOrderId() + "##" + getRouteId(), pathJson.toString());
        }

        AjxErrorReporter.post("open_sdk_route", "navipath", pathJson, new NetRequest.ResponseListener() {
            @Override
            public void onResponse(int code, int errorCode, String body, String msg) {
                if (code != 200) {
                    if (saveToPending) {
                        PerformanceStats.getInstance().savePendingOrder(pathJson.toString());
                    }
                    // Only one retry is made. Its result is only logged under the same event name
                    // for both outcomes and is not passed to reportNaviResult.
                    getNavHandler(DriveNaviController.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AjxErrorReporter.post("open_sdk_route", "navipath", pathJson, new NetRequest.ResponseListener() {
                                @Override
                                public void onResponse(int retryCode, int errorCode2, String retryBody, String retryMsg) {
                                    Map<String, String> retryLogData = new ArrayMap<>();
                                    if (retryCode == 200) {
                                        if (saveToPending) {
                                            PerformanceStats.getInstance()
                                                    .removePendingOrder(pathJson.toString());
                                        }
                                        retryLogData.put("action", "uploadRouteByLog");
                                        retryLogData.put("msg", retryBody);
                                    } else {
                                        retryLogData.put("action", "uploadRouteFail");
                                        retryLogData.put("routePath", pathJson.toString());
                                    }
                                    SdkLogger.logMap("sdk", "sdk_calc_route_upload_fail", retryLogData);
                                }
                            });
                        }
                    }, getRouteIndex2(DriveNaviController.this));
                } else {
                    if (saveToPending) {
                        PerformanceStats.getInstance().removePendingOrder(pathJson.toString());
                    }
                    // Same rule as the yaw path: only a parsed "code" other than 1 marks failure;
                    // an empty body or a parse error still counts as success.
                    boolean successCode = true;
                    try {
                        if (!TextUtils.isEmpty(body)) {
                            JSONObject respJson = new JSONObject(body);
                            if (respJson.getInt("code") != 1) {
                                successCode = false;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    reportNaviResult(DriveNaviController.this, successCode, body, pathJson);
                }
            }
        });
    }

    /**
     * Keeps the list free of duplicates, so repeated uploads for the same route id add it only
     * once.
     */
    public final void recordRouteId() {
        if (pendingRouteIds == null) {
            pendingRouteIds = new ArrayList<>();
        }
        if (!pendingRouteIds.contains(getRouteId())) {
            pendingRouteIds.add(getRouteId());
        }
    }

    /**
     * The route id is the orderState value held by the base class.
     */
    public int getRouteId() {
        return orderState;
    }

    @Override
    public void onNaviMessage(String msg) {
        AjxNaviInfoCallback handler = jsNaviHandler;
        if (handler != null) {
            handler.updateCenterParams(msg);
        }
    }

    public void recalculateRoute() {
        // Route ids above 65000 never trigger a recalculation.
        if (orderState > 65000) {
            return;
        }
        // A result other than 0, PackageManager.PERMISSION_GRANTED, means fine location is not
        // granted, so nothing happens.
        if (ContextCompat.checkSelfPermission(AMapAppGlobal.getApplication(),
                "android.permission.ACCESS_FINE_LOCATION") != 0) {
            return;
        }

        AMapNavi engine = aMapNavi;
        // && binds tighter than ||, so this recalculates when the engine exists but has no path,
        // or whenever followMode is false, whatever the engine state.
        if (engine != null && engine.getNaviPath() == null || !followMode) {
            driverRouteManager.recalculate();
            ToastUtils.show(ResourceUtils.getString(R.string.navi_recalculate_route));
            destroyed = false;

            try {
                JSONObject logObj = new JSONObject();
                logObj.put("orderId", getOrderId());
                logObj.put("action", "doReCalculateRoute");
                logObj.put("orderState", getRouteId());
                SdkLogger.log("sdk", "sdk_recalc_route", logObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null, and logs the reason, when the path has no coordinates or fewer than five, so
     * callers must check before uploading. Otherwise it builds a payload with a semicolon-joined
     * "lng,lat" string.
     */
    public final JSONObject buildRouteJson(AMapNaviPath path, String calcRouteType) {
        List<NaviLatLng> coordPoints = path.getCoordList();
        int minRequired = 5;
        if (coordPoints != null && coordPoints.size() >= minRequired) {
            JSONObject routeJson = new JSONObject();
            StringBuilder sb = new StringBuilder();
            for (NaviLatLng pt : coordPoints) {
                // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so each value is rounded to seven
                // decimals before formatting, e.g. 116.12345678 becomes 116.1234568.
                double lng = new BigDecimal(pt.getLongitude()).setScale(7, 4).doubleValue();
                double lat = new BigDecimal(pt.getLatitude()).setScale(7, 4).doubleValue();
                // Only the first pair is written without a leading separator, giving
                // "lng1,lat1;lng2,lat2;...".
                if (sb.length() == 0) {
                    sb.append(lng).append(",").append(lat);
                } else {
                    sb.append(";").append(lng).append(",").append(lat);
                }
            }
            long ts = System.currentTimeMillis();
            try {
                routeJson.put("orderId", getOrderId());
                routeJson.put("orderState", getRouteId());
                routeJson.put("routePath", sb);
                routeJson.put("navigationTime", ts);
                // The id is the same millisecond timestamp as navigationTime with "android"
                // appended, so the two fields always match within a payload.
                routeJson.put("navigationId", ts + "android");
                routeJson.put("retry", 0);
                routeJson.put("orderSource", orderSource);
                routeJson.put("calcRouteType", calcRouteType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return routeJson;
        } else {
            Map<String, String> errorLog = new ArrayMap<>();
            errorLog.put("action", "sdk_navipath_error");
            errorLog.put("orderId", getOrderId());
            errorLog.put("orderState", getRouteId() + "");
            errorLog.put("source", firstCalculateFlagKey);
            // The reason is either "coordList==null" or the actual size, e.g. "coordList.size=3".
            errorLog.put("reason", (coordPoints == null) ? "coordList==null" : "coordList.size=" + coordPoints.size());
            errorLog.put("orderSource", orderSource);
            errorLog.put("calcRouteType", calcRouteType);
            SdkLogger.logMap("sdk", "sdk_navipath_error", errorLog);
            return null;
        }
    }

    public final void reportUploadError(Exception e) {
        Map<String, String> logData = new ArrayMap<>();
        logData.put("action", "uploadRouteByLog");
        logData.put("orderId", getOrderId());
        logData.put("orderState", "" + getRouteId());
        logData.put("msg", "error:" + Log.getStackTraceString(e));
        SdkLogger.logMap("sdk", "upload_navipath", logData);
        e.printStackTrace();
    }

    /**
     * On success the message and ext fields are empty strings. navigationId is a new timestamp,
     * not the one inside pathJson.
     */
    public final void reportUploadResult(boolean isSuccess, String body, JSONObject pathJson) {
        Map<String, String> resultData = new ArrayMap<>();
        resultData.put("action", isSuccess ? "Success" : "Fail");
        resultData.put("msg", isSuccess ? "" : body);
        resultData.put("ext", isSuccess ? "" : pathJson.toString());
        resultData.put("orderId", getOrderId());
        resultData.put("orderState", "" + getRouteId());
        resultData.put("navigationId", System.currentTimeMillis() + "android");
        SdkLogger.log("sdk", "upload_navipath", resultData.toString());
    }

    /**
     * Maps a type name to a numeric code. Unknown names return 10, and a null type throws
     * NullPointerException because switch on a String calls hashCode.
     */
    public final int routeTypeCode(String type) {
        switch (type) {
            case "passenger":
                return 1;
            case "car":
                return 251;
            case "route":
                return 51;
            case "startEnd":
                // Each call changes the counter, so repeated "startEnd" lookups never return the
                // same code.
                return ++startEndCounter;
            default:
                return 10;
        }
    }

    @Override
    public void setMultipleRouteMode(boolean isMulti) {
        driverRouteManager.setMultipleRouteNaviMode(isMulti);

        try {
            JSONObject logObj = new JSONObject();
            logObj.put("orderId", getOrderId());
            logObj.put("action", "setMultipleRouteNaviMode");
            logObj.put("value", isMulti);
            logObj.put("orderState", getRouteId());
            SdkLogger.log("sdk", "sdk_muti_route", logObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the manager's remaining way points into latitude/longitude objects in list order.
     * Returns null, not an empty array, when the manager returns null.
     */
    public final JSONArray getWayPointsJson() {
        List<LatLng> wayPoints = driverRouteManager.getRemainingWayPoints();

        if (wayPoints != null) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < wayPoints.size(); i++) {
                LatLng latLng = wayPoints.get(i);
                Double latitude = latLng.latitude;
                Double longitude = latLng.longitude;
                JSONObject wpJson = new JSONObject();
                try {
                    wpJson.put("latitude", latitude);
                    wpJson.put("longitude", longitude);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(wpJson);
            }
            return jsonArray;
        }

        return null;
    }

    @Override
    public void fetchRemainingWayPoints(JsFunctionCallback callback) {
        JSONArray wayPointsArray = getWayPointsJson();

        if (callback != null) {
            // The callback receives null when there are no way points to report, and the log then
            // records that null.
            callback.callback(wayPointsArray);
        }

        try {
            JSONObject logObj = new JSONObject();
            logObj.put("action", "getNormalRemainingWayPoint");
            logObj.put("data", wayPointsArray);
            SdkLogger.log("sdk", "normal_way_point", logObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Applies queued text patches from the end of the list: type 0 replaces the target text,
    // types 1 and 2 prepend or append when the patch's call index matches the current one.
    public final String applyTextPatches(String input) {
        try {
            ArrayList<TextPatch> textRules = NaviManager.getInstance().textPatches;
            int i = textRules.size() - 1;

            while (i >= 0) {
                TextPatch currentItem = textRules.get(i);
                if (currentItem.type == 0 && input.contains(currentItem.target)) {
                    input = input.replaceFirst(Pattern.quote(currentItem.target), Matcher.quoteReplacement(currentItem.text));
                    NaviManager.getInstance().textPatches.remove(i);
                } else if (currentItem.type == 1 || currentItem.type == 2) {
                    // Prepend and append patches whose call index does not match stay in the list
                    // for a later call.
                    if (currentItem.callIndex == callCounter) {
                        if (currentItem.type == 1) {
                            input = currentItem.text.concat(input);
                        } else {
                            input = input.concat(currentItem.text);
                        }
                        NaviManager.getInstance().textPatches.remove(i);
                    }
                }
                i--;
            }
        } catch (Exception ignored) {
        }

        return input;
    }

    public final String loadDriverAutoNavi() {
        // Reads the stored driverAutoNavi value, with an empty string when it has never been set.
        KeyValueStore store = new KeyValueStore("persistentSettingConfig");
        return store.getString("driverAutoNavi", "");
    }

    @Override
    public void setMapZoom(int level) {
        // Zoom calls made before the route manager exists are ignored.
        if (driverRouteManager == null) {
            return;
        }

        // For route id 55000, zoom is left unchanged while a start marker or route polyline is
        // present.
        if (getRouteId() == 55000 && (startMarker != null || routePolyline != null)) {
            return;
        }

        // A negative level turns auto-zoom off; zero or more turns it on at that level.
        if (level < 0) {
            driverRouteManager.setZoomEnabled(false);
        } else {
            driverRouteManager.setZoomEnabled(true);
            driverRouteManager.setZoomLevel(level);
        }
    }

    @Override
    public void setStateCallback(JsFunctionCallback callback) {
        driverCallback = callback;
    }

    @Override
    public void setRouteCallback(JsFunctionCallback callback) {
        routeCallback = callback;
    }

    /**
     * Holds the controller only weakly, so queued messages do not keep it reachable; messages that
     * arrive after it is collected are dropped.
     */
    public static class MainHandler extends Handler {
        public WeakReference<DriveNaviController> ownerRef;

        public MainHandler(DriveNaviController owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                DriveNaviController owner = ownerRef.get();
                if (owner == null) return;

                switch (msg.what) {
                    case 0:
                    case 1:
                        // Messages 0 and 1 both mean "recalculate if possible". Without a network
                        // a toast is shown and the timeout path restarts instead.
                        if (NetworkMonitor.isNetworkAvailable(AMapAppGlobal.getApplication())) {
                            owner.recalculateRoute();
                        } else {
                            ToastUtils.show(ResourceUtils.getString(R.string.error_network_failure_retry));
                            owner.startTimeout();
                        }
                        break;

                    case 7:
                        // msg.obj must be a Bitmap or null; any other type throws
                        // ClassCastException, which the catch below logs.
                        Bitmap crossBitmap = (Bitmap) msg.obj;
                        JSONObject info = new JSONObject();
                        info.put("type", 5);
                        JSONObject data = new JSONObject();
                        // JS receives type 5 with value "0" when there is no image, or "1" after
                        // the bitmap has been set on the custom cross-way view.
                        if (crossBitmap == null) {
                            data.put("value", "0");
                        } else {
                            NaviFlagManager.getInstance().getNaviView()
                                    .getmCustomCrossWayView()
                                    .setModeBitmapInCrossWayView(crossBitmap);
                            data.put("value", "1");
                        }
                        info.put("data", data);
                        JsCallbackDispatcher.getInstance().dispatchPendingCallbacks(info.toString());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Map<String, String> errorMap = new HashMap<>();
                errorMap.put("action", "mMainHandler");
                errorMap.put("msg", Log.getStackTraceString(e));
                SdkLogger.logMap("sdk", "exception", errorMap);
            }
        }
    }
}
