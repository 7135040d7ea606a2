/*
 * Exercises the script module "sctx" (ModuleSCTX) as scripts would, inside a Robolectric launcher
 * activity. setUp opens the launcher and an order page, then creates a service script context and
 * takes the module from it. Each test drives one group of the module's jobs and checks the result
 * on DriverRouteManager, the map camera, the page stack, started activities or views. Those jobs
 * are order state, navigation start and stop, map camera, script callbacks, the arrival fence,
 * custom navigation views, alerts and the open-screen callback. tearDown finishes every page on
 * the stack and destroys the context. The static helpers (recorder, idle, openRouteScreen,
 * withText, gps) are shared with SctxRulesTest.
 */
package com.autonavi.business.sctx;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.navi.AmapRouteActivity;
import com.autonavi.business.activity.NewMapActivity;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.sdk.AjxDelegate;
import com.autonavi.minimap.ajx3.util.DimensionUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The script module "sctx" as scripts reach it: one test per group of its jobs. */
@RunWith(RobolectricTestRunner.class)
public class SctxModuleTest {

    /**
     * Order o1 has its pickup at 39.90/116.30 and its end at 39.95/116.40, so the camera bounds
     * span those two points. The offset values are in standard units and become camera padding;
     * bottom 40 is checked in mapViewFollowsTheOrderAndItsOffsets.
     */
    static final String ORDER = "{\"orderId\":\"o1\",\"orderState\":0,\"orderType\":300,\"serviceType\":1,"
            + "\"pickUpPos\":{\"lon\":116.30,\"lat\":39.90},\"endPos\":{\"lon\":116.40,\"lat\":39.95},"
            + "\"offset\":{\"left\":10,\"top\":20,\"right\":30,\"bottom\":40}}";
    /**
     * The path is resolved against the working directory, so the icon is found only when tests run
     * from the module root.
     */
    static final String ICON = "file://" + new File("src/main/res/drawable/map_icon_car.png").getAbsolutePath();
    /**
     * The center block's desc1 and desc2 are joined on screen into "Pick up Li". The bottom block
     * has the id "arrive", which setNaviCustomView and resetNaviCustomView address.
     */
    static final String NAVI_VIEWS = "{\"center\":{\"desc1\":\"Pick up \",\"desc1FontColor\":\"#333333\","
            + "\"desc2\":\"Li\",\"desc2FontColor\":\"#FF6600\",\"bgColor\":\"#FFFFFF\","
            + "\"actions\":[{\"id\":\"call\",\"path\":\"" + ICON + "\"}]},"
            + "\"bottom\":{\"id\":\"arrive\",\"msg\":\"Slide when arrived\",\"msgFontColor\":\"#FFFFFF\","
            + "\"bgColor\":\"#1E88E5\",\"sliderIcon\":\"" + ICON + "\"}}";

    NewMapActivity launcher;
    IAjxContext context;
    ModuleSCTX sctx;

    @Before
    public void setUp() {
        // The launcher must exist before the order page opens, because pages live on its page
        // stack and the map camera comes from its map view.
        launcher = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        // The engine's listener opens the order page, so tearDown has at least one page to finish.
        AjxDelegate.getInstance().getListener().onJsServiceOpenPage(0, "path://app/order.page.js", "order", null, "", "", "", "", 0);
        context = Ajx.getInstance().createServiceContext("t");
        sctx = (ModuleSCTX) Ajx.getInstance().getModuleIns(context, "sctx");
    }

    @After
    public void tearDown() {
        // This loop ends only because each finish() removes the top page, after which
        // getPageContext returns the next one or null.
        while (AMapPageUtil.getPageContext() != null) {
            AMapPageUtil.getPageContext().finish();
        }
        // Destroying the context after the pages are gone leaves no module instance shared with
        // the next test.
        Ajx.getInstance().destroyContext(context);
    }

    static JsFunctionCallback recorder(List<Object> heard) {
        // A single argument is stored as it is, and several arguments are stored as one list. For
        // example, the parallel-road callback called with (2, 1) is recorded as [2, 1].
        return args -> {
            heard.add(args.length == 1 ? args[0] : Arrays.asList(args));
            return null;
        };
    }

    static void idle() {
        // Runs every task already posted to the main looper, which is where the module delivers
        // most of its callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    DriverRouteManager order() {
        // The module's order listener is the DriverRouteManager built by initOrderInfo, and it is
        // null before that call.
        return (DriverRouteManager) sctx.mOnOrderStateChangeListener;
    }

