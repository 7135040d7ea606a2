/*
 * Holds the state of one ride order and prepares how it is drawn on the map; concrete subclasses
 * do the drawing. The constructor parses the order JSON once into package-visible fields (ids,
 * state, type, positions, margins, icon paths), logs it, and then builds the OrderProperty and the
 * RouteOverlayOptions with start, end and car icons. Subclasses read these fields after
 * construction. Most interface callbacks are empty defaults for subclasses to override.
 * setIconVisibility decodes a small JSON command and dispatches it to three abstract visibility
 * hooks.
 */
package com.autonavi.business.sctx;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.sctx.OrderProperty;
import com.amap.sctx.RouteOverlayOptions;
import com.autonavi.business.ajx3.utils.AjxFileUtils;
import com.autonavi.common.Callback;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.common.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventLog;

public abstract class AbstractBaseOrderStateChangeListener implements OnOrderStateChangeListener {
    /**
     * The constants without initializers get their values in the static block below.
     */
    static final int ORDER_TYPE_NORMAL;
    static final int ORDER_TYPE_TAXI;
    static final int ORDER_TYPE_VIP;
    static final String ORDER_SOURCE_GD = "etravel";
    static final int ZINDEX_CAR = 2;
    static final int ZINDEX_INFO_WINDOW = 2;
    static final int ZINDEX_START_END_POINT = 1;
    static final int SERVICE_TYPE_NOW;
    static final int SERVICE_TYPE_ORDER;
    static final int SERVICE_TYPE_CHARTERED = 3;
    LatLng mPickUpPos = null;
    LatLng mEndPos = null;
    LatLng mMidPos = null;
    /**
     * Stays -1 when the JSON has no driverArriveTime.
     */
    long driverArriveTime = -1;
    String mOrderId = null;
    IAjxContext mAjxContext;
    RouteOverlayOptions mOverlayOptions;
    int mServiceType;
    /**
     * Starts at -1, but optInt gives 0 when the key is absent, so after a successful parse a
     * missing orderState reads 0.
     */
    int mOrderState = -1;

    int mLeftMargin = 0;
    int mRightMargin = 0;
    int mTopMargin = 0;
    int mBottomMargin = 0;

    /**
     * -1 marks that the JSON did not supply an upload interval.
     */
    int mCarLocationUploadInterval = -1;

    int mOrderType = -1;
    String mStartIconPath = null;
    String mEndIconPath = null;
    String mMidIconPath = null;
    String mCarIconPath = null;
    /**
     * Set only when the order's source equals ORDER_SOURCE_GD; it decides how mOrderProperty's id
     * is formed.
     */
    private boolean mIsGdOrder = false;
    private String mGdOrderId = null;

    static {
        SERVICE_TYPE_NOW = 1;
        SERVICE_TYPE_ORDER = 2;
        ORDER_TYPE_NORMAL = 300;
        ORDER_TYPE_VIP = 301;
        ORDER_TYPE_TAXI = 302;
    }

    /**
     * Left null when the constructor returns early because the order id is empty; mOverlayOptions
     * is null in the same case.
     */
    OrderProperty mOrderProperty;

