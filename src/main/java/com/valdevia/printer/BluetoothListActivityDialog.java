/*
 * Activity that lists nearby Bluetooth LE devices in a dialog-style screen and lets the user pick
 * one to connect to through the instance returned by BlePrinter.getInstance. onCreate builds the
 * list, seeding it with BlePrinter's already-connected device if there is one. It then checks for
 * BLE support and an adapter, starts a 10-second LE scan (delayed 1.5 s when Bluetooth is not yet
 * on), and registers a PrintListener with BlePrinter. Scan results reach leScanCallback and are
 * checked on the UI thread. They are then appended to `devices`, the same list object
 * DeviceAdapter renders. Tapping a row stops the scan and calls connectAndSend; the listener marks
 * the connected row or closes the screen.
 */
package com.valdevia.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autonavi.minimap.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.BleDevice;
import unnamed.BlePrinter;
import unnamed.SdkLogger;

public class BluetoothListActivityDialog extends Activity {
    /**
     * Created only after both BLE checks in onCreate pass; carries the delayed scan start, the
     * scan-stop timeouts and the row refresh after a tap.
     */
    public Handler handler;

    public BluetoothAdapter bluetoothAdapter;
    public RecyclerView recyclerView;
    /**
     * The same list instance is handed to DeviceAdapter, so appending here and then calling
     * notifyDataSetChanged is how new rows appear. The scan callback only mutates it inside
     * runOnUiThread.
     */
    public List<BleDevice> devices;
    public DeviceAdapter adapter;
    public TextView infoView;
    public ImageView cancelButton;
    /**
     * One listener object is both registered with BlePrinter in onCreate and passed again to
     * connectAndSend on every row tap.
     */
    public BlePrinter.PrintListener printerCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bluetooth_alert);
        infoView = findViewById(R.id.info_view);
        // initRecyclerView writes the connected device's name into infoView, so infoView must be
        // looked up on the line before.
        initRecyclerView();
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Returning here skips the listener registration and the scan; the activity just
            // closes.
            finish();
            return;
        }

        // Initializes a Bluetooth adapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null) {
            finish();
            return;
        }
        // The no-argument Handler binds to the looper of the calling thread; onCreate runs on the
        // main thread, so every runnable posted through it runs on the UI thread.
        handler = new Handler();
        cancelButton = findViewById(R.id.iv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the scan first means no further results are delivered to leScanCallback
                // after the screen closes.
                bluetoothAdapter.stopLeScan(leScanCallback);

                Map<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("action", "closeListActivity");
                eventMap.put("msg", "\u70b9\u51fb\u6309\u94ae\u5173\u95ed\u6253\u5370\u673a\u5217\u8868\u5f39\u6846");
                SdkLogger.log("native", "printer", eventMap);
                BlePrinter.getInstance(AppContextHolder.getContext()).finishListener();
                finish();
            }
        });
        // Scan right away if Bluetooth is already on, otherwise start shortly after.
        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            scanForDevices(true);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanForDevices(true);
                }
            }, 1500);
        }

        // onSuccess logs and closes the list, and onFinish closes it without logging. onConnected
        // posts to the UI thread before touching infoView and the adapter.
        printerCallback = new BlePrinter.PrintListener() {
            @Override
            public void onSuccess() {
                Map<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("action", "closeListActivity");
                eventMap.put("msg", "\u6253\u5370\u673a\u9002\u914d\u6210\u529f\u81ea\u52a8\u5173\u95ed\u5217\u8868\u9875");
                SdkLogger.log("native", "printer", eventMap);
                finish();
            }

            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void onConnected(final BleDevice bleDevice) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        infoView.setText("\u5df2\u8fde\u63a5\u84dd\u7259\u8bbe\u5907[" + bleDevice.device.getName() + "]");
                        // markConnected matches rows by address, so the BleDevice passed in does
                        // not need to be the same object held in the list.
                        adapter.markConnected(bleDevice);
                        Map<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("action", "connectBtPrinterSuccess");
                        eventMap.put("msg", "\u6253\u5370\u673a\u8fde\u63a5\u6210\u529f");
                        eventMap.put("printerName", bleDevice.device.getName());
                        SdkLogger.log("native", "printer", eventMap);
                    }
                });
            }
        };
        // Registered after the scan is set up, so BlePrinter's callbacks for this connection reach
        // this activity.
        BlePrinter.getInstance(AppContextHolder.getContext()).setPrintListener(printerCallback);
    }

    /**
     * Builds the list with BlePrinter's current connection, if any, as the first row flagged
     * connected. The scan callback drops results whose address is already listed, so that device
     * is not added a second time.
     */
    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        devices = new ArrayList<>();
        BleDevice bleDevice = BlePrinter.getInstance(AppContextHolder.getContext()).getConnectedDevice();
        if (bleDevice != null) {
            bleDevice.connected = true;
            infoView.setText("\u5df2\u8fde\u63a5\u84dd\u7259\u8bbe\u5907[" + bleDevice.device.getName() + "]");
            devices.add(bleDevice);
        }
        adapter = new DeviceAdapter(this, devices);
        // A tap stops scanning and schedules a full rebind 10 s later. onBindViewHolder always
        // hides the progress bar, so this rebind replaces the spinner the click handler showed
        // with the status text again.
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bluetoothAdapter.stopLeScan(leScanCallback);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 10000);

                // position comes from the holder's layout position at click time, which indexes
                // the same list the adapter renders.
                BleDevice bleDevice = devices.get(position);
                Map<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("action", "connectBtPrinter");
                eventMap.put("msg", "\u70b9\u51fb\u8fde\u63a5\u6253\u5370\u673a");
                eventMap.put("printerName", bleDevice.device.getName());
                SdkLogger.log("native", "printer", eventMap);
                BlePrinter.getInstance(AppContextHolder.getContext()).connectAndSend(bleDevice,
                        printerCallback);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * With true, posts a stop after 10000 ms and then starts a legacy LE scan; with false, stops
     * at once. Each call with true posts its own stop runnable.
     */
    public final void scanForDevices(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                    invalidateOptionsMenu();
                }
            }, 10000);
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // Same close sequence as the cancel button: stop scanning, log, notify BlePrinter, then
        // finish.
        bluetoothAdapter.stopLeScan(leScanCallback);
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("action", "closeListActivity");
        eventMap.put("msg", "\u70b9\u51fb\u7269\u7406\u8fd4\u56de\u952e\u5173\u95ed\u6253\u5370\u673a\u5217\u8868\u5f39\u6846");
        SdkLogger.log("native", "printer", eventMap);
        BlePrinter.getInstance(AppContextHolder.getContext()).finishListener();
        finish();
        super.onBackPressed();
    }

    // Device scan callback.
    public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Builds a fresh BleDevice for every advertisement, but fills and adds it only inside the
        // UI-thread runnable after the checks pass.
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                byte[] scanRecord) {
            final BleDevice newDevice = new BleDevice();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Duplicate check compares addresses case-insensitively against every row,
                    // including the seeded connected device. For example, a second advertisement
                    // from an address already listed ends the runnable here, and the list is
                    // unchanged.
                    for (int i = 0; i < devices.size(); i++) {
                        BleDevice bleDevice = devices.get(i);
                        if (device.getAddress().equalsIgnoreCase(bleDevice.device.getAddress())) {
                            return;
                        }
                    }
                    // Skip devices without a name.
                    if (TextUtils.isEmpty(device.getName())) {
                        return;
                    }
                    newDevice.device = device;
                    newDevice.rssi = rssi;
                    // Mark the device that is already connected.
                    String connectedAddress = BlePrinter.getInstance(AppContextHolder.getContext())
                            .getConnectedAddress();
                    // Flags the row as connected only when BlePrinter reports a non-empty
                    // connected address that matches this device's address exactly.
                    if (!TextUtils.isEmpty(connectedAddress) && device.getAddress()
                            .equals(connectedAddress)) {
                        newDevice.connected = true;
                        newDevice.state = 1;
                    } else {
                        newDevice.connected = false;
                        newDevice.state = 0;
                    }
                    // Rows are appended in the order results arrive, after any seeded connected
                    // device.
                    devices.add(newDevice);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * An inner class that keeps a reference to the activity's list rather than a copy. It extends
     * the raw RecyclerView.Adapter, so each holder is cast to DeviceViewHolder before use.
     */
    public class DeviceAdapter extends RecyclerView.Adapter {
        public List<BleDevice> devices;
        public Context context;
        public OnItemClickListener itemClickListener;

        public DeviceAdapter(Context context, List<BleDevice> devices) {
            this.context = context;
            this.devices = devices;
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Sets connected on the row whose address matches and clears it on every other row. After
         * switching printers, the previous one therefore shows as not connected once the full
         * rebind runs.
         */
        public void markConnected(BleDevice bleDevice) {
            for (BleDevice item : devices) {
                if (item.device.getAddress().equals(bleDevice.device.getAddress())) {
                    item.connected = true;
                } else {
                    item.connected = false;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                List payloads) {
            // An empty or null payload list falls back to the full bind. Otherwise each payload is
            // cast to BleDevice and written to the same views, so the last payload decides the
            // status shown.
            if (payloads == null || payloads.size() < 1) {
                onBindViewHolder(holder, position);
                return;
            }
            List<BleDevice> results = (List<BleDevice>) payloads;
            for (BleDevice device : results) {
                if (device.connected) {
                    DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                    deviceViewHolder.statusText.setText("\u5df2\u8fde\u63a5");
                    deviceViewHolder.statusText.setVisibility(View.VISIBLE);
                    deviceViewHolder.progressBar.setVisibility(View.GONE);
                } else {
                    DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                    deviceViewHolder.statusText.setText("\u672a\u8fde\u63a5");
                    deviceViewHolder.statusText.setVisibility(View.VISIBLE);
                    deviceViewHolder.progressBar.setVisibility(View.GONE);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                int viewType) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params and leaves attaching it to RecyclerView.
            View view = LayoutInflater.from(context).inflate
                    (R.layout.alert_bluebooth_device_list, parent, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            BleDevice bleDevice = devices.get(position);
            BluetoothDevice device = bleDevice.device;
            // 设备名称
            String name = device.getName();
            // The scan path skips unnamed devices, but the seeded connected device is not
            // filtered, so a null or empty name shows the fallback label.
            if (name != null && name.length() > 0) {
                ((DeviceViewHolder) holder).nameText.setText(name);
            } else {
                ((DeviceViewHolder) holder).nameText.setText("unknown_device");
            }
            // 设备地址
            ((DeviceViewHolder) holder).addressText.setText(device.getAddress());
            if (bleDevice.connected) {
                DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                deviceViewHolder.statusText.setText("\u5df2\u8fde\u63a5");
                deviceViewHolder.statusText.setVisibility(View.VISIBLE);
                deviceViewHolder.progressBar.setVisibility(View.GONE);
            } else {
                DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                deviceViewHolder.statusText.setText("\u672a\u8fde\u63a5");
                deviceViewHolder.statusText.setVisibility(View.VISIBLE);
                deviceViewHolder.progressBar.setVisibility(View.GONE);
            }
            // Reads the holder's layout position when clicked rather than the bound position, so a
            // row that has moved since binding still maps to the right list entry. The click swaps
            // the status text for a spinner until the next rebind.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        ((DeviceViewHolder) holder).statusText.setVisibility(View.GONE);
                        ((DeviceViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                        itemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
            }
        }

        /**
         * statusText is looked up by the id text_rssi but only ever shows connection status text,
         * never the rssi value.
         */
        public class DeviceViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView addressText;
            public TextView statusText;
            public ProgressBar progressBar;

            public DeviceViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.text_device_name);
                addressText = itemView.findViewById(R.id.text_device_address);
                statusText = itemView.findViewById(R.id.text_rssi);
                progressBar = itemView.findViewById(R.id.item_progressbar);
            }
        }
    }
}
