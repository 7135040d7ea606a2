/*
 * Implements MapBridge by passing page lifecycle, route display and map visibility requests to the
 * NewMapActivity that is currently in front, and does nothing when another activity is in front.
 * Route requests arrive as a JSON string. handleRouteParams parses it into start, end and via
 * points, path coordinates and screen margins. It then either draws polylines and markers straight
 * onto a supplied AMap and frames the camera around them, or hands a RouteOverlayParams to the
 * page's showRoute. A versionCode of "1" selects a multi-segment format with parallel per-segment
 * arrays, and any other or missing versionCode uses a single-route format. Both draw helpers layer
 * the map the same way: the line at zIndex 2, via markers at 6, and start and end markers at 10.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.blm.R;
import com.blm.activity.NewMapActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, and every call looks up the current activity again, so no state carries over
 * between calls.
 */
public class NewMapJsBridge implements MapBridge {

    @Override
    public void onPageLeave() {
        // The page is told only when the tracker's top activity is a NewMapActivity; otherwise the
        // call is dropped without any error.
        Activity activity = ActivityTracker.getTopActivity();
        if (activity instanceof NewMapActivity) {
            ((NewMapActivity) activity).onPageLeave();
        }
    }

    @Override
    public void onPageEnter() {
        // The timestamp is taken before the activity lookup and is passed to onPageEnter even
        // though it is not used in this method.
        long timeSan = System.currentTimeMillis();
        Activity activity = ActivityTracker.getTopActivity();
        if (activity instanceof NewMapActivity) {
            ((NewMapActivity) activity).onPageEnter(timeSan);
        }
    }

    /**
     * Uses the same route handling as showRouteOnMap but passes no AMap. Type 1 map drawing and
     * camera framing are skipped, and a route needs both a start and an end point before
     * page.showRoute receives it with a null map.
     */
    @Override
    public void showRouteWithoutMap(String bizParams, IAjxContext context) {
        long timeSan = System.currentTimeMillis();
        Activity activity = ActivityTracker.getTopActivity();
        if (activity instanceof NewMapActivity) {
            handleRouteParams((NewMapActivity) activity, timeSan, bizParams, context, null);
        }
    }

    /**
     * When a map is given, a start point alone is enough to show a route, and type 1 requests with
     * a non-empty path draw directly on this AMap.
     */
    @Override
    public void showRouteOnMap(String bizParams, IAjxContext context, AMap aMap) {
        long timeSan = System.currentTimeMillis();
        Activity activity = ActivityTracker.getTopActivity();
        if (activity instanceof NewMapActivity) {
            handleRouteParams((NewMapActivity) activity, timeSan, bizParams, context, aMap);
        }
    }

