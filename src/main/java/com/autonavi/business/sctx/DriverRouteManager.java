/*
 * Connects one driver order, driven from AJX/JS, to the SCTX DriverRouteManager and the shared
 * AMapNavi instance. The constructor builds the SDK manager, applies the order property and the
 * current order state, then registers route, parallel-road, navigation and network listeners. JS
 * order states such as 35000 or 65000 are mapped to SDK states 1 to 4, held in mSdkOrderState,
 * which steer route preview, parallel-road forwarding and what the SDK is told after a via change.
 * Voice prompts go through per-order maps, so the start phrase is announced once and a ready
 * prompt can wait until the navigation page opens. Navigation starts only after a stored
 * disclaimer flag is set, and a five-minute handler countdown retries route calculation while the
 * network is down. After destroy(), the navigation listener callbacks and onComplete return early.
 */
package com.autonavi.business.sctx;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.AmapCarLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.sctx.NaviPathInfo;
import com.amap.sctx.OrderProperty;
import com.amap.sctx.SCTXConfig;
import com.amap.sctx.WayPointInfo;
import com.autonavi.ae.guide.model.NaviCongestionInfo;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.ajx3.upgrade.Ajx3ActionLogUtil;
import com.autonavi.business.ajx3.utils.AjxFileUtils;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.tts.PlaySoundUtils;
import com.autonavi.business.wing.AppLifecycleHandler;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.foundation.network.util.NetworkReachability;
import com.autonavi.foundation.utils.ApplicationUtil;
import com.autonavi.foundation.utils.MapSharePreference;
import com.autonavi.foundation.utils.ResUtil;
import com.autonavi.foundation.utils.ToastHelper;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.common.R;
import com.autonavi.tbt.TrafficFacilityInfo;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.EventLog;

/**
 * Extends the base order-state listener with true and the order id; mOrderState, mPickUpPos,
 * mMidPos, mEndPos, mOverlayOptions and the margin and interval values used below come from that
 * base class.
 */
public class DriverRouteManager extends AbstractBaseOrderStateChangeListener {
    /**
     * Message id for the delayed network check; startCountdown and stopCountdown remove it before
     * rescheduling or cancelling, so only one check is pending at a time.
     */
    private static final int MESSAGE_WHAT_COUNTDOWN_NETWORK_FOR_RECALCULATE_ROUTE = 0;
    /**
     * Preference file, and on the next line the key, holding whether the driver accepted the
     * navigation disclaimer; getNaviDisclaimerMode reads it with a default of false.
     */
    public static final String SP_NAVI_DISCLAIMER_CONFIG = "agree_navi_declare_info";
    public static final String ONLINE_NAVI_DISCLAIMER_INFO = "agree_navi_declare";
    private Context mContext;
    private com.amap.sctx.DriverRouteManager mDriverRouteManager;
    private JsFunctionCallback mOrderStatusJsFunctionCallback;
    private JsFunctionCallback mGpsWeakCallback;
    private JsFunctionCallback mDriverNaviInfoCallback;
    private JsFunctionCallback mNaviParallelRoadCallback;
    private JsFunctionCallback mCalculateNaviRouteJsCallback;
    private JsFunctionCallback mCommonJsCallback;
    private AMapNavi mAMapNavi;
    private Poi mPickUpPosition = null;
    private Poi mEndPosition = null;
    private ParallelRoadListener mParallelRoadListener = null;
    /**
     * SDK-side order state: 0 before any mapped JS state, 1 picking up, 2 waiting for the
     * passenger, 3 in service, 4 completed. Only onPickup, onWaiting, onStartService and
     * onComplete change it.
     */
    private int mSdkOrderState = 0;
    /**
     * When false, prompts spoken while the navigation page is not on top are stored for later
     * instead of played; reset to false on waiting, service start, navigation start and a via
     * change, and set from JS through isPlaySound(boolean).
     */
    private boolean isPlaySound = false;
    /**
     * Read by the disclaimer agree listener so that accepting after the order was cancelled does
     * not start navigation.
     */
    private boolean isCancelOrder = false;
    /**
     * Raw JSON of the last via point seen by setOrderVia, compared to decide whether a route
     * upload repeats for the same via.
     */
    private String mLastOrderViaJsonStr = null;
    /**
     * Makes the in-service route upload happen once per route; uploadRouteByLog clears it when the
     * path is too short and setOrderVia clears it when the via JSON changes.
     */
    private boolean mHasUpdateRoute = false;
    /**
     * Both maps are keyed by order id: mStartNaviSound marks that the start phrase was announced
     * for an order, and mFirstNaviTTS keeps the ready prompt that is waiting to be spoken, or was
     * already spoken, for that order.
     */
    private HashMap<String, String> mStartNaviSound = new HashMap<>();
    private HashMap<String, String> mFirstNaviTTS = new HashMap<>();
    /**
     * Set once onEnterNaviPage has played the stored ready prompt; cleared on waiting and on a via
     * change.
     */
    private boolean mHasPlayReadySound = false;
    /**
     * True from a network loss seen during navigation until the network returns, so the
     * reconnection triggers an immediate recalculation.
     */
    private boolean mHasCountDownNetwork = false;
    /**
     * Set at the end of destroy(); navigation callbacks and onComplete check it and return early.
     */
    private boolean mHasDestroy = false;
    /**
     * Last remaining distance and estimated time from the SDK, replayed to a newly set status
     * callback when both are positive.
     */
    private float mLastRemainingDistance;
    private long mLastEstimatedTime;
    private MyNaviListener mMyNaviListener = null;
    /**
     * Last JS order state handled by onAjxOrderStateChange; it starts at 0, and a repeated state
     * is ignored.
     */
    private int mLastOrderState;
    /**
     * Reacts only while the navigation activity is on top: a lost network shows a retry toast and
     * schedules the five-minute check, and a network that returns after such a loss recalculates
     * the route at once.
     */
    private final NetworkReachability.NetworkStateChangeListener mNetworkChangeListener = new NetworkReachability.NetworkStateChangeListener() {
        @Override
        public void networkStateChanged(NetworkReachability.NetworkType networkStatusMode) {
            if (!isInNavi())
                return;

            if (networkStatusMode == NetworkReachability.NetworkType.NONE) {
                mHasCountDownNetwork = true;
                ToastHelper.showToast(ResUtil.getString(R.string.error_network_failure_retry));
                startCountdown();
            } else {
                // The flag is set only by a loss seen during navigation, so a change between
                // connected types with no loss before it does not recalculate.
                if (mHasCountDownNetwork) {
                    mDriverRouteManager.reCalculateRoute();
                    ToastHelper.showToast(ResUtil.getString(R.string.navi_recalculate_route));
                }
                mHasCountDownNetwork = false;
            }
        }
    };
    /**
     * Receives navigation UI events from the SDK; doStartNavi calls init() with the JS callback
     * and params on each start, and destroy() nulls it, which turns the forwarding methods near
     * the end into no-ops.
     */
    private AjxNaviInfoCallback mNaviInfoCallback;
    /**
     * Told whether the disclaimer still needs showing: at once with the stored mode in startNavi,
     * and with true after the driver cancels or agrees.
     */
    private com.autonavi.common.Callback setIsNotNeedShowProtocolCallback;
    /**
     * Main-thread handler that holds this manager weakly; it runs the deferred enter-page prompt
     * and the network countdown.
     */
    private StaticHandler mMainHandler;
    private AMap mMap;

