/*
 * Checks, under Robolectric, that the app starts as a MapApplication registered in AMapAppGlobal
 * with its share ids, that the launcher screen holds the page container and becomes the top
 * activity, and that each activity in a lettered-and-numbered passenger subpackage displays its
 * own package and class name.
 */
package com.peldenex.driver.android.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.activity.NewMapActivity;
import com.autonavi.business.application.MapApplication;
import com.autonavi.foundation.utils.LocalRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startCreatesMapApplicationWithItsConfig() {
        MapApplication app = (MapApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AMapAppGlobal.getApplication());
        assertFalse(LocalRes.isSDK);
        assertEquals("YOUR_WECHAT_APP_ID", app.getApplicationConfig().getWechatAppId());
        assertEquals("YOUR_DINGTALK_APP_ID", app.getApplicationConfig().getDingTalkAppId());
    }

    @Test
    public void launcherShowsThePageContainerOnTop() {
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.page_container));
        assertSame(activity, AMapAppGlobal.getTopActivity());
    }

    @Test
    public void eachLayoutScreenShowsItsLayout() throws Exception {
        int screens = 0;
        // Reads the activities declared in the app's own manifest. String.matches needs the whole
        // name to fit, so wxapi, ddshare and NewMapActivity are skipped: their package segment has
        // no digits.
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            String name = info.name;
            if (!name.matches(".*\\.passenger\\.[a-z]+\\d+\\.\\w+Activity")) {
                continue;
            }
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
            // The first child of the content frame must be a TextView or the cast throws. For a
            // name like passenger.ab12.FooActivity, the expected text is ab12.FooActivity.
            TextView shown = (TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            String pkgAndClass = name.substring("com.peldenex.driver.android.passenger.".length());
            assertEquals(pkgAndClass, shown.getText().toString());
            screens++;
        }
        // The count is exact, so adding or dropping a matching screen fails here even if each
        // screen passes on its own.
        assertEquals(48, screens);
    }
}