    /**
     * Null or empty bizParams does nothing. The versionCode "1" branch always returns, so the
     * single-route parsing below runs only when versionCode is missing or has any other value; for
     * example, "2" is handled exactly like an absent versionCode. timeSan goes into every
     * RouteOverlayParams built here.
     */
    public final void handleRouteParams(NewMapActivity page, long timeSan, String bizParams, IAjxContext context, AMap aMap) {
        try {
            if (!TextUtils.isEmpty(bizParams)) {
                JSONObject jsonParams = new JSONObject(bizParams);

                String versionCode = jsonParams.optString("versionCode");
                if (!TextUtils.isEmpty(versionCode)) {
                    if ("1".equals(versionCode)) {
                        // These are parallel arrays indexed by segment: entry j of pickUpPosList,
                        // endPosList and viaPosList belongs to entry j of routePathList.
                        // routePathList drives the loops, so extra entries in the other arrays are
                        // ignored, and a missing entry leaves that point null.
                        JSONArray endPosArray = jsonParams.optJSONArray("endPosList");
                        JSONArray fromPosArray = jsonParams.optJSONArray("pickUpPosList");
                        JSONArray routePathArray = jsonParams.optJSONArray("routePathList");
                        JSONArray viaPosArray = jsonParams.optJSONArray("viaPosList");
                        // A missing margin reads as 0, because optInt defaults to 0.
                        int screenMarginLeft = jsonParams.optInt("marginLeft");
                        int screenMarginTop = jsonParams.optInt("marginTop");
                        int screenMarginRight = jsonParams.optInt("marginRight");
                        int screenMarginBottom = jsonParams.optInt("marginBottom");

                        int pl = DimensionUtils.standardUnitToPixel(screenMarginLeft);
                        // Top and bottom get 100 extra standard units before conversion, while
                        // left and right get none. For example, marginTop 20 becomes
                        // standardUnitToPixel(120). The same four pixel values serve as camera
                        // padding and as RouteOverlayParams margins.
                        int pt = DimensionUtils.standardUnitToPixel(screenMarginTop + 100);
                        int pr = DimensionUtils.standardUnitToPixel(screenMarginRight);
                        int pb = DimensionUtils.standardUnitToPixel(screenMarginBottom + 100);

                        List<LatLng> latLngList = new ArrayList<>();
                        // Collects every point of every segment into one list, used at the end to
                        // fit the camera around all segments together. Every routePathList entry
                        // must be a JSONObject, or the cast fails; an entry without a routePath
                        // array adds no points.
                        for (int j = 0; j < routePathArray.length(); j++) {
                            JSONArray jsonArray = ((JSONObject) routePathArray.opt(j)).optJSONArray("routePath");
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                double lat = jsonObject.optDouble("lat");
                                double lon = jsonObject.optDouble("lon");
                                latLngList.add(new LatLng(lat, lon));
                            }
                        }

                        // optString returns "" for a missing key, so an absent isNeedLine fails
                        // the "1" check below.
                        String isNeedLine = jsonParams.optString("isNeedLine");

                        // A missing type reads as 0. Any value other than 1 sends every qualifying
                        // segment to page.showRoute instead of drawing it directly.
                        int type = jsonParams.optInt("type");
                        //遍历路线
                        if (routePathArray.length() > 0) {
                            for (int j = 0; j < routePathArray.length(); j++) {
                                // If pickUpPosList is missing or shorter than routePathList, this
                                // segment gets a null start point.
                                JSONObject fromPos = fromPosArray != null ? fromPosArray.optJSONObject(j) : null;
                                LatLng startPoint = null;
                                Bitmap fromMarkerBitmap = null;
                                if (fromPos != null) {
                                    double lon = fromPos.optDouble("lon");
                                    double lat = fromPos.optDouble("lat");
                                    String iconUrl = fromPos.optString("icon");
                                    // Both coordinates must be positive. A missing key makes
                                    // optDouble return NaN, which fails the comparison, so the
                                    // point stays null while its icon is still loaded.
                                    if (lon > 0 && lat > 0) {
                                        startPoint = new LatLng(lat, lon);
                                    }
                                    if (!TextUtils.isEmpty(iconUrl)) {
                                        fromMarkerBitmap = AjxFeatureSwitch.loadBitmap(context, iconUrl);
                                    }
                                }

                                LatLng endPoint = null;
                                Bitmap endMarkerBitmap = null;
                                // End points follow the same rules as start points: an
                                // out-of-range index or a non-positive coordinate leaves endPoint
                                // null.
                                JSONObject endPos = endPosArray != null ? endPosArray.optJSONObject(j) : null;
                                if (endPos != null) {
                                    double lon = endPos.optDouble("lon");
                                    double lat = endPos.optDouble("lat");
                                    String iconUrl = endPos.optString("icon");
                                    if (lat > 0 && lon > 0) {
                                        endPoint = new LatLng(lat, lon);
                                    }
                                    if (!TextUtils.isEmpty(iconUrl)) {
                                        endMarkerBitmap = AjxFeatureSwitch.loadBitmap(context, iconUrl);
                                    }
                                }

                                // The segment's path is read again here, because latLngList above
                                // merged every segment's points together.
                                JSONArray routePath = ((JSONObject) routePathArray.opt(j)).optJSONArray("routePath");

                                // A missing pathType reads as "", which drawRouteWithStyle handles
                                // in its default case.
                                String pathType = ((JSONObject) routePathArray.opt(j)).optString("pathType");

                                // viaPosList holds one array of via points for each segment.
                                JSONArray viaPos = viaPosArray != null ? viaPosArray.optJSONArray(j) : null;

                                // A segment is shown when it has both ends, or when a map is given
                                // and it has a start. Any other segment is skipped without notice,
                                // yet its path points still count toward the camera bounds below.
                                if (((startPoint != null && endPoint != null) || (aMap != null && startPoint != null))) {
                                    // Type 1 with a map and a non-empty path draws the styled line
                                    // directly on the map, then skips the page overlay for this segment.
                                    if (type == 1 && aMap != null) {
                                        if (routePath != null && routePath.length() > 0) {
                                            List<LatLng> list = new ArrayList<LatLng>();
                                            for (int i = 0; i < routePath.length(); i++) {
                                                JSONObject jsonObject = (JSONObject) routePath.get(i);
                                                double lat = jsonObject.optDouble("lat");
                                                double lon = jsonObject.optDouble("lon");
                                                list.add(new LatLng(lat, lon));
                                            }
                                            drawRouteWithStyle(context, aMap, startPoint, endPoint, fromMarkerBitmap, endMarkerBitmap, viaPos, list, pathType);
                                            continue;
                                        }
                                    }
                                    boolean isNight = false;
                                    // The first RouteOverlayParams flag becomes true only when the
                                    // line feature is enabled, isNeedLine is exactly "1" and the
                                    // segment has an end point.
                                    if (FeatureFlags.isLineEnabled() && "1".contentEquals(isNeedLine) && endPoint != null) {
                                        isNight = true;
                                    }
                                    RouteOverlayParams mapRouteParams = new RouteOverlayParams(isNight, timeSan, startPoint, endPoint, fromMarkerBitmap, endMarkerBitmap,
                                            pl, pt, pr, pb);
                                    // Runs once for each qualifying segment that was not drawn
                                    // directly, and every call gets the same margins and
                                    // timestamp.
                                    page.showRoute(mapRouteParams, aMap);
                                }

                            }
                        } else {
                            // An empty routePathList ends the call with nothing drawn, and the
                            // single-route fields are not tried as a fallback.
                            return;
                        }

                        // Only type 1 with a map and at least one path point moves the camera.
                        // Otherwise framing is left to page.showRoute.
                        if (type != 1 || aMap == null || latLngList.isEmpty()) {
                            return;
                        }
                        // The bounds cover every segment's path points, including segments skipped
                        // above. latLngList is non-empty here, so buildLatLngBounds does not
                        // return null.
                        LatLngBounds latLngBounds = buildLatLngBounds(latLngList);
                        // newLatLngBoundsRect takes its padding in the order left, right, top,
                        // bottom, which is why pr comes before pt.
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, pl, pr, pt, pb));
                        return;
                    }
                }

