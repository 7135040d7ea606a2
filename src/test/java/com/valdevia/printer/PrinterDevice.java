package com.valdevia.printer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.minimap.common.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import unnamed.BlePrinter;
import unnamed.GattHelper;
import unnamed.HexCodec;

/**
 * Plays a Bluetooth LE printer under Robolectric, through its Bluetooth shadows: a named device that
 * LE scans see, serving the printer's service and characteristic once connected, taking the frames
 * written to it in pieces, and answering each whole frame (when subscribed) with a notification
 * frame of the same command whose payload is {@link #answer}.
 */
public class PrinterDevice {

    public static final String NAME = "BT-Printer";
    public static final String ADDRESS = "00:11:22:33:44:55";

    private static PrinterDevice started;

    public final BluetoothAdapter adapter;
    public final BluetoothDevice device;
    public final BluetoothGattService service;
    public final BluetoothGattCharacteristic characteristic;
    /** The pieces the latest frame came in, and each whole frame. */
    public final List<byte[]> writes = new ArrayList<>();
    public final List<byte[]> frames = new ArrayList<>();
    public String answer = "00000000";
    public boolean answering = true;
    public boolean subscribed;
    /** Prints each whole frame it takes (the start command's printer). */
    public boolean echo;
    public BluetoothGatt gatt;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /** The phone has Bluetooth LE (off until the app turns it on), and the printer is near it. */
    public PrinterDevice() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        service = new BluetoothGattService(UUID.fromString(BlePrinter.serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(UUID.fromString(BlePrinter.characteristicUuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(GattHelper.CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    /** The printer's advertisement reaches each running LE scan. */
    public void advertise(int rssi) {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, new byte[0]);
        }
    }

    /** A connection attempt: the printer accepts it; the app hears of it a moment later. */
    private void onConnect(BluetoothGatt connection) {
        gatt = connection;
        ShadowBluetoothGatt shadow = shadowOf(connection);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        final BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                subscribed = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
                receive(written.getValue());
                app.onCharacteristicWrite(g, written, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic changed) {
                app.onCharacteristicChanged(g, changed);
            }
        });
        new Handler(Looper.getMainLooper()).post(() ->
                shadow.getGattCallback().onConnectionStateChange(connection, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    private void receive(byte[] piece) {
        if (received.size() == 0) {
            writes.clear();
        }
        writes.add(piece.clone());
        received.write(piece, 0, piece.length);
        byte[] bytes = received.toByteArray();
        if (bytes.length < 4 || bytes.length < ((bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF)) + 7) {
            return;
        }
        received.reset();
        frames.add(bytes);
        if (echo) {
            System.out.println("  printer took frame " + HexCodec.encode(bytes) + " in " + writes.size() + " piece(s)");
        }
        if (answering && subscribed) {
            final int command = bytes[4] & 0xFF;
            new Handler(Looper.getMainLooper()).post(() -> notifyFrame(command, answer));
        }
    }

    /** Sends the app a notification frame: 55 AA, length, command, 00, frame count 0, payload, check, 55 AA. */
    public void notifyFrame(int command, String payload) {
        byte[] body = HexCodec.decode(String.format("%04X%02X000000", 4 + payload.length() / 2, command) + payload);
        int check = 0;
        for (byte b : body) {
            check ^= b & 0xFF;
        }
        characteristic.setValue(HexCodec.decode("55AA" + HexCodec.encode(body) + String.format("%02X", check) + "55AA"));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }

    /** The printer's work thread writes what it was handed, and the main thread takes the answers. */
    public static void settle() {
        ShadowLooper.idleMainLooper();
        if (BlePrinter.instance != null) {
            shadowOf(BlePrinter.instance.workHandler.getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    /** The row showing this printer on the list screen. */
    public View row(BluetoothListActivityDialog screen) {
        for (int i = 0; i < screen.recyclerView.getChildCount(); i++) {
            View row = screen.recyclerView.getChildAt(i);
            if (NAME.contentEquals(((TextView) row.findViewById(R.id.text_device_name)).getText())) {
                return row;
            }
        }
        return null;
    }

    /**
     * The start command's "printer" step: "printer" puts the printer near the phone; "printer pick"
     * has it seen by the list screen on top, taps its row there and waits a second for the link.
     */
    public static void step(String what) {
        if (started == null || !what.equals("pick")) {
            started = new PrinterDevice();
            started.echo = true;
            System.out.println("  printer " + NAME + " " + ADDRESS + " near the phone");
        }
        if (what.equals("pick")) {
            Activity top = AMapAppGlobal.getTopActivity();
            started.advertise(-60);
            ShadowLooper.idleMainLooper();
            View row = top instanceof BluetoothListActivityDialog ? started.row((BluetoothListActivityDialog) top) : null;
            System.out.println("  list shows the printer: " + (row != null));
            if (row != null) {
                row.performClick();
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                settle();
                System.out.println("  list screen closed: " + top.isFinishing());
            }
        }
    }
}
