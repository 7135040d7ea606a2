/*
 * Runs a navigation page for an order. Order and page messages arrive as JSON strings, the order
 * stage is kept in orderStatus, and stage changes, way points and map padding are passed to
 * driverRouteManager. Passenger way points from those messages become map markers and WayPointInfo
 * entries, and for most navigation modes the camera is fitted around the markers. Voice output
 * goes through NaviManager and is governed by isQuietMode, isPlaySound and per-order maps of
 * pending and spoken texts; the start announcement is posted to uiHandler. JavaScript callbacks
 * receive distance and time data, and exiting or resetting clears the per-order cache and quiet
 * mode.
 */
package unnamed;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import blmpkg.com.blm.business.sctx.NaviDeclarePage;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BaseOverlay;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.model.NaviInfo;
import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.WayPointInfo;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.ajx3.util.PathUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveNaviController extends BaseNaviController {
    // 起点Poi
    public Poi startPoi = null;
    // 终点Poi
    public Poi endPoi = null;

    // 页面实例
    public IAjxContext ajxContext;

    // 平行路相关
    public ParallelRoadListener parallelRoadListener = null;

    /**
     * 订单状态
     */
    public int orderStatus = 0;

    /**
     * startDriverNavi returns early when this is false, and onBroadcastModeChanged logs it with
     * each mode change.
     */
    public boolean isInNaviSession(){
        return JsEventDispatcher.getInstance().isSessionActive();
    }

    /**
     * Stages 1 and 3 count as picked up; 0 and 2 do not.
     */
    public boolean isPickedUp() {
        return orderStatus == 1 || orderStatus == 3;
    }

    /**
     * 剩余距离
     */
    public float remainingDistance;

    /**
     * 预计到达时间
     */
    public long lastUpdateTime;

    /**
     * 导航过程回调
     */
    public JsFunctionCallback navigationCallback;

    /**
     * 按订单号缓存的数据
     */
    public HashMap<String, String> callbackParams = new HashMap<>();

    public int errorCount;

    public JsFunctionCallback trafficCallback;

    public JsFunctionCallback dataCallback;

    public JsFunctionCallback statusCallback;

    /**
     * 导航引擎
     */
    public AMapNavi aMapNavi;

    public NaviStateStore naviHelper;

    // 是否播放声音
    public boolean isPlaySound = false;

    // 是否处于静默播报模式
    public boolean isQuietMode = false;

    // 导航容器的布局参数
    public RelativeLayout.LayoutParams infoLayoutParams;

    /**
     * 地图显示边距
     */
    public int boundsPadding;
    public RelativeLayout naviContainer2;

    public String naviConfig;

    // 含有 padding 的布局配置
    public String layoutConfig;

    // 途经点
    public List<WayPointInfo> wayPoints;

    public String firstCalculateFlagKey = "first_calculate_route";

    /**
     * 是否已播报开始导航语音
     */
    public boolean hasSpokenRoute = false;
    public boolean isAutoFollow = false;
    public boolean followMode = false;
    public boolean routeRequested = false;

    /**
     * Markers created by parseWayPoints; both parseWayPoints and onNaviMessage hide, remove and
     * destroy them before replacing them.
     */
    public List<Marker> markers;

    /**
     * Route ids listed here are excluded by isRouteTypeAllowed and isDefaultNaviType; null means
     * nothing is excluded.
     */
    public List<Integer> pendingRouteIds;

    public NaviController driverRouteManager;
    public double endLatitude;
    public int naviType;
    public int routeStrategy;
    public Polyline routePolyline = null;
    public Marker startMarker = null;
    public Polygon routePolygon = null;
    public BitmapDescriptor routeIcon = null;

    public int cameraTilt = 0;
    public int cameraBearing2 = 0;
    public int cameraY = 0;
    public NaviInfo naviInfo = null;

    /**
     * Receives page messages and speak requests on this controller's behalf and is built with a
     * reference to it.
     */
    public AjxNaviInfoCallback jsNaviHandler = new AjxNaviInfoCallback(this);

    /**
     * playPendingSpeak posts its work here, and onExitNavi drops pending messages with what 0.
     */
    public MainHandler uiHandler = new MainHandler(this);

    /**
     * Starts at 201; resetRequestCode restores it, and parseWayPoints calls that first on every
     * parse.
     */
    public int cameraInitLevel = 201;

    @Override
    public void onPageMessage(String message) {
        // The message is forwarded unchanged; nothing happens while the handler is null.
        if (jsNaviHandler != null) {
            jsNaviHandler.handlePageMessage(message);
        }
    }

    /**
     * 当前路线是否不在限制列表中
     */
    public final boolean isRouteTypeAllowed() {
        // A null list turns the check off, so every route is allowed.
        if (pendingRouteIds == null) {
            return true; //表示不进行路线限制
        }
        // For example, with pendingRouteIds [45000] a route id of 45000 gives false and 35000
        // gives true.
        return !(pendingRouteIds.contains(getRouteId()));
    }

    /**
     * 设置导航过程回调，已有剩余距离和预计时间时立即回调一次
     */
    @Override
    public void setNavigationCallback(JsFunctionCallback callback) {
        navigationCallback = callback;
        // Lets a callback registered after progress is known get the latest values at once instead
        // of waiting for the next update; with either value still 0 nothing is sent.
        if (remainingDistance > 0.0F && lastUpdateTime > 0L && callback != null) {
            JSONObject json = new JSONObject();
            try {
                // The payload carries orderId, remainingDistance and estimatedTime; a failure is
                // printed and does not undo the assignment above.
                json.put("orderId", getOrderId());
                json.put("remainingDistance", remainingDistance);
                json.put("estimatedTime", lastUpdateTime);
                navigationCallback.callback(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 没有scheme的路径按当前js文件所在目录解析
     */
    public final String resolvePath(String url) {
        String processedUrl = PathUtils.preProcessUrl(url);
        // A URL with a scheme is returned as preprocessed; only scheme-less URLs are resolved
        // against the page's script directory.
        String scheme = Uri.parse(processedUrl).getScheme();
        String jsPath = ajxContext.getJsPath();
        // Example: jsPath "a/b/page.js" and url "img/x.png" give the base "a/b/", which
        // PathUtils.processPath combines with the url; an empty jsPath leaves the url as
        // preprocessed.
        return TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(jsPath)
                ? PathUtils.processPath(jsPath.substring(0, jsPath.lastIndexOf("/") + 1), processedUrl) : processedUrl;
    }

    @Override
    public void clearTrafficCallback() {
        trafficCallback = null;
    }

    /**
     * 退出导航时的清理与上报
     */
    public final void onExitNavi() {
        // Drops queued uiHandler messages with what 0 before the order's cached data is removed.
        uiHandler.removeMessages(0);
        callbackParams.remove(getOrderId());
        isQuietMode = false;
        SdkLogger.getLogger().logInfo(this + " navi onExitPage:", null);
        try {
            JSONObject logJson = new JSONObject();
            logJson.put("orderId", getOrderId());
            logJson.put("type", 0);
            SdkLogger.logEvent("sdk", "sdk_exit_navi", logJson.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Navigation status 2 is treated as the user leaving by hand: speech is stopped in both
        // the navigation engine and NaviManager, and a separate exit event is logged.
        if (JsEventDispatcher.getInstance().getNaviStatus() == 2) {
            try {
                // An AMapException from getting the engine is caught here, so NaviManager speech
                // is still stopped below.
                AMapNavi.getInstance(AMapAppGlobal.getApplication()).stopSpeak();
            } catch (AMapException e) {
                e.printStackTrace();
            }
            NaviManager.getInstance().stopSpeak();
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId());
                logJson.put("type", 0);
                SdkLogger.logEvent("sdk", "exit_navi_by_hand", logJson.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 设置是否播放声音
     */
    @Override
    public void setPlaySound(boolean isPlaySound) {
        this.isPlaySound = isPlaySound;
    }

    /**
     * 判断当前路线是否为默认导航路线
     */
    public final boolean isDefaultNaviType() {
        // Without an engine no route counts as the default type.
        if (aMapNavi == null) {
            return false;
        }
        // Only the route ids 35000, 45000 and 65000 qualify, and then only if pendingRouteIds does
        // not list them; for example 45000 with a null list gives true.
        if (getRouteId() != 35000 && getRouteId() != 45000 && getRouteId() != 65000) {
            return false;
        }

        return pendingRouteIds == null || !pendingRouteIds.contains(getRouteId());
    }

    /**
     * 播报模式变化，模式3为静默播报
     */
    public void onBroadcastModeChanged(int mode) {
        // Mode 3 switches on quiet mode and cuts off current speech; any other mode clears quiet
        // mode without restarting speech.
        if (mode == 3) {
            isQuietMode = true;
            NaviManager.getInstance().stopSpeak();
        } else {
            isQuietMode = false;
        }
        // Logs the new mode together with quiet, session and sound state, so every switch is
        // recorded whatever the mode.
        Map<String, String> map = new HashMap<>();
        map.put("action", "onBroadcastModeChanged");
        map.put("orderId", getOrderId());
        map.put("mode", "" + mode);
        map.put("isNaviQuietMode", "" + isQuietMode);
        map.put("isInNavi", "" + isInNaviSession());
        map.put("isPlaySound", "" + isPlaySound);
        SdkLogger.logEventParams("sdk", "sdk_playTTS", map);
    }

    @Override
    public void switchParallelRoad(int type) {
        // The field is read once into a local, so the null check and the call use the same engine
        // instance.
        AMapNavi navi = aMapNavi;
        if (navi != null) {
            navi.switchParallelRoad(type);
        }
    }

    /**
     * 播报当前订单尚未播报的开始导航语音，必要时插入配置的播报内容
     */
    public void playPendingSpeak() {
        // The check-and-speak sequence runs as a single posted task, so reading and updating the
        // per-order maps happens in one step.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                String orderId = getOrderId();
                // Nothing happens if this order is already marked spoken or has no pending start
                // text.
                if (getSpokenOrders(DriveNaviController.this).containsKey(orderId)
                        || !getPendingSpeakTexts(DriveNaviController.this).containsKey(orderId)) {
                    return;
                }
                // When the start speech is already done, speaking is skipped but the order is
                // still marked spoken below.
                if (!isStartSpeakDone(DriveNaviController.this)) {

                    String startText = (String) getPendingSpeakTexts(DriveNaviController.this).get(orderId);

                    // The stopped flag is set and current speech is cut before the new text is
                    // spoken, so the start text is not queued behind older speech.
                    setSpeakStopped(DriveNaviController.this, true);
                    NaviManager.getInstance().stopSpeak();

                    if (!TextUtils.isEmpty(startText)) {
                        // Extra content is appended only when the global switch is 1, appending is
                        // enabled for this controller and its append switch is the string "true".
                        if (PerformanceStats.getInstance().getTtsSwitch() == 1) {
                            if (isTtsAppendEnabled(DriveNaviController.this)
                                    && TextUtils.equals(getTtsAppendSwitch(DriveNaviController.this), "true")) {
                                if (startText.startsWith("开始导航")) {
                                    // The prefix is four characters, and indexOf returns 3, so the
                                    // split is at index 4; the text becomes prefix + "," + extra
                                    // content + the rest from index 4. For example "XXXXabc" with
                                    // content "C" gives "XXXX,Cabc".
                                    startText = startText.substring(0, startText.indexOf("航") + 1) + "," + PerformanceStats.getInstance().getTtsContent() + startText.substring(4);
                                } else if (startText.startsWith("准备出发")) {
                                    startText = startText.substring(0, startText.indexOf("发") + 1) + "," + PerformanceStats.getInstance().getTtsContent() + startText.substring(4);
                                } else {
                                    // Texts starting with neither prefix get the extra content
                                    // appended at the end, with no separator.
                                    startText = startText + PerformanceStats.getInstance().getTtsContent();
                                }
                            }
                        }
                    }

                    // The started flag is set before speaking and the done flag after, and both
                    // are set whichever speak call is used.
                    setStartSpoken(DriveNaviController.this, true);
                    // With ttsEnabled the text goes through speakMessage; otherwise speakNow is
                    // used.
                    if (NaviGlobals.ttsEnabled) {
                        NaviManager.getInstance().speakMessage(startText);
                    } else {
                        NaviManager.getInstance().speakNow(startText);
                    }
                    setStartSpeakDone(DriveNaviController.this, true);
                }
                // Marking the order afterwards makes any later run for the same order return at
                // the first check, so the start text is spoken at most once per order.
                getSpokenOrders(DriveNaviController.this).put(orderId, "开始导航");
            }
        });
    }

    @Override
    public void setTrafficCallback(JsFunctionCallback trafficCallback) {
        this.trafficCallback = trafficCallback;
    }

    public void resetNaviState() {
        callbackParams.remove(getOrderId());
        isQuietMode = false;
        // Besides clearing the order cache and quiet mode, the shared dispatcher's navigation
        // state is set to "none".
        JsEventDispatcher.getInstance().setNaviState("none");
    }

    @Override
    public void onNaviMessage(String msg) {
        JSONObject bean;
        try {
            bean = new JSONObject(msg);
            String orderIdText = bean.optString("orderId");
            int currentOrderStatus = bean.optInt("orderState");
            // Messages with no orderId or a zero or missing orderState are ignored entirely.
            if (TextUtils.isEmpty(orderIdText) || currentOrderStatus == 0) {
                return;
            }
            // The stage change is applied before markers and way points are rebuilt.
            onOrderStateChanged(currentOrderStatus);

            // Markers are cleared here as well as in parseWayPoints, so old markers are removed
            // even when the message carries no passengers and parseWayPoints returns early.
            if (markers != null && markers.size() > 0) {
                for (Marker marker : markers) {
                    marker.setVisible(false);
                    marker.remove();
                    marker.destroy();
                }
                markers.clear();
            }
            parseWayPoints(bean);
            // The way points built from this message are passed to the route manager; any
            // exception in this sequence is printed and the rest is skipped.
            driverRouteManager.updateWayPoints(wayPoints);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportOrderCreate() {
        // 订单上报
        try {
            // A nonzero order type is handed to applyOrder and goes no further; only type 0 is
            // logged and starts navigation to the start, end and via points.
            if(orderInfo.getOrderType() != 0) {
                driverRouteManager.applyOrder(orderInfo);
                return;
            }
        } catch (AMapException e) {
            // If applyOrder throws, the method returns without logging or starting navigation.
            e.printStackTrace();
            return;
        }
        try {
            JSONObject logJson = new JSONObject();
            logJson.put("orderId", getOrderId());
            logJson.put("action", "onOrderCreate");
            logJson.put("orderState", "" + orderInfo.getOrderType());
            SdkLogger.logEvent("sdk", "sdkSetOrderState", logJson.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            driverRouteManager.startNaviTo(orderInfo, startPoi, endPoi, viaPoints);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 地图视野边距变化
     */
    @Override
    public void onMapStatusChanged(int centerX, int centerY, int angle, int zoom) {
        // The zoom value becomes the bounds padding only for route id 55000; every other route
        // resets it to 0.
        if (getRouteId() == 55000) {
            boundsPadding = zoom;
        } else {
            boundsPadding = 0;
        }

        // Before any stage has been set the map is handled here: overlays are updated from the new
        // status, or in view mode 3 the camera is centred on the start point. Once a stage is set
        // the route manager takes over.
        if (orderStatus == 0) {
            if (viewMode != 3) {
                DensityUtil.updateOverlays(aMap, mapStatus, mapStatusInfo, centerX, centerY, angle, zoom);
            } else {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        startPoi.getCoordinate(), 16.0F));
            }
        } else if (driverRouteManager != null) {
            driverRouteManager.updateMapStatus(centerX, angle, centerY, zoom);
            driverRouteManager.refreshOverlays();
            // Marks that the route manager has received a map status update.
            routeRequested = true;
        }
    }

    /**
     * 接到乘客
     */
    public void onPickup() {
        if (null != driverRouteManager) {
            // All stage methods do nothing without a route manager, so orderStatus only changes
            // when the manager can be told.
            orderStatus = 1;
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId());
                logJson.put("action", "onPickup");
                logJson.put("orderState", "1");
                SdkLogger.logEvent("sdk", "sdkSetOrderState", logJson.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Trace locations are sent before the new state is given to the route manager.
            sendTraceLocations();
            driverRouteManager.setOrderState(1);

        }
    }

    /**
     * 开始服务
     */
    public void onStartService() {
        if (null != driverRouteManager) {
            orderStatus = 3;
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId());
                logJson.put("action", "onStartService");
                logJson.put("orderState", "3");
                SdkLogger.logEvent("sdk", "sdkSetOrderState", logJson.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            sendTraceLocations();
            // While isWaiting is set the manager keeps getting state 1 even though orderStatus
            // becomes 3.
            if (isWaiting) {
                driverRouteManager.setOrderState(1);
            } else {
                driverRouteManager.setOrderState(3);
            }
            // Sound is switched off whenever service starts, as it is in onWaiting.
            isPlaySound = false;
        }
    }

    /**
     * 等待乘客
     */
    public void onWaiting() {
        if (null != driverRouteManager) {
            orderStatus = 2;
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId());
                logJson.put("action", "onWaiting");
                logJson.put("showRouteWaiting", showRouteWaiting);
                logJson.put("orderState", "2");
                SdkLogger.logEvent("sdk", "sdkSetOrderState", logJson.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The manager is only told about stage 2 when isWaiting is not already set;
            // orderStatus still becomes 2 either way.
            if (!isWaiting) {
                driverRouteManager.setOrderState(2);
            }
            isPlaySound = false;
        }
    }

    @Override
    public void setStartMarkerVisible(boolean visible) {
        if (driverRouteManager != null) {
            if (driverRouteManager.getStartMarker() != null) {
                driverRouteManager.getStartMarker().setVisible(visible);
            }
        }
    }

    /**
     * 移除地图上的线路、标记和覆盖物
     */
    public final void clearOverlays() {
        // The isRemoved check avoids removing a marker twice; the field is left as it is if the
        // marker was already removed.
        if (startMarker != null && !startMarker.isRemoved()) {
            startMarker.remove();
            startMarker = null;
        }
        if (routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
        }
        if (routePolygon != null) {
            routePolygon.remove();
            routePolygon = null;
        }
        if (routeIcon != null) {
            // The icon bitmap is recycled and the field cleared, so it must not be reused after
            // this call.
            routeIcon.recycle();
            routeIcon = null;
        }
        // The overlay list and selection live in the shared LocationService, so this also clears
        // them for other users of that instance.
        ArrayList<BaseOverlay> overlays = LocationService.getInstance().overlays;
        if (LocationService.getInstance().selectedOverlay != null) {
            LocationService.getInstance().selectedOverlay = null;
        }
        if (overlays != null && overlays.size() > 0) {
            overlays.clear();
        }
    }

    @Override
    public void setEndMarkerVisible(boolean visible) {
        if (driverRouteManager != null) {
            if (driverRouteManager.getEndMarker() != null) {
                driverRouteManager.getEndMarker().setVisible(visible);
            }
        }
    }

    /**
     * 重置请求码
     */
    public final void resetRequestCode() {
        cameraInitLevel = 201;
    }

    @Override
    public void setRouteVisible(boolean visible) {
        if (driverRouteManager != null) {
            if (driverRouteManager.getRouteLine() != null) {
                driverRouteManager.getRouteLine().setVisible(visible);
            }
        }
    }

    public void startDriverNavi() {

        if (!isInNaviSession()) {
            return;
        }

        DriverRouteManager.NaviParams params = new DriverRouteManager.NaviParams();
        // The route is calculated only when an engine exists, it has no path yet and follow mode
        // is off; for example an engine with an existing path gives false.
        if (aMapNavi == null || aMapNavi.getNaviPath() != null || followMode) {
            params.setNeedCalculateRoute(false);
        } else {
            params.setNeedCalculateRoute(true);
        }
        params.setMultipleRouteNaviMode(false);
        params.setTrafficEnable(true);
        params.setUseInnerVoice(false);
        params.setShowExitNaviDialog(false);
        params.setShowRouteStrategyPreferenceView(false);

        // The session is started with type 1, and then the default navigation view is shown with
        // argument 0.
        getNaviController().startSession(1);

        showDefaultNavi(0);
    }

    /**
     * 解析乘客途经点，添加标记并调整地图视野
     */
    @Override
    public void parseWayPoints(JSONObject bean) {
        // Resets cameraInitLevel to 201 before anything else, even if parsing then stops early.
        resetRequestCode();
        try {
            JSONArray passengersArray = bean.optJSONArray("passengersWay");
            // A missing or empty array returns before passengers and wayPoints are touched, so
            // both keep their previous values.
            if (passengersArray == null || passengersArray.length() <= 0) {
                return;
            }
            passengers = new ArrayList<>();
            for (int j = 0; j < passengersArray.length(); j++) {
                JSONObject passenger = passengersArray.optJSONObject(j);
                // Entries that are not JSON objects are skipped and add no via point.
                if (passenger == null) {
                    continue;
                }
                ViaPoint vPassenger = new ViaPoint();
                String orderId = passenger.optString("orderId");
                vPassenger.sctxOrderId = passenger.optString("sctxOrderId");
                int orderState = passenger.optInt("orderState");
                vPassenger.pointType = passenger.optInt("pointType");
                vPassenger.priority = passenger.optInt("priority");

                //接人点
                JSONObject pickUpPos = passenger.optJSONObject("pickUpPos");
                double pickUpLon = pickUpPos != null ? pickUpPos.optDouble("lon") : 0;
                double pickUpLat = pickUpPos != null ? pickUpPos.optDouble("lat") : 0;
                // Both coordinates must be positive, so a missing object or value (NaN) or 0
                // leaves pickUpPos unset along with its icon and anchors.
                if (pickUpLon > 0 && pickUpLat > 0) {
                    vPassenger.pickUpPos = new LatLng(pickUpLat, pickUpLon);
                    vPassenger.pickUpIcon = pickUpPos.optString("icon");
                    vPassenger.pickUpAnchorX = pickUpPos.optDouble("anchorX", -1.0);
                    vPassenger.pickUpAnchorY = pickUpPos.optDouble("anchorY", -1.0);
                    // The texture block is read only when no plain icon is given; anchors default
                    // to -1 when absent.
                    if (TextUtils.isEmpty(vPassenger.pickUpIcon)) {
                        if (pickUpPos.has("textures")) {
                            JSONObject pickUpTextures = pickUpPos.optJSONObject("textures");
                            if (pickUpTextures != null) {
                                vPassenger.pickUpTextures = pickUpTextures;
                                vPassenger.pickUpTextIcon = pickUpTextures.optString("icon");
                                vPassenger.pickUpTextAnchorX = pickUpTextures.optDouble("anchorX", -1.0);
                                vPassenger.pickUpTextAnchorY = pickUpTextures.optDouble("anchorY", -1.0);
                                vPassenger.pickUpText = pickUpTextures.optString("text");
                            }
                        }
                    }
                }

                //送达点
                JSONObject endPos = passenger.optJSONObject("endPos");

                double endLon = endPos != null ? endPos.optDouble("lon") : 0;
                double endLat = endPos != null ? endPos.optDouble("lat") : 0;
                // Same rule as for the pick-up point: both coordinates must be positive, and
                // textures are read only when the icon is empty.
                if (endLon > 0 && endLat > 0) {
                    vPassenger.endPos = new LatLng(endLat, endLon);
                    vPassenger.endIcon = endPos.optString("icon");
                    vPassenger.endAnchorX = endPos.optDouble("anchorX", -1.0);
                    vPassenger.endAnchorY = endPos.optDouble("anchorY", -1.0);
                    if (TextUtils.isEmpty(vPassenger.endIcon)) {
                        if (endPos.has("textures")) {
                            JSONObject endTextures = endPos.optJSONObject("textures");
                            if (endTextures != null) {
                                vPassenger.endTextures = endTextures;
                                vPassenger.endTextIcon = endTextures.optString("icon");
                                vPassenger.endTextAnchorX = endTextures.optDouble("anchorX", -1.0);
                                vPassenger.endTextAnchorY = endTextures.optDouble("anchorY", -1.0);
                                vPassenger.endText = endTextures.optString("text");
                            }
                        }
                    }
                }

                // 途经点的tts配置
                JSONObject wayPointTTSTextConfig = passenger.optJSONObject("wayPointTTSTextConfig");
                // Without this object ttsSwitch and ttsReplaceMsg keep the defaults of ViaPoint.
                if (wayPointTTSTextConfig != null) {
                    vPassenger.ttsSwitch = wayPointTTSTextConfig.optBoolean("switch");
                    vPassenger.ttsReplaceMsg = wayPointTTSTextConfig.optString("replaceMsg");
                }
                passengers.add(vPassenger);
            }
            // If every entry was skipped, wayPoints becomes null and no markers are drawn.
            if (passengers == null || passengers.size() <= 0) {
                wayPoints = null;
                return;
            } else {
                wayPoints = new ArrayList<>();
                if (markers != null && markers.size() > 0) {
                    for (Marker marker : markers) {
                        marker.setVisible(false);
                        marker.remove();
                        marker.destroy();
                    }
                    markers.clear();
                }
                markers = new ArrayList<>();
            }
            // Each passenger gets a value 2 lower than the one before; for example, with a
            // starting value of 10, three passengers get 10, 8 and 6.
            int num = routeTypeCode("startEnd");
            for (ViaPoint passenger : passengers) {
                addViaPointMarkers(aMap, passenger, markers, num);
                num -= 2;
                // pointType 1 adds a type-0 point at the pick-up position, 3 adds both a type-0
                // pick-up and a type-1 end point, and any other value adds only the type-1 end
                // point.
                if (passenger.pointType == 1) {
                    wayPoints.add(new WayPointInfo(0, passenger.sctxOrderId, passenger.pickUpPos));
                } else if (passenger.pointType == 3) {
                    wayPoints.add(new WayPointInfo(0, passenger.sctxOrderId, passenger.pickUpPos));
                    wayPoints.add(new WayPointInfo(1, passenger.sctxOrderId, passenger.endPos));
                } else {
                    wayPoints.add(new WayPointInfo(1, passenger.sctxOrderId, passenger.endPos));
                }
            }

            // For modes 45000 and 65000 markers and way points are kept, but the camera is not
            // moved.
            if (naviMode == 45000 || naviMode == 65000) {
                return;
            }

            // The bounds cover every marker just added, and the camera animates to them inside the
            // margins from mapPadding.
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (Marker marker : markers) {
                boundsBuilder.include(marker.getPosition());
            }
            if (naviMode == 65000) {
                Location curLocation = LocationService.getInstance().getLocation(true);
                LatLng latLng = new LatLng(curLocation.getLatitude(), curLocation.getLongitude());
                boundsBuilder.include(latLng);
            }
            LatLngBounds bounds = boundsBuilder.build();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, mapPadding.getMarginLeft(), mapPadding.getMarginRight(), mapPadding.getMarginTop(), mapPadding.getMarginBottom()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAutoFollow(boolean autoFollow) {
        isAutoFollow = autoFollow;
    }

    /**
     * 播报语音，供外部使用
     */
    @Override
    public void speakMessage(String msg) {
        if (jsNaviHandler != null){
            jsNaviHandler.handleSpeakMessage(msg);
        }
    }

    /**
     * 按布局配置中的 padding 设置导航容器边距，类型非1时边距清零
     */
    public final void updateContainerLayout(int type) {
        // A fresh match-parent layout is stored in the field on every call, even when type 1 then
        // returns early.
        RelativeLayout.LayoutParams params = this.infoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (type == 1) {
            // Without a layout config or a padding object the method returns before the container
            // is given the new params.
            if (layoutConfig == null) {
                return;
            }
            try {
                JSONObject config = new JSONObject(layoutConfig);
                if (!config.has("padding")) {
                    return;
                }
                JSONObject padding = config.optJSONObject("padding");
                // Top and bottom are converted from standard units to pixels; left and right are
                // used as given.
                int left = padding.optInt("left");
                int top = padding.optInt("top");
                int right = padding.optInt("right");
                int bottom = padding.optInt("bottom");
                float topValue = top;
                DimensionUtils.standardUnitToPixelPrecise(topValue);
                float bottomValue = bottom;
                DimensionUtils.standardUnitToPixelPrecise(bottomValue);
                this.infoLayoutParams.setMargins(left, (int) DimensionUtils.standardUnitToPixelPrecise(topValue), right,
                        (int) DimensionUtils.standardUnitToPixelPrecise(bottomValue));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any type other than 1 gives zero margins on all sides.
            params.setMargins(0, 0, 0, 0);
        }
        // The container gets the params only when the type-1 parsing completed, even if a
        // JSONException was printed, or for any other type.
        naviContainer2.setLayoutParams(this.infoLayoutParams);
    }

    /**
     * 打开导航声明页，同意后开始导航
     */
    public final void showNaviDeclarePage(String naviParams, JsFunctionCallback callback) {
        // Records that the declaration page was shown, before the page is opened.
        EventTracker.track("dri-fullNavigatorsafe", "show", null);
        NaviDeclarePage.ClickListener cancelListener = new NaviDeclarePage.ClickListener() {
            @Override
            public void onClick() {
                // Cancelling reports a navigation error only while navigation status is active,
                // and then the declare callback still gets TRUE.
                if (NaviStatusManager.getInstance().isActive()) {
                    JsEventDispatcher.getInstance().dispatchEvent("onNaviError", null);
                }
                EventTracker.track("dri-fullNavigatorsafe", "cancelClick", null);
                if (getDeclareCallback(DriveNaviController.this) != null) {
                    getDeclareCallback(DriveNaviController.this).callback(Boolean.TRUE);
                }
            }
        };
        NaviDeclarePage.ClickListener agreeListener = new NaviDeclarePage.ClickListener() {
            @Override
            public void onClick() {
                // Agreeing stores the consent first, then starts navigation with the given params
                // and callback unless a start is already in progress, so a second tap does not
                // start twice.
                setNaviDeclareAgreed(true);
                EventTracker.track("dri-fullNavigatorsafe", "agreeClick", null);
                if (!isNaviStarting(DriveNaviController.this)) {
                    startNaviWithCallback(DriveNaviController.this, naviParams, callback);
                }
                if (getDeclareCallback(DriveNaviController.this) != null) {
                    getDeclareCallback(DriveNaviController.this).callback(Boolean.TRUE);
                }
            }
        };
        // Both listeners are handed to the page through the bundle under fixed keys, so the page
        // calls back into this controller when either button is tapped.
        PageBundle bundle = new PageBundle();
        bundle.putObject("bundle_key_cancel_listener", cancelListener);
        bundle.putObject("bundle_key_agree_listener", agreeListener);
        PageManager.getInstance().startPage(NaviDeclarePage.class, bundle);
    }
}
