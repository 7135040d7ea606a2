/*
 * Runs one Bluetooth LE printer link and reports each job's outcome as a JSON string to a host
 * callback. The host first stores a job with a start method or openPrinterList, then
 * connectAndSend connects or reuses the link: gattCallback sets connected, then ready once the
 * printer's characteristic is found, and onDescriptorWrite posts sendTask to the work thread.
 * sendTask frames data for the current mode (0 status, 1 get-on status, 2 print), writes it in
 * 20-byte pieces and, for modes 1 and 2, arms an 8-second timeout on the main thread. Replies
 * reach parseResponse through the listener given to GattHelper; timeouts, cancel and disconnect
 * answer instead with fixed statuses. The job fields (mode, data, callback and the flags) are
 * shared by the main thread, the work thread and the GATT callbacks.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.printer.BluetoothListActivityDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlePrinter {

    /**
     * Set by the first getInstance call; later calls return it and ignore their context.
     */
    public static BlePrinter instance = null;
    public BluetoothManager manager = null;
    public static BluetoothAdapter adapter = null;
    /**
     * Static, set by connect and cleared by closeGatt; several callbacks use this field rather
     * than the gatt argument they receive.
     */
    public static BluetoothGatt gatt;
    /**
     * connected is set on the link coming up, ready only after the characteristic is found;
     * scheduleSend needs both.
     */
    public boolean connected = false;
    public boolean ready = false;
    public boolean printing = false;
    public boolean pendingSend = false;
    public String address;
    public BleDevice device;
    public Context context;
    public static String serviceUuid = "0000fee9-0000-1000-8000-00805f9b34fb";
    public static String characteristicUuid = "d44bc439-abfd-45a2-b575-925416129600";
    public PrintListener printListener;
    public JsFunctionCallback callback, pendingCallback;
    /**
     * mode picks the job in sendTask, parseResponse and sendStatus; writeDelay is the wait in ms
     * after the descriptor write before sending.
     */
    public int mode, step, writeDelay = 500;
    /**
     * Posted on the main looper 8 s after a mode 1 frame. It answers pendingCallback, not
     * callback, and only while neither a reply nor an earlier timeout has set getOnReceived;
     * clearing pendingCallback keeps it to one answer.
     */
    public final Runnable getOnTimeout = new Runnable() {
        @Override
        public void run() {
            if (!getOnReceived) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("getOnStatus", "0xFE");
                    obj.put("dataType", "0x13");
                    if (pendingCallback != null) {
                        pendingCallback.callback(obj.toString());
                        pendingCallback = null;
                        getOnReceived = true;
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "callbackJs");
                        map.put("msg", "打印机返回数据超时");
                        map.put("originData", "主动回调上车通知");
                        map.put("data", obj.toString());
                        SdkLogger.log("native", "printer", map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    public boolean getOnReceived = false;
    /**
     * Holds the job input (a timestamp or print JSON); sendTask overwrites it with the framed hex
     * string, so each send needs data set again by a start method or openPrinterList.
     */
    public String data = "";
    /**
     * callbackSent keeps sendStatus to one answer per job; connectAndSend and openPrinterList
     * reset it.
     */
    public boolean cancelled, callbackSent = false;
    public boolean printReceived = false;
    /**
     * Same guard as getOnTimeout but for mode 2: it answers callback and leaves it set, so a later
     * reply still reaches it.
     */
    public final Runnable printTimeout = new Runnable() {
        @Override
        public void run() {
            if (!printReceived) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("printStatus", "0xFE");
                    obj.put("dataType", "0x13");
                    if (callback != null) {
                        callback.callback(obj.toString());
                        printReceived = true;
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "callbackJs");
                        map.put("msg", "打印机返回数据超时");
                        map.put("originData", "主动回调ajx打印失败");
                        map.put("data", obj.toString());
                        SdkLogger.log("native", "printer", map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Timeouts run on the main thread; sendTask runs on workHandler's thread, where its sleeps
     * can't block the UI.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Handler workHandler;

    public BlePrinter(Context context) {
        // Frames are written on a thread of their own, because the writes are spaced by sleeps.
        HandlerThread workThread = new HandlerThread("BlePrinter");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        initBluetooth(context);
    }

    public static BlePrinter getInstance(Context context) {
        if (instance == null) {
            instance = new BlePrinter(context);
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Stores the context on every call. The manager is looked up once, the adapter on every call;
     * false means no manager or no adapter.
     */
    public final boolean initBluetooth(Context context) {
        this.context = context;
        if (manager == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            }
            if (manager == null) {
                return false;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            adapter = manager.getAdapter();
        }
        if (adapter == null) {
            return false;
        }
        return true;
    }

    /**
     * Turning-on and connecting states count as enabled, so true doesn't mean the adapter has
     * finished turning on.
     */
    public boolean isBluetoothEnabled() {
        if (adapter == null) {
            return false;
        }
        int state = adapter.getState();
        return state == BluetoothAdapter.STATE_ON
                || state == BluetoothAdapter.STATE_CONNECTED
                || state == BluetoothAdapter.STATE_CONNECTING
                || state == BluetoothAdapter.STATE_TURNING_ON;
    }

    public boolean isConnectedReady() {
        return connected && ready;
    }

    public String getConnectedAddress() {
        return isConnectedReady() ? address : null;
    }

    public BleDevice getConnectedDevice() {
        return isConnectedReady() ? device : null;
    }

    /**
     * If the job hasn't been answered, the cancel status goes out now; a later disconnect also
     * checks cancelled, but callbackSent stops a second answer.
     */
    public void cancel() {
        cancelled = true;
        if (!callbackSent && callback != null) {
            sendStatus();
        }
    }

    public void finishListener() {
        if (printListener != null) {
            printListener.onFinish();
            printListener = null;
        }
    }

    /**
     * With an adapter this only requests enabling and returns true. Otherwise it retries init and,
     * if still no adapter, opens the Bluetooth settings; it returns false both then and when init
     * has just found the adapter, without asking that adapter to enable.
     */
    public boolean enableBluetooth(Context context) {
        if (adapter != null) {
            adapter.enable();
            return true;
        }
        initBluetooth(context);
        if (adapter == null) {
            Intent intent = new Intent();
            intent.setAction("android.settings.BLUETOOTH_SETTINGS");
            // Needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery starts here; ready stays false until onServicesDiscovered finds the
                // characteristic.
                BlePrinter.gatt.discoverServices();
                connected = true;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect after cancel answers the job with the cancel status unless that was
                // already sent, then release resets all link state.
                if (cancelled && !callbackSent && callback != null) {
                    sendStatus();
                }
                release();
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Without the service and characteristic the device is forgotten and the link closed,
            // so isConnectedReady stays false; printListener is not told.
            if (!GattHelper.hasCharacteristic(BlePrinter.gatt, serviceUuid, characteristicUuid)) {
                ready = false;
                device = null;
                address = null;
                connected = false;
                closeGatt();
            } else {
                ready = true;
                if (printListener != null) {
                    // Sending doesn't start here but later, from onDescriptorWrite.
                    printListener.onConnected(device);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The NotifyListener set in connectAndSend is what hands reply bytes on to
            // parseResponse.
            GattHelper.handleChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The write status is ignored; the stored job is sent writeDelay ms later (500 by
            // default).
            GattHelper.setNotifyEnabled(gatt, true);
            workHandler.postDelayed(sendTask, writeDelay);
        }
    };

    /**
     * Forgets the device and closes the link, as a disconnect does; closing raises no disconnect
     * callback of its own.
     */
    public void release() {
        connected = false;
        ready = false;
        address = null;
        device = null;
        // Pending timeouts and a queued sendTask are dropped so none fires for a closed link; a
        // sendTask already running is not stopped.
        removeCallbacksSafely(mainHandler, getOnTimeout);
        removeCallbacksSafely(mainHandler, printTimeout);
        removeCallbacksSafely(workHandler, sendTask);
        if (printing) {
            printing = false;
        }
        closeGatt();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean connect(BleDevice device, PrintListener printListener) {
        // true only means connectGatt was started; connection results arrive later in
        // gattCallback.
        if (adapter == null || device == null) {
            return false;
        }
        // A link to another printer is closed first, so its late callbacks can't reach the new one.
        release();
        this.device = device;
        address = device.device.getAddress();
        BluetoothDevice gattDevice = adapter.getRemoteDevice(address);
        if (gattDevice == null) {
            return false;
        }
        this.printListener = printListener;
        // autoConnect false asks for a direct connection attempt.
        gatt = gattDevice.connectGatt(context, false, gattCallback);
        return true;
    }

    /**
     * The timestamp is 14 digits, which buildFrame reads as a 7-byte hex payload. pendingCallback
     * lets getOnTimeout answer this request.
     */
    public void startGetOnStatus(JsFunctionCallback callback) {
        this.mode = 1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        this.data = sdf.format(new Date(System.currentTimeMillis()));
        this.callback = callback;
        this.pendingCallback = callback;
        scheduleSend();
    }

    /**
     * data must be JSON with a "list" array of start/data pieces, which sendTask joins in start
     * order.
     */
    public void startPrint(String data, JsFunctionCallback callback) {
        this.data = data;
        this.mode = 2;
        this.callback = callback;
        scheduleSend();
    }

    public void startGetStatus(JsFunctionCallback callback) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        this.data = sdf.format(new Date(System.currentTimeMillis()));
        this.mode = 0;
        this.callback = callback;
        scheduleSend();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void connectAndSend(BleDevice device, PrintListener printListener) {
        // A new job may be answered again by sendStatus.
        this.callbackSent = false;
        if (!initBluetooth(context)) {
            Toast.makeText(context, "Unable to initialize Bluetooth", Toast.LENGTH_LONG).show();
        }
        // This throws if device or its BluetoothDevice is null. connect checks only device.
        boolean sameDevice = device.device.getAddress().equals(address);
        // Replaces any earlier listener, so only this printer instance's parseResponse gets
        // replies.
        GattHelper.setNotifyListener(new NotifyListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            public void onNotify(BluetoothGatt gatt, String channel, byte[] data) {
                gatt.readRemoteRssi();
                parseResponse(data);
            }
        });
        // Not connected: connect. Connected and ready: send now on the same device, else
        // reconnect. Connected but not ready: nothing, since discovery is still running.
        if (!connected) {
            connect(device, printListener);
        } else {
            if (ready) {
                if (sameDevice) {
                    scheduleSend();
                } else {
                    connect(device, printListener);
                }
            }
        }
    }

    /**
     * A call while printing is true clears it and sends nothing; otherwise sendTask is posted, and
     * printing is set only when pendingSend is true.
     */
    public void scheduleSend() {
        if (!connected || !ready) {
            Toast.makeText(context, "请先连接设备，并确保您的设备支持Qpp服务!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pendingSend) {
            if (!printing) {
                printing = true;
                workHandler.post(sendTask);
                return;
            } else {
                printing = false;
                return;
            }
        }
        if (!printing) {
            workHandler.post(sendTask);
        } else {
            printing = false;
        }
    }

    public void setPrintListener(PrintListener printListener) {
        this.printListener = printListener;
    }

    /**
     * Each byte becomes two uppercase hex digits and a space; 0x5A gives 5 from 5+48 and A from
     * 10+65-10, so "5A ".
     */
    public final String toHexString(byte[] bs) {
        String str = "";
        for (int i = 0; i < bs.length; i++) {
            char temp = (char) ((bs[i] & 0xF0) >> 4);
            str += (temp >= 10) ? (char) (temp + 65 - 10) : (char) (temp + 48);
            temp = (char) ((bs[i] & 0x0F) >> 0);
            str += ((temp >= 10) ? (char) (temp + 65 - 10) : (char) (temp + 48)) + " ";
        }
        return str;
    }

    /**
     * Reads replies in the frame layout buildFrame writes: token 4 is the command byte, payload
     * runs from token 8 to before the last three (check byte, 55, AA). A 12-byte reply has one
     * payload byte; mode 0 reads payload[3], so it needs at least 15 bytes, or the index error is
     * logged by the second catch.
     */
    public final void parseResponse(byte[] data) {
        if (callback != null) {
            String responseHex = null;
            JSONObject obj = new JSONObject();
            try {
                responseHex = toHexString(data);
                String[] hexBytes = responseHex.split(" ");
                List<String> payload = new ArrayList<String>();
                String dataType = hexBytes[4];
                for (int i = 8; i < hexBytes.length - 3; i++) {
                    payload.add(hexBytes[i]);
                }
                if (mode == 0) {
                    // onSuccess fires once per listener, which is then cleared.
                    obj.put("status", "0x" + payload.get(3));
                    if (printListener != null) {
                        printListener.onSuccess();
                        printListener = null;
                    }
                } else if (mode == 1) {
                    // Marks the reply as received so getOnTimeout does nothing, and drops
                    // pendingCallback.
                    getOnReceived = true;
                    obj.put("getOnStatus", "0x" + payload.get(0));
                    pendingCallback = null;

                } else {
                    printReceived = true;
                    obj.put("printStatus", "0x" + payload.get(0));
                }
                obj.put("dataType", "0x" + dataType);
                // callback is kept, so any later reply or timeout also reaches it.
                callback.callback(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
                Map<String, String> map = new HashMap<>();
                map.put("action", "callbackJs");
                map.put("msg", "解析打印机返回数据出错");
                map.put("error", Log.getStackTraceString(e2));
                map.put("originData", responseHex);
                map.put("data", obj.toString());
                SdkLogger.log("native", "printer", map);
            }
            // Logged for every reply, even after a parse error, with whatever fields obj held by
            // then.
            Map<String, String> map = new HashMap<>();
            map.put("action", "callbackJs");
            map.put("msg", "打印机返回数据");
            map.put("originData", responseHex);
            map.put("data", obj.toString());
            SdkLogger.log("native", "printer", map);
        }
    }

    /**
     * Callers check that callback is non-null first; callbackSent is set before the answer so a
     * repeat call path sees it even if the callback throws.
     */
    public final void sendStatus() {
        try {
            callbackSent = true;
            JSONObject obj = new JSONObject();
            if (mode == 0) {
                obj.put("dataType", "0x12");
                obj.put("status", "0x02");
            } else if (mode == 1) {
                obj.put("dataType", "0x13");
                obj.put("getOnStatus", "0x91");
            } else {
                obj.put("dataType", "0x13");
                obj.put("printStatus", "0x91");
            }
            callback.callback(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the stored job into one framed hex string, replacing data, then writes it; any
     * exception is logged and nothing further is sent.
     */
    public final Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            String originData = null;
            try {
                if (mode == 0) {
                    step = 12;
                    originData = data;
                    // Status query: command 0x12 with frame count 0.
                    data = buildFrame(0x12, 0, data);
                } else if (mode == 1) {
                    getOnReceived = false;
                    step = 13;
                    originData = data;
                    data = buildFrame(0x13, 0x80, data);
                    // If no reply in mode 1 arrives within 8 seconds, getOnTimeout answers the
                    // pending callback with a timeout status. parseResponse clears getOnReceived's
                    // guard by setting it true. An earlier request's timeout is dropped first.
                    removeCallbacksSafely(mainHandler, getOnTimeout);
                    mainHandler.postDelayed(getOnTimeout, 8000);
                } else if (mode == 2) {
                    // If data has no "list" array, list is null and the NullPointerException
                    // reaches the outer catch, so nothing is sent and no timeout is armed.
                    List<Chunk> chunks = new ArrayList<>();
                    try {
                        JSONArray list = new JSONObject(data).optJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject object = list.optJSONObject(i);
                            int start = object.optInt("start");
                            String content = object.optString("data");
                            chunks.add(new Chunk(start, content));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Ascending by start; Collections.sort is stable, so equal starts keep list
                    // order. Starts 40, 0, 20 join as 0, 20, 40.
                    Collections.sort(chunks, new Comparator<Chunk>() {
                        @Override
                        public int compare(Chunk o1, Chunk o2) {
                            return o1.start > o2.start ? 1 : (o1.start == o2.start ? 0 : -1);
                        }
                    });
                    data = "";
                    for (int i = 0; i < chunks.size(); i++) {
                        data += chunks.get(i).data;
                    }
                    originData = data;
                    step = 12;
                    // Print uses the same command as the status query but frame count 1.
                    data = buildFrame(0x12, 1, data);
                    printReceived = false;
                    // printTimeout reports 0xFE to the callback only if printReceived is still
                    // false after 8 seconds; an earlier job's timeout is dropped first.
                    removeCallbacksSafely(mainHandler, printTimeout);
                    mainHandler.postDelayed(printTimeout, 8000);
                }
                Map<String, String> map = new HashMap<>();
                map.put("action", "SendBleToPrinter");
                map.put("msg", "打印数据加密");
                map.put("flag", mode + "");
                map.put("data", data);
                map.put("originData", originData);
                SdkLogger.log("native", "printer", map);
                //支持chunkSize长发送数据，每次发送数据最大默认20字节
                int chunkSize = 20;
                // Runs bytes/20 + 1 passes; a 45-byte frame gives 3 passes of 20, 20 and 5 bytes.
                for (int i = 0; i < data.length() / 2 / chunkSize + 1; i++) {
                    if (i < data.length() / 2 / chunkSize + 1 - 1) {
                        if (!GattHelper.writeData(gatt, HexCodec.decode(data.substring(i * chunkSize * 2, (i + 1) * chunkSize * 2)))) {
                            // On a failed write the rest is dropped, but an armed timeout still
                            // answers the callback.
                            Toast.makeText(context, "连接蓝牙失败，请稍后重试", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        if (!GattHelper.writeData(gatt, HexCodec.decode(data.substring(i * chunkSize * 2, data.length())))) {
                            Toast.makeText(context, "连接蓝牙失败，请稍后重试", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    try {
                        // Spaces the writes 50 ms apart. This blocks only the work thread that
                        // workHandler runs on.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Map<String, String> map = new HashMap<>();
                map.put("action", "SendBleToPrinterError");
                map.put("msg", "打印时出错");
                map.put("data", Log.getStackTraceString(e));
                SdkLogger.log("native", "printer", map);
            }
        }
    };

    /**
     * Guards against a null handler.
     */
    public final void removeCallbacksSafely(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Only stores the job and opens the device list; sending waits for a later connectAndSend or
     * scheduleSend.
     */
    public void openPrinterList(Context context, String data, JsFunctionCallback callback, int mode) {
        this.callback = callback;
        this.data = data;
        this.mode = mode;
        this.cancelled = false;
        this.callbackSent = false;
        Intent intent = new Intent(context, BluetoothListActivityDialog.class);
        context.startActivity(intent);
    }

    /**
     * onConnected follows a successful discovery, onSuccess a mode 0 reply; onFinish is called
     * only from finishListener.
     */
    public interface PrintListener {
        void onSuccess();

        void onFinish();

        void onConnected(BleDevice device);
    }

    /**
     * One piece of print content; start orders the pieces before they are joined.
     */
    public class Chunk {
        public int start;
        public String data;

        public Chunk(int start, String data) {
            this.start = start;
            this.data = data;
        }


    }

    /**
     * Builds 55 AA, length (4 + payload bytes, high then low), cmd, 00, frameCount (high, low),
     * payload, check, 55 AA. Payload "01" with cmd 0x12 and count 0 gives 55 AA 00 05 12 00 00 00
     * 01 16 55 AA, as 00^05^12^00^00^00^01 is 0x16. The payload needs an even number of hex
     * digits.
     */
    public final String buildFrame(int cmd, int frameCount, String payload) {
        String frame = HexCodec.encode(new byte[]{(byte) 0x55, (byte) 0xAA, (byte) ((4 + payload.length() / 2) / 256),
                (byte) ((4 + payload.length() / 2) % 256), (byte) (cmd % 256), 0x00, (byte) (frameCount / 256),
                (byte) (frameCount % 256)});
        frame += payload;
        int check = 0;
        // 校验码：包头0x55 0xAA之后所有字节的异或
        for (int c = 0; c < frame.length() / 2 - 2; c++) {
            check = check ^ Integer.valueOf(frame.substring(4 + c * 2, 4 + c * 2 + 2), 16);
        }
        frame += HexCodec.encode(new byte[]{(byte) (check % 256), (byte) 0x55, (byte) 0xAA});
        return frame;
    }
}
