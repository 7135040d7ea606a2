/*
 * Interface for one order on the map. Ajx3Page builds a DriverRouteManager for each order,
 * registers it under getOrderId() with OrderStateListenerManager and hands it to the script's sctx
 * module. The methods cover the order's stages, navigation control, map preview and script
 * callbacks; most callback setters have a matching remove.
 */
package com.autonavi.business.sctx;

import com.autonavi.common.Callback;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

/**
 * One order on the map, driven by the script through ModuleSCTX: its state, route, navigation, map
 * view and the script callbacks it reports to.
 */
public interface OnOrderStateChangeListener {

    /**
     * Ajx3Page adds and later removes the order under this id, so it must stay the same for the
     * order's lifetime, or the removal would miss the entry.
     */
    String getOrderId();

    void onAjxOrderStateChange(int orderState);

    void onOrderCreate();

    void onPickup();

    void onWaiting();

    void onStartService();

    void onComplete();

    void onDriverArrive(long driverArriveTime);

    void updateOrderPrice(String orderId, double realPrice);

    void setOrderVia(String orderId, String via);

    /**
     * Success goes to a script callback; failure goes to a Callback, whose error method carries
     * the throwable.
     */
    void startNavi(String naviParams, JsFunctionCallback successCallback, Callback errorCallback);

    void stopNavi();

    boolean isInNavi();

    void isPlaySound(boolean isPlay);

    void setIsCancelOrder(boolean isCancel);

    void reCalculateNaviRoute();

    void setMultipleRouteNaviMode(boolean enable);

    void switchParallelRoad(int parallelType);

    void setDestinationFenceRadius(int radius);

    /**
     * Offsets come in the order left, top, right, bottom; SCTXUtil.routePreview takes the same
     * order and passes them on as left, right, top, bottom.
     */
    void onRoutePreview(int left, int top, int right, int bottom);

    void autoRoutePreview(int interval);

    void onRouteClear();

    void setIconVisibility(String jsonStr);

    void showInitDriveRoute();

    void hideInitDriveRoute();

    void setAjxOrderStatusCallback(JsFunctionCallback callback);

    void removeAjxOrderStatusCallback();

    void setAjxGpsWeakCallback(JsFunctionCallback callback);

    void setDriverNaviInfoCallback(JsFunctionCallback callback);

    void removeDriverNaviInfoCallback();

    void setDriverRouteChangeCallback(JsFunctionCallback callback);

    void removeDriverRouteChangeCallback();

    void setNaviParallelRoadCallback(JsFunctionCallback callback);

    void removeNaviParallelRoadCallback();

    void setCalculateNaviRouteListener(JsFunctionCallback callback);

    void removeCalculateNaviRouteListener();

    void setCommonListener(JsFunctionCallback callback);

    void addEventListener(int type, JsFunctionCallback callback);

    void updateNaviCenterParams(String params);

    void naviChangeMiddleIcon(String jsonParams);

    void setNaviBottomMessage(String message);

    void setNaviCustomView(String tag);

    void resetNaviCustomView(String tag);
}
