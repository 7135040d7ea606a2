package com.autonavi.business.sctx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The orders on the map by order id, so a state change reaches its order's listener. */
public class OrderStateListenerManager {

    private static final OrderStateListenerManager INSTANCE = new OrderStateListenerManager();

    private final Map<String, OnOrderStateChangeListener> mListeners = new ConcurrentHashMap<>();

    public static OrderStateListenerManager getInstance() {
        return INSTANCE;
    }

    public void addOrderStateListener(String orderId, OnOrderStateChangeListener listener) {
        mListeners.put(orderId, listener);
    }

    public OnOrderStateChangeListener getListener(String orderId) {
        return mListeners.get(orderId);
    }

    public void removeOrderStateListener(String orderId) {
        mListeners.remove(orderId);
    }
}
