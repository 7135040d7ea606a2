/* Stand-in for the route-sharing SDK (its route engine and server can't be had here). */
package com.amap.sctx;

/** An order as the route-sharing service knows it: its type (0: the app gives the points) and id. */
public class OrderProperty {

    private final int mOrderType;
    private final String mOrderId;

    public OrderProperty(int orderType, String orderId) {
        mOrderType = orderType;
        mOrderId = orderId;
    }

    public int getOrderType() {
        return mOrderType;
    }
}
