package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth LE device as the printer list shows it: the device, its signal strength when it was
 * seen, and whether it is the connected printer (state 1) or not (state 0).
 */
public class BleDevice {
    public BluetoothDevice device;
    public int rssi;
    public boolean connected;
    public int state;
}
