/*
 * Controls a driving-navigation map screen and links it to an Ajx JavaScript page. Order and route
 * data from JavaScript arrive as JSON through updateOrderPoints and drawRouteData. These methods
 * parse coordinates, set the start and end Poi, restyle markers, draw a textured route polyline
 * and move the camera. Navigation events for junction images, lane guidance and GPS strength flow
 * the other way: they are cached in fields, sent to JavaScript as JSON payloads tagged with a
 * numeric type through JsCallbackDispatcher, and logged through SdkLogger. Delayed work, such as
 * the 60-second timeout and mode-cross drawing, is posted to uiHandler.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.view.DriveWayView;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.image.ImageCache;
import com.autonavi.minimap.ajx3.loader.ImageCallback;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.ajx3.widget.AjxView;
import com.autonavi.minimap.common.R;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.ajx3.views.AmapAjxView;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class DriveNaviController extends BaseNaviController {
    public Poi startPoi = null;
    public Poi endPoi = null;
    public boolean isNavigating = false;
    /**
     * Compared with the raw data string on each updateOrderPoints call; an identical string with
     * the upload flag set is treated as a re-route.
     */
    public String lastOrderData = null;// 透出的上个订单的数据
    /**
     * Entries keyed by getRouteKey() are dropped whenever new order points arrive, so values never
     * carry over to a new order.
     */
    public HashMap<String, String> extraParams = new HashMap<>();
    public HashMap<String, String> callbackParams = new HashMap<>();

    public boolean isArrived = false;
    public IAjxContext ajxContext;
    public int ajxPageId;
    public AMapNavi aMapNavi;
    public NaviState driverRouteManager;
    public LinearLayout naviContainer;
    public boolean followMode = false;
    public boolean isRouteSelected = false;
    /**
     * Starts as the first-calculation key and is switched to "modification_route" by
     * updateOrderPoints when a re-route is detected; nothing in this class switches it back.
     */
    public String firstCalculateFlagKey = "first_calculate_route";
    public Polyline routePolyline = null;
    public MapViewHolder mapViewHolder;
    public int cameraAlarmState = 0;
    public int cameraBearing2 = 0;
    public int cameraY = 0;
    public int cacheIndex;
    public int currentRouteIndex;
    public int naviType;
    public int naviState;
    /**
     * Used only as the bottom padding when drawRouteData fits the camera; left, top and right come
     * from the inherited padding fields.
     */
    public int boundsPadding;
    public List<Marker> viaPointMarkers;
    /**
     * Route ids still awaiting an upload; updateOrderPoints removes the current route id when a
     * different order arrives with the upload flag set.
     */
    public List<Integer> pendingRouteIds;
    public JsFunctionCallback statusCallback;
    public JsFunctionCallback dataCallback;
    public JsFunctionCallback resultCallback;
    public JsFunctionCallback errorCallback;
    public JsFunctionCallback trafficCallback;
    /**
     * The lane, cross and mode-cross fields below cache the last values passed to the show
     * methods, and are only updated while navigation is ready.
     */
    public AMapLaneInfo currentLaneInfo = null;
    public String laneInfoType = "0";
    public AMapNaviCross currentCross = null;
    public String crossType = "0";
    public Bitmap modeCrossBitmap = null;
    public String laneType = "0";
    public float lastBearing;
    /**
     * Carries message 0 for the timeout and message 7 for mode-cross bitmaps; both are posted from
     * this class.
     */
    public MainHandler uiHandler = new MainHandler(this);
    public View naviSetView = null;

    /**
     * The settings view is inflated fresh on every call and replaces naviSetView. The helper must
     * receive the view and prepare it before the overlay is attached, and show runs last.
     */
    public void showSettingsLayout() {
        naviSetView = LayoutInflater.from(this.context).inflate(R.layout.sctx_navi_set_layout, null);
        NaviSettingsHelper.getInstance(this.context).setView(naviSetView);
        NaviSettingsHelper.getInstance(this.context).prepare();

        // 创建浮层
        final Activity curActivity = ActivityTracker.getCurrentActivity();
        // The overlay is attached only when the current activity implements NaviActivityCallback,
        // but show is still called in every case.
        if (curActivity instanceof NaviActivityCallback) {
            ((NaviActivityCallback) curActivity).attachView(2, naviSetView);
        }
        //显示设置浮层
        NaviSettingsHelper.getInstance(this.context).show();
    }

    /**
     * Removing pending message 0 first makes each call restart the 60-second countdown instead of
     * queuing a second timeout.
     */
    public void startTimeout() {
        uiHandler.removeMessages(0);
        uiHandler.sendEmptyMessageDelayed(0, 60 * 1000);
    }

    public void cancelTimeout() {
        uiHandler.removeMessages(0);
    }

    @Override
    public void setStatusCallback(JsFunctionCallback callback) {
        this.statusCallback = callback;
    }

    @Override
    public void setDataCallback(JsFunctionCallback callback) {
        this.dataCallback = callback;
    }

    @Override
    public void setResultCallback(JsFunctionCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public void clearErrorCallback() {
        this.errorCallback = null;
    }

    @Override
    public void clearTrafficCallback() {
        this.trafficCallback = null;
    }

    /**
     * Clears all overlays first on every path. It then redraws only when the JSON is non-empty and
     * getRouteId() returns 55000; any other input leaves the map cleared.
     */
    @Override
    public void drawRouteData(String jsonResult) {
        if (TextUtils.isEmpty(jsonResult) || getRouteId() != 55000) {
            clearOverlays();
            return;
        }
        try {
            clearOverlays();

            ArrayList<LatLng> routePoints = new ArrayList<>();
            JSONObject ajxCallbackJson = new JSONObject(jsonResult);
            // The "route" and "tips" values are themselves JSON strings nested inside the callback
            // JSON, so each is parsed a second time.
            String routeText = ajxCallbackJson.optString("route");
            JSONObject routeJson = new JSONObject(routeText);
            String points = routeJson.optString("points");
            LatLng startLatLng = null;
            String position = routeJson.optString("position");
            // optString returns the text "null" for a JSON null, so both that text and an empty
            // string are treated as absent.
            if (!"null".equals(position) && !TextUtils.isEmpty(position)) {
                String[] splits = position.split(",");
                // Coordinates arrive as "lon,lat", so index 1 is latitude and index 0 longitude.
                startLatLng = new LatLng(Double.parseDouble(splits[1]), Double.parseDouble(splits[0]));
            }
            LatLng anchorLatLng = null;
            String anchorPoint = ajxCallbackJson.optString("anchorPoint");
            if (!"null".equals(anchorPoint) && !TextUtils.isEmpty(anchorPoint)) {
                String[] splits = anchorPoint.split(",");
                // Anchor coordinates are rounded to six decimals before use, e.g.
                // "116.3975412,39.9087654321" gives latitude 39.908765 and longitude 116.397541.
                DecimalFormat df = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
                anchorPoint = df.format(Double.parseDouble(splits[1]));
                String anchorLon = df.format(Double.parseDouble(splits[0]));
                anchorLatLng = new LatLng(Double.parseDouble(anchorPoint), Double.parseDouble(anchorLon));
            }
            String title = "";
            String content = "";
            String iconUrl = "";
            String tips = ajxCallbackJson.optString("tips");
            if (!"null".equals(tips) && !TextUtils.isEmpty(tips)) {
                JSONObject tipsJson = new JSONObject(tips);
                title = tipsJson.optString("title");
                content = tipsJson.optString("content");
                iconUrl = tipsJson.optString("iconUrl");
            }
            if (!TextUtils.isEmpty(points)) {
                // Points are ';'-separated "lon,lat" pairs, e.g. "116.30,39.90;116.31,39.91" gives
                // two LatLng. A pair that does not split into exactly two parts is skipped.
                String[] splits = points.split(";");
                if (splits.length > 0) {
                    for (String split : splits) {
                        String[] point = split.split(",");
                        if (point.length == 2) {
                            routePoints.add(new LatLng(Double.parseDouble(point[1]), Double.parseDouble(point[0])));
                        }
                    }
                }
            }
            final NaviConfig config = new NaviConfig(routePoints, startLatLng, anchorLatLng, title, content, iconUrl, null);
            // 起点等待界面 气泡View
            naviContainer = (LinearLayout) LayoutInflater.from(AMapAppGlobal.getApplication()).inflate(R.layout.wait_info_window, null);
            final ImageView icon = (ImageView) (naviContainer).findViewById(R.id.marker_icon);

            // No bubble work happens without tips or a start position. With an icon URL, the
            // config is applied asynchronously once the image loads or fails; without one, the
            // bubble is updated at once with a hidden icon.
            if ("null".equals(tips) || TextUtils.isEmpty(tips) || startLatLng == null) {
            } else if (!"null".equals(iconUrl) && !TextUtils.isEmpty(iconUrl)) {
                // Only the bitmap and failure callbacks call applyNaviConfig; the placeholder and
                // GIF callbacks leave the config unapplied.
                ImageCache.getInstance(context).preLoad(
                        getPreloadTarget(), config.iconUrl, new ImageCallback() {
                            @Override
                            public void onPrepareLoad(Drawable placeholder) {

                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                config.iconBitmap = bitmap;
                                icon.setVisibility(View.VISIBLE);
                                icon.setImageBitmap(bitmap);
                                applyNaviConfig(DriveNaviController.this, config);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                icon.setVisibility(View.INVISIBLE);
                                applyNaviConfig(DriveNaviController.this, config);
                            }

                            @Override
                            public void onGifLoaded(GifDrawable gifDrawable) {

                            }
                        }
                );
            } else {
                icon.setVisibility(View.INVISIBLE);
                updateWaitBubble(config);
            }
            // The polyline is kept in routePolyline and also registered in LocationService's
            // shared overlay list.
            if (routePoints.size() > 0) {
                routePolyline = aMap.addPolyline(new PolylineOptions().zIndex(2.0F)
                        .width(DensityUtil.toPx(AppContextHolder.getContext(), 30))
                        .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                        .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_green))
                        .addAll(routePoints));
                LocationService.getInstance().overlays.add(routePolyline);
            }

            LatLng startPosition = null;
            // Mirrors the anchor through centerPoint so the fitted bounds stay centred on it, e.g.
            // centre (30.00,120.00) and anchor (30.01,120.02) give (29.99,119.98).
            if (centerPoint != null && anchorLatLng != null) {
                startPosition = new LatLng(centerPoint.latitude * 2 - anchorLatLng.latitude, centerPoint.longitude * 2 - anchorLatLng.longitude);
            }
            if (startPosition != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(LatLngBounds.builder().include(startPosition).include(anchorLatLng).build(),
                        paddingLeft, paddingTop, paddingRight, boundsPadding);
                aMap.moveCamera(cameraUpdate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a page container exists and the Ajx root view is an AmapAjxView. The
     * result executor is taken from that view, and 99 is the request code passed to startPage.
     */
    public final void openAjxPage(String pageName, Object data) {

        final AjxPageContainer container = AjxPageManager.getCurrentContainer();

        AjxView rootView = ajxContext.getDomTree().getRootView();
        if (container != null && rootView instanceof AmapAjxView) {
            AjxParams params = new AjxParams();
            params.putString("url", pageName);
            params.putObject("jsData", data);
            params.putObject("resultExecutor", ((AmapAjxView) rootView).getAjxFragmentResultExecutor());
            container.startPage(Ajx3Page.class, params, 99);
        }
    }

    /**
     * Parses pick-up and end positions from the order JSON, handles the optional route upload,
     * then restyles markers and resets the per-order state before refreshing the route.
     */
    @Override
    public void updateOrderPoints(String orderId, String data) {
        isRouteSelected = true;
        // isRouteSelected and ajxPageId are set before parsing, so they change even when the data
        // turns out to be invalid.
        ajxPageId = mapViewHolder.getMapId();
        LatLng pickUpPosition = null;
        LatLng endPosition = null;
        String customMarkerIcon = null;
        String customEndMarkerIcon = null;
        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.has("pickUpPos")) {
                JSONObject pickUpPos = dataJson.optJSONObject("pickUpPos");
                if (pickUpPos != null) {
                    // optDouble yields NaN for a missing lon or lat, so a position object without
                    // coordinates still produces a non-null LatLng.
                    double lon = pickUpPos.optDouble("lon");
                    double lat = pickUpPos.optDouble("lat");
                    customMarkerIcon = pickUpPos.optString("icon");
                    pickUpPosition = new LatLng(lat, lon);
                }
            }
            if (dataJson.has("endPos")) {
                JSONObject endPos = dataJson.optJSONObject("endPos");
                if (endPos != null) {
                    double lon = endPos.optDouble("lon");
                    double lat = endPos.optDouble("lat");
                    customEndMarkerIcon = endPos.optString("icon");
                    endPosition = new LatLng(lat, lon);
                }
            }
            if (dataJson.optBoolean("isUploadRouteMsg", false)) {// 是否需要上报统计信息
                // 如果这次点和上次点相同，则认为是改道操作
                if (data.equals(lastOrderData)) {
                    // A re-route upload only happens for the default navigation type, and it
                    // uploads whatever path AMapNavi currently holds.
                    if (isDefaultNaviType()) {
                        AMapNaviPath naviPath = aMapNavi.getNaviPath();
                        firstCalculateFlagKey = "modification_route";
                        uploadCommonRoute(naviPath);
                    }
                } else {
                    if (pendingRouteIds != null && pendingRouteIds.contains(getRouteId())) {
                        // Integer.valueOf selects remove(Object); a bare int would remove by list
                        // index instead.
                        pendingRouteIds.remove(Integer.valueOf(getRouteId()));
                    }
                }
            }
            // Stored whenever the JSON parses through this point, whether or not the upload flag
            // was set.
            lastOrderData = data;
            dataJson.put("orderId", orderId);
            SdkLogger.logEvent("sdk", "sdk_order_via", dataJson.toString());
        } catch (Exception e) {
            // Any parse failure is swallowed, and positions parsed before the failure are still
            // used below.
            e.printStackTrace();
        }
        // With neither position present, the early return leaves icons, params, arrival flags and
        // the Poi untouched.
        if (pickUpPosition == null && endPosition == null) {

            return;
        }
        // A custom icon restyles the existing marker, if any, and is also handed to naviSession.
        // An icon that fails to load leaves both unchanged.
        if (!TextUtils.isEmpty(customEndMarkerIcon)) {
            Bitmap endBitmap = BitmapLoader.load(appContext, customEndMarkerIcon);
            if (endBitmap != null) {
                Marker endMarker = driverRouteManager.getEndMarker();
                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(endBitmap);
                if (endMarker != null) {
                    endMarker.setIcon(icon);
                }
                naviSession.endPointIcon(icon);
            }
        }

        if (!TextUtils.isEmpty(customMarkerIcon)) {
            Bitmap start = BitmapLoader.load(appContext, customMarkerIcon);
            if (start != null) {
                Marker startMarker = driverRouteManager.getStartMarker();
                BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(start);
                if (startMarker != null) {
                    startMarker.setIcon(markerIcon);
                }
                naviSession.startPointIcon(markerIcon);
            }
        }
        extraParams.remove(getRouteKey());
        callbackParams.remove(getRouteKey());
        isArrived = false;
        isNavigating = false;
        // Only the Poi whose position was supplied is replaced; the other keeps its previous
        // order's value.
        if (endPosition != null) {
            endPoi = new Poi(null, endPosition, null);
        }
        if (pickUpPosition != null) {
            startPoi = new Poi(null, pickUpPosition, null);
        }
        reportOrderCreate();
        driverRouteManager.refresh();
    }

    /**
     * Only while navigation is ready: caches the cross and sends {"type":5,"data":{"value":type}}
     * to pending JS callbacks. The log event is written even when navigation is not ready.
     */
    public void showCrossImage(AMapNaviCross cross, String type) {
        if (NaviFlagManager.getInstance().isNaviReady()) {
            currentCross = cross;
            crossType = type;
            try {
                JSONObject js = new JSONObject();
                js.put("type", 5);
                JSONObject data = new JSONObject();
                data.put("value", type);
                js.put("data", data);
                // The real junction bitmap is pushed into the cross view only for type "1" with a
                // non-null cross; other types only notify JavaScript.
                if (cross != null && TextUtils.equals("1", type)) {
                    NaviFlagManager.getInstance().getNaviWidgets().getmCustomCrossWayView()
                            .setRealBitmapInCrossWayView(cross);
                }
                JsCallbackDispatcher.getInstance().dispatchPendingCallbacks(js.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("action", "showCross");
        params.put("type", type);
        SdkLogger.logEventMap("sdk", "show_cross_img", params);
    }

    /**
     * Renders the lane info through a DriveWayView into a bitmap. For type "1" it shows the bitmap
     * and reports its size; otherwise it clears the view and reports 0 by 0. Unlike
     * showCrossImage, nothing is logged when navigation is not ready.
     */
    public void showDriveWayImage(AMapLaneInfo laneInfo, String type) {
        if (NaviFlagManager.getInstance().isNaviReady()) {
            currentLaneInfo = laneInfo;
            laneInfoType = type;
            Bitmap bitmap = null;
            if (laneInfo != null) {
                DriveWayView item = new DriveWayView(context.getApplicationContext());
                item.loadDriveWayBitmap(laneInfo);
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(item);
                bitmap = descriptor.getBitmap();
            }
            int width = 0;
            int height = 0;
            if (TextUtils.equals("1", type) && bitmap != null) {
                NaviFlagManager.getInstance().getDriveWidgets().getmDriveWayView().setImageBitmap(bitmap);
                // Sizes are converted from pixels to Ajx standard units before being sent, so
                // JavaScript lays them out in its own units.
                width = (int) DimensionUtils.pixelToStandardUnit(bitmap.getWidth());
                height = (int) DimensionUtils.pixelToStandardUnit(bitmap.getHeight());
            } else {
                NaviFlagManager.getInstance().getDriveWidgets().getmDriveWayView().setImageBitmap(null);

            }
            try {
                JSONObject js = new JSONObject();
                js.put("type", 6);
                JSONObject data = new JSONObject();
                data.put("value", type);
                data.put("width", width);
                data.put("height", height);
                js.put("data", data);
                JsCallbackDispatcher.getInstance().dispatchPendingCallbacks(js.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Map<String, String> params = new ArrayMap<String, String>();
            params.put("action", "showDriveWay");
            // String concatenation logs "null" when laneInfo is null, instead of throwing.
            params.put("AMapLaneInfo", "" + laneInfo);
            params.put("type", type);
            SdkLogger.logEventMap("sdk", "show_drive_way_img", params);
        }
    }

    /**
     * Not gated on navigation readiness, and it uses dispatchCallbacks rather than the pending
     * variant used by the image events.
     */
    public void sendGpsWeakState(boolean isWeak) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", 2);
            JSONObject data = new JSONObject();
            data.put("GPSiSWeak", isWeak);
            json.put("data", data);
            JsCallbackDispatcher.getInstance().dispatchCallbacks(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap travels to uiHandler as message 7, so the drawing happens in the handler. It is
     * skipped entirely when navigation is not ready.
     */
    public void showModeCrossImage(Bitmap bitmap, String type) {
        if (NaviFlagManager.getInstance().isNaviReady()) {
            if (uiHandler != null) {
                modeCrossBitmap = bitmap;
                laneType = type;
                Message msg = uiHandler.obtainMessage();
                msg.what = 7;
                msg.obj = bitmap;
                uiHandler.sendMessage(msg);
            }
        }
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("action", "showModeCross");
        params.put("type", type);
        // Logged under the same event name as showCrossImage and told apart only by the
        // "showModeCross" action.
        SdkLogger.logEventMap("sdk", "show_cross_img", params);

    }
	/**
	 * Type 1 draws the first point, type 2 the second and type 3 both; any other type adds
	 * nothing. For each point a non-empty label wins over the icon: it uses the no-tips layout at
	 * 56 by 56 with the label offsets. Otherwise, when an icon exists, the tip offsets are used.
	 */
	public final void addViaPointMarkers(AMap mAMap, ViaPoint viaPoint, List<Marker> markers, int index) {
		Paint paint = new Paint();
		View view;
		TextView textView;
		ImageView banner;
		// Default marker size: 100 is the height used when a tip text is shown, and the width is
		// then measured from that text.
		int h = 100;
		int emptyTipW = 56;
		int emptyTipH = 56;
		int w = 0;
		LayoutInflater inflater = LayoutInflater.from(context);
		switch (viaPoint.type) {
			case 1:
				if (!TextUtils.isEmpty(viaPoint.firstLabel)) {
					//label不为空
					String firstLabel = viaPoint.firstLabel;
					view = inflater.inflate(R.layout.marker_via_point_notips, null);
					banner = view.findViewById(R.id.marker_icon);
					addPassengerMarker(mAMap, viaPoint, markers, firstLabel, view, emptyTipW, emptyTipH, banner,
							viaPoint.firstPosition, index, viaPoint.firstOffsetX, viaPoint.firstOffsetY);
				} else if (viaPoint.firstIcon != null) {
					String tipStr = viaPoint.firstTip;
					// An empty tip falls back to the icon-only layout at the fixed 56 by 56 size;
					// a non-empty tip sets the width to the measured text width with height 100.
					if (TextUtils.isEmpty(tipStr)) {
						view = inflater.inflate(R.layout.marker_via_point_notips, null);
						banner = view.findViewById(R.id.marker_icon);
						w = emptyTipW;
						h = emptyTipH;
					} else {
						view = inflater.inflate(R.layout.marker_via_point, null);
						textView = view.findViewById(R.id.tip_tv);
						banner = view.findViewById(R.id.marker_icon);
						textView.setText(tipStr);
						paint.setTextSize(textView.getTextSize());
						w = DimenUtils.measureText(paint, tipStr);
					}
					// An empty tip label is passed as null.
					String firstLabel = TextUtils.isEmpty(viaPoint.firstTipLabel) ? null : viaPoint.firstTipLabel;
					addPassengerMarker(mAMap, viaPoint, markers, firstLabel, view, w, h, banner,
							viaPoint.firstPosition, index, viaPoint.firstTipOffsetX, viaPoint.firstTipOffsetY);
				}
				break;
			case 2:
				if (!TextUtils.isEmpty(viaPoint.secondLabel)) {
					//label不为空
					String secondLabel = viaPoint.secondLabel;
					view = inflater.inflate(R.layout.marker_via_point_notips, null);
					banner = view.findViewById(R.id.marker_icon);
					addPassengerMarker(mAMap, viaPoint, markers, secondLabel, view, emptyTipW, emptyTipH, banner,
							viaPoint.secondPosition, index, viaPoint.secondOffsetX, viaPoint.secondOffsetY);
				} else if (viaPoint.secondIcon != null) {
					String tipStr = viaPoint.secondTip;
					if (TextUtils.isEmpty(tipStr)) {
						view = inflater.inflate(R.layout.marker_via_point_notips, null);
						banner = view.findViewById(R.id.marker_icon);
						w = emptyTipW;
						h = emptyTipH;
					} else {
						view = inflater.inflate(R.layout.marker_via_point, null);
						textView = view.findViewById(R.id.tip_tv);
						banner = view.findViewById(R.id.marker_icon);
						textView.setText(tipStr);
						paint = new Paint();
						paint.setTextSize(textView.getTextSize());
						w = DimenUtils.measureText(paint, tipStr);
					}
					String secondLabel = TextUtils.isEmpty(viaPoint.secondTipLabel) ? null : viaPoint.secondTipLabel;
					addPassengerMarker(mAMap, viaPoint, markers, secondLabel, view, w, h, banner,
							viaPoint.secondPosition, index, viaPoint.secondTipOffsetX, viaPoint.secondTipOffsetY);
				}
				break;
			case 3:
				// the second marker reuses the tip label left by the first one
				w = emptyTipW;
				h = emptyTipH;
				String firstTipLabel = null;
				// When the first point has a label, w and h stay at 56 by 56 for the second point
				// as well.
				if (!TextUtils.isEmpty(viaPoint.firstLabel)) {
					//label不为空
					String firstLabel = viaPoint.firstLabel;
					view = inflater.inflate(R.layout.marker_via_point_notips, null);
					banner = view.findViewById(R.id.marker_icon);
					addPassengerMarker(mAMap, viaPoint, markers, firstLabel, view, w, h, banner, viaPoint.firstPosition, index, viaPoint.firstOffsetX, viaPoint.firstOffsetY);
				} else if (viaPoint.firstIcon != null) {
					String tipStr = viaPoint.firstTip;
					if (TextUtils.isEmpty(tipStr)) {
						view = inflater.inflate(R.layout.marker_via_point_notips, null);
						banner = view.findViewById(R.id.marker_icon);
					} else {
						view = inflater.inflate(R.layout.marker_via_point, null);
						textView = view.findViewById(R.id.tip_tv);
						banner = view.findViewById(R.id.marker_icon);
						textView.setText(tipStr);
						paint.setTextSize(textView.getTextSize());
						w = DimenUtils.measureText(paint, tipStr);
						h = 100;
					}
					firstTipLabel = TextUtils.isEmpty(viaPoint.firstTipLabel) ? null : viaPoint.firstTipLabel;
					addPassengerMarker(mAMap, viaPoint, markers, firstTipLabel, view, w, h, banner,
							viaPoint.firstPosition, index, viaPoint.firstTipOffsetX, viaPoint.firstTipOffsetY);
				}
				if (!TextUtils.isEmpty(viaPoint.secondLabel)) {
					//label不为空
					String secondLabel = viaPoint.secondLabel;
					view = inflater.inflate(R.layout.marker_via_point_notips, null);
					banner = view.findViewById(R.id.marker_icon);
					addPassengerMarker(mAMap, viaPoint, markers, secondLabel, view, emptyTipW, emptyTipH, banner, viaPoint.secondPosition, index, viaPoint.secondOffsetX, viaPoint.secondOffsetY);
				} else if (viaPoint.secondIcon != null) {
					String tipStr = viaPoint.secondTip;
					if (TextUtils.isEmpty(tipStr)) {
						view = inflater.inflate(R.layout.marker_via_point_notips, null);
						banner = view.findViewById(R.id.marker_icon);
						w = emptyTipW;
						h = emptyTipH;
					} else {
						view = inflater.inflate(R.layout.marker_via_point, null);
						textView = view.findViewById(R.id.tip_tv);
						banner = view.findViewById(R.id.marker_icon);
						textView.setText(tipStr);
						paint = new Paint();
						paint.setTextSize(textView.getTextSize());
						w = DimenUtils.measureText(paint, tipStr);
						h = 100;
					}
					// When the second tip label is empty it falls back to the first point's tip
					// label. That label is still null if the first point had a label or no icon.
					String secondLabel = TextUtils.isEmpty(viaPoint.secondTipLabel) ? firstTipLabel : viaPoint.secondTipLabel;
					addPassengerMarker(mAMap, viaPoint, markers, secondLabel, view, w, h, banner,
							viaPoint.secondPosition, index, viaPoint.secondTipOffsetX, viaPoint.secondTipOffsetY);
				}
				break;
			default:
				break;
		}
	}
}