    public DriverRouteManager(IAjxContext iAjxContext, AMap aMap, String orderId) {
        super(iAjxContext, true, orderId);
        mNaviInfoCallback = new AjxNaviInfoCallback(this);
        mMainHandler = new StaticHandler(this);
        mContext = iAjxContext.getNativeContext();
        mMap = aMap;

        // Applies the application's long-link switch to the SDK configuration before the manager
        // is created.
        SCTXConfig.setKeepAliveEnable(ApplicationUtil.sctxLongLinkEnable);
        mDriverRouteManager = new com.amap.sctx.DriverRouteManager(mContext, mMap, mOverlayOptions);
        // The SDK manager must exist first, because initOrderProperty ends in onOrderCreate, which
        // hands it the order property. onAjxOrderStateChange then runs before onRoutePreview, so a
        // starting state of 65000 has already set mSdkOrderState to 3 and the preview goes through
        // the SDK route instead of the plain camera path.
        if (mMidPos != null) {
            initOrderProperty(mOrderProperty, mPickUpPos, mMidPos, mEndPos);
        } else {
            initOrderProperty(mOrderProperty, mPickUpPos, mEndPos);
        }
        onAjxOrderStateChange(mOrderState);
        onRoutePreview(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);

        // Single-route mode; doStartNavi also passes false in its navigation params.
        mDriverRouteManager.setMultipleRouteNaviMode(false);
        // The interval is given in seconds and converted to milliseconds, for example 5 becomes
        // 5000; zero or a negative value leaves it unset here.
        if (mCarLocationUploadInterval > 0) {
            mDriverRouteManager.setDriverPositionUploadInterval(mCarLocationUploadInterval * 1000);
        }
        // SDK route callbacks: status updates are cached and forwarded to JS, arrivals and errors
        // are logged, and a successful calculation while in service uploads the route and reports
        // restriction details.
        mDriverRouteManager.setDriverRouteCallback(new com.amap.sctx.DriverRouteManager.DriverRouteCallback() {
            int defaultRouteStatusChangeTimes = 0;

            @Override
            public void onRouteStatusChange(float distance, long time, float remainingDistance, long estimatedTime) {
                // Cached so setAjxOrderStatusCallback can replay them to a callback registered
                // later.
                mLastRemainingDistance = remainingDistance;
                mLastEstimatedTime = estimatedTime;
                invokeAjxCallback(mLastRemainingDistance, mLastEstimatedTime);
            }

            @Override
            public void onArriveWayPoint(WayPointInfo wayPointInfo) {
                Map<String, String> map = new HashMap<>();
                map.put("action", "DriverRouteCallback.onArriveWayPoint");
                map.put("orderId", getOrderId());
                EventLog.log("sdk", "sdk_callback", map);
            }

            @Override
            public void onArrivePickUpPosition() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "DriverRouteCallback.onArrivePickUpPosition");
                map.put("orderId", getOrderId());
                EventLog.log("sdk", "sdk_callback", map);

                // Arrival at the pickup point reaches the common JS listener under the same event
                // name as arrival at the destination.
                NaviCommonListenerManager.getInstance().invokeAjxCallback("onArriveDestination");
            }

            @Override
            public void onArriveDestination() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "DriverRouteCallback.onArriveDestination");
                map.put("orderId", getOrderId());
                EventLog.log("sdk", "sdk_callback", map);

