/*
 * Drives the WeChat, WeChat Pay and DingTalk callback screens with intents that carry an app id, a
 * command and an error code, and checks what each screen hands back. Each screen must finish
 * during setup. A response is returned as the activity result. A bare request starts
 * NewMapActivity and sets no result. An intent for a different app id leaves nothing behind. The
 * helpers sent and open build the intent and the activity shadow that the tests use.
 */
package com.peldenex.driver.android.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.autonavi.business.activity.NewMapActivity;
import com.peldenex.driver.android.passenger.ddshare.DDShareActivity;
import com.peldenex.driver.android.passenger.wxapi.WXEntryActivity;
import com.peldenex.driver.android.passenger.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallbackScreensTest {

    /**
     * Only the appid extra is set here. Tests chain command, errCode and errStr onto it, and an
     * intent with none of these is handled as a request.
     */
    private static Intent sent(Class<? extends Activity> screen, String appId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("appid", appId);
    }

    private static ShadowActivity open(Intent intent, Class<? extends Activity> screen) {
        // setup runs create, start and resume, so finishing during any of them satisfies the check
        // below.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void weChatScreenHandsOnAShareResultAndCloses() {
        ShadowActivity screen = open(sent(WXEntryActivity.class, "YOUR_WECHAT_APP_ID")
                .putExtra("command", "share").putExtra("errCode", 0), WXEntryActivity.class);
        assertEquals(Activity.RESULT_OK, screen.getResultCode());
        assertEquals(0, screen.getResultIntent().getIntExtra("errCode", -100));
    }

    @Test
    public void weChatPayScreenReportsThePaymentUnpaid() {
        // The payment screen turns an errCode of 0 into a cancelled result whose errStr is unpaid.
        // On the share screen, 0 gives RESULT_OK instead.
        ShadowActivity screen = open(sent(WXPayEntryActivity.class, "YOUR_WECHAT_APP_ID")
                .putExtra("command", "pay").putExtra("errCode", 0), WXPayEntryActivity.class);
        assertEquals(Activity.RESULT_CANCELED, screen.getResultCode());
        assertEquals("unpaid", screen.getResultIntent().getStringExtra("errStr"));
    }

    @Test
    public void dingTalkScreenHandsOnACancelledShareAndCloses() {
        ShadowActivity screen = open(sent(DDShareActivity.class, "YOUR_DINGTALK_APP_ID")
                .putExtra("errCode", -2).putExtra("errStr", "cancelled"), DDShareActivity.class);
        assertEquals(Activity.RESULT_CANCELED, screen.getResultCode());
        assertEquals(-2, screen.getResultIntent().getIntExtra("errCode", 0));
        assertEquals("cancelled", screen.getResultIntent().getStringExtra("errStr"));
    }

    @Test
    public void aRequestOpensTheAppAndGivesNoResult() {
        ShadowActivity weChat = open(sent(WXEntryActivity.class, "YOUR_WECHAT_APP_ID"), WXEntryActivity.class);
        ShadowActivity dingTalk = open(sent(DDShareActivity.class, "YOUR_DINGTALK_APP_ID"), DDShareActivity.class);
        for (ShadowActivity screen : new ShadowActivity[] {weChat, dingTalk}) {
            assertEquals(NewMapActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
            assertNull(screen.getResultIntent());
        }
    }

    @Test
    public void aMessageForAnotherAppIsIgnoredAndAReusedScreenHandlesTheNext() {
        // The screen is kept as a controller so that the same activity instance can receive a
        // second intent through newIntent.
        ActivityController<WXEntryActivity> controller =
                Robolectric.buildActivity(WXEntryActivity.class, sent(WXEntryActivity.class, "OTHER_APP_ID")).setup();
        ShadowActivity screen = shadowOf(controller.get());
        assertTrue(controller.get().isFinishing());
        assertNull(screen.getResultIntent());
        assertNull(screen.getNextStartedActivity());

        // The reused screen now answers the auth response: an errCode of 0 comes back as a
        // cancelled result carrying -4.
        controller.newIntent(sent(WXEntryActivity.class, "YOUR_WECHAT_APP_ID").putExtra("command", "auth").putExtra("errCode", 0));
        assertEquals(Activity.RESULT_CANCELED, screen.getResultCode());
        assertEquals(-4, screen.getResultIntent().getIntExtra("errCode", 0));
    }
}
