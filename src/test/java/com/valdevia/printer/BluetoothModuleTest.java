/*
 * Tests the ajx.bluetooth module end to end. It turns Bluetooth on, opens the list screen,
 * connects a simulated printer and exchanges 55AA-framed requests, recording each answer as the
 * string passed to a JavaScript callback. Tests go through pick first, because a request made
 * before a printer is connected answers at once with a not-connected status. Frames are checked
 * down to the byte, including the XOR checksum, the split into 20-byte writes, the eight-second
 * timeout and the release of the printer when the module's context is destroyed.
 */
package com.valdevia.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.BlePrinter;
import unnamed.HexCodec;

@RunWith(RobolectricTestRunner.class)
public class BluetoothModuleTest {

    private final List<String> answers = new ArrayList<>();
    /**
     * Records only the first argument of each callback call. List.toString joins them as [a, b],
     * which is the form the expected strings use.
     */
    private final JsFunctionCallback callback = args -> answers.add((String) args[0]);
    private IAjxContext context;
    private ModuleBluetooth module;
    private PrinterDevice printer;

    @Before
    public void setUp() {
        BlePrinter.instance = null;
        BlePrinter.gatt = null;
        printer = new PrinterDevice();
        printer.answer = "01020304";
        context = Ajx.getInstance().createServiceContext("t");
        // The module instance is obtained for this context, and closingTheModuleReleasesThePrinter
        // relies on destroying that context.
        module = (ModuleBluetooth) Ajx.getInstance().getModuleIns(context, "ajx.bluetooth");
    }

    /** Bluetooth on, the list screen opened as the app asked, the printer seen and tapped there. */
    private BluetoothListActivityDialog pick() {
        module.openSystemBluetooth();
        module.showPrinterList(callback);
        // The intent that the module started is reused, so the screen gets whatever extras the
        // module put on it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BluetoothListActivityDialog screen = Robolectric.buildActivity(BluetoothListActivityDialog.class, started).setup().get();
        printer.advertise(-60);
        ShadowLooper.idleMainLooper();
        printer.row(screen).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PrinterDevice.settle();
        return screen;
    }

    private static String hex(byte[] bytes) {
        return HexCodec.encode(bytes);
    }

    @Test
    public void openSystemBluetoothTurnsItOn() {
        assertFalse(module.isBluetoothOpen());
        module.openSystemBluetooth();
        assertTrue(module.isBluetoothOpen());
    }

    @Test
    public void popupPrinterListAnswersWhenThePickedPrinterHasReplied() {
        BluetoothListActivityDialog screen = pick();
        // the first frame asks the printer's status, keyed by the order id (14 digits, 7 bytes)
        assertTrue(hex(printer.frames.get(0)).matches("55AA000B12000000\\d{14}[0-9A-F]{2}55AA"));
        // The status answer arrives only after the printer replies, and the list screen finishes
        // once it has.
        assertEquals("[{\"status\":\"0x04\",\"dataType\":\"0x12\"}]", answers.toString());
        assertTrue(screen.isFinishing());
        assertTrue(BlePrinter.getInstance(null).isConnectedReady());
    }

    @Test
    public void sendPrinterDataPrintsThePiecesInStartOrderInOneFrame() {
        pick();
        answers.clear();
        // The pieces arrive out of order, and sorting by start gives AA BB CC. The checksum traces
        // as 00^07^12^00^00^01^AA^BB^CC = C9.
        module.sendPrinterData("{\"list\":[{\"start\":2,\"data\":\"CC\"},{\"start\":0,\"data\":\"AA\"},{\"start\":1,\"data\":\"BB\"}]}", callback);
        PrinterDevice.settle();
        // 55 AA, length 4+3, command 12, 00, frame count 1, payload, XOR of length..payload, 55 AA
        assertEquals("55AA0007120000 01AABBCCC955AA".replace(" ", ""), hex(printer.frames.get(1)));
        assertEquals("[{\"printStatus\":\"0x01\",\"dataType\":\"0x12\"}]", answers.toString());
    }

    @Test
    public void selectPrinterStateAndGetOnNoticeAskThePrinter() {
        pick();
        answers.clear();
        module.selectPrinterState(callback);
        PrinterDevice.settle();
        module.getOnNotice(callback);
        PrinterDevice.settle();
        assertTrue(hex(printer.frames.get(1)).startsWith("55AA000B12000000"));
        assertTrue(hex(printer.frames.get(2)).startsWith("55AA000B13000080"));
        assertEquals("[{\"status\":\"0x04\",\"dataType\":\"0x12\"}, {\"getOnStatus\":\"0x01\",\"dataType\":\"0x13\"}]",
                answers.toString());
    }