    /**
     * Parses the order JSON and prepares the route overlay options with start, end and car icons.
     */
    public AbstractBaseOrderStateChangeListener(IAjxContext ajxContext, boolean overlayFlag, String orderJson) {
        this.mAjxContext = ajxContext;
        try {
            JSONObject object = new JSONObject(orderJson);
            // optString yields "" for a missing key. If the JSON itself is invalid, mOrderId stays
            // null. The isEmpty check after the try block catches both cases.
            mOrderId = object.optString("orderId");
            mOrderState = object.optInt("orderState");
            mOrderType = object.optInt("orderType");
            mServiceType = object.optInt("serviceType");
            driverArriveTime = object.optLong("driverArriveTime", -1L);
            mCarIconPath = object.optString("driverIcon");
            String source = object.optString("source");
            String gdOrderId = object.optString("etravelOrderId");
            mCarLocationUploadInterval = object.optInt("carLocationUploadInterval", -1);
            new StringBuilder("source ").append(source).append(" gdOrderId:").append(gdOrderId);
            // The GD id prefers etravelOrderId and falls back to orderId when it is empty or the
            // literal text "null". For example, etravelOrderId "null" with orderId "A1" gives
            // mGdOrderId "A1".
            if (!TextUtils.isEmpty(source) && ORDER_SOURCE_GD.equals(source)) {
                mIsGdOrder = true;
                if (!TextUtils.isEmpty(gdOrderId) && !"null".equals(gdOrderId)) {
                    mGdOrderId = gdOrderId;
                } else {
                    mGdOrderId = mOrderId;
                }
            }

            JSONObject pickUpObject = object.optJSONObject("pickUpPos");
            double pickUpLon = pickUpObject.optDouble("lon");
            double pickUpLat = pickUpObject.optDouble("lat");
            // Only strictly positive coordinates are accepted. optDouble returns NaN for a missing
            // key, and NaN > 0 is false, so the position and icon path stay null and the default
            // origin icon is used later.
            if (pickUpLon > 0.0 && pickUpLat > 0.0) {
                mPickUpPos = new LatLng(pickUpLat, pickUpLon);
                mStartIconPath = pickUpObject.optString("icon");
            }

            JSONObject endObject = object.optJSONObject("endPos");
            double endLat = endObject.optDouble("lat");
            double endLon = endObject.optDouble("lon");
            // Same rule as the pickup point: any non-positive or missing coordinate leaves mEndPos
            // and mEndIconPath null.
            if (endLat > 0.0 && endLon > 0.0) {
                mEndPos = new LatLng(endLat, endLon);
                mEndIconPath = endObject.optString("icon");
            }

            // A missing "offset" object leaves the margins at 0.
            JSONObject offsetObject = object.optJSONObject("offset");
            if (offsetObject == null) {
                offsetObject = new JSONObject();
            }
            // Offsets arrive in standard units and are converted to pixels. The int cast
            // truncates, so 10.7 pixels becomes 10.
            mLeftMargin = (int) DimensionUtils.standardUnitToPixelPrecise((float) offsetObject.optDouble("left", 0.0));
            mTopMargin = (int) DimensionUtils.standardUnitToPixelPrecise((float) offsetObject.optDouble("top", 0.0));
            mRightMargin = (int) DimensionUtils.standardUnitToPixelPrecise((float) offsetObject.optDouble("right", 0.0));
            mBottomMargin = (int) DimensionUtils.standardUnitToPixelPrecise((float) offsetObject.optDouble("bottom", 0.0));

            // The mid position is optional, unlike pickUpPos and endPos, so its object is
            // null-checked before use.
            JSONObject midObject = object.optJSONObject("midPos");
            if (midObject != null) {
                double midLat = midObject.optDouble("lat");
                double midLon = midObject.optDouble("lon");
                if (midLat > 0.0 && midLon > 0.0) {
                    mMidPos = new LatLng(midLat, midLon);
                    mMidIconPath = midObject.optString("icon");
                }
            }

            // The complete raw order JSON is logged, not the parsed fields.
            Map<String, String> params = new HashMap<>();
            params.put("action", "initOrder");
            params.put("data", orderJson);
            EventLog.log("native", "initOrder", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without an order id, neither the order property nor the overlay options are built.
        if (TextUtils.isEmpty(mOrderId)) {
            return;
        }

        // The id given to OrderProperty is either the GD id or "tianmao" followed by the order id,
        // e.g. orderId "123" gives "tianmao123".
        if (mIsGdOrder) {
            mOrderProperty = new OrderProperty(0, mGdOrderId);
        } else {
            mOrderProperty = new OrderProperty(0, "tianmao" + mOrderId);
        }

        // Margins are passed in the order left, right, top, bottom, which differs from the order
        // they were parsed in.
        mOverlayOptions = SCTXUtil.createRouteOverlayOptions(mAjxContext.getNativeContext(), overlayFlag, mLeftMargin,
                mRightMargin, mTopMargin, mBottomMargin);

        // Custom icons fall back to the bundled drawables when missing or not loadable
        Bitmap startIcon = TextUtils.isEmpty(mStartIconPath) ? null : AjxFileUtils.getImage(mAjxContext, mStartIconPath);
        // A null bitmap, whether from an empty path or a failed load, selects the bundled origin
        // drawable at 25 by 33.
        if (startIcon != null) {
            mOverlayOptions.startPointIcon(BitmapDescriptorFactory.fromBitmap(startIcon));
        } else {
            mOverlayOptions.startPointIcon(BitmapDescriptorFactory.fromBitmap(
                    SCTXUtil.getStandardSizeBitmap(R.drawable.map_icon_origin, 25, 33)));
        }

        // Same fallback as the start icon, using the destination drawable.
        Bitmap endIcon = TextUtils.isEmpty(mEndIconPath) ? null : AjxFileUtils.getImage(mAjxContext, mEndIconPath);
        if (endIcon != null) {
            mOverlayOptions.endPointIcon(BitmapDescriptorFactory.fromBitmap(endIcon));
        } else {
            mOverlayOptions.endPointIcon(BitmapDescriptorFactory.fromBitmap(
                    SCTXUtil.getStandardSizeBitmap(R.drawable.map_icon_destination, 25, 33)));
        }

        Bitmap carIcon = TextUtils.isEmpty(mCarIconPath) ? null : AjxFileUtils.getImage(mAjxContext, mCarIconPath);
        // A loaded custom car icon wins. Otherwise taxi orders (type 302) get the taxi drawable
        // and every other type gets the car drawable, both 38 by 38.
        if (carIcon != null) {
            mOverlayOptions.carIcon(BitmapDescriptorFactory.fromBitmap(carIcon));
        } else if (mOrderType == ORDER_TYPE_TAXI) {
            mOverlayOptions.carIcon(BitmapDescriptorFactory.fromBitmap(
                    SCTXUtil.getStandardSizeBitmap(R.drawable.map_icon_taxi, 38, 38)));
        } else {
            mOverlayOptions.carIcon(BitmapDescriptorFactory.fromBitmap(
                    SCTXUtil.getStandardSizeBitmap(R.drawable.map_icon_car, 38, 38)));
        }
    }

    /**
     * Empty default; subclasses that support this feature override it.
     */
    @Override
    public void updateNaviCenterParams(final String params) {

    }

    @Override
    public void startNavi(String routeId, JsFunctionCallback successCallback, Callback errorCallback) {

    }

    @Override
    public void stopNavi() {

    }

    @Override
    public void isPlaySound(boolean isPlay) {

    }

    @Override
    public void hideInitDriveRoute() {

    }

    @Override
    public void showInitDriveRoute() {

    }

    @Override
    public void setOrderVia(String orderId, String via) {

    }

    @Override
    public void setCommonListener(JsFunctionCallback jsFunctionCallback) {

    }

    @Override
    public void updateOrderPrice(String orderId, double realPrice) {

    }

    @Override
    public boolean isInNavi() {
        // Reports not navigating unless a subclass overrides it.
        return false;
    }

    protected IAjxContext getAjxContext() {
        return mAjxContext;
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }


    /**
     * The argument is ignored here, so driverArriveTime keeps the value parsed in the constructor.
     */
    @Override
    public void onDriverArrive(long driverArriveTime) {
    }

    @Override
    public void onAjxOrderStateChange(int orderState) {
        // Only records the new state; nothing on the map is redrawn here.
        this.mOrderState = orderState;
    }

    /**
     * The navigation and callback hooks from here on are also empty defaults.
     */
    @Override
    public void setDestinationFenceRadius(int radius) {

    }

    @Override
    public void setIsCancelOrder(boolean isCancel) {

    }

    @Override
    public void reCalculateNaviRoute() {

    }

    @Override
    public void setCalculateNaviRouteListener(JsFunctionCallback callback) {

    }

    @Override
    public void removeCalculateNaviRouteListener() {

    }

    @Override
    public void removeAjxOrderStatusCallback() {

    }

    @Override
    public void setAjxOrderStatusCallback(JsFunctionCallback callback) {

    }

    @Override
    public void setAjxGpsWeakCallback(JsFunctionCallback callback) {

    }

    @Override
    public void setMultipleRouteNaviMode(boolean enable) {

    }

    @Override
    public void switchParallelRoad(int parallelType) {

    }

    @Override
    public void setNaviParallelRoadCallback(JsFunctionCallback callback) {

    }

    @Override
    public void removeNaviParallelRoadCallback() {

    }

    @Override
    public void setDriverNaviInfoCallback(JsFunctionCallback callback) {

    }

    @Override
    public void removeDriverNaviInfoCallback() {
    }

    @Override
    public void setDriverRouteChangeCallback(JsFunctionCallback callback) {

    }

    @Override
    public void removeDriverRouteChangeCallback() {

    }

    @Override
    public void naviChangeMiddleIcon(String jsonParams) {

    }

    @Override
    public void setNaviBottomMessage(String jsonStr) {

    }

    @Override
    public void setNaviCustomView(String dataString) {

    }

    @Override
    public void resetNaviCustomView(String templateString) {

    }

    @Override
    public void setIconVisibility(String jsonStr) {
        // getInt throws JSONException when "type" or "visible" is missing or not numeric. The
        // catch then leaves every icon unchanged.
        try {
            JSONObject object = new JSONObject(jsonStr);
            int type = object.getInt("type");
            // Only the value 1 means visible; 0, 2 or any other number hides the icon.
            boolean visible = object.getInt("visible") == 1 ? true : false;
            // Type 1 targets the start point, 2 the end point and 3 the car. Any other type is
            // silently ignored.
            switch (type) {
                case 1:
                    setStartPointVisibility(visible);
                    break;
                case 2:
                    setEndPointVisibility(visible);
                    break;
                case 3:
                    setCarVisibility(visible);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addEventListener(int type, JsFunctionCallback callback) {

    }

    /**
     * Each subclass decides how to show or hide the start marker it drew.
     */
    protected abstract void setStartPointVisibility(boolean visible);

    protected abstract void setEndPointVisibility(boolean visible);

    /**
     * Called with the decoded visibility when setIconVisibility receives type 3.
     */
    protected abstract void setCarVisibility(boolean visible);
}