    /** The route screen the navigation asked Android to open, opened. */
    static AmapRouteActivity openRouteScreen() {
        // Building the route screen from the intent that was actually started means it sees the
        // same extras the navigation put there.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AmapRouteActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AmapRouteActivity.class, started).setup().get();
    }

    /**
     * Walks depth-first, root first, so matches are listed in layout order and get(0) is the first
     * one drawn in the tree.
     */
    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    static TextView withText(View root, String text) {
        // Compares the whole text exactly, so "Pick up" does not match "Pick up Li".
        for (TextView view : find(root, TextView.class, new ArrayList<>())) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        // Throwing AssertionError rather than returning null makes a missing view fail the test at
        // this call.
        throw new AssertionError("no view shows " + text);
    }

    @Test
    public void orderStateReachesTheOrderAndItsStatusCallback() throws Exception {
        List<Object> statuses = new ArrayList<>();
        sctx.setAjxOrderStatusCallback(recorder(statuses));
        sctx.initOrderInfo(ORDER);
        // initOrderInfo registers the same listener object under the order id.
        assertSame(order(), OrderStateListenerManager.getInstance().getListener("o1"));

        sctx.setOrderState("o1", "65000");
        idle();
        // The status arrives through the main looper, so it is read only after idle().
        JSONObject status = new JSONObject((String) statuses.get(0));
        assertEquals("o1", status.getString("orderId"));
        // The straight line from pickup to end is about 5.56 km north and 8.54 km east (0.1° ×
        // 111.3 km × cos 39.9°), or √(5.56² + 8.54²) ≈ 10.2 km. The assertion accepts 9 to 11 km.
        assertEquals(10, status.getDouble("remainingDistance") / 1000, 1);
        assertTrue(status.getLong("estimatedTime") > 0);

        sctx.setOrderVia("o1", "{\"lon\":116.35,\"lat\":39.92}");
        // A via moves the end marker to the via's point, 39.92.
        assertEquals(39.92, order().getDriverRouteManager().getEndPointMarker().getPosition().latitude, 1e-9);

        sctx.setOrderState("o1", "100000");
        // State "100000" puts the route-sharing order in state 4 and drops o1's listener from the
        // manager.
        assertEquals(4, order().getDriverRouteManager().getOrderState());
        assertNull(OrderStateListenerManager.getInstance().getListener("o1"));
    }

    @Test
    public void navigationStartsAfterTheDisclaimerAndStops() {
        sctx.initOrderInfo(ORDER);
        sctx.setOrderState("o1", "65000");
        idle();
        // With the disclaimer not yet agreed, startNavi opens the disclaimer page instead of the
        // route screen.
        sctx.startNavi(NAVI_VIEWS, recorder(new ArrayList<>()));
        assertTrue(AMapPageUtil.getPageContext() instanceof NaviDeclarePage);
        // Agreeing both stores the disclaimer flag and goes on to start AmapRouteActivity.
        withText(((NaviDeclarePage) AMapPageUtil.getPageContext()).getContentView(), "Agree").performClick();
        assertTrue(DriverRouteManager.getNaviDisclaimerMode());
        AmapRouteActivity route = openRouteScreen();
        assertTrue(sctx.isInNavi());

        sctx.stopNavi(true);
        // stopNavi(true) finishes the route screen that is already open.
        assertTrue(route.isFinishing());
    }

    @Test
    public void mapViewFollowsTheOrderAndItsOffsets() {
        sctx.initOrderInfo(ORDER);
        AMap map = launcher.getMapView().getMap();
        CameraUpdate camera = map.getCameraUpdate();
        // Southwest takes the pickup latitude and northeast the end longitude, so the bounds cover
        // both points.
        assertEquals(39.90, camera.bounds.southwest.latitude, 1e-9);
        assertEquals(116.40, camera.bounds.northeast.longitude, 1e-9);
        // The bottom padding is ORDER's offset bottom 40, converted to pixels and truncated to
        // int.
        assertEquals((int) DimensionUtils.standardUnitToPixelPrecise(40), camera.paddingBottom);

        // Type 1 with visible 0 hides the start-point marker.
        sctx.setIconVisibility("{\"type\":1,\"visible\":0}");
        assertFalse(order().getDriverRouteManager().getStartPointMarker().isVisible());

        sctx.setOrderState("o1", "65000");
        idle();
        // routePreview replaces the order's offsets, so top and right are now 2 and 3 rather than
        // 20 and 30.
        sctx.routePreview("{\"leftOffSet\":1,\"topOffSet\":2,\"rightOffSet\":3,\"bottomOffSet\":4}");
        camera = map.getCameraUpdate();
        assertEquals((int) DimensionUtils.standardUnitToPixelPrecise(2), camera.paddingTop);
        assertEquals((int) DimensionUtils.standardUnitToPixelPrecise(3), camera.paddingRight);
    }

