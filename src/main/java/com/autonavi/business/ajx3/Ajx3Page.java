package com.autonavi.business.ajx3;

import android.view.ViewGroup;

import com.autonavi.business.activity.NewMapActivity;
import com.autonavi.business.sctx.DriverRouteManager;
import com.autonavi.business.sctx.ModuleSCTX;
import com.autonavi.business.sctx.OrderStateListenerManager;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.valdevia.ajx3.views.AmapAjxView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AjxPageContainer;

/**
 * A script page: shows the script view of the page's "url", and draws the orders its script starts
 * on the launcher's map.
 */
public class Ajx3Page extends AjxPageContainer {

    private final List<DriverRouteManager> mOrders = new ArrayList<>();
    private IAjxContext mAjxContext;

    @Override
    protected void onCreate() {
        String url = getArguments().getString("url");
        mAjxContext = Ajx.getInstance().createPageContext(getContext(), url);
        ((ViewGroup) getContentView()).addView(new AmapAjxView(getContext(), url));
    }

    /** The script context the page's script runs in. */
    public IAjxContext getAjxContext() {
        return mAjxContext;
    }

    /**
     * Puts the order (JSON) on the map and hands it to the script's "sctx" module, which drives it;
     * it is also found by its order id until it completes or the page closes.
     */
    public void initOrder(IAjxContext context, String orderJson) {
        DriverRouteManager order = new DriverRouteManager(context, ((NewMapActivity) getContext()).getMapView().getMap(), orderJson);
        ((ModuleSCTX) Ajx.getInstance().getModuleIns(context, ModuleSCTX.MODULE_NAME)).setOrderStateChangeListener(order);
        OrderStateListenerManager.getInstance().addOrderStateListener(order.getOrderId(), order);
        mOrders.add(order);
    }

    /** The page's orders leave the map with it, and its script context closes. */
    @Override
    protected void onDestroy() {
        for (DriverRouteManager order : mOrders) {
            OrderStateListenerManager.getInstance().removeOrderStateListener(order.getOrderId());
            order.destroy();
        }
        mOrders.clear();
        Ajx.getInstance().destroyContext(mAjxContext);
    }
}
