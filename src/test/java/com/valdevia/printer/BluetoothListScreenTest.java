/*
 * Exercises the printer list dialog against a simulated printer. Scan results become rows, tapping
 * a row connects and subscribes, and closing by button, by back or for lack of BLE support stops
 * the scan. The BlePrinter statics are cleared before each test because a connection made in one
 * test carries into the next opening of the screen.
 */
package com.valdevia.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.autonavi.minimap.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.BlePrinter;

@RunWith(RobolectricTestRunner.class)
public class BluetoothListScreenTest {

    private PrinterDevice printer;

    @Before
    public void setUp() {
        BlePrinter.instance = null;
        BlePrinter.gatt = null;
        printer = new PrinterDevice();
        // Bluetooth is switched on before any screen opens. In the module tests,
        // openSystemBluetooth does this instead.
        printer.adapter.enable();
    }

    private BluetoothListActivityDialog open() {
        return Robolectric.buildActivity(BluetoothListActivityDialog.class).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachNamedDeviceOnceAndConnectsTheTappedOne() {
        BluetoothListActivityDialog screen = open();
        printer.advertise(-60);
        // This device is reported through the screen's registered scan callback with no name set,
        // so it must not add a row.
        shadowOf(printer.adapter).getSingleLeScanCallback().onLeScan(printer.adapter.getRemoteDevice("66:77:88:99:AA:BB"), -70, new byte[0]);
        // The printer advertises again with a stronger signal. The final count of 1 rules out both
        // a duplicate row and a row for the nameless device.
        printer.advertise(-50);
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.recyclerView.getChildCount());
        View row = screen.recyclerView.getChildAt(0);
        assertEquals(PrinterDevice.NAME + PrinterDevice.ADDRESS + "\u672a\u8fde\u63a5",
                text(row, R.id.text_device_name) + text(row, R.id.text_device_address) + text(row, R.id.text_rssi));

        row.performClick();
        // One simulated second on the main looper, plus settle, lets the connection and
        // subscription complete before the info text is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PrinterDevice.settle();
        assertEquals("\u5df2\u8fde\u63a5\u84dd\u7259\u8bbe\u5907[" + PrinterDevice.NAME + "]", screen.infoView.getText().toString());
        assertEquals("\u5df2\u8fde\u63a5", text(screen.recyclerView.getChildAt(0), R.id.text_rssi));
        assertTrue(printer.subscribed);

        // a later list starts with the connected printer and doesn't list it twice
        BluetoothListActivityDialog again = open();
        printer.advertise(-50);
        ShadowLooper.idleMainLooper();
        assertEquals(1, again.recyclerView.getChildCount());
        assertEquals("\u5df2\u8fde\u63a5", text(again.recyclerView.getChildAt(0), R.id.text_rssi));
    }

    @Test
    public void closeButtonAndBackStopTheScanAndCloseIt() {
        BluetoothListActivityDialog screen = open();
        screen.findViewById(R.id.iv_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(printer.adapter).getLeScanCallbacks().isEmpty());

        BluetoothListActivityDialog other = open();
        // A fresh screen registers its scan again, so the empty check below proves that back, not
        // the earlier close, removed it.
        assertFalse(shadowOf(printer.adapter).getLeScanCallbacks().isEmpty());
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertTrue(shadowOf(printer.adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void withoutBluetoothLeItClosesAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        BluetoothListActivityDialog screen = open();
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(printer.adapter).getLeScanCallbacks().isEmpty());
    }
}
