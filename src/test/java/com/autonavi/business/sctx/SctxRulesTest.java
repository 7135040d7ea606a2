/*
 * Checks the rules under the sctx jobs with the same launcher, order page, service context and
 * module setup as SctxModuleTest, plus its static helpers. The tests cover the table that maps
 * script order states to route-sharing states, when a via rebuilds the order (counted from
 * SdkLogger log lines), and how the disclaimer flag holds back navigation. They also cover the
 * network-loss countdown, driven by connectivity broadcasts, toast counts and five-minute advances
 * of the main looper.
 */
package com.autonavi.business.sctx;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.amap.api.navi.AmapRouteActivity;
import com.autonavi.business.activity.NewMapActivity;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.sdk.AjxDelegate;
import com.autonavi.minimap.common.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.autonavi.business.sctx.SctxModuleTest.NAVI_VIEWS;
import static com.autonavi.business.sctx.SctxModuleTest.ORDER;
import static com.autonavi.business.sctx.SctxModuleTest.idle;
import static com.autonavi.business.sctx.SctxModuleTest.openRouteScreen;
import static com.autonavi.business.sctx.SctxModuleTest.recorder;
import static com.autonavi.business.sctx.SctxModuleTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the sctx jobs rest on: state mapping, via updates, the disclaimer flag and the network loss countdown. */
@RunWith(RobolectricTestRunner.class)
public class SctxRulesTest {

    Application app;
    IAjxContext context;
    ModuleSCTX sctx;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(NewMapActivity.class).setup();
        AjxDelegate.getInstance().getListener().onJsServiceOpenPage(0, "path://app/order.page.js", "order", null, "", "", "", "", 0);
        context = Ajx.getInstance().createServiceContext("t");
        sctx = (ModuleSCTX) Ajx.getInstance().getModuleIns(context, "sctx");
    }

    @After
    public void tearDown() {
        while (AMapPageUtil.getPageContext() != null) {
            AMapPageUtil.getPageContext().finish();
        }
        Ajx.getInstance().destroyContext(context);
    }

    /**
     * Reads the order state through the module's listener, so it is valid only after
     * initOrderInfo.
     */
    int sdkState() {
        return ((DriverRouteManager) sctx.mOnOrderStateChangeListener).getDriverRouteManager().getOrderState();
    }

    @Test
    public void scriptStatesMapOntoTheRouteSharingStates() {
        sctx.initOrderInfo(ORDER);
        // Each pair is a script state and the route-sharing state expected after it; for example,
        // "65000.0" is accepted like "65000" and gives 3. The cases run in sequence on one order,
        // so each one also checks the step from the case before it, and the assertion message
        // names the input that failed.
        String[][] cases = {{"35000", "1"}, {"55000", "2"}, {"45000", "1"}, {"65000.0", "3"}, {"95000", "3"}, {"85000", "4"}};
        for (String[] c : cases) {
            sctx.setOrderState("o1", c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), sdkState());
        }
        // An unknown order id and an empty state both leave the last mapped state (4 from "85000")
        // in place.
        sctx.setOrderState("other", "55000");
        sctx.setOrderState("o1", "");
        assertEquals(4, sdkState());
    }

    int orderRebuilds() {
        int count = 0;
        // Counts only log lines tagged SdkLogger whose message carries the onOrderCreate action,
        // each line counting once.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkLogger")) {
            count += item.msg.contains("\"action\":\"onOrderCreate\"") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aViaGoesOnOnlyWhenNewOrAskedToUploadTheRoute() {
        String via = "{\"lon\":116.35,\"lat\":39.92}";
        String upload = "{\"lon\":116.35,\"lat\":39.92,\"isUploadRouteMsg\":true}";
        // A via for o1 before the order exists is set here and not counted, because the baseline
        // is taken after initOrderInfo.
        sctx.setOrderVia("o1", via);
        sctx.initOrderInfo(ORDER);
        int rebuilds = orderRebuilds();
        // A via on an existing order rebuilds it once, and repeating the same point adds nothing.
        sctx.setOrderVia("o1", via);
        assertEquals(rebuilds + 1, orderRebuilds());
        sctx.setOrderVia("o1", via);
        assertEquals(rebuilds + 1, orderRebuilds());
        sctx.setOrderVia("o1", upload);
        sctx.setOrderVia("o1", upload);
        // With isUploadRouteMsg the order is rebuilt on every call, even for the same point, so
        // two calls add two rebuilds for a total of 3.
        assertEquals(rebuilds + 3, orderRebuilds());
    }

    @Test
    public void theDisclaimerHoldsNavigationUntilAgreed() {
        sctx.initOrderInfo(ORDER);
        sctx.startNavi(NAVI_VIEWS, recorder(new ArrayList<>()));
        // While the disclaimer page is showing, the module already counts as in navigation.
        assertTrue(sctx.isInNavi());
        // stopNavi(null) both closes the disclaimer page and ends the navigation state.
        sctx.stopNavi(null);
        assertFalse(AMapPageUtil.getPageContext() instanceof NaviDeclarePage);
        assertFalse(sctx.isInNavi());

        // agreeing once the order was cancelled keeps the agreement but starts no navigation
        sctx.startNavi(NAVI_VIEWS, recorder(new ArrayList<>()));
        withText(((NaviDeclarePage) AMapPageUtil.getPageContext()).getContentView(), "Agree").performClick();
        assertTrue(DriverRouteManager.getNaviDisclaimerMode());
        // The agreement is stored, but no activity is started because navigation was stopped.
        assertNull(shadowOf(app).getNextStartedActivity());

        sctx.startNavi(NAVI_VIEWS, recorder(new ArrayList<>()));
        // With the flag already set, a second startNavi skips the disclaimer and starts the route
        // screen directly.
        assertFalse(AMapPageUtil.getPageContext() instanceof NaviDeclarePage);
        assertEquals(AmapRouteActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void losingTheNetworkInNavigationRetriesEveryFiveMinutesAndRecalculatesWhenBack() {
        List<Object> calculated = new ArrayList<>();
        DriverRouteManager.setNaviDisclaimerMode(true);
        sctx.initOrderInfo(ORDER);
        sctx.setOrderState("o1", "65000");
        sctx.setCalculateNaviRouteListener(recorder(calculated));
        idle();
        sctx.startNavi(NAVI_VIEWS, recorder(new ArrayList<>()));
        openRouteScreen();
        // Starting navigation may already have reported a calculation, so the list is cleared to
        // count only what the network changes cause.
        calculated.clear();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);

        // A null active network plus the connectivity broadcast is how the app sees the network
        // drop.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(app.getString(R.string.error_network_failure_retry), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // Five minutes of looper time bring one more retry toast, but no recalculation while still
        // offline.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(calculated.isEmpty());

        // Reconnecting triggers exactly one recalculation, reported as success, and a recalculate
        // toast.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(app.getString(R.string.navi_recalculate_route), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(true), calculated);

        // the order's page closes during a countdown: the countdown goes with the order
        DriverRouteManager order = (DriverRouteManager) sctx.mOnOrderStateChangeListener;
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // The order's page closes while the countdown is still pending.
        AMapPageUtil.getPageContext().finish();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // When the countdown time passes after the page closed, the route manager is gone and no
        // further calculation is reported.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
        assertNull(order.getDriverRouteManager());
        assertEquals(Arrays.asList(true), calculated);
    }
}
