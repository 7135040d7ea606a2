/*
 * Drives GPSUtils through Robolectric's shadows of the location, telephony and Wi-Fi services. A
 * GPS fix fed in through SctxModuleTest.gps is read back from the static GPSUtils.getLocation, and
 * turning the GPS provider off clears it again. After startCellAndWifiListen, the shadowed cell
 * list and a scan-results broadcast become the JSON strings that getCellsInfo and getWifiInfo
 * return. Listening starts before each check and stops after it.
 */
package com.autonavi.business.sctx;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.autonavi.business.ae.location.GPSUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** GPSUtils on the device's location, Wi-Fi and telephony services. */
@RunWith(RobolectricTestRunner.class)
public class SctxGpsUtilsTest {

    /**
     * Builds a scan result whose BSSID ends in the signal level's magnitude mod 10; for level -70
     * that digit is 70 % 10 = 0.
     */
    static ScanResult wifi(String ssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "00:00:00:00:00:0" + (-level % 10);
        result.level = level;
        return result;
    }

    @Test
    public void gpsFixesCellsAndWifiAreCollected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GPSUtils gps = new GPSUtils(app);
        gps.startGpsListen();
        SctxModuleTest.gps(39.9, 116.3, null);
        // The fix reaches the static location only because startGpsListen ran first and gps()
        // idled the main looper.
        assertEquals(39.9, GPSUtils.getLocation().getLatitude(), 1e-9);
        // A command object holding a list of provider commands is accepted and returns true, while
        // an empty object returns false.
        assertTrue(gps.sendExtraCommand(new JSONObject("{\"commonds\":[{\"provider\":\"gps\",\"commmond\":\"delete_aiding_data\","
                + "\"extras\":{\"all\":1}}]}")));
        assertFalse(gps.sendExtraCommand(new JSONObject("{}")));
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Idling delivers the provider-disabled callback, and only after that is the stored
        // location null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(GPSUtils.getLocation());
        gps.stopGpsListen();

        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // The operator string set here comes back in the cell JSON as "460&0", with the MNC
        // written as a plain number.
        shadowOf(telephony).setNetworkOperator("46000");
        shadowOf(telephony).setAllCellInfo(Collections.<CellInfo>singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setTac(4321).setCi(98765).setMcc("460").setMnc("00").build()).build()));
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        shadowOf(wifiManager).setScanResults(Arrays.asList(wifi("home_net", -70), wifi("cafe", -40)));
        gps.startCellAndWifiListen();
        // A second of looper time lets whatever startCellAndWifiListen posted run before the scan
        // broadcast arrives.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        shadowOf(Looper.getMainLooper()).idle();

        // The LTE cell's TAC (4321) is reported under the key "lac".
        JSONObject cell = new JSONArray(gps.getCellsInfo()).getJSONObject(0);
        assertEquals("lte", cell.getString("tag"));
        assertEquals(4321, cell.getInt("lac"));
        assertEquals("460&0", cell.getString("selfOperator"));
        JSONArray wifis = new JSONArray(gps.getWifiInfo());
        // The stronger network (-40) comes before the weaker one (-70), and the underscore in an
        // SSID comes back as "#&#".
        assertEquals("cafe", wifis.getJSONObject(0).getString("ssid"));
        assertEquals("home#&#net", wifis.getJSONObject(1).getString("ssid"));
        gps.stopCellAndWifiListen();
    }
}