    @Test
    public void closingTheModuleReleasesThePrinter() {
        // This second module lives in its own context, so it survives the destruction of the
        // first. It must then see the printer as released and answer status 0x02.
        ModuleBluetooth below = (ModuleBluetooth) Ajx.getInstance().getModuleIns(Ajx.getInstance().createServiceContext("below"), "ajx.bluetooth");
        pick();
        Ajx.getInstance().destroyContext(context);
        answers.clear();
        below.selectPrinterState(callback);
        assertEquals("[{\"dataType\":\"0x12\",\"status\":\"0x02\"}]", answers.toString());
        answers.clear();
        module = below;
        pick();
        assertEquals("[{\"status\":\"0x04\",\"dataType\":\"0x12\"}]", answers.toString());
        assertTrue(BlePrinter.getInstance(null).isConnectedReady());
    }

    @Test
    public void longFramesGoOutIn20BytePieces() {
        pick();
        // 30 payload bytes make a 41-byte frame: 2 header, 2 length (0x22 = 4 + 30), 4 command
        // bytes, 30 data, 1 checksum and 2 trailer. The 41 bytes go out as writes of 20, 20 and 1.
        module.sendPrinterData("{\"list\":[{\"start\":0,\"data\":\"" + "AB".repeat(30) + "\"}]}", callback);
        PrinterDevice.settle();
        assertEquals(41, printer.frames.get(1).length);
        assertEquals(3, printer.writes.size());
        assertEquals(20, printer.writes.get(0).length);
        assertEquals(20, printer.writes.get(1).length);
        assertEquals(1, printer.writes.get(2).length);
    }

    @Test
    public void unansweredRequestsTimeOutAfterEightSeconds() {
        pick();
        // answered requests a few seconds before: their timeouts don't count for the next ones
        module.sendPrinterData("{\"list\":[{\"start\":0,\"data\":\"AA\"}]}", callback);
        PrinterDevice.settle();
        module.getOnNotice(callback);
        PrinterDevice.settle();
        // Five idle seconds pass after the answered requests, then seven more below, twelve in
        // all. Any timeout left from the first pair would have fired during the seven and made
        // answers non-empty.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        answers.clear();
        printer.answering = false;
        module.sendPrinterData("{\"list\":[{\"start\":0,\"data\":\"AA\"}]}", callback);
        PrinterDevice.settle();
        module.getOnNotice(callback);
        PrinterDevice.settle();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertTrue(answers.isEmpty());
        // The eighth second after the unanswered requests fires both timeouts, and each answers
        // 0xFE.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[{\"printStatus\":\"0xFE\",\"dataType\":\"0x13\"}, {\"getOnStatus\":\"0xFE\",\"dataType\":\"0x13\"}]",
                answers.toString());
    }

    @Test
    public void pickingAnotherPrinterClosesTheLinkToTheFirst() {
        pick();
        BluetoothDevice other = printer.adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(other).setName("Other");
        module.showPrinterList(callback);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BluetoothListActivityDialog screen = Robolectric.buildActivity(BluetoothListActivityDialog.class, started).setup().get();
        screen.leScanCallback.onLeScan(other, -70, new byte[0]);
        ShadowLooper.idleMainLooper();
        // Row 0 is the printer that is already connected, so the new device is row 1. Tapping it
        // closes the first link without waiting for the looper.
        screen.recyclerView.getChildAt(1).performClick();
        assertTrue(shadowOf(printer.gatt).isClosed());
        assertFalse(BlePrinter.getInstance(null).isConnectedReady());
    }

    @Test
    public void withoutAPrinterEachRequestAnswersNotConnected() {
        // There is no pick here, so each answer is recorded synchronously, with no looper idling.
        module.sendPrinterData("{}", callback);
        module.selectPrinterState(callback);
        module.getOnNotice(callback);
        assertEquals("[{\"dataType\":\"0x13\",\"printStatus\":\"0x91\"}, {\"dataType\":\"0x12\",\"status\":\"0x02\"}, "
                + "{\"dataType\":\"0x13\",\"getOnStatus\":\"0x91\"}]", answers.toString());
    }

    @Test
    public void hexHelpers() {
        // Strings are hex-encoded as uppercase UTF-8 bytes: A is 41, the newline is 0A, and é is
        // the two bytes C3 A9.
        assertEquals("410AC3A9", module.strToHexStr("A\n\u00e9"));
        assertEquals("", module.strToHexStr(""));
        // intToHexStr drops the fraction of 12.9 to get 12 and prints it as lowercase c. -1 comes
        // out as the 32-bit two's complement ffffffff.
        assertEquals("c", ModuleBluetooth.intToHexStr("12.9"));
        assertEquals("ffffffff", ModuleBluetooth.intToHexStr("-1"));
        // decode accepts mixed case, and encode writes uppercase.
        assertArrayEquals(new byte[]{0x55, (byte) 0xAA, 0x0A}, HexCodec.decode("55aA0a"));
        assertEquals("55AA0A", HexCodec.encode(new byte[]{0x55, (byte) 0xAA, 0x0A}));
    }
}