                // Single-route format: one pickUpPos, endPos, routePath and viaPos at the top
                // level. The positive-coordinate rule for start and end points is the same as in
                // the segment loop.
                JSONObject pickUpPos = jsonParams.optJSONObject("pickUpPos");
                LatLng startPoint = null;
                Bitmap fromMarkerBitmap = null;
                if (pickUpPos != null) {
                    double lon = pickUpPos.optDouble("lon");
                    double lat = pickUpPos.optDouble("lat");
                    String iconUrl = pickUpPos.optString("icon");
                    if (lon > 0 && lat > 0) {
                        startPoint = new LatLng(lat, lon);
                    }
                    if (!TextUtils.isEmpty(iconUrl)) {
                        fromMarkerBitmap = AjxFeatureSwitch.loadBitmap(context, iconUrl);
                    }
                }

                LatLng endPoint = null;
                Bitmap endMarkerBitmap = null;
                JSONObject endPos = jsonParams.optJSONObject("endPos");
                if (endPos != null) {
                    double lon = endPos.optDouble("lon");
                    double lat = endPos.optDouble("lat");
                    String iconUrl = endPos.optString("icon");
                    if (lat > 0 && lon > 0) {
                        endPoint = new LatLng(lat, lon);
                    }
                    if (!TextUtils.isEmpty(iconUrl)) {
                        endMarkerBitmap = AjxFeatureSwitch.loadBitmap(context, iconUrl);
                    }
                }

