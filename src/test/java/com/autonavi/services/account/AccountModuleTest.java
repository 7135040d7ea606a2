/*
 * Tests the script module "account" (ModuleAccount) from a service script context. A Notices
 * recorder is registered with the AccountStateDispatcher singleton before each test and removed
 * after it, so each test sees only its own notices. Login stores the token in shared preferences,
 * sets it as the push account and tells listeners, while logout leaves an empty token in place.
 * The user-level and check-in addresses from AppServer config open as web pages on the page stack,
 * and nothing opens without a web-view service. The tests also check the cancel notices and the
 * face-detection answers handed to a script callback.
 */
package com.autonavi.services.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.autonavi.business.activity.NewMapActivity;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.webivew.api.IWebViewService;
import com.autonavi.business.webivew.page.WebViewPage;
import com.autonavi.business.wing.BundleServiceManager;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.server.AppServer;
import com.autonavi.services.account.ajx.ModuleAccount;
import com.autonavi.services.account.network.AccountStateDispatcher;
import com.cloudpush.CloudPushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each test builds its own launcher where it needs a page stack; the module itself needs only a
 * service script context.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountModuleTest {

    /** Records every account notice it gets. */
    private static class Notices implements AccountStateDispatcher.LoginCompleteListener, AccountStateDispatcher.LoginCancelListener,
            AccountStateDispatcher.MobileCancelListener, AccountStateDispatcher.BindCancelListener {
        /**
         * Notices are kept in arrival order, so tests compare whole lists.
         */
        final List<String> got = new ArrayList<>();

        public void onLoginComplete(boolean success) {
            got.add("login " + success);
        }

        public void onLoginCancel() {
            got.add("login cancel");
        }

        public void onMobileCancel() {
            got.add("mobile cancel");
        }

        public void onBindCancel() {
            got.add("bind cancel");
        }
    }

    private final Notices notices = new Notices();
    private ModuleAccount account;

    @Before
    public void setUp() {
        account = (ModuleAccount) Ajx.getInstance().getModuleIns(Ajx.getInstance().createServiceContext("t"), "account");
        // The dispatcher is a singleton, so the listener must be removed in tearDown or it would
        // keep collecting notices in later tests.
        AccountStateDispatcher.getInstance().addListener(notices);
    }

    @After
    public void tearDown() {
        AccountStateDispatcher.getInstance().removeListener(notices);
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; the file name must match the one the login code writes
        // to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", 0);
    }

    @Test
    public void loginStoresTheTokenBindsPushAndTellsListenersLogoutLeavesAnEmptyToken() {
        account.onLogin("token-1");
        assertEquals("token-1", prefs().getString("login_token_key", null));
        // The same token becomes the push service's account.
        assertEquals("token-1", CloudPushService.getAccount());
        assertEquals(Arrays.asList("login true"), notices.got);

        account.onLogout();
        // Logout keeps the key and stores an empty string instead of removing it.
        assertTrue(prefs().contains("login_token_key"));
        assertEquals("", prefs().getString("login_token_key", null));
    }

    @Test
    public void webPagesOpenTheConfiguredAddressesOnThePageStackTheLevelPageWithoutTitle() {
        NewMapActivity launcher = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        // The web pages read their addresses from these config keys when they open, so the keys
        // are set first.
        AppServer.setConfig("user_level_url", "https://example.invalid/level");
        AppServer.setConfig("user_checkin_url", "https://example.invalid/checkin");

        account.openUserLevelWebView();
        ViewGroup level = (ViewGroup) ((WebViewPage) AMapPageUtil.getPageContext()).getContentView();
        // The level page holds only its WebView, with no title view.
        assertEquals(1, level.getChildCount());
        assertEquals("https://example.invalid/level", shadowOf((WebView) level.getChildAt(0)).getLastLoadedUrl());

        account.openUserCheckinWebView();
        ViewGroup checkin = (ViewGroup) ((WebViewPage) AMapPageUtil.getPageContext()).getContentView();
        // The check-in page has two children, with its WebView at index 1.
        assertEquals(2, checkin.getChildCount());
        assertEquals("https://example.invalid/checkin", shadowOf((WebView) checkin.getChildAt(1)).getLastLoadedUrl());
        assertEquals(2, AMapPageUtil.getPagesStacks().size());

        // Back on the launcher pops only the top page.
        launcher.onBackPressed();
        assertEquals(1, AMapPageUtil.getPagesStacks().size());
    }

    @Test
    public void withoutAWebServiceNoPageOpens() {
        Robolectric.buildActivity(NewMapActivity.class).setup();
        // With a null web-view service registered, opening a web page adds nothing to the page
        // stack.
        BundleServiceManager.getInstance().registerBundleService(IWebViewService.class, null);
        account.openUserCheckinWebView();
        assertTrue(AMapPageUtil.getPagesStacks().isEmpty());
    }

    @Test
    public void cancelNoticesReachTheirListeners() {
        account.onCancelLogin();
        account.onCancelThirdPartyBind("{}");
        // The two cancel calls together give these three notices, in this order.
        assertEquals(Arrays.asList("login cancel", "mobile cancel", "bind cancel"), notices.got);
    }

    @Test
    public void faceRegisterAndScanHandTheServiceAnswerToTheScript() {
        final List<String> answers = new ArrayList<>();
        JsFunctionCallback callback = new JsFunctionCallback() {
            @Override
            public Object callback(Object... args) {
                answers.add(Arrays.toString(args));
                return null;
            }
        };
        // Initialisation runs before register and scan; both then answer the callback with the
        // code 2 and the same message.
        account.ajxToFaceDetectInit();
        account.faceDetectRegister("verify-token", callback);
        account.faceDetectScan("verify-token", callback);
        assertEquals(Arrays.asList("[2, face not verified]", "[2, face not verified]"), answers);
    }
}
