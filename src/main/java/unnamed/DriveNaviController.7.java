/*
 * Runs a driver-side navigation session on an AMap map. It reacts to order-state codes, turns
 * NaviInfo and location updates into JSON messages for the JS layer, refreshes the native speed,
 * next-turn and traffic views, and places passenger markers and a wait bubble. Order-state changes
 * all pass through onOrderStateChanged, which resets per-state fields and then hands off to
 * onPickup, onWaiting, onStartService or onComplete. Many methods share views held by the
 * NaviFlagManager singleton and the overlay list held by LocationService, and JSON payloads
 * carrying a numeric "type" go out through JsCallbackDispatcher. release tears the session down
 * and sets isCalculated, after which onComplete returns at once.
 */
package unnamed;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.model.AMapExitDirectionInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviToViaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.common.json.JsonUtil;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.common.R;
import com.valdevia.ajx3.views.Ajx3NextTurnTipView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveNaviController extends BaseNaviController {
    private static final String CATEGORY_SDK = "sdk";
    private static final String TYPE_MANAGER_DESTROY = "sdk_manager_destroy";
    public NaviStateStore naviHelper;
    public List<Marker> markers;
    /**
     * Set to 4 by onComplete when a route manager exists.
     */
    public int orderStatus = 0;
    public boolean isRerouting = false;
    public HashMap<String, String> extraParams = new HashMap<>();
    public HashMap<String, String> callbackParams = new HashMap<>();
    public JsFunctionCallback trafficCallback;
    public JsFunctionCallback routeCallback;
    public JsFunctionCallback navigationCallback;
    public JsFunctionCallback dataCallback;
    public boolean isCalculated = false;
    public JsFunctionCallback eventCallback;
    public JsFunctionCallback calculateCallback;
    public boolean cameraLocked = false;
    public JsFunctionCallback driverCallback;
    public boolean followMode = false;
    public int retryCount = 0;
    public boolean autoZoom = true;
    /**
     * Cleared together with lastUpdateTime when the order reaches state 55000.
     */
    public float lastBearing;
    public int cameraWarningActive = 1;
    public long lastUpdateTime;
    public int averageSpeed;
    public int errorCount;
    /**
     * Holds the last order-state code seen by onOrderStateChanged. It filters out repeated codes
     * and is logged as mLastOrderState by onComplete.
     */
    public int gpsCount;
    public int cacheIndex;
    public int currentState;
    public int cameraSpeed;
    /**
     * Cleared by onOrderStateChanged on state 35000 and on any state from 65000 up.
     */
    public Map<LatLng, String> laneShownFlags = new ArrayMap<>();
    public LinearLayout naviContainer;
    public RelativeLayout naviContainer2;
    public Marker startMarker = null;
    public Polygon routePolygon = null;
    public BitmapDescriptor routeIcon = null;
    public RelativeLayout.LayoutParams infoLayoutParams;
    public NaviController driverRouteManager;
    public AMapNavi aMapNavi;
    public ParallelRoadListener parallelRoadListener = null;
    /**
     * Holds the last speed read by updateSpeed, truncated to an int.
     */
    public int cameraX = 0;
    public boolean speedAlertShown = false;
    public boolean speedAlertBlinking = false;
    /**
     * Zero means no speed alert is pending. A positive value is the time the alert started;
     * updateSpeed restores the normal style 1.5 s after it.
     */
    public long lastRequestTime = 0L;
    /**
     * Starts at -1 so that the first updateSpeed call with the speed view enabled sends the
     * type-14 message. updateSpeed then sets it to 0, which stops further sends.
     */
    public int callbackId = -1;
    /**
     * While true, updateSpeed neither restores the speed style nor updates the speed text.
     */
    public boolean crossAnimating = false;
    /**
     * Both methods return null. The adapter is handed to driverRouteManager in bindDriverView, and
     * release sets it to null.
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
     * Set only when the order reaches state 65000.
     */
    public boolean serviceStarted = false;
    public MapViewHolder mapViewHolder;
    public NaviInfo naviInfo = null;
    public boolean gpsWeak = false;
    public AMapLaneInfo currentLaneInfo = null;
    /**
     * This field and the other "0"-valued type fields below are set back to "0" by release.
     */
    public String laneInfoType = "0";
    public AMapNaviCross currentCross = null;
    public String crossType = "0";
    public Bitmap modeCrossBitmap = null;
    public String laneType = "0";
    public int viewZoomMode = 1;
    public NaviViewWrapper naviViewOptions;
    /**
     * Set to null by release, which is why forwardText checks it before use.
     */
    public AjxNaviInfoCallback jsNaviHandler = new AjxNaviInfoCallback(this);

    /**
     * Stores the mode only when the navi view is enabled, then sends a type-4 message whose value
     * is "1" for mode 1 and "0" for any other mode, so mode 2 sends "0". viewZoomMode is assigned
     * before the JSON is built, so a JSONException still leaves the new mode stored.
     */
    public void updateViewZoomMode(int mode) {
        if (NaviFlagManager.getInstance().isNaviViewEnabled()) {
            this.viewZoomMode = mode;
            try {
                JSONObject message = new JSONObject();
                message.put("type", 4);
                JSONObject data = new JSONObject();
                data.put("value", mode == 1 ? "1" : "0");
                message.put("data", data);
                JsCallbackDispatcher.getInstance().dispatchPendingCallbacks(message.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void forwardText(String ajxName) {
        // After release clears jsNaviHandler, this call does nothing.
        if (this.jsNaviHandler != null) {
            this.jsNaviHandler.deactivateSlider(ajxName);
        }
    }

    /**
     * Builds a passenger via-point marker from a view rendered to a bitmap at markerWidth by
     * markerHeight. The optional background is loaded first, so the render includes it when
     * markerImageView sits inside markerContainer. The anchor weights go through
     * createMarkerOptions, which falls back to the centre when either is out of range. The new
     * marker is titled "passengerVia" and appended to the caller's list.
     */
    public final void addPassengerMarker(AMap aMap, ViaPoint viaPoint, List<Marker> markers, String passengerViaInfoBg, View markerContainer, int markerWidth, int markerHeight, ImageView markerImageView, LatLng latLng, int viewHeight, double baseLatlngWeight, double lineBottomDistance) {
        if (!TextUtils.isEmpty(passengerViaInfoBg)) {
            Bitmap background = AjxFeatureSwitch.loadBitmap(context, passengerViaInfoBg);
            if (background != null) {
                markerImageView.setImageBitmap(background);
            }
        }
        Marker marker = aMap.addMarker(createMarkerOptions(latLng, ResourceUtils.viewToBitmap(markerContainer, markerWidth, markerHeight), baseLatlngWeight, lineBottomDistance));
        marker.setTitle("passengerVia");
        // The test amounts to type != 3. Every other type is drawn just below the via point, so a
        // zIndex of 10 gives 9.5. Type 3 uses viewHeight as its z-index instead.
        if (viaPoint.type == 0 || viaPoint.type != 3) {
            marker.setZIndex(viaPoint.zIndex - 0.5f);
        } else {
            marker.setZIndex(viewHeight);
        }
        markers.add(marker);
    }

    /**
     * Gives the traffic bar the total path length, the remaining distance and the per-segment
     * statuses. aMapNavi and its path are read before any check, so this must not be called after
     * release has set aMapNavi to null.
     */
    public void updateTraffic2(NaviInfo naviInfo) {
        if (!NaviFlagManager.getInstance().isNaviViewEnabled() || naviInfo == null) {
            return;
        }
        int allLength = this.aMapNavi.getNaviPath().getAllLength();
        List<AMapTrafficStatus> trafficStatuses = this.aMapNavi.getNaviPath().getTrafficStatuses();
        // A missing bar or an empty status list leaves the bar as it was.
        if (NaviFlagManager.getInstance().getTrafficBarView() == null || trafficStatuses == null || trafficStatuses.isEmpty()) {
            return;
        }
        NaviFlagManager.getInstance().getTrafficBarView().updateTraffic(allLength, naviInfo.getPathRetainDistance(), trafficStatuses);
    }

    @Override
    public void onOrderStateChanged(int orderState) {
        // A repeated code returns before anything runs: no field reset, no log, no super call and
        // no state handler.
        if (this.gpsCount == orderState) {
            return;
        }
        this.retryCount = 0;
        this.autoZoom = true;
        this.cameraWarningActive = 1;
        this.gpsCount = orderState;
        this.followMode = false;
        // Only codes above 55000 clear the overlays, so 65000 clears them and 55000 does not.
        if (orderState > 55000) {
            clearOverlays();
        }
        OrderManager.getInstance().getCurrentOrder().setOrderState(orderState);
        SdkLogger.getInstance().info("onAjxOrderStateChange orderState:" + orderState, "");
        try {
            if ((orderState == 35000 || orderState >= 65000) && this.laneShownFlags != null && this.laneShownFlags.size() > 0) {
                this.laneShownFlags.clear();
            }
            JSONObject logJson = new JSONObject();
            logJson.put("orderId", getOrderId());
            logJson.put("action", "onAjxOrderStateChange");
            logJson.put("orderState", "" + orderState);
            SdkLogger.log(CATEGORY_SDK, "sdkSetOrderState", logJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base class is updated after logging and before the per-state handler, so each
        // handler sees the base state already set.
        super.onOrderStateChanged(orderState);
        switch (orderState) {
            case 35000:
                onPickup();
                return;
            case 45000:
                onPickup();
                return;
            case 55000:
                // At 55000 the bearing and timestamp are reset, and this order's entries are
                // dropped from both parameter maps before onWaiting runs.
                this.lastBearing = 0.0f;
                this.lastUpdateTime = 0L;
                this.extraParams.remove(getOrderId());
                this.callbackParams.remove(getOrderId());
                onWaiting();
                return;
            case 65000:
                this.serviceStarted = true;
                onStartService();
                return;
            case 75000:
                onComplete();
                // Only 75000 also retries a pending navigation after completing; 85000, 100000 and
                // 105000 just complete. Codes not listed here get only the common resets above.
                PerformanceStats.getInstance().retryPendingNavigation();
                return;
            case 85000:
                onComplete();
                return;
            case 100000:
                onComplete();
                return;
            case 105000:
                onComplete();
                return;
            default:
                return;
        }
    }

    /**
     * Fills the wait bubble's title and content, then picks which side of naviConfig.position the
     * bubble sits on, so it avoids the driver's current location. The chosen side sets both the
     * marker anchor and the background drawable, and the view is then rendered into the marker
     * icon.
     */
    public final void updateWaitBubble(NaviConfig naviConfig) {
        LinearLayout linearLayout = (LinearLayout) this.naviContainer.findViewById(R.id.waitInfo_container);
        TextView titleView = (TextView) this.naviContainer.findViewById(R.id.tip_title);
        TextView contentView = (TextView) this.naviContainer.findViewById(R.id.tip_content);
        titleView.setText(naviConfig.title);
        // The literal text "null" counts as empty. The content view is set to VISIBLE (0) or GONE
        // (8).
        if (!"null".equals(naviConfig.content) && !TextUtils.isEmpty(naviConfig.content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(naviConfig.content);
        } else {
            contentView.setVisibility(View.GONE);
        }
        LatLng latLng = naviConfig.position;
        Location location = LocationService.getInstance().getLocation(false);
        float anchorX = 0.0f;
        int bubbleBackground = R.drawable.ic_bubble_right_bg;
        LatLng driverLatLng = null;
        if (location != null) {
            driverLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            Point screenPoint = MapProjection.toScreenLocation(this.aMap, (float) latLng.latitude, (float) latLng.longitude);
            int left = screenPoint.x;
            int top = screenPoint.y;
            // Two zero specs are UNSPECIFIED, so the container is measured at its natural size.
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            this.naviContainer.measure(unspecified, unspecified);
            int measuredWidth = this.naviContainer.getMeasuredWidth();
            // The footprint is shifted up and left by the measured size. For example, a point at
            // screen (500, 800) and a 300x120 bubble give a box from x 200–500 and y 680–800.
            top -= this.naviContainer.getMeasuredHeight();
            left -= measuredWidth;
            // invisible polygon over the area the bubble would cover when drawn to the left of the point
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.add(MapProjection.fromScreenLocation(this.aMap, left, top)).add(MapProjection.fromScreenLocation(this.aMap, left + measuredWidth, top)).add(MapProjection.fromScreenLocation(this.aMap, left + measuredWidth, top + this.naviContainer.getMeasuredHeight())).add(MapProjection.fromScreenLocation(this.aMap, left, top + this.naviContainer.getMeasuredHeight()));
            // The stroke and fill colours are both 0, which is fully transparent. The polygon is
            // used only for the contains test below, and it is recorded in LocationService's
            // overlay list along with the marker.
            this.routePolygon = this.aMap.addPolygon(polygonOptions.strokeColor(0).fillColor(0));
            if (this.routePolygon != null) {
                LocationService.getInstance().overlays.add(this.routePolygon);
            }
        } else {
            // With no location, no polygon is built and the bubble is anchored by its right edge.
            anchorX = 1.0f;
            bubbleBackground = R.drawable.ic_bubble_left_bg;
        }
        // If the driver is outside the left-hand footprint, the bubble goes left (anchor 1, left
        // background). If the driver is inside it, anchor 0 keeps the bubble's left edge on the
        // point, so it extends to the right, away from the driver.
        if (location != null && this.routePolygon != null && !this.routePolygon.contains(driverLatLng)) {
            anchorX = 1.0f;
            bubbleBackground = R.drawable.ic_bubble_left_bg;
        }
        linearLayout.setBackgroundResource(bubbleBackground);
        // The icon is captured after the background is set, so the bitmap shows the chosen side.
        // It is also stored as LocationService's locationIcon.
        this.routeIcon = BitmapDescriptorFactory.fromView(this.naviContainer);
        LocationService.getInstance().locationIcon = this.routeIcon;
        this.startMarker = this.aMap.addMarker(new MarkerOptions().anchor(anchorX, 1.0f).position(latLng).icon(this.routeIcon));
        LocationService.getInstance().overlays.add(this.startMarker);
    }

    /**
     * The SDK-supplied bitmap is preferred. Otherwise the icon type indexes
     * NextTurnTipView.defaultIconTypes; a type of -1 or one past the end leaves the bitmap null,
     * and then no view is touched. The same bitmap is applied to every registered tip view.
     */
    public void updateNextTurnIcon(NaviInfo naviInfo) {
        if (!NaviFlagManager.getInstance().isNaviViewEnabled() || NaviFlagManager.getInstance().getNextTurnTipViews().size() <= 0 || naviInfo == null) {
            return;
        }
        Bitmap iconBitmap = naviInfo.getIconBitmap();
        if (iconBitmap == null) {
            int iconType = naviInfo.getIconType();
            if (iconType < NextTurnTipView.defaultIconTypes.length && iconType > -1) {
                iconBitmap = BitmapFactory.decodeResource(this.appContext.getResources(), NextTurnTipView.defaultIconTypes[iconType]);
            }
        }
        for (Map.Entry<String, Ajx3NextTurnTipView> entry : NaviFlagManager.getInstance().getNextTurnTipViews().entrySet()) {
            if (entry.getValue() != null && iconBitmap != null) {
                entry.getValue().getmNextTurnTipView().setImageBitmap(iconBitmap);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        this.isRerouting = visible;
        ArrayList<ActivityRecord> records = AjxPageManager.getActivityRecords();
        if (records == null || records.size() <= 1) {
            return;
        }
        AjxPageManager.getTopActivity().finish();
    }

    /**
     * json is JSON with an optional "offset" object holding left, top, right and bottom in standard
     * units, which are converted to pixels. A missing key becomes 0. Malformed JSON keeps the
     * previous padding and binding still goes ahead.
     */
    public void bindDriverView(String json) {
        try {
            JSONObject offset = new JSONObject(json).optJSONObject("offset");
            if (offset != null) {
                paddingLeft = (int) DimensionUtils.standardUnitToPixelPrecise((float) offset.optDouble("left", 0.0d));
                paddingTop = (int) DimensionUtils.standardUnitToPixelPrecise((float) offset.optDouble("top", 0.0d));
                paddingRight = (int) DimensionUtils.standardUnitToPixelPrecise((float) offset.optDouble("right", 0.0d));
                paddingBottom = (int) DimensionUtils.standardUnitToPixelPrecise((float) offset.optDouble("bottom", 0.0d));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Order of steps: the view options are applied, then the listener is set, then the view is
        // bound to driverRouteManager; only after that are the padding, the info-window adapter
        // and the view resume applied.
        this.mapViewHolder.getNaviView().setSCTXNaviViewOptions(this.naviViewOptions.buildOptions());
        this.mapViewHolder.setViewListener(this.naviViewListener);
        this.driverRouteManager.bindNaviView(this.mapViewHolder);
        onMapStatusChanged(paddingLeft, paddingTop, paddingRight, paddingBottom);
        this.driverRouteManager.setInfoWindowAdapter(this.infoWindowAdapter);
        this.mapViewHolder.getNaviView().onResume();
        try {
            JSONObject logJson = new JSONObject();
            logJson.put("orderId", getOrderId());
            logJson.put("action", "\u7ed1\u5b9aSCTXNaviView\u5b8c\u6210");
            SdkLogger.log(CATEGORY_SDK, "sctx_bind_driver_view", logJson.toString());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The speed is truncated to an int and stored in cameraX. The style and JS steps run only when
     * the speed view is enabled; otherwise control goes straight to the text update.
     */
    public void updateSpeed(AMapNaviLocation location) {
        if (location == null) {
            return;
        }
        int speed = (int) location.getSpeed();
        this.cameraX = speed;
        if (NaviFlagManager.getInstance().isSpeedViewEnabled()) {
            long currentTimeMillis = System.currentTimeMillis();
            // restore the normal speed view style 1.5 s after the last alert
            if (currentTimeMillis - this.lastRequestTime > 1500 && this.lastRequestTime > 0 && !this.crossAnimating) {
                if (NaviFlagManager.getInstance().getSpeedView() != null) {
                    String color = NaviFlagManager.getInstance().getSpeedTextColor();
                    TextView textView = NaviFlagManager.getInstance().getSpeedView().getmTextView();
                    textView.setTextColor(Color.parseColor(color));
                    textView.setBackground(NaviFlagManager.getInstance().getSpeedBackground(this.context, NaviFlagManager.getInstance().getSpeedBackgroundColor()));
                    View circleView = NaviFlagManager.getInstance().getSpeedView().getmCircleView();
                    if (circleView.getVisibility() == View.VISIBLE) {
                        circleView.setVisibility(View.GONE);
                        circleView.clearAnimation();
                    }
                }
                this.lastRequestTime = 0L;
                this.speedAlertBlinking = false;
                this.speedAlertShown = false;
            }
            // Returning here also skips the text update, so the shown speed stays fixed during a
            // cross animation.
            if (this.crossAnimating) {
                return;
            }
            // callbackId is set to 0 before the send, so the type-14 message with value "0" goes
            // out once until something else changes callbackId.
            if (this.callbackId != 0) {
                try {
                    this.callbackId = 0;
                    JSONObject message = new JSONObject();
                    message.put("type", 14);
                    JSONObject data = new JSONObject();
                    data.put("value", "0");
                    message.put("data", data);
                    JsCallbackDispatcher.getInstance().dispatchPendingCallbacks(message.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A negative speed shows "--" and any other speed shows the number. Both cases need the
        // speed view and its text view to be present.
        if (speed < 0) {
            if (NaviFlagManager.getInstance().getSpeedView() == null || NaviFlagManager.getInstance().getSpeedView().getmTextView() == null) {
                return;
            }
            NaviFlagManager.getInstance().getSpeedView().getmTextView().setText("--");
            return;
        }
        if (NaviFlagManager.getInstance().getSpeedView() == null || NaviFlagManager.getInstance().getSpeedView().getmTextView() == null) {
            return;
        }
        NaviFlagManager.getInstance().getSpeedView().getmTextView().setText(String.valueOf(speed));
    }

    @Override
    public void onPause() {
        // Pausing triggers a route recalculation.
        recalculateRoute();
    }

    /**
     * Both anchor weights must lie in [0, 1]. If either is outside that range, both fall back to
     * the centre, so (0.5, 1.2) becomes (0.5, 0.5).
     */
    public final MarkerOptions createMarkerOptions(LatLng latLng, Bitmap bitmap, double anchorX, double anchorY) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        if (anchorX < 0.0d || anchorX > 1.0d || anchorY < 0.0d || anchorY > 1.0d) {
            markerOptions.anchor(0.5f, 0.5f);
        } else {
            markerOptions.anchor((float) anchorX, (float) anchorY);
        }
        return markerOptions;
    }

    /**
     * Builds the type-1 panel message from NaviInfo: remaining route distance and time, road
     * names, the distance left in the current step split into number and unit, the arrival clock
     * time, and the traffic lights left.
     */
    public void updateNaviInfoPanel(NaviInfo naviInfo) {
        if (naviInfo == null) {
            return;
        }
        int curStepRetainDistance = naviInfo.getCurStepRetainDistance();
        String stepDistance = DensityUtil.formatStepDistance(curStepRetainDistance);
        String unit = "\u516c\u91cc";
        String exitInfo = "";
        String segmentValue;
        // split the formatted step distance into its number and unit
        if (!TextUtils.isEmpty(stepDistance)) {
            if (stepDistance.contains("\u7c73")) {
                segmentValue = stepDistance.substring(0, stepDistance.indexOf("\u7c73"));
                unit = "\u7c73";
            } else if (stepDistance.contains("\u516c\u91cc")) {
                segmentValue = stepDistance.substring(0, stepDistance.indexOf("\u516c\u91cc"));
            } else {
                segmentValue = "";
                unit = "";
            }
        } else {
            segmentValue = "";
            unit = "";
        }
        String nextRoadName = naviInfo.getNextRoadName();
        AMapExitDirectionInfo exitDirectionInfo = naviInfo.getExitDirectionInfo();
        String enterType = "\u8fdb\u5165";
        // The first direction entry replaces the next road name. The first exit name fills
        // exitInfo and switches the enter label to the second fixed label. Empty arrays keep the
        // defaults, and both arrays are used without a null check.
        if (exitDirectionInfo != null) {
            String[] directionInfo = exitDirectionInfo.getDirectionInfo();
            String[] exitNameInfo = exitDirectionInfo.getExitNameInfo();
            if (directionInfo.length > 0) {
                nextRoadName = directionInfo[0];
            }
            if (exitNameInfo.length > 0) {
                exitInfo = exitNameInfo[0];
                enterType = "\u53bb\u5f80";
            }
        }
        int pathRetainTime = naviInfo.getPathRetainTime();
        String duration = DensityUtil.formatDuration(pathRetainTime);
        int pathRetainDistance = naviInfo.getPathRetainDistance();
        String distance = DensityUtil.formatDistance(pathRetainDistance);
        String currentRoadName = naviInfo.getCurrentRoadName();
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        // 1000L makes the product a long. For example, 1800 s remaining at 14:10 gives "14:40"
        // followed by the suffix, formatted in HH:mm under Locale.CHINA.
        String arriveTime = simpleDateFormat.format(Long.valueOf(pathRetainTime * 1000L + currentTimeMillis)) + "\u5230\u8fbe";
        int routeRemainLightCount = naviInfo.getRouteRemainLightCount();
        if (getNaviMode() == 303) {
            // report the values up to the next via point instead of the destination
            AMapNaviToViaInfo[] toViaInfo = naviInfo.getToViaInfo();
            // Only the first via point is used. A null or empty array keeps the destination
            // values, and the road names and step fields are never switched.
            if (toViaInfo != null && toViaInfo.length > 0) {
                pathRetainTime = toViaInfo[0].getTime();
                duration = DensityUtil.formatDuration(pathRetainTime);
                pathRetainDistance = toViaInfo[0].getDistance();
                distance = DensityUtil.formatDistance(pathRetainDistance);
                arriveTime = simpleDateFormat.format(Long.valueOf(currentTimeMillis + pathRetainTime * 1000L)) + "\u5230\u8fbe";
                routeRemainLightCount = toViaInfo[0].getTrafficlightNum();
            }
        }
        try {
            JSONObject message = new JSONObject();
            message.put("type", 1);
            JSONObject data = new JSONObject();
            data.put("routeRemainDistance", pathRetainDistance);
            data.put("routeRemainDistanceC", distance);
            data.put("routeRemainTime", pathRetainTime);
            data.put("routeRemainTimeC", DensityUtil.simplifyDuration(duration));
            data.put("currentRoadName", currentRoadName);
            data.put("nextRoadName", nextRoadName);
            data.put("segRemainDistance", curStepRetainDistance);
            data.put("segRemainDistanceC", segmentValue);
            data.put("segRemainDistanceCUnit", unit);
            data.put("routeArriveTime", arriveTime);
            data.put("nextRoadEnterType", enterType);
            data.put("nextRoadExitInfo", exitInfo);
            data.put("routeRemainTrafficLight", routeRemainLightCount);
            message.put("data", data);
            JsCallbackDispatcher.getInstance().dispatchCallbacks(message.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once after release, because release sets isCalculated. Otherwise a route manager
     * is needed: orderStatus becomes 4, the previous order code is logged from gpsCount, and state
     * 4 is pushed to the manager.
     */
    @Override
    public void onComplete() {
        if (this.isCalculated) {
            return;
        }
        if (this.driverRouteManager != null) {
            this.orderStatus = 4;
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId());
                logJson.put("action", "onComplete");
                logJson.put("mLastOrderState", this.gpsCount);
                logJson.put("orderState", "4");
                SdkLogger.log(CATEGORY_SDK, "sdkSetOrderState", logJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.driverRouteManager.setOrderState(4);
        }
    }

    public void resetOverlayLayout() {
        // Zeroes the overlay margins, then sets navi mode 0 on a runnable posted 10 ms later.
        // exitNavi runs immediately, so it completes before the mode reset.
        this.infoLayoutParams.setMargins(0, 0, 0, 0);
        this.naviContainer2.setLayoutParams(this.infoLayoutParams);
        this.naviContainer2.postDelayed(new Runnable() {
            @Override
            public void run() {
                DriveNaviController.mapViewHolderOf(DriveNaviController.this).setNaviMode(0);
            }
        }, 10L);
        exitNavi();
    }

    public final void sendTraceLocations() {
        // Does nothing when there are no trace locations. Otherwise the locations are uploaded
        // first, then sent to the JS callback as errorCode 0 plus the serialized list; the upload
        // happens even when no callback is registered.
        List<SCTXTraceLocation> traceLocations = LocationService.getInstance().getTraceLocations();
        if (traceLocations.isEmpty()) {
            return;
        }
        this.driverRouteManager.uploadTraceLocations(traceLocations);
        JSONObject result = new JSONObject();
        try {
            result.put("errorCode", 0);
            result.put("locations", JsonUtil.toJson(traceLocations));
            JsFunctionCallback jsCallback = LocationService.getInstance().getJsCallback();
            if (jsCallback != null) {
                jsCallback.callback(result.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release(String source) {
        clearOverlays();
        if (this.mapViewHolder != null && isInNaviSession()) {
            this.mapViewHolder.setNaviMode(0);
        }
        if (this.driverRouteManager != null) {
            try {
                JSONObject logJson = new JSONObject();
                logJson.put("orderId", getOrderId());
                logJson.put("source", source);
                logJson.put("action", "destroy");
                logJson.put("DriverRouteManager", "" + this);
                SdkLogger.log(CATEGORY_SDK, TYPE_MANAGER_DESTROY, logJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.driverRouteManager.setNaviInfoCallback(null);
            this.selectRouteListener = null;
            this.driverRouteManager.setInfoWindowAdapter(null);
            this.driverRouteManager.setNaviListener(null);
            this.driverRouteManager.destroy();
            this.driverRouteManager = null;
            this.infoWindowAdapter = null;
            NaviFlagManager.getInstance().getNextTurnTipViews().clear();
            NaviResetHelper.reset();
        }
        if (this.markers != null && this.markers.size() > 0) {
            // Each marker is hidden, removed and destroyed before the list is emptied.
            for (Marker marker : this.markers) {
                marker.setVisible(false);
                marker.remove();
                marker.destroy();
            }
            this.markers.clear();
        }
        if (this.aMapNavi != null) {
            this.aMapNavi.stopNavi();
            this.aMapNavi.removeParallelRoadListener(this.parallelRoadListener);
            this.aMapNavi.removeAMapNaviListener(this.naviHelper);
            AMapNavi.destroy();
            this.parallelRoadListener = null;
            this.naviHelper = null;
            this.naviCallback = null;
            this.aMapNavi = null;
        }
        // Unless location updates are to keep running, the location service is switched to
        // single-shot mode.
        if (!keepLocationRunning) {
            LocationService.getInstance().setSingleShotMode();
        }
        SessionRegistry.getInstance().unregister(getOrderId());
        NetworkMonitor.removeListener(this.networkListener);
        this.jsNaviHandler = null;
        this.dataCallback = null;
        this.navigationCallback = null;
        this.driverCallback = null;
        this.trafficCallback = null;
        this.routeCallback = null;
        this.eventCallback = null;
        this.calculateCallback = null;
        // Setting this makes every later onComplete return immediately.
        this.isCalculated = true;
        this.naviInfo = null;
        this.gpsWeak = false;
        this.currentLaneInfo = null;
        this.laneInfoType = "0";
        this.currentCross = null;
        this.crossType = "0";
        this.modeCrossBitmap = null;
        this.laneType = "0";
    }

    /**
     * Does nothing after release has set aMapNavi to null.
     */
    public void switchRoad(int parallelType) {
        if (this.aMapNavi != null) {
            this.aMapNavi.switchParallelRoad(parallelType);
        }
    }

    /**
     * Runs only when averageSpeed is 1, and then always increments retryCount. An upload happens
     * for route id 35000 regardless of cameraSpeed, or for 45000 and 65000 only when cameraSpeed
     * is 1. So route id 45000 with cameraSpeed 0 increments the counter but uploads nothing.
     */
    public final void checkPathUpdate(AMapNaviPath aMapNaviPath) {
        if (this.averageSpeed == 1) {
            this.retryCount++;
            if (getRouteId() == 35000 || (getRouteId() == 45000 && this.cameraSpeed == 1)) {
                uploadYawRouteDelayed(aMapNaviPath);
            } else if (getRouteId() == 65000 && this.cameraSpeed == 1) {
                uploadYawRouteDelayed(aMapNaviPath);
            }
        }
    }

    @Override
    public void clearCallback() {
        // Only navigationCallback is cleared; the other callbacks stay set until release.
        this.navigationCallback = null;
    }
}