                NaviCommonListenerManager.getInstance().invokeAjxCallback("onArriveDestination");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A zero code is not logged.
                if (errorCode != 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "DriverRouteCallback.onError");
                    map.put("value", String.valueOf(errorCode));
                    map.put("msg", errorMsg);
                    map.put("orderId", getOrderId());
                    EventLog.log("sdk", "sdk_callback", map);
                }
            }

            @Override
            public boolean onSelectRoute(List<NaviPathInfo> paths) {
                return false;
            }

            @Override
            public void onCalculateRouteFailure() {
                // A failure is only logged here; JS learns calculation results through the
                // MyNaviListener calculation callbacks.
                try {
                    JSONObject orderJson = new JSONObject();
                    orderJson.put("orderId", getOrderId());
                    EventLog.log("sdk", "sdk_calc_route_fail", orderJson.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCalculateRouteSuccess(int[] ints) {
                try {
                    JSONObject orderJson = new JSONObject();
                    orderJson.put("orderId", getOrderId());
                    // Logs the first and last path coordinates as "lon,lat", rounded half-up to 7
                    // decimals, for example 116.39748126 becomes 116.3974813.
                    if (mAMapNavi != null) {
                        AMapNaviPath naviPath = mAMapNavi.getNaviPath();
                        List<NaviLatLng> coordList = naviPath.getCoordList();
                        NaviLatLng naviLatLng = coordList.get(0);
                        orderJson.put("path_start", new BigDecimal(naviLatLng.getLongitude()).setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue() + "," +
                                new BigDecimal(naviLatLng.getLatitude()).setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue());
                        NaviLatLng naviLatLng2 = coordList.get(coordList.size() - 1);
                        orderJson.put("path_end", new BigDecimal(naviLatLng2.getLongitude()).setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue() + "," +
                                new BigDecimal(naviLatLng2.getLatitude()).setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue());
                    }
                    EventLog.log("sdk", "sdk_calc_route_success", orderJson.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Everything below runs only while the JS order state is 65000 (in service) and
                // the navigator still exists, so pickup routes are neither uploaded nor reported.
                if (getOrderState() != 65000 || mAMapNavi == null)
                    return;
                AMapNaviPath naviPath = mAMapNavi.getNaviPath();
                // The upload happens once per route; a too-short path or a changed via resets the
                // flag.
                if (!mHasUpdateRoute) {
                    mHasUpdateRoute = true;
                    uploadRouteByLog(naviPath);
                }

                // Builds a callbackType "1" message; restrictionInfo, forbiddenInfos and
                // trafficIncidentInfos are added only when present and non-empty, so JS must treat
                // each as optional.
                if (mDriverNaviInfoCallback != null) {
                    JSONObject callbackJs = new JSONObject();
                    try {
                        JSONObject data = new JSONObject();
                        AMapRestrictionInfo restrictionInfo = naviPath.getRestrictionInfo();
                        if (restrictionInfo != null) {
                            JSONObject restriction = new JSONObject();
                            restriction.put("titleType", restrictionInfo.getTitleType());
                            restriction.put("title", restrictionInfo.getRestrictionTitle());
                            restriction.put("tips", restrictionInfo.getRestrictionDesc());
                            restriction.put("cityCode", "");
                            data.put("restrictionInfo", restriction);
                        }
                        JSONArray forbiddenInfos = new JSONArray();
                        List<AMapNaviForbiddenInfo> forbiddens = naviPath.getForbiddenInfos();
                        if (forbiddens != null && forbiddens.size() > 0) {
                            for (AMapNaviForbiddenInfo info : forbiddens) {
                                JSONObject forbiddenInfo = new JSONObject();
                                forbiddenInfo.put("type", info.forbiddenType);
                                forbiddenInfo.put("vehicleType", info.carType);
                                forbiddenInfo.put("vehicleTypeDesc", info.carTypeDesc);
                                forbiddenInfo.put("lon", info.longitude);
                                forbiddenInfo.put("lat", info.latitude);
                                forbiddenInfo.put("timeDescription", info.forbiddenTime);
                                forbiddenInfo.put("roadName", info.roadName);
                                forbiddenInfos.put(forbiddenInfo);
                            }
                            data.put("forbiddenInfos", forbiddenInfos);

                        }
                        JSONArray trafficIncident = new JSONArray();
                        List<AMapNaviLimitInfo> limitInfos = naviPath.getLimitInfos();
                        if (limitInfos != null && limitInfos.size() > 0) {
                            for (AMapNaviLimitInfo info : limitInfos) {
                                JSONObject incident = new JSONObject();
                                incident.put("titleType", info.type);
                                incident.put("lon", info.longitude);
                                incident.put("lat", info.latitude);
                                incident.put("title", info.currentRoadName);
                                trafficIncident.put(incident);
                            }
                            data.put("trafficIncidentInfos", trafficIncident);
                        }

                        callbackJs.put("callbackType", "1");
                        callbackJs.put("data", data);
                        try {
                            JSONObject orderJson = new JSONObject();
                            orderJson.put("orderId", getOrderId());
                            orderJson.put("msg", "callbackJs");
                            EventLog.log("sdk", "sdk_calc_route_success", orderJson.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mDriverNaviInfoCallback.callback(callbackJs.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mDriverRouteManager.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        // Shared navigator instance; both listeners added to it below are removed in destroy() as
        // long as onComplete has not released it.
        mAMapNavi = AMapNavi.getInstance(iAjxContext.getNativeContext());
        // Forwards the parallel-road and elevated-road status flags to JS only while picking up or
        // in service (SDK state 1 or 3) and while a JS callback is set.
        mParallelRoadListener = new ParallelRoadListener() {
            @Override
            public void notifyParallelRoad(AMapNaviParallelRoadStatus aMapNaviParallelRoadStatus) {
                if (mNaviParallelRoadCallback != null && isDriving()) {
                    int mapViewFlag = aMapNaviParallelRoadStatus.getmParallelRoadStatusFlag();
                    int elevatedFlag = aMapNaviParallelRoadStatus.getmElevatedRoadStatusFlag();
                    mNaviParallelRoadCallback.callback(mapViewFlag, elevatedFlag);
                }
            }
        };
        mAMapNavi.addParallelRoadListener(mParallelRoadListener);

        // Most callbacks are empty. The others return early after destroy() and send lifecycle
        // events by name to the common JS listener, GPS weakness to the GPS callback, calculation
        // results to the calc-route callback, route notices to the navi-info callback, and voice
        // text through the prompt rules below.
        mMyNaviListener = new MyNaviListener() {
            @Override
            public void onInitNaviFailure() {
                if (mHasDestroy) {
                    return;
                }
                NaviCommonListenerManager.getInstance().invokeAjxCallback("onInitNaviFailure");
            }

            @Override
            public void onInitNaviSuccess() {
                if (mHasDestroy) {
                    return;
                }
                NaviCommonListenerManager.getInstance().invokeAjxCallback("onInitNaviSuccess");
            }

            @Override
            public void onStartNavi(int type) {
                if (mHasDestroy) {
                    return;
                }
                NaviCommonListenerManager.getInstance().invokeAjxCallback("onStartNavi");
            }

            @Override
            public void onStopNavi() {
                if (mHasDestroy) {
                    return;
                }
                NaviCommonListenerManager.getInstance().invokeAjxCallback("onStopNavi");
            }

            @Override
            public void notifyParallelRoad(int i) {

            }

            @Override
            public void onGpsSignalWeak(boolean weak) {
                if (mHasDestroy) {
                    return;
                }
                if (mGpsWeakCallback != null)
                    mGpsWeakCallback.callback(weak);
            }

            @Override
            public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
            }

            @Override
            public void onGetNavigationText(int i, String s) {
            }

            // While the navigation activity is on top, the first prompt for an order that is
            // neither a 开始导航 nor a 准备出发 phrase gets the 开始导航 prefix and marks the start as done. A
            // 准备出发 prompt is stored and spoken at most once, and skipped if onEnterNaviPage
            // already played one. Example: a first prompt "turn right" with nothing recorded is
            // spoken as "开始导航,turn right".
            @Override
            public void onGetNavigationText(String text) {
                if (mHasDestroy) {
                    return;
                }
                if (isInNavi()) {
                    // No start recorded yet for this order.
                    if (mStartNaviSound.get(getOrderId()) == null) {
                        if (!text.contains("开始导航") && !text.contains("准备出发")) {
                            mStartNaviSound.put(getOrderId(), "开始导航");
                            text = "开始导航," + text;
                        } else {
                            // A ready prompt is already stored for this order, so a repeated 开始导航
                            // or 准备出发 phrase is dropped.
                            if (mFirstNaviTTS.containsKey(getOrderId())) {
                                return;
                            } else if (text.contains("准备出发")) {
                                mFirstNaviTTS.put(getOrderId(), text);
                                if (mHasPlayReadySound) {
                                    return;
                                }
                            } else if (text.contains("开始导航")) {
                                // A real 开始导航 phrase is recorded as given and then played
                                // unchanged.
                                mStartNaviSound.put(getOrderId(), text);
                            }
                        }
                    } else {
                        // Start already announced: another 准备出发 prompt plays only if none was
                        // played or stored before.
                        if (text.contains("准备出发")) {
                            if (mHasPlayReadySound || mFirstNaviTTS.containsKey(getOrderId())) {
                                return;
                            }
                            mFirstNaviTTS.put(getOrderId(), text);
                        } else if (text.contains("开始导航")) {
                            mStartNaviSound.put(getOrderId(), text);
                        }
                    }
                    PlaySoundUtils.getInstance().playSound(text);
                } else {
                    // Off the navigation page with sound off, only 开始导航 or 准备出发 phrases are kept,
                    // replacing any earlier one, for onEnterNaviPage to play; other text is
                    // dropped and nothing is logged.
                    if (!isPlaySound) {
                        if (text.contains("开始导航") || text.contains("准备出发")) {
                            //导航页不在栈顶记录一个准备出发，准备当前订单进入导航入口播出
                            mFirstNaviTTS.remove(getOrderId());
                            mFirstNaviTTS.put(getOrderId(), text);
                        }
                        return;
                    }
                    // With sound on, the same once-per-order start prefix applies as on the
                    // navigation page.
                    if (mStartNaviSound.get(getOrderId()) == null
                            && !text.contains("开始导航") && !text.contains("准备出发")) {
                        mStartNaviSound.put(getOrderId(), "开始导航");
                        text = "开始导航," + text;
                    }
                    PlaySoundUtils.getInstance().playSound(text);
                }
                // Only prompts that were actually handed to PlaySoundUtils reach this log.
                Map<String, String> map = new HashMap<>();
                map.put("action", "MyNaviListener.onGetNavigationText");
                map.put("orderId", getOrderId());
                map.put("soundStr", text);
                map.put("isInNavi", isInNavi() + "");
                map.put("isPlaySound", isPlaySound + "");
                EventLog.log("sdk", "sdk_playTTS", map);
            }

            @Override
            public void onEndEmulatorNavi() {
            }

            @Override
            public void onArriveDestination() {
                if (mHasDestroy) {
                    return;
                }
                NaviCommonListenerManager.getInstance().invokeAjxCallback("onArriveDestination");
            }

            @Override
            public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
                if (mHasDestroy) {
                    return;
                }
                if (mCalculateNaviRouteJsCallback != null) {
                    mCalculateNaviRouteJsCallback.callback(true);
                }
            }

            @Override
            public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
                if (mHasDestroy) {
                    return;
                }
                if (mCalculateNaviRouteJsCallback != null) {
                    mCalculateNaviRouteJsCallback.callback(false);
                }
            }

            @Override
            public void onReCalculateRouteForYaw() {

            }

            @Override
            public void onReCalculateRouteForTrafficJam() {

            }

            @Override
            public void onArrivedWayPoint(int i) {

            }

            @Override
            public void onGpsOpenStatus(boolean b) {

            }

            @Override
            public void onNaviInfoUpdate(NaviInfo naviInfo) {

            }

            @Override
            public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

            }

            @Override
            public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

            }

            @Override
            public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

            }

            @Override
            public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

            }

            @Override
            public void showCross(AMapNaviCross aMapNaviCross) {

            }

            @Override
            public void hideCross() {

            }

            @Override
            public void showModeCross(AMapModelCross aMapModelCross) {

            }

            @Override
            public void hideModeCross() {

            }

            @Override
            public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

            }

            @Override
            public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

            }

            @Override
            public void hideLaneInfo() {

            }

            // Sends a callbackType "2" message that describes a route notice; skipped when no JS
            // listener is set or no data arrived.
            @Override
            public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
                if (mHasDestroy) {
                    return;
                }
                if (mDriverNaviInfoCallback == null || aMapNaviRouteNotifyData == null) {
                    return;
                }

                JSONObject callbackJs = new JSONObject();
                try {
                    JSONObject data = new JSONObject();
                    data.put("isSuccess", aMapNaviRouteNotifyData.isSuccess());
                    data.put("routeStatus", aMapNaviRouteNotifyData.getNotifyType());
                    data.put("distance", aMapNaviRouteNotifyData.getDistance());
                    data.put("lon", aMapNaviRouteNotifyData.getLongitude());
                    data.put("lat", aMapNaviRouteNotifyData.getLatitude());
                    data.put("roadName", aMapNaviRouteNotifyData.getRoadName());
                    data.put("reason", aMapNaviRouteNotifyData.getReason());
                    data.put("subTitle", aMapNaviRouteNotifyData.getSubTitle());
                    callbackJs.put("callbackType", "2");
                    callbackJs.put("data", data);
                    try {
                        JSONObject orderJson = new JSONObject();
                        orderJson.put("orderId", getOrderId());
                        orderJson.put("msg", "callbackJs");
                        EventLog.log("sdk", "sdk_onNaviRouteNotify", orderJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mDriverNaviInfoCallback.callback(callbackJs.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPlayRing(int i) {

            }

            @Override
            public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

            }

            @Override
            public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

            }

            @Override
            public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

            }

            @Override
            public void onUpdateTmcStatus(NaviCongestionInfo congestionInfo) {

            }

            @Override
            public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

            }

            @Override
            public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

            }

            @Override
            public void updateBackupPath(NaviPath[] naviPaths) {

            }

            @Override
            public void onSuggestChangePath(long l, long l1, int i, String s) {

            }

            @Override
            public void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {

            }

            @Override
            public void onInnerNaviInfoUpdate(InnerNaviInfo[] innerNaviInfos) {

            }

            @Override
            public void carProjectionChange(AmapCarLocation amapCarLocation) {
            }

            @Override
            public void onUpdateNaviPath() {

            }

            @Override
            public void onSelectRouteId(int i) {

            }

            @Override
            public void onCalculateRouteFailure(int i) {

            }

            @Override
            public void onCalculateRouteSuccess(int[] ints) {

            }

            @Override
            public void onTrafficStatusUpdate() {

            }
        };
        // The car, start and end markers are made non-clickable and layered with the inherited
        // z-index constants.
        mAMapNavi.addAMapNaviListener(mMyNaviListener);
        if (mDriverRouteManager.getCarMarker() != null) {
            ((Marker) mDriverRouteManager.getCarMarker()).setClickable(false);
            ((Marker) mDriverRouteManager.getCarMarker()).setZIndex(ZINDEX_CAR);
        }
        if (mDriverRouteManager.getStartPointMarker() != null) {
            mDriverRouteManager.getStartPointMarker().setClickable(false);
            mDriverRouteManager.getStartPointMarker().setZIndex(ZINDEX_START_END_POINT);
        }
        if (mDriverRouteManager.getEndPointMarker() != null) {
            mDriverRouteManager.getEndPointMarker().setClickable(false);
            mDriverRouteManager.getEndPointMarker().setZIndex(ZINDEX_START_END_POINT);
        }
        // Registered last; destroy() removes it.
        NetworkReachability.addNetworkChangeListener(mContext, mNetworkChangeListener);
    }

    /**
     * 服务端下发类型
     */
    public void initOrderProperty(OrderProperty orderProperty) {
        // Only stores the property; unlike the overloads below it does not call onOrderCreate, so
        // the SDK hears nothing until onOrderCreate runs.
        mOrderProperty = orderProperty;
    }

    /**
     * 单点服务类型
     */
    public void initOrderProperty(OrderProperty orderProperty, LatLng pickupPos, LatLng endPos) {
        // A null position keeps the earlier Poi instead of clearing it.
        if (pickupPos != null) {
            mPickUpPosition = new Poi(null, pickupPos, null);
        }
        if (endPos != null) {
            mEndPosition = new Poi(null, endPos, null);
        }
        mOrderProperty = orderProperty;
        onOrderCreate();
    }

    /**
     * 途经点服务类型
     */
    public void initOrderProperty(OrderProperty orderProperty, LatLng pickupPos, LatLng midPos, LatLng endPos) {
        if (pickupPos != null) {
            mPickUpPosition = new Poi(null, pickupPos, null);
        }
        // The midpoint wins: when present it becomes mEndPosition and endPos is ignored.
        if (midPos != null) {
            mEndPosition = new Poi(null, midPos, null);
        } else if (endPos != null) {
            mEndPosition = new Poi(null, endPos, null);
        }
        mOrderProperty = orderProperty;
        onOrderCreate();
    }

    /**
     * 进入导航页调用
     */
    public void onEnterNaviPage() {
        // Posted to the main handler, so it runs after the current message. A stored ready prompt
        // plays once when the start was not announced yet, then the start is marked as announced
        // so the next prompt in onGetNavigationText gets no start prefix.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                String orderId = getOrderId();
                if (!mStartNaviSound.containsKey(orderId)
                        && mFirstNaviTTS.containsKey(orderId)) {
                    if (!mHasPlayReadySound) {
                        PlaySoundUtils.getInstance().playSound(mFirstNaviTTS.get(orderId));
                        mHasPlayReadySound = true;
                    }
                    mStartNaviSound.put(orderId, "开始导航");
                }
            }
        });
    }

    /**
     * 退出导航页调用
     */
    public void onExitNaviPage() {
        // Forgets the stored ready prompt, so a later onEnterNaviPage has nothing to replay unless
        // a new one is stored.
        mFirstNaviTTS.remove(getOrderId());
    }

    /**
     * 设置AjxOrderStatusListener回调
     */
    @Override
    public void setAjxOrderStatusCallback(JsFunctionCallback jsFunctionCallback) {
        mOrderStatusJsFunctionCallback = jsFunctionCallback;
        // Replays the cached progress to the new listener only when both values are positive;
        // after 55000 zeroes them, nothing is replayed until the SDK reports again.
        if (mLastRemainingDistance > 0 && mLastEstimatedTime > 0) {
            invokeAjxCallback(mLastRemainingDistance, mLastEstimatedTime);
        }
    }

    /**
     * 移除AjxOrderStatusListener回调
     */
    @Override
    public void removeAjxOrderStatusCallback() {
        mOrderStatusJsFunctionCallback = null;
    }

    /**
     * 目的地围栏设置半径
     */
    @Override
    public void setDestinationFenceRadius(int radius) {
        // Ignored once destroy() has nulled the SDK manager.
        if (mDriverRouteManager != null) {
            mDriverRouteManager.setDestinationFenceRadius(radius);
        }
    }

    /**
     * Sends orderId, remainingDistance and estimatedTime as one JSON string; dropped when no
     * status callback is set.
     */
    private void invokeAjxCallback(float remainingDistance, long estimatedTime) {
        if (mOrderStatusJsFunctionCallback != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("orderId", getOrderId());
                object.put("remainingDistance", remainingDistance);
                object.put("estimatedTime", estimatedTime);
                mOrderStatusJsFunctionCallback.callback(object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 接驾中或服务中
     */
    public boolean isDriving() {
        // SDK state 1 is picking up and 3 is in service; waiting (2), completed (4) and the
        // initial 0 do not count as driving.
        return mSdkOrderState == 1 || mSdkOrderState == 3;
    }

    @Override
    public void onAjxOrderStateChange(int orderState) {
        // mLastOrderState starts at 0, so an initial state of 0 is skipped entirely. Otherwise the
        // state is logged, passed to the base class and mapped: 35000 and 45000 to onPickup, 55000
        // to onWaiting, 65000 to onStartService, and 75000, 85000, 100000 and 105000 to
        // onComplete. 15000, 25000 and 95000 reach only the base class.
        if (mLastOrderState == orderState) {
            return;
        }
        mLastOrderState = orderState;

        try {
            JSONObject logJson = new JSONObject();
            logJson.put("orderId", getOrderId());
            logJson.put("action", "onAjxOrderStateChange");
            logJson.put("orderState", String.valueOf(orderState));
            EventLog.log("sdk", "sdkSetOrderState", logJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAjxOrderStateChange(orderState);
        switch (orderState) {
            case 0:// 00 服务初始化
                break;
            case 15000:// 15 规划线
                break;
            case 25000:// 25 规划线
                break;
            case 35000:// 35 上车路况
                onPickup();
                break;
            case 45000:// 45 上车路径规划
                onPickup();
                break;
            case 55000:// 55 等待乘客
                // On waiting for the passenger, the cached distance and time, the per-order
                // prompt records and the ready-sound flag are cleared. The next leg then
                // re-announces the start, and a new status callback does not receive stale values.
                mLastRemainingDistance = 0;
                mLastEstimatedTime = 0;
                mStartNaviSound.remove(getOrderId());
                mFirstNaviTTS.remove(getOrderId());
                mHasPlayReadySound = false;

                onWaiting();
                break;
            case 65000:// 65 服务中
                onStartService();
                break;
            case 75000:// 75 下车
                onComplete();
                break;
            case 85000:// 85 收银台
                onComplete();
                break;
            case 95000:// 95 评价
                break;
            case 100000:// 100 服务完成
                onComplete();
                break;
            case 105000:// 105 服务取消
                onComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onOrderCreate() {
        // 创建时绘制所有
        try {
            // Order type 0 sends the explicit pickup and end Poi values built by
            // initOrderProperty; other types pass the order property alone. An AMapException is
            // only printed.
            if (mOrderProperty.getOrderType() == 0) {
                try {
                    JSONObject logJson = new JSONObject();
                    logJson.put("orderId", getOrderId());
                    logJson.put("action", "onOrderCreate");
                    logJson.put("orderState", "" + mOrderProperty.getOrderType());
                    EventLog.log("sdk", "sdkSetOrderState", logJson.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDriverRouteManager.setOrderProperty(mOrderProperty, mPickUpPosition, mEndPosition, null);
            } else {
                mDriverRouteManager.setOrderProperty(mOrderProperty);
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPickup() {
        // Each state entry point returns early once destroy() has nulled the SDK manager, and
        // mSdkOrderState then stays unchanged.
        if (mDriverRouteManager == null) {
            return;
        }
        mSdkOrderState = 1;

        try {
            JSONObject logJson = new JSONObject();
            logJson.put("orderId", getOrderId());
            logJson.put("action", "onPickup");
            logJson.put("orderState", "1");
            EventLog.log("sdk", "sdkSetOrderState", logJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDriverRouteManager.setOrderState(1);

    }

    @Override
    public void onWaiting() {
        if (mDriverRouteManager == null) {
            return;
        }
        mSdkOrderState = 2;

        try {
            JSONObject logJson = new JSONObject();
            logJson.put("orderId", getOrderId());
            logJson.put("action", "onWaiting");
            logJson.put("orderState", "2");
            EventLog.log("sdk", "sdkSetOrderState", logJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int curDistance = 2;

        mDriverRouteManager.showRouteWhileWaitingPassenger(curDistance);
        mDriverRouteManager.setOrderState(2);
        // Prompts off the navigation page are stored again instead of played until JS turns sound
        // back on; onStartService does the same.
        isPlaySound = false;
    }

    @Override
    public void onStartService() {
        if (mDriverRouteManager == null) {
            return;
        }
        mSdkOrderState = 3;

        try {
            JSONObject logJson = new JSONObject();
            logJson.put("orderId", getOrderId());
            logJson.put("action", "onStartService");
            logJson.put("orderState", "3");
            EventLog.log("sdk", "sdkSetOrderState", logJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDriverRouteManager.setOrderState(3);
        isPlaySound = false;
    }

    @Override
    public void onComplete() {
        // After destroy() this does nothing.
        if (mHasDestroy) {
            return;
        }
        if (mDriverRouteManager != null) {
            mSdkOrderState = 4;

            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId());
                logJson.put("action", "onComplete");
                logJson.put("mLastOrderState", mLastOrderState);
                logJson.put("orderState", "4");
                EventLog.log("sdk", "sdkSetOrderState", logJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            mDriverRouteManager.setOrderState(4);
        }
        // Runs once: mAMapNavi is nulled, so later onComplete calls and destroy() skip the
        // navigator. It also removes this order from the listener manager and detaches the SDK
        // route callback.
        if (mAMapNavi != null) {
            mAMapNavi.destroy();
            mAMapNavi = null;
            OrderStateListenerManager.getInstance().removeOrderStateListener(getOrderId());
            mDriverRouteManager.setDriverRouteCallback(null);
        }
    }


    @Override
    public void onRoutePreview(int left, int top, int right, int bottom) {
        // Before any SDK state, the preview uses the inherited pickup and end positions directly,
        // or for a chartered service centres on the pickup at zoom 16. Otherwise the SDK fits its
        // own route; setNavigationLineMargin takes left, right, top, bottom, which is not the
        // order of this method's parameters.
        if (mSdkOrderState == 0) {
            if (mServiceType != SERVICE_TYPE_CHARTERED) {
                SCTXUtil.routePreview(mMap, mPickUpPos, mEndPos, left, top, right, bottom);
            } else {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPickUpPosition.getCoordinate(),16));
            }
        } else {
            mDriverRouteManager.setNavigationLineMargin(left, right, top, bottom);
            mDriverRouteManager.zoomToSpan();
        }
    }

    @Override
    public void autoRoutePreview(int interval) {
        if (mDriverRouteManager == null) {
            return;
        }
        // A negative interval turns automatic fitting off; zero or more turns it on with that
        // interval.
        if (interval < 0) {
            mDriverRouteManager.setAutoZoomToSpanEnable(false);
        } else {
            mDriverRouteManager.setAutoZoomToSpanEnable(true);
            mDriverRouteManager.setAutoZoomToSpanInterval(interval);
        }
    }

    @Override
    public void onRouteClear() {
        // AMap.clear removes every overlay on the map, including those the SDK manager drew.
        if (mMap != null) {
            mMap.clear();
        }
    }

    @Override
    public void setNaviParallelRoadCallback(JsFunctionCallback jsFunctionCallback) {
        mNaviParallelRoadCallback = jsFunctionCallback;
    }

    @Override
    public void removeNaviParallelRoadCallback() {
        mNaviParallelRoadCallback = null;
    }

    @Override
    public void switchParallelRoad(int parallelType) {
        // No-op once onComplete has nulled the navigator.
        if (mAMapNavi != null) {
            mAMapNavi.switchParallelRoad(parallelType);
        }
    }

    /**
     * Defaults to false, so the disclaimer page shows until the driver agrees once.
     */
    public static boolean getNaviDisclaimerMode() {
        MapSharePreference preference = new MapSharePreference(SP_NAVI_DISCLAIMER_CONFIG);
        return preference.getBooleanValue(ONLINE_NAVI_DISCLAIMER_INFO, false);
    }

    public static void setNaviDisclaimerMode(boolean disclaimerMode) {
        // Within this class it is written only by the agree listener in showProtocolDialog, always
        // with true.
        new MapSharePreference(SP_NAVI_DISCLAIMER_CONFIG).edit().putBoolean(ONLINE_NAVI_DISCLAIMER_INFO, disclaimerMode).apply();
    }

    private void showProtocolDialog(final String naviParams, final JsFunctionCallback jsFunctionCallback) {
        // Cancel only tells the protocol callback true; navigation does not start.
        NaviDeclarePage.Listener cancelListener = new NaviDeclarePage.Listener() {
            @Override
            public void onActionHappen() {
                if (setIsNotNeedShowProtocolCallback != null) {
                    setIsNotNeedShowProtocolCallback.callback(true);
                }
            }
        };

        // Agreeing stores the flag so later startNavi calls skip the page, starts navigation
        // unless setIsCancelOrder(true) was called, then tells the protocol callback true.
        NaviDeclarePage.Listener agreeListener = new NaviDeclarePage.Listener() {
            @Override
            public void onActionHappen() {
                DriverRouteManager.setNaviDisclaimerMode(true);
                if (!isCancelOrder) {
                    doStartNavi(naviParams, jsFunctionCallback);
                }
                if (setIsNotNeedShowProtocolCallback != null) {
                    setIsNotNeedShowProtocolCallback.callback(true);
                }
            }
        };
        // The listeners reach the page inside the bundle under these two keys.
        PageBundle bundle = new PageBundle();
        bundle.putObject("bundle_key_cancel_listener", cancelListener);
        bundle.putObject("bundle_key_agree_listener", agreeListener);
        AMapPageUtil.getPageContext().startPage(NaviDeclarePage.class, bundle);
    }

    @Override
    public void startNavi(String naviParams, final JsFunctionCallback jsFunctionCallback, com.autonavi.common.Callback callback) {
        // The protocol callback is stored after the page opens; the page listeners read the field
        // when the driver acts, so they use this callback. It hears the stored mode at once, then
        // true again after a choice on the page.
        boolean mode = getNaviDisclaimerMode();
        if (!mode) {
            showProtocolDialog(naviParams, jsFunctionCallback);
        } else {
            doStartNavi(naviParams, jsFunctionCallback);
        }
        setIsNotNeedShowProtocolCallback = callback;
        setIsNotNeedShowProtocolCallback.callback(mode);
    }

    @Override
    public void stopNavi() {
        // Stops only when the navigation activity is on top and onComplete has not released the
        // navigator.
        if (isInNavi() && mAMapNavi != null) {
            mAMapNavi.stopNavi();
        }
    }

    @Override
    public boolean isInNavi() {
        // Navigation counts as active only while the SDK route activity is the top activity; the
        // prompt rules, the network listener and the countdown all depend on this.
        if (AppLifecycleHandler.getTopActivity() instanceof AmapRouteActivity) {
            return true;
        }
        return false;
    }

    @Override
    protected void setStartPointVisibility(boolean visibility) {
        // These visibility setters do nothing after destroy() or when the SDK has no such marker.
        if (mDriverRouteManager != null && mDriverRouteManager.getStartPointMarker() != null)
            mDriverRouteManager.getStartPointMarker().setVisible(visibility);
    }

    @Override
    protected void setEndPointVisibility(boolean visibility) {
        if (mDriverRouteManager != null && mDriverRouteManager.getEndPointMarker() != null)
            mDriverRouteManager.getEndPointMarker().setVisible(visibility);
    }

    @Override
    protected void setCarVisibility(boolean visibility) {
        if (mDriverRouteManager != null && mDriverRouteManager.getCarMarker() != null)
            mDriverRouteManager.getCarMarker().setVisible(visibility);
    }

    private void doStartNavi(String naviParams, JsFunctionCallback jsFunctionCallback) {
        com.amap.sctx.DriverRouteManager.NaviParams params = new com.amap.sctx.DriverRouteManager.NaviParams();
        // The SDK calculates a route only when the navigator has none yet; an existing path is
        // reused, and a released navigator also skips calculation.
        if (mAMapNavi != null && mAMapNavi.getNaviPath() == null) {
            params.setNeedCalculateRoute(true);
        } else {
            params.setNeedCalculateRoute(false);
        }
        params.setMultipleRouteNaviMode(false);
        params.setTrafficEnable(true);
        params.setUseInnerVoice(false);
        params.setShowExitNaviDialog(false);
        params.setShowRouteStrategyPreferenceView(false);
        // Real GPS navigation rather than emulated navigation.
        getDriverRouteManager().setNaviType(AMapNavi.GPSNaviMode);
        try {
            JSONObject logJson = new JSONObject();
            logJson.put("orderId", getOrderId());
            EventLog.log("sdk", "sdk_start_navi", logJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The UI callback must be initialised with this start's JS callback and params before the
        // SDK starts navigation with it.
        mNaviInfoCallback.init(jsFunctionCallback, mContext, naviParams);
        // Prompts off the navigation page are stored rather than played until JS enables sound.
        isPlaySound = false;
        getDriverRouteManager().startNavi(mContext, mNaviInfoCallback, params);

        // A connection already lost at start gets the five-minute retry here, because the network
        // listener runs only on a state change.
        if (!NetworkReachability.isConnected(AMapAppGlobal.getApplication())) {
            startCountdown();
        }
    }

    /**
     * Static with a weak reference, so a delayed countdown message does not keep the manager
     * reachable; once the manager is collected the message does nothing.
     */
    static class StaticHandler extends Handler {
        private WeakReference<DriverRouteManager> mOutRef;

        StaticHandler(DriverRouteManager orderRouteManager) {
            mOutRef = new WeakReference<>(orderRouteManager);
        }

        @Override
        public void handleMessage(Message msg) {
            DriverRouteManager driverRouteManager = mOutRef.get();
            if (driverRouteManager == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_WHAT_COUNTDOWN_NETWORK_FOR_RECALCULATE_ROUTE:
                    // Outside navigation the chain stops; inside it the route is recalculated when
                    // online, or another five-minute check is scheduled when still offline.
                    if (driverRouteManager.isInNavi()) {
                        if (NetworkReachability.isConnected(AMapAppGlobal.getApplication())) {
                            driverRouteManager.getDriverRouteManager().reCalculateRoute();
                            ToastHelper.showToast(ResUtil.getString(R.string.navi_recalculate_route));
                        } else {
                            ToastHelper.showToast(ResUtil.getString(R.string.error_network_failure_retry));
                            driverRouteManager.startCountdown();
                        }
                    }
                    break;
            }
        }
    }

    public void startCountdown() {
        mMainHandler.removeMessages(MESSAGE_WHAT_COUNTDOWN_NETWORK_FOR_RECALCULATE_ROUTE);
        // 5 * 60 * 1000 = 300000 ms, five minutes; removing first keeps a single pending check.
        mMainHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_COUNTDOWN_NETWORK_FOR_RECALCULATE_ROUTE, 5 * 60 * 1000);
    }

    public void stopCountdown() {
        // Called from destroy() so a pending check cannot fire after teardown.
        mMainHandler.removeMessages(MESSAGE_WHAT_COUNTDOWN_NETWORK_FOR_RECALCULATE_ROUTE);
    }

    @Override
    public void setOrderVia(String currentVIATaskId, String currentVIA) {
        // Reads lon, lat, icon and isUploadRouteMsg from the via JSON. A missing lon or lat gives
        // NaN from optDouble, and pos stays null only when parsing throws, in which case the
        // method returns with no changes.
        LatLng pos = null;
        String imgName = null;
        try {
            JSONObject json = new JSONObject(currentVIA);
            double lon = json.optDouble("lon");
            double lat = json.optDouble("lat");
            imgName = json.optString("icon");
            pos = new LatLng(lat, lon);
            boolean routeMsgUploadFlag = json.optBoolean("isUploadRouteMsg", false);
            // Same via again: upload the current route now if in service (65000). New via: clear
            // the flag so the next in-service route success uploads once.
            if (routeMsgUploadFlag) {
                if (currentVIA.equals(mLastOrderViaJsonStr)) {
                    if (getOrderState() == 65000 && mAMapNavi != null) {
                        AMapNaviPath naviPath = mAMapNavi.getNaviPath();
                        uploadRouteByLog(naviPath);
                    }
                } else {
                    mHasUpdateRoute = false;
                }
            }
            // Stored whether or not an upload was requested.
            mLastOrderViaJsonStr = currentVIA;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pos == null) {
            return;
        }
        // A named icon found among the AJX files replaces the end marker icon and is also stored
        // in the inherited overlay options.
        if (!TextUtils.isEmpty(imgName)) {
            Bitmap icon = AjxFileUtils.getImage(mAjxContext, imgName);
            if (icon != null) {
                mDriverRouteManager.getEndPointMarker().setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                mOverlayOptions.endPointIcon(BitmapDescriptorFactory.fromBitmap(icon));
            }
        }
        // The via becomes the new end: per-order prompt state is reset so the next leg announces
        // its start again, the order property is sent again, and the current SDK state is
        // reapplied.
        mStartNaviSound.remove(getOrderId());
        mFirstNaviTTS.remove(getOrderId());
        mHasPlayReadySound = false;
        isPlaySound = false;
        mEndPosition = new Poi(null, pos, null);
        onOrderCreate();
        mDriverRouteManager.setOrderState(mSdkOrderState);
    }

    public com.amap.sctx.DriverRouteManager getDriverRouteManager() {
        return mDriverRouteManager;
    }

    /**
     * Returns the inherited JS order state, such as 65000, not mSdkOrderState.
     */
    public int getOrderState() {
        return mOrderState;
    }

    /**
     * The SDK manager is destroyed and nulled first, then listeners are removed before the shared
     * navi is destroyed. mHasDestroy is set after them. From then on, callbacks and onComplete
     * return early. The network listener and a pending network countdown are dropped last.
     */
    public void destroy() {
        if (mDriverRouteManager != null) {
            mDriverRouteManager.destroy();
            mDriverRouteManager = null;

            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId());
                logJson.put("action", "destroy");
                EventLog.log("sdk", "sdk_manager_destroy", logJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Skipped when onComplete has already released the navigator.
        if (mAMapNavi != null) {
            mAMapNavi.removeParallelRoadListener(mParallelRoadListener);
            mAMapNavi.removeAMapNaviListener(mMyNaviListener);
            mAMapNavi.destroy();
        }
        mNaviInfoCallback = null;
        mNaviParallelRoadCallback = null;
        mOrderStatusJsFunctionCallback = null;
        mGpsWeakCallback = null;
        mCommonJsCallback = null;
        mDriverNaviInfoCallback = null;
        mCalculateNaviRouteJsCallback = null;
        mHasDestroy = true;
        NetworkReachability.removeNetworkChangeListener(mNetworkChangeListener);
        stopCountdown();
    }

    private void uploadRouteByLog(AMapNaviPath naviPath) {
        List<NaviLatLng> coordList = naviPath.getCoordList();
        try {
            // Fewer than five coordinates count as an error: the flag is cleared so a later
            // success can retry, and the reason is logged, for example "coordList.size=3".
            if (coordList == null || coordList.size() < 5) {
                mHasUpdateRoute = false;
                Map<String, String> map = new HashMap<>();
                map.put("action", "sdk_navipath_error");
                map.put("orderId", getOrderId());
                map.put("orderState", getOrderState() + "");
                map.put("reason", coordList == null ? "coordList==null" : "coordList.size=" + coordList.size());
                EventLog.log("sdk", "sdk_navipath_error", map);
                return;
            }

            JSONObject log = new JSONObject();
            StringBuilder path = new StringBuilder();
            // Builds "lon,lat;lon,lat;..." with each value rounded half-up to 7 decimals, for
            // example two points give "116.3974813,39.9087202;116.4,39.91".
            for (NaviLatLng coord : coordList) {
                double lon = new BigDecimal(coord.getLongitude()).setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue();
                double lat = new BigDecimal(coord.getLatitude()).setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (path.length() == 0) {
                    path.append(lon);
                    path.append(",");
                    path.append(lat);
                } else {
                    path.append(";");
                    path.append(lon);
                    path.append(",");
                    path.append(lat);
                }
            }
            log.put("orderId", getOrderId());
            log.put("orderState", getOrderState());
            log.put("routePath", path);
            // The full path goes to the online action log under open_sdk_route and navipath.
            Ajx3ActionLogUtil.actionEventOnline("open_sdk_route", "navipath", log);
            EventLog.beginDebug();
            StringBuilder sb = new StringBuilder();
            sb.append("uploadRouteByLog-->navipath");
            sb.append(" orderState:");
            sb.append(getOrderState());
            sb.append(" mHasUpdateRoute:");
            sb.append(mHasUpdateRoute);
            sb.append(" orderId:");
            sb.append(getOrderId());
            EventLog.endDebug();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAjxGpsWeakCallback(JsFunctionCallback jsFunctionCallback) {
        mGpsWeakCallback = jsFunctionCallback;
    }

    @Override
    public void setDriverNaviInfoCallback(JsFunctionCallback jsFunctionCallback) {
        mDriverNaviInfoCallback = jsFunctionCallback;
    }

    @Override
    public void removeDriverNaviInfoCallback() {
        mDriverNaviInfoCallback = null;
    }

    @Override
    public void reCalculateNaviRoute() {
        // Asks the SDK manager to recalculate, then logs the request with the JS order state.
        mDriverRouteManager.reCalculateRoute();
        try {
            JSONObject log = new JSONObject();
            log.put("orderId", getOrderId());
            log.put("action", "reCalculateRoute");
            log.put("orderState", getOrderState());
            EventLog.log("sdk", "sdk_recalc_route", log.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCalculateNaviRouteListener(JsFunctionCallback jsFunctionCallback) {
        mCalculateNaviRouteJsCallback = jsFunctionCallback;
    }

    @Override
    public void removeCalculateNaviRouteListener() {
        mCalculateNaviRouteJsCallback = null;
    }

    @Override
    public void setCommonListener(JsFunctionCallback jsFunctionCallback) {
        mCommonJsCallback = jsFunctionCallback;
    }

    @Override
    public void setMultipleRouteNaviMode(boolean isMultiple) {
        // Forwards the choice to the SDK manager and logs it; the constructor starts in
        // single-route mode.
        mDriverRouteManager.setMultipleRouteNaviMode(isMultiple);
        try {
            JSONObject log = new JSONObject();
            log.put("orderId", getOrderId());
            log.put("action", "setMultipleRouteNaviMode");
            log.put("value", isMultiple);
            log.put("orderState", getOrderState());
            EventLog.log("sdk", "sdk_muti_route", log.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void naviChangeMiddleIcon(String jsonStr) {
        // These forwarders do nothing once destroy() has nulled the navigation UI callback.
        if (mNaviInfoCallback != null) {
            mNaviInfoCallback.middleChangeIcon(mAjxContext, jsonStr);
        }
    }

    @Override
    public void resetNaviCustomView(String customViewName) {
        if (mNaviInfoCallback != null) {
            mNaviInfoCallback.resetNaviCustomView(customViewName);
        }
    }

    @Override
    public void setNaviCustomView(String naviParams) {
        if (mNaviInfoCallback != null) {
            mNaviInfoCallback.setNaviCustomView(naviParams);
        }
    }

    @Override
    public void setNaviBottomMessage(String bottomMessage) {
        if (mNaviInfoCallback != null) {
            mNaviInfoCallback.setNaviBottomMessage(bottomMessage);
        }
    }

    @Override
    public void updateNaviCenterParams(String jsonString) {
        if (mNaviInfoCallback != null) {
            mNaviInfoCallback.updateNaviCenterParams(jsonString);
        }
    }

    @Override
    public void isPlaySound(boolean playSound) {
        // Turns playing of prompts on or off while the navigation page is not on top;
        // onGetNavigationText reads it.
        isPlaySound = playSound;
    }

    @Override
    public void setIsCancelOrder(boolean cancel) {
        // Stored first so that agreeing on a disclaimer page that is still open does not start
        // navigation; then, when more than one page is on the stack, the current page is finished.
        isCancelOrder = cancel;
        ArrayList<IPageController> pagesStacks = AMapPageUtil.getPagesStacks();
        //订单取消时关闭当前页面
        if (pagesStacks != null && pagesStacks.size() > 1) {
            AMapPageUtil.getPageContext().finish();
        }
    }
}