    @Test
    public void callbacksHearTheNavigation() throws Exception {
        List<Object> gpsWeak = new ArrayList<>();
        List<Object> common = new ArrayList<>();
        List<Object> parallel = new ArrayList<>();
        List<Object> calculated = new ArrayList<>();
        List<Object> naviInfo = new ArrayList<>();
        // The weak-GPS callback is set before initOrderInfo and the other callbacks after it; both
        // orders reach the navigation.
        sctx.setAjxGpsWeakCallback(recorder(gpsWeak));
        sctx.initOrderInfo(ORDER);
        sctx.setCommonListener(recorder(common));
        sctx.setNaviParallelRoadCallback(recorder(parallel));
        sctx.setCalculateNaviRouteListener(recorder(calculated));
        sctx.setDriverNaviInfoCallback(recorder(naviInfo));
        sctx.setOrderState("o1", "65000");
        idle();
        sctx.reCalculateNaviRoute();
        idle();
        // One recalculation reports success twice to the calculate listener.
        assertEquals(Arrays.asList(true, true), calculated);
        // The first driver navigation info is a JSON string whose callbackType is "1".
        assertEquals("1", new JSONObject((String) naviInfo.get(0)).getString("callbackType"));
        sctx.switchParallelRoad(1);
        // switchParallelRoad(1) answers with the two arguments 2 and 1.
        assertEquals(Arrays.asList(Arrays.asList(2, 1)), parallel);

        // Setting the disclaimer flag up front lets startNavi go straight to the route screen.
        DriverRouteManager.setNaviDisclaimerMode(true);
        sctx.startNavi(NAVI_VIEWS, recorder(new ArrayList<>()));
        openRouteScreen();
        // A fix with 200 m accuracy counts as weak GPS and triggers the weak-GPS callback once.
        gps(39.90, 116.30, 200f);
        assertEquals(Arrays.asList(true), gpsWeak);
        // The common listener hears navigation initialisation before the start, in that order.
        assertEquals(Arrays.asList("onInitNaviSuccess", "onStartNavi"), common);
    }

    @Test
    public void driverArrivesWithinTheDestinationFence() {
        List<Object> common = new ArrayList<>();
        List<Object> calculated = new ArrayList<>();
        sctx.initOrderInfo(ORDER);
        sctx.setCommonListener(recorder(common));
        sctx.setCalculateNaviRouteListener(recorder(calculated));
        // The fence radius is in metres and is checked against each later fix.
        sctx.setDestinationFenceRadius(200);
        // The first fix is about 11 km south of the pickup (0.1° of latitude), well outside the
        // fence, when the order enters state 35000.
        gps(39.80, 116.30, 5f);
        sctx.setOrderState("o1", "35000");
        idle();
        assertEquals(Arrays.asList(true), calculated);
        // 0.002 degrees of latitude: about 222 m from the pickup, then about 111 m
        gps(39.902, 116.30, 5f);
        assertFalse(common.contains("onArriveDestination"));
        // Once inside the fence at about 111 m, arrival is reported. The later fix at the pickup
        // itself adds no second report, because the count stays 1.
        gps(39.901, 116.30, 5f);
        gps(39.90, 116.30, 5f);
        assertEquals(1, Collections.frequency(common, "onArriveDestination"));

        // Moving the order through 55000 to 65000 switches it to the trip toward the end point,
        // which has its own arrival.
        sctx.setOrderState("o1", "55000");
        sctx.setOrderState("o1", "65000");
        idle();
        DriverRouteManager.setNaviDisclaimerMode(true);
        sctx.startNavi(NAVI_VIEWS, recorder(new ArrayList<>()));
        AmapRouteActivity route = openRouteScreen();
        // A fix on the end point while navigating reports arrival a second time and also finishes
        // the route screen.
        gps(39.95, 116.40, 5f);
        assertEquals(2, Collections.frequency(common, "onArriveDestination"));
        assertTrue(route.isFinishing());
    }

