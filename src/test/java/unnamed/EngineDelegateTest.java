/*
 * Robolectric tests of the engine delegate (AjxDelegateImpl) and the performance helpers it works
 * with. Each test calls delegate callbacks, PerformanceStats or PagePerfMonitor directly and
 * checks the outcome through app singletons (Ajx, AppServer, AMapPageUtil, AjxPageManager) or
 * Robolectric shadows. setUp takes the delegate from AjxDelegate's singleton, so the engine must
 * already be started with that listener before any test runs. Singletons carry state between
 * tests, so report counts are compared with counts read just before the action, and the debug flag
 * is reset in a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.autonavi.business.activity.NewMapActivity;
import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.AjxServiceContext;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.sdk.AjxDelegate;
import com.autonavi.server.AppServer;
import com.peldenex.driver.android.passenger.R;
import com.valdevia.ajx3.modules.ModuleLocalStorage;
import com.valdevia.ajx3.modules.ModuleLog;
import com.valdevia.ajx3.utils.ModuleWhiteList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EngineDelegateTest {

    private AjxDelegateImpl delegate;

    @Before
    public void setUp() {
        // The cast throws ClassCastException if the engine was given a listener of another type,
        // failing every test at once.
        delegate = (AjxDelegateImpl) AjxDelegate.getInstance().getListener();
    }

    @Test
    public void startHandsTheEngineItsDelegateAndModulesComeThroughTheWhiteList() throws Exception {
        // A positive engine-end time shows that start ran to its end before the test.
        assertTrue(PagePerfMonitor.getInstance().getAjxEngineEnd() > 0);
        IAjxContext context = AjxDelegate.getInstance().getServiceContext();
        assertTrue(context instanceof AjxServiceContext);
        // told of the service context, the delegate has made its modules in it
        Field made = Ajx.class.getDeclaredField("mModules");
        made.setAccessible(true);
        Map<?, ?> modules = (Map<?, ?>) ((Map<?, ?>) made.get(Ajx.getInstance())).get(context);
        assertTrue(modules.get("logService") instanceof ModuleLog);
        Object storage = modules.get("ajx.localStorage");
        assertTrue(storage instanceof ModuleLocalStorage);
        // assertSame shows that lookup returns the instance made at start, not a fresh one.
        assertSame(storage, Ajx.getInstance().getModuleIns(context, "ajx.localStorage"));
        // A name that was never registered for this context gives null.
        assertNull(Ajx.getInstance().getModuleIns(context, "ajx.app"));
        // The white list matches a name to its class, so a known name with another module's class
        // is refused.
        assertFalse(ModuleWhiteList.check("logService", ModuleLocalStorage.class));

        // commit() writes synchronously, so the value is in place before getItemSync reads
        // namespace "ns", key "k".
        RuntimeEnvironment.getApplication().getSharedPreferences("ns", 0).edit().putString("k", "v").commit();
        assertEquals("v", ((ModuleLocalStorage) storage).getItemSync("ns", "k"));
    }

    @Test
    public void openedPageGoesOnTopOfTheLauncherAndLayersComeAndGoWithBack() {
        // setup() runs create, start and resume, so the page container exists before any page is
        // opened.
        NewMapActivity launcher = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        ViewGroup container = launcher.findViewById(R.id.page_container);
        delegate.onJsServiceOpenPage(0, "path://app/home.page.js", "home", null, "", "", "", "", 0);
        delegate.onJsServiceOpenPage(0, "path://app/order.page.js", "order", null, "", "", "", "", 0);
        assertTrue(AMapPageUtil.getPageContext() instanceof Ajx3Page);
        assertSame(AMapPageUtil.getPageContext(), AjxPageManager.getCurrentPage());
        assertEquals(2, container.getChildCount());
        assertTrue(PagePerfMonitor.getInstance().getServiceOpenPage("order.page.js") > 0);

        ViewGroup page = (ViewGroup) AjxPageManager.getCurrentPage().getContentView();
        delegate.onAddAjx3ViewLayer("path://app/notice.js", "notice", null, 0);
        // Adding the same layer name again is a no-op: the page holds its content plus one layer,
        // and viewLayers holds one entry.
        delegate.onAddAjx3ViewLayer("path://app/notice.js", "notice", null, 0);
        assertEquals(2, page.getChildCount());
        assertEquals(1, delegate.viewLayers.size());

        // Back closes the top layer first and leaves the page open.
        launcher.onBackPressed();
        assertEquals(1, page.getChildCount());
        assertTrue(delegate.viewLayers.isEmpty());

        delegate.onAddAjx3ViewLayer("path://app/notice.js", "again", null, 0);
        delegate.onRemoveAjx3ViewLayer("again");
        // A second remove of a name that is already gone changes nothing.
        delegate.onRemoveAjx3ViewLayer("again");
        assertEquals(1, page.getChildCount());

        // This back pops the order page, leaving the home page as the only page and the only view
        // in the container.
        launcher.onBackPressed();
        assertEquals(1, AMapPageUtil.getPagesStacks().size());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void cloudConfigIsServedLiveKeptInSyncAndStoredForLater() {
        assertNull(delegate.getCloudConfig("absent"));
        AppServer.setConfig("user_level_url", "https://example.invalid/level");
        assertEquals("https://example.invalid/level", delegate.getCloudConfig("user_level_url"));
        // Changing the live config also updates the stored copy.
        AppServer.setConfig("user_level_url", "https://example.invalid/level2");
        assertEquals("https://example.invalid/level2", CloudConfigStorage.load(RuntimeEnvironment.getApplication(), "user_level_url"));

        // A key found only in storage is still served when the live config lacks it.
        CloudConfigStorage.save(RuntimeEnvironment.getApplication(), "stored_only", "kept");
        assertEquals("kept", delegate.getCloudConfig("stored_only"));
    }

    @Test
    public void errorsAreReportedInReleaseAndShownInDebug() throws Exception {
        // With debug off, a failed open becomes a report named open_failed whose body carries the
        // code, 7 here.
        delegate.onAjxFileOpenFailed(7, "boom");
        List<JSONObject> reports = AppServer.getReports();
        JSONObject last = reports.get(reports.size() - 1);
        assertEquals("open_failed", last.getString("name"));
        assertEquals(7, last.getJSONObject("body").getInt("errorCode"));

        // isDebug is static and outlives this test, so the finally block must restore it.
        AjxRuntimeConfig.isDebug = true;
        try {
            delegate.onAjxFileReadFailed("a.js", "missing");
            assertTrue(ShadowToast.getTextOfLatestToast().contains("a.js"));
            // In debug the failure shows a toast naming the file, and the report count is expected
            // to stay the same.
            assertEquals(reports.size(), AppServer.getReports().size());
        } finally {
            AjxRuntimeConfig.isDebug = false;
        }

        AjxServiceContext context = (AjxServiceContext) Ajx.getInstance().createServiceContext("path://err.js");
        // The error text is kept on the context it happened in.
        delegate.onRuntimeException(context, 1, "path://err.js", "TypeError");
        assertEquals("TypeError", context.getRuntimeException());
    }

    @Test
    public void pendingOrdersKeepTheirSourceAndAreRetriedOrDropped() throws Exception {
        PerformanceStats stats = PerformanceStats.getInstance();
        long now = System.currentTimeMillis();
        // Pending orders are keyed "orderId##orderState", so this one is stored as "o1##2" with
        // its source kept.
        stats.savePendingOrder(new JSONObject().put("orderId", "o1").put("orderState", 2)
                .put("navigationTime", now).put("orderSource", "app").toString());
        // This order's navigation time is 8 days old (691,200,000 ms before now).
        stats.savePendingOrder(new JSONObject().put("orderId", "o2").put("orderState", 3)
                .put("navigationTime", now - 8L * 86400 * 1000).toString());
        assertEquals("app", new JSONObject((String) stats.getPendingMap().get("o1##2")).getString("orderSource"));

        int posted = AppServer.getReports().size();
        // The retry empties the map but adds exactly one report, so only one of the two orders is
        // posted.
        stats.retryPendingNavigation();
        assertTrue(stats.getPendingMap().isEmpty());
        assertEquals(posted + 1, AppServer.getReports().size());
    }

    @Test
    public void batteryWatchStopsTwiceAndStartsAgain() {
        Application app = RuntimeEnvironment.getApplication();
        PerformanceStats stats = PerformanceStats.getInstance();
        stats.registerBatteryReceiver(app);
        stats.unregisterBatteryReceiver(app);
        // A second unregister must not throw, and registering afterwards must still leave a live
        // receiver.
        stats.unregisterBatteryReceiver(app);
        stats.registerBatteryReceiver(app);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Test
    public void pageRecordsKeyOnTheLastUrlSegmentAndReportOnce() throws Exception {
        // A fresh monitor keeps this test clear of the singleton's state.
        PagePerfMonitor monitor = new PagePerfMonitor();
        monitor.setReady("path://a/home.page.js", 5);
        // A ready time set before startPageRecord is dropped, so the lookup gives -1.
        assertEquals(-1, monitor.getReady("home.page.js"));

        monitor.startPageRecord("path://a/home.page.js");
        monitor.setOpenPage("path://b/home.page.js", 1000);
        monitor.setReady("home.page.js", 1450);
        // Records are keyed on the last URL segment, so the a, b and x prefixes all reach the same
        // "home.page.js" record.
        assertEquals(1450, monitor.getReady("path://x/home.page.js"));

        // Reporting clears the page's record and marks the first report as done.
        monitor.reportPage("path://a/home.page.js");
        assertEquals(-1, monitor.getReady("home.page.js"));
        assertTrue(monitor.initReported);

        monitor.startPageRecord("path://a/next.js");
        monitor.setOpenPage("next.js", 1);
        monitor.setNavigating(true);
        // While navigating, the report keeps the record (open time is still 1) and only clears the
        // navigating flag.
        monitor.reportPage("next.js");
        assertEquals(1, monitor.getOpenPage("next.js"));
        assertFalse(monitor.isNavigating());
    }
}