                int screenMarginLeft = jsonParams.optInt("marginLeft");
                int screenMarginTop = jsonParams.optInt("marginTop");
                int screenMarginRight = jsonParams.optInt("marginRight");
                int screenMarginBottom = jsonParams.optInt("marginBottom");

                String isNeedLine = jsonParams.optString("isNeedLine");

                int type = jsonParams.optInt("type");

                JSONArray routePath = jsonParams.optJSONArray("routePath");

                JSONArray viaPos = jsonParams.optJSONArray("viaPos");

                int pl = DimensionUtils.standardUnitToPixel(screenMarginLeft);
                int pt = DimensionUtils.standardUnitToPixel(screenMarginTop + 100);
                int pr = DimensionUtils.standardUnitToPixel(screenMarginRight);
                int pb = DimensionUtils.standardUnitToPixel(screenMarginBottom + 100);

                // This is the same show condition as in the segment loop; with a null map, both
                // ends are required.
                if (((startPoint != null && endPoint != null) || (aMap != null && startPoint != null))) {
                    if (type == 1 && aMap != null) {
                        if (routePath != null && routePath.length() > 0) {
                            List<LatLng> list = new ArrayList<LatLng>();
                            for (int i = 0; i < routePath.length(); i++) {
                                JSONObject jsonObject = (JSONObject) routePath.get(i);
                                double lat = jsonObject.optDouble("lat");
                                double lon = jsonObject.optDouble("lon");
                                list.add(new LatLng(lat, lon));
                            }
                            // drawRouteMarkers uses only the sctx_custtexture_no texture, and this
                            // format reads no pathType.
                            drawRouteMarkers(context, aMap, startPoint, endPoint, fromMarkerBitmap, endMarkerBitmap, viaPos, list);
                            // The camera fits only this route's path, right after it is drawn, and
                            // the early return means no overlay is added as well.
                            LatLngBounds latLngBounds = buildLatLngBounds(list);
                            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, pl, pr, pt, pb));
                            return;
                        }
                    }
                    // The first RouteOverlayParams flag is derived by the same rule as in the
                    // segment loop.
                    boolean isNight = false;
                    if (FeatureFlags.isLineEnabled() && "1".contentEquals(isNeedLine) && endPoint != null) {
                        isNight = true;
                    }
                    RouteOverlayParams mapRouteParams = new RouteOverlayParams(isNight, timeSan, startPoint, endPoint, fromMarkerBitmap, endMarkerBitmap,
                            pl, pt, pr, pb);
                    // Reached when type is not 1, there is no map, or routePath is missing or
                    // empty; aMap may be null here.
                    page.showRoute(mapRouteParams, aMap);
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught. In the multi-segment format, segments drawn before the
            // failure stay on the map.
            e.printStackTrace();
        }
    }

    /**
     * Draws the path line first, then the start and end markers, then each usable via marker. All
     * markers are draggable. The caller has already checked that the list is non-empty.
     */
    public final void drawRouteMarkers(IAjxContext context, AMap aMap, LatLng startPoint, LatLng endPoint, Bitmap fromMarkerBitmap, Bitmap endMarkerBitmap, JSONArray viaPosArray, List<LatLng> list) throws JSONException {
        // The line is 30 dp wide, converted with the application context, and has round caps.
        aMap.addPolyline(new PolylineOptions()
                .zIndex(2)
                .width(DensityUtil.dpToPx(AppContextHolder.getContext(), 30))
                .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_no))
                .addAll(list));

        MarkerOptions startMarkerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(fromMarkerBitmap))
                .position(startPoint)
                .zIndex(10)
                .draggable(true);

        MarkerOptions endMarkerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(endMarkerBitmap))
                .position(endPoint)
                .zIndex(10)
                .draggable(true);
        aMap.addMarker(startMarkerOption);
        aMap.addMarker(endMarkerOption);

        // Each via entry must be a JSON object, or getJSONObject throws. That ends the rest of the
        // drawing through the caller's catch, after the line and the start and end markers are
        // already on the map.
        if (viaPosArray != null && viaPosArray.length() > 0) {
            for (int i = 0; i < viaPosArray.length(); i++) {
                JSONObject viaPosObject = viaPosArray.getJSONObject(i);
                String iconUrl = viaPosObject.optString("icon");
                double lon = viaPosObject.optDouble("lon");
                double lat = viaPosObject.optDouble("lat");
                // An entry with no icon, or with a latitude or longitude of exactly 0, is logged
                // and skipped; the remaining via points are still drawn.
                if (TextUtils.isEmpty(iconUrl) || lon == 0 || lat == 0) {
                    SdkLogger.getInstance().log("\u9014\u5f84\u70b9\u624e\u6807\u6570\u636eicon\u4e3a\u7a7a\u6216\u8005\u7ecf\u5ea6\uff0c\u7eac\u5ea6\u4e3a0", null);
                    continue;
                }
                // Each via marker's icon is loaded from its own URL through the AJX context.
                Bitmap viaMarkerBitmap = AjxFeatureSwitch.loadBitmap(context, iconUrl);
                MarkerOptions viaMarkerOption = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(viaMarkerBitmap))
                        .position(new LatLng(lat, lon))
                        .zIndex(6)
                        .draggable(true);
                aMap.addMarker(viaMarkerOption);
            }
        }
    }

    /**
     * Draws the same things as drawRouteMarkers, except that the line texture depends on pathType.
     * "1" and any unmatched value use sctx_custtexture_green, "2" uses sctx_custtexture_no (the
     * texture drawRouteMarkers uses), and "3" uses sctx_custtexture_grey.
     */
    public final void drawRouteWithStyle(IAjxContext context, AMap aMap, LatLng startPoint, LatLng endPoint, Bitmap fromMarkerBitmap, Bitmap endMarkerBitmap, JSONArray viaPosArray, List<LatLng> list, String pathType) throws JSONException {
        // pathType comes from optString, so a missing value arrives as "" rather than null and
        // falls through to the default case.
        switch (pathType) {
            case "1":
                //绿色
                aMap.addPolyline(new PolylineOptions()
                        .zIndex(2)
                        .width(DensityUtil.dpToPx(AppContextHolder.getContext(), 30))
                        .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                        .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_green))
                        .addAll(list));
                break;
            case "2":
                aMap.addPolyline(new PolylineOptions()
                        .zIndex(2)
                        .width(DensityUtil.dpToPx(AppContextHolder.getContext(), 30))
                        .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                        .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_no))
                        .addAll(list));

                break;
            case "3":
                //灰色
                aMap.addPolyline(new PolylineOptions()
                        .zIndex(2)
                        .width(DensityUtil.dpToPx(AppContextHolder.getContext(), 30))
                        .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                        .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_grey))
                        .addAll(list));
                break;
            default:
                //默认绿色
                aMap.addPolyline(new PolylineOptions()
                        .zIndex(2)
                        .width(DensityUtil.dpToPx(AppContextHolder.getContext(), 30))
                        .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                        .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.sctx_custtexture_green))
                        .addAll(list));
                break;
        }
        // The start, end and via marker setup from here on matches drawRouteMarkers: the same
        // zIndex values, draggable flags and via-point filtering.
        MarkerOptions startMarkerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(fromMarkerBitmap))
                .position(startPoint)
                .zIndex(10)
                .draggable(true);

        MarkerOptions endMarkerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(endMarkerBitmap))
                .position(endPoint)
                .zIndex(10)
                .draggable(true);
        aMap.addMarker(startMarkerOption);
        aMap.addMarker(endMarkerOption);

        if (viaPosArray != null && viaPosArray.length() > 0) {
            for (int i = 0; i < viaPosArray.length(); i++) {
                JSONObject viaPosObject = viaPosArray.getJSONObject(i);
                String iconUrl = viaPosObject.optString("icon");
                double lon = viaPosObject.optDouble("lon");
                double lat = viaPosObject.optDouble("lat");
                if (TextUtils.isEmpty(iconUrl) || lon == 0 || lat == 0) {
                    SdkLogger.getInstance().log("\u9014\u5f84\u70b9\u624e\u6807\u6570\u636eicon\u4e3a\u7a7a\u6216\u8005\u7ecf\u5ea6\uff0c\u7eac\u5ea6\u4e3a0", null);
                    continue;
                }
                Bitmap viaMarkerBitmap = AjxFeatureSwitch.loadBitmap(context, iconUrl);
                MarkerOptions viaMarkerOption = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(viaMarkerBitmap))
                        .position(new LatLng(lat, lon))
                        .zIndex(6)
                        .draggable(true);
                aMap.addMarker(viaMarkerOption);
            }
        }
    }

    //创建LatLngBounds
    public LatLngBounds buildLatLngBounds(List<LatLng> showPoints) {

        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Returns null for a null or empty list. Callers only pass non-empty lists, as
        // newLatLngBoundsRect does not take null.
        if (showPoints == null || showPoints.size() == 0) {
            return null;
        }

        // Each include widens the box to cover that point, so a single point gives bounds
        // collapsed onto that point.
        for (LatLng p : showPoints) {
            builder.include(p);
        }

        return builder.build();
    }


    /**
     * NewMapActivity is the class that getActivityName reports and that isMapActivity tests for.
     */
    @Override
    public Class<?> getActivityClass() {
        return NewMapActivity.class;
    }

    @Override
    public String getActivityName() {
        // Returns the fully qualified class name of NewMapActivity.
        return getActivityClass().getName();
    }

    @Override
    public boolean isMapActivity(Activity activity) {
        return activity instanceof NewMapActivity;
    }

    @Override
    public void applyMapVisibility(String params) {
        if (MapStateManager.getInstance().getMapData() == null) {//如果未成功获取到map相关数据,则不处理一系列逻辑调用
            return;
        }
        // Unlike the route and lifecycle calls, this method takes the page from AppContextHolder's
        // current activity rather than from ActivityTracker.
        Activity activity = AppContextHolder.getCurrentActivity();
        if (!(activity instanceof NewMapActivity)) {
            return;
        }
        NewMapActivity page = (NewMapActivity) activity;
        try {
            JSONObject jsonParams = new JSONObject(params);
            // The defaults are: visibility 1 shows the map, annotationViewVisibility 0 hides
            // annotations, and pr 60 is passed to showMapView. For example, params "{}" lead to
            // showMapView(60) followed by hideAnnotationView().
            int visibility = jsonParams.optInt("visibility", 1);
            int annotationViewVisibility = jsonParams.optInt("annotationViewVisibility", 0);
            int progressRate = jsonParams.optInt("pr", 60);


            // Any visibility other than 1, such as 0 or 2, hides the map, and progressRate is then
            // not used.
            if (visibility == 1) {
                page.showMapView(progressRate);
            } else {
                page.hideMapView();
            }

            // Annotation visibility is applied separately from map visibility, so annotations can
            // be shown while the map is hidden.
            if (annotationViewVisibility == 1) {
                page.showAnnotationView();
            } else {
                page.hideAnnotationView();
            }

        } catch (JSONException e) {
            // Malformed params fail while being parsed, before either view is changed.
            e.printStackTrace();
        }
    }

    @Override
    public AjxPageContainer getPageConfig() {
        return ConfigHub.getPageContainer();
    }

    @Override
    public boolean canHandleUri(Uri uri, Activity activity) {
        // Accepts every uri for every activity without inspecting either one.
        return true;
    }
}