    /** The phone's GPS gives a fix (accuracy in metres, or none), as the device does. */
    public static void gps(double latitude, double longitude, Float accuracy) {
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The provider is enabled on every call, so a fix still arrives after a test has turned
        // GPS off.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // With a null accuracy the Location has no accuracy set at all, rather than an accuracy of
        // 0.
        if (accuracy != null) {
            fix.setAccuracy(accuracy);
        }
        // Without this the fix's time would be 0.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // Idling delivers the simulated fix to listeners on the main looper before the caller
        // checks the result.
        idle();
    }

    @Test
    public void customNaviViewsFollowTheScript() {
        DriverRouteManager.setNaviDisclaimerMode(true);
        sctx.initOrderInfo(ORDER);
        sctx.startNavi(NAVI_VIEWS, recorder(new ArrayList<>()));
        AmapRouteActivity route = openRouteScreen();
        View screen = route.findViewById(android.R.id.content);
        withText(screen, "Pick up Li");

        // Only the center text is taken from the new layout; the screen is the same view tree, now
        // showing "Wang".
        sctx.updateNaviCenterParams(NAVI_VIEWS.replace("Li", "Wang"));
        withText(screen, "Pick up Wang");
        sctx.setNaviIcon("{\"id\":\"call\",\"path\":\"" + ICON + "\"}");
        sctx.setNaviBottomMessage("Slide to start");
        TextView bottom = withText(screen, "Slide to start");
        SeekBar slider = find(screen, SeekBar.class, new ArrayList<>()).get(0);
        LottieAnimationView loading = find(screen, LottieAnimationView.class, new ArrayList<>()).get(0);

        // Setting the custom view for "arrive" hides the slider and starts the loading animation
        // in its place.
        sctx.setNaviCustomView("arrive");
        assertEquals(View.GONE, slider.getVisibility());
        assertTrue(loading.isAnimating());
        // The reset posts its work, so the views are checked only after idle(). The bottom message
        // shows again, loading is hidden and the slider goes back to 0.
        sctx.resetNaviCustomView("arrive");
        idle();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(0, slider.getProgress());
        // Back on the route screen finishes it.
        route.onBackPressed();
        assertTrue(route.isFinishing());

        // a layout that can't be read leaves the route screen without views of its own
        sctx.startNavi("", recorder(new ArrayList<>()));
        // The screen for an unreadable layout is opened without a disclaimer step, because the
        // flag was set at the start of this test.
        assertTrue(find(openRouteScreen().findViewById(android.R.id.content), SeekBar.class, new ArrayList<>()).isEmpty());
    }

    @Test
    public void alertAnswersThePressedButton() {
        List<Object> answers = new ArrayList<>();
        sctx.alert("{\"title\":\"Passenger late\",\"message\":\"Wait longer?\",\"buttons\":[\"No\",\"Yes\"],"
                + "\"buttonTextColors\":[\"#8A8E99\",\"#1E88E5\"]}", recorder(answers));
        // Each alert call shows a new dialog, so the latest dialog is the one just asked for.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        withText(dialog.getWindow().getDecorView(), "Yes").performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The answer is the pressed button's index: "Yes" is at index 1 of ["No", "Yes"].
        assertEquals(Arrays.asList(1), answers);

        sctx.alert("{\"buttons\":[\"OK\"],\"buttonTextColors\":[\"#1E88E5\"]}", recorder(answers));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
        // Dismissing without pressing a button answers -1.
        assertEquals(Arrays.asList(1, -1), answers);

        // fewer colours than buttons, or none at all, still shows every button
        sctx.alert("{\"buttons\":[\"Later\",\"Now\"],\"buttonTextColors\":[\"#1E88E5\"]}", recorder(answers));
        withText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Now").performClick();
        sctx.alert("{\"buttons\":[\"OK\"]}", recorder(answers));
        withText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "OK").performClick();
        idle();
        // "Now" is index 1 of two buttons and "OK" is index 0 of one, so both dialogs answer with
        // their pressed index even though colours are missing.
        assertEquals(Arrays.asList(1, -1, 1, 0), answers);
    }

    @Test
    public void openScreenCallsOnTheLauncher() {
        // This module comes from a page context built on the launcher, not from the test's service
        // context.
        ModuleSCTX onPage = (ModuleSCTX) Ajx.getInstance().getModuleIns(Ajx.getInstance().createPageContext(launcher, "page"), "sctx");
        List<Object> heard = new ArrayList<>();
        assertFalse(onPage.isInOpenScreen());
        onPage.setOpenScreenCallback(recorder(heard));
        onPage.removeOpenScreenCallback();
        // Removing the callback calls it exactly once.
        assertEquals(1, heard.size());
    }
}
