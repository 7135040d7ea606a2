/*
 * Holds the state of one driving-navigation session as public fields, and turns route-engine
 * events into analytics logs, app-wide state events, JS bridge messages and JS callbacks.
 * driverRouteCallback receives results from DriverRouteManager. On a successful route calculation
 * it logs the path's endpoints, hands the path on for display, and pushes restriction,
 * forbidden-road and limit details to the JS traffic callback. It also relays arrival, progress
 * and error events. onSelectRouteListener reports which route was chosen and where the choice came
 * from. Both success and failure of a calculation clear the shared navigating flag before doing
 * anything else.
 */
package unnamed;
import android.content.Context;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CrossOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.NaviPathInfo;
import com.amap.sctx.WayPointInfo;
import com.autonavi.ae.gmap.gloverlay.AVectorCrossAttr;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The callbacks below reach the engine, JS callbacks, handler and flags through helpers called
 * with this instance, rather than through the fields declared here.
 */
public class DriveNaviController extends NaviSessionBase {
    public String laneType = "0";
    /**
     * Static, so every controller instance shares one flag, and atomic, so threads can read and
     * set it without a lock; it starts false.
     */
    public static AtomicBoolean routeCalculating = new AtomicBoolean(false);
    public int mCameraHeight;
    public int mCameraZoom;
    public int mCameraTiltZoom;
    public int mCameraAngle;
    public int mCameraY;
    public String mOrderPoiId;
    public CrossOverlay mCrossOverlay;
    public String mOrderPoiName;
    public JsFunctionCallback mNaviReviewCallback;
    public NaviController mNaviController;
    public JsFunctionCallback mOrderStatusJsFunctionCallback;
    public JsFunctionCallback mDataInfoJsFunctionCallback;
    public JsFunctionCallback mTrafficInfoJsFunctionCallback;
    public JsFunctionCallback mNavigationCallback2;
    public int wayPointCount;
    public float mZoomLevel;
    public LinearLayout mInfoLinearLayout;
    public long mLastUpdateTime;
    public AMapNavi mAMapNavi;
    public NaviViewWrapper mAmapNaviView;
    public NaviStateStore mSafetyCenter;
    public int mGpsTimeCount;
    public NaviEventHelper mNaviEventHelper;
    public int mCalculatePathTime;
    public com.autonavi.common.Callback mCommonCallback;
    public int cameraDistance;
    public int cameraBearing;
    public View mInfoContainer;
    public JsFunctionCallback mNaviEventJsFunctionCallback;
    public int cameraSpeed;
    public JsFunctionCallback mRouteInfoJsFunctionCallback;
    public int averageSpeed;
    public JsFunctionCallback mNaviStartInfoJsFunctionCallback;
    public RelativeLayout.LayoutParams mInfoContainerLayoutParams;
    public int mAjxPageId;
    public int gpsCount;
    public int intervalLocationTime;
    public int mInRouteCamera;
    public List<WayPointInfo> mWayPoints;
    public int routeSeq;
    public List<Marker> mWayPointMarkers;
    public double mGpsLatitude;
    public double mGpsLongitude;
    public List<Integer> mapLoadedRouteIds;
    public double mGpsLatitude1;
    public double mGpsLatitude2;
    public IAjxContext mAjxContext;
    public int barHeight;
    public RelativeLayout naviContainer;
    public RelativeLayout.LayoutParams mInfoLayoutParams;
    public int mNaviMode;
    /**
     * Start and end points stay null until something assigns them, so any reader must handle null.
     */
    public Poi mStartPoint = null;
    public Poi mEndPoint = null;
    public ParallelRoadListener mParallelRoadListener = null;
    public int mOrderStatus = 0;
    public boolean isNavigating = false;
    public boolean mIsRerouting = false;
    public String mLastOrderData = null;
    /**
     * Both parameter maps start empty and are mutable; nothing in the callbacks here fills them.
     */
    public HashMap<String, String> mMapParam = new HashMap<String, String>();
    public HashMap<String, String> mGuideBarParam = new HashMap<String, String>();
    public boolean isArrived = false;
    public boolean isComplain = false;
    public boolean isDestroy = false;
    public boolean isCalculateSuccess = false;
    public boolean mIsLockCamera = false;
    public boolean isFirstLoadData = false;
    public boolean isFullScreenMap = false;
    /**
     * Holds the same literal that the success path passes to setFirstRouteFlag.
     */
    public String mFirstCalulateRouteFlag = "first_calculate_route";
    public boolean isReCalculateSuccess = false;
    public int mJsOnCallRegimenCount = 0;
    public boolean isAutoScaleMap = true;
    public int isChinese = 1;
    public AVectorCrossAttr mCrossAttr = new AVectorCrossAttr();
    public DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    /**
     * Resolved once, at construction, from the static sContext. sContext must already be set when
     * any instance is created, or this initializer throws a NullPointerException.
     */
    public WindowManager mWindowManager = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
    public boolean isAutoFollow = false;
    /**
     * Lookups depend on LatLng equality, so a name is found only for a point with exactly the same
     * coordinates as the key.
     */
    public Map<LatLng, String> mPointNames = new ArrayMap<>();
    /**
     * These counters and timestamps all start at zero and are atomic, so they can be updated from
     * callback threads without extra locking.
     */
    public AtomicInteger mCallbackSequence = new AtomicInteger(0);
    public AtomicLong mLastLocationTime = new AtomicLong(0L);
    public AtomicLong mLastCalcTime = new AtomicLong(0L);
    public AtomicLong mLastDistanceTime = new AtomicLong(0L);
    public Polyline mRouteLine = null;
    public Marker mStartMarker = null;
    public Polygon mCircle = null;
    public BitmapDescriptor mBitmapDescriptor = null;
    public int intervalIndex = 0;
    public int cameraAlarmStateInit = 0;
    public int cameraBearingInit = 0;
    public int cameraBearing2Init = 0;
    public int cameraX = 0;
    public int cameraTilt = 0;
    public int cameraPosY = 0;
    public boolean isTrafficShown = false;
    public boolean isCrossShown = false;
    public long mLastRequestTime = 0L;
    /**
     * Starts at -1, which lies outside every valid list index.
     */
    public int mQidianMarkerIndex = -1;
    public boolean mStartTrafficNavi = false;
    public boolean isZoomed = false;
    public boolean misStartAnimating = false;
    /**
     * Both methods return null for every marker, so this adapter supplies no view of its own.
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
     * Receives route results and trip events from DriverRouteManager and forwards them to logging,
     * NaviStateManager, JsBridge and the registered JS callbacks.
     */
    public DriverRouteManager.DriverRouteCallback driverRouteCallback = new DriverRouteManager.DriverRouteCallback() {

        @Override
        public void onCalculateRouteSuccess(int[] pathID) {
            // The flag is cleared before any other work, so a calculation never leaves it set,
            // even if the logging or path handling below throws.
            getNavigatingFlag().set(false);
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("orderId", getOrderId());
                resultJson.put("action", "sdk_calc_route_success");
                // With no engine, the log still goes out, but it carries only orderId and action
                // and no path endpoints.
                if (getNaviEngine(DriveNaviController.this) != null) {
                    // An empty coordinate list makes get(0) throw. The catch below swallows that,
                    // so the success log at the end of this block is skipped.
                    List<NaviLatLng> pathCoords = getNaviEngine(DriveNaviController.this).getNaviPath().getCoordList();
                    NaviLatLng pathStart = pathCoords.get(0);
                    // Each coordinate is rounded half-up to 7 decimal places. For example,
                    // longitude 116.39748125 becomes 116.3974813.
                    BigDecimal pathStartLon = new BigDecimal(pathStart.getLongitude()).setScale(7, BigDecimal.ROUND_HALF_UP);
                    BigDecimal pathStartLat = new BigDecimal(pathStart.getLatitude()).setScale(7, BigDecimal.ROUND_HALF_UP);
                    // Sent as "lon,lat", longitude first. Converting back with doubleValue drops
                    // trailing zeros, so 116.3900000 is written as "116.39".
                    resultJson.put("path_start", pathStartLon.doubleValue() +
                            "," + pathStartLat.doubleValue());
                    NaviLatLng pathEnd = pathCoords.get(pathCoords.size() - 1);
                    BigDecimal pathEndLon = new BigDecimal(pathEnd.getLongitude()).setScale(7, BigDecimal.ROUND_HALF_UP);
                    BigDecimal pathEndLat = new BigDecimal(pathEnd.getLatitude()).setScale(7, BigDecimal.ROUND_HALF_UP);
                    resultJson.put("path_end", pathEndLon.doubleValue() +
                            "," + pathEndLat.doubleValue());
                }
                AnalyticsLogger.log("sdk", "sdk_calc_route_success", resultJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Checked again, apart from the logging block, so path handling still runs when
            // logging failed.
            if (getNaviEngine(DriveNaviController.this) != null) {
                AMapNaviPath naviPath = getNaviEngine(DriveNaviController.this).getNaviPath();
                // In first-route mode, only route IDs 35000, 45000 and 65000 get the path, and any
                // other ID is ignored here. Outside that mode, the path is applied unless the
                // route is locked.
                if (isFirstRouteMode(DriveNaviController.this)) {
                    if (getRouteId() == 35000 ||
                            getRouteId() == 45000 ||
                            getRouteId() == 65000) {
                        // The first-route flag is reset to the literal also held in
                        // mFirstCalulateRouteFlag, and only then is the path handed over.
                        setFirstRouteFlag(DriveNaviController.this, "first_calculate_route");
                        handleNaviPath(DriveNaviController.this, naviPath);
                    }
                } else {
                    if (!isRouteLocked) {
                        applyNaviPath(DriveNaviController.this, naviPath);
                    }
                }
                // With no traffic callback registered, no restriction, forbidden or limit data is
                // built.
                if (getTrafficCallback(DriveNaviController.this) != null) {
                    JSONObject param = new JSONObject();
                    try {
                        JSONObject data = new JSONObject();
                        AMapRestrictionInfo restrictionInfo = naviPath.getRestrictionInfo();
                        // The restriction block is added only when the path has one, and its
                        // cityCode is always sent empty.
                        if (restrictionInfo != null) {
                            JSONObject jsRestrict = new JSONObject();
                            jsRestrict.put("titleType", restrictionInfo.getTitleType());
                            jsRestrict.put("title", restrictionInfo.getRestrictionTitle());
                            jsRestrict.put("tips", restrictionInfo.getRestrictionDesc());
                            jsRestrict.put("cityCode", "");
                            data.put("restrictionInfo", jsRestrict);
                        }
                        JSONArray forbidenArray = new JSONArray();
                        List<AMapNaviForbiddenInfo> forbidenList = naviPath.getForbiddenInfos();
                        // The key is added only for a non-empty list. When there are no forbidden
                        // roads, "forbiddenInfos" is missing from the data rather than sent as an
                        // empty array.
                        if (forbidenList != null && forbidenList.size() > 0) {
                            for (AMapNaviForbiddenInfo forbiddenInfo : forbidenList) {
                                JSONObject forbiddenData = new JSONObject();
                                forbiddenData.put("type", forbiddenInfo.forbiddenType);
                                forbiddenData.put("vehicleType", forbiddenInfo.carType);
                                forbiddenData.put("vehicleTypeDesc", forbiddenInfo.carTypeDesc);
                                forbiddenData.put("lon", forbiddenInfo.longitude);
                                forbiddenData.put("lat", forbiddenInfo.latitude);
                                forbiddenData.put("timeDescription", forbiddenInfo.forbiddenTime);
                                forbiddenData.put("roadName", forbiddenInfo.roadName);
                                forbidenArray.put(forbiddenData);
                            }
                            data.put("forbiddenInfos", forbidenArray);

                        }
                        JSONArray limitArray = new JSONArray();
                        // Limit infos follow the same rule and go under "trafficIncidentInfos".
                        // Each entry's road name is sent as "title".
                        List<AMapNaviLimitInfo> limitList = naviPath.getLimitInfos();
                        if (limitList != null && limitList.size() > 0) {
                            for (AMapNaviLimitInfo limitInfo : limitList) {
                                JSONObject limitData = new JSONObject();
                                limitData.put("titleType", limitInfo.type);    // 限行详情类型
                                limitData.put("lon", limitInfo.longitude);    // 经度
                                limitData.put("lat", limitInfo.latitude);    // 纬度
                                limitData.put("title", limitInfo.currentRoadName);
                                limitArray.put(limitData);
                            }
                            data.put("trafficIncidentInfos", limitArray);
                        }
                        param.put("callbackType", "1");
                        param.put("data", data);

                        // The nested try keeps a logging failure from stopping the JS callback
                        // below.
                        try {
                            JSONObject logJson = new JSONObject();
                            logJson.put("orderId", getOrderId());
                            logJson.put("msg", "callbackJs");
                            AnalyticsLogger.log("sdk", "sdk_calc_route_success", logJson.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With no restriction, forbidden or limit data, the JS side receives
                        // {"callbackType":"1","data":{}}.
                        getTrafficCallback(DriveNaviController.this).callback(param.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onCalculateRouteFailure() {
            // On failure, only the orderId is logged. No JS callback is made and no path is
            // touched.
            getNavigatingFlag().set(false);
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("orderId", getOrderId());
                AnalyticsLogger.log("sdk", "sdk_callback", resultJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onArrivePickUpPosition() {
            Map<String, String> arrivePickupParams = new HashMap<>();
            arrivePickupParams.put("action", "DriverRouteCallback.onArrivePickUpPosition");
            arrivePickupParams.put("orderId", getOrderId());
            AnalyticsLogger.logEvent("sdk", "sdk_callback", arrivePickupParams);
            NaviStateManager.getInstance().notifyEvent("onArriveDestination", null);
            // When linked, a type 10 message with value "1" goes over the JS bridge, the same
            // message sent on destination arrival.
            if (NaviManager.getInstance().isLinked()) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("type", 10);
                    JSONObject data = new JSONObject();
                    data.put("value", "1");
                    params.put("data", data);
                    JsBridge.getInstance().send(params.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onArriveDestination() {
            Map<String, String> arriveDestinationParams = new HashMap<>();
            arriveDestinationParams.put("action", "DriverRouteCallback.onArriveDestination");
            arriveDestinationParams.put("orderId", getOrderId());
            AnalyticsLogger.logEvent("sdk", "sdk_callback", arriveDestinationParams);
            NaviStateManager.getInstance().notifyEvent("onArriveDestination", null);
            // getCurrentOrder() must return an order here. A null would throw before the JS bridge
            // message is sent.
            OrderManager.getInstance().getCurrentOrder().onArrive();

            if (NaviManager.getInstance().isLinked()) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("type", 10);
                    JSONObject data = new JSONObject();
                    data.put("value", "1");
                    params.put("data", data);
                    JsBridge.getInstance().send(params.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean onSelectRoute(List<NaviPathInfo> naviPathInfos) {
            return false;
        }

        @Override
        public void onArriveWayPoint(WayPointInfo wayPointInfo) {
            // For multi-order trips, the waypoint's user ID is reported as the sub-order ID with
            // type "2". Otherwise, the waypoint's coordinates are reported with type "1" and also
            // logged as a normal waypoint.
            if (isMultiOrder) {
                Map<String, String> arriveWayPoint = new HashMap<>();
                arriveWayPoint.put("action", "DriverRouteCallback.onArriveWayPoint");
                // Concatenating with an empty string turns the double into its decimal text, for
                // example "39.9087".
                arriveWayPoint.put("lat", "" + wayPointInfo.getPosition().latitude);
                arriveWayPoint.put("lon", "" + wayPointInfo.getPosition().longitude);
                arriveWayPoint.put("orderId", wayPointInfo.getUserId());
                AnalyticsLogger.logEvent("sdk", "sdk_callback", arriveWayPoint);
                HashMap<String, String> params = new HashMap<>();
                params.put("orderId", getOrderId());
                params.put("subOrderId", wayPointInfo.getUserId());
                params.put("type", "2");
                NaviStateManager.getInstance().notifyEvent("onArrivedWayPoint", params);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("lat", "" + wayPointInfo.getPosition().latitude);
                params.put("lon", "" + wayPointInfo.getPosition().longitude);
                params.put("type", "1");
                NaviStateManager.getInstance().notifyEvent("onArrivedWayPoint", params);
                try {
                    JSONObject holder = new JSONObject();
                    holder.put("action", "onArriveNormalWayPoint");
                    holder.put("data", params);
                    AnalyticsLogger.log("sdk", "normal_way_point", holder.toString());
                } catch (Exception ue) {
                    ue.printStackTrace();
                }
            }

            // The type 11 bridge message is sent on both branches whenever the bridge is linked.
            if (NaviManager.getInstance().isLinked()) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("type", 11);
                    JSONObject data = new JSONObject();
                    data.put("value", "1");
                    params.put("data", data);
                    JsBridge.getInstance().send(params.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRouteStatusChange(float distance, long time, float remainingDistance, long estimatedTime) {
            // Only the remaining distance and estimated time reach JS; the distance and time
            // arguments are not forwarded. A payload looks like
            // {"orderId":"…","remainingDistance":1250.5,"estimatedTime":180}.
            if (getNavStartCallback(DriveNaviController.this) != null) {
                JSONObject param = new JSONObject();
                try {
                    param.put("orderId", getOrderId());
                    param.put("remainingDistance", remainingDistance);
                    param.put("estimatedTime", estimatedTime);
                    getNavStartCallback(DriveNaviController.this).callback(param.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            // Error code 0 is never logged, but it still passes through the 1001 check below.
            if (errorCode != 0) {
                Map<String, String> errorParams = new HashMap<>();
                errorParams.put("action", "DriverRouteCallback.onError");
                errorParams.put("value", "" + errorCode);
                // Spaced hyphens are collapsed, so "net - timeout" is logged as "net-timeout". For
                // any non-zero code, msg must not be null, or contains throws.
                if (msg.contains(" - ")) {
                    msg = msg.replace(" - ", "-");
                }
                errorParams.put("msg", msg);
                errorParams.put("orderId", getOrderId());
                AnalyticsLogger.logEvent("sdk", "sdk_callback", errorParams);
            }
            // For code 1001, follow mode is turned off, and message 0 is rescheduled 5000 ms out.
            // Because the pending message is removed first, repeated 1001 errors within five
            // seconds restart the delay instead of queuing several messages.
            if (errorCode == 1001) {
                setFollowMode(DriveNaviController.this, false);
                getNavHandler(DriveNaviController.this).removeMessages(0);
                getNavHandler(DriveNaviController.this).sendEmptyMessageDelayed(0, 5000L);
            }
        }
    };
    /**
     * Reports each route selection to the state manager, an HTTP report and analytics, and sends a
     * bridge message when the selection came from source 0.
     */
    public DriverRouteManager.OnSelectRouteListener onSelectRouteListener = new DriverRouteManager.OnSelectRouteListener() {

        @Override
        public void onSelectRouteId(String routeId, int selectRoute) {
            // A selectRoute of 0 maps to report type "200-1"; every other value maps to "200-2".
            boolean manieSelectRoute = selectRoute == 0;
            if (manieSelectRoute) {
                NaviStateManager.getInstance().notifyEvent("onClientSelectRoute", null);
            }
            try {
                JSONObject params = new JSONObject();
                params.put("type", manieSelectRoute ? "200-1" : "200-2");
                params.put("orderid", getOrderId());
                // The "orderstate" field carries the route ID, not an order status.
                params.put("orderstate", getRouteId());
                HttpUtil.report("dri-Navigation", "Calculatetheway", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Records the chosen route ID and the source type, with no extra payload.
            AnalyticsLogger.getInstance().record("选路成功后的路线ID：" + routeId + "，来源类型：" + selectRoute, null);
            Map<String, String> routeParams = new HashMap<>();
            routeParams.put("action", "OnSelectRouteListener.onSelectRouteId()");
            routeParams.put("routeId", routeId);
            routeParams.put("source", "" + selectRoute);
            AnalyticsLogger.logEvent("sdk", "sdk_client_select_route", routeParams);
            // Only source 0 triggers the state event and the type 12 bridge message. The bridge
            // message is sent only while the bridge is linked.
            if (selectRoute == 0) {
                NaviStateManager.getInstance().notifyEvent("onClientSelectRoute", null);
                if (NaviManager.getInstance().isLinked()) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("type", 12);
                        JSONObject data = new JSONObject();
                        data.put("value", "1");
                        params.put("data", data);
                        JsBridge.getInstance().send(params.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            AnalyticsLogger.getInstance().record("选路成功后的路线ID：" + routeId + "，来源类型：" + selectRoute, null);
        }
    };
}
