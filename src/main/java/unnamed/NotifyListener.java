package unnamed;

import android.bluetooth.BluetoothGatt;

/** Hears the notifications a connected device sends: the characteristic's UUID and its new value. */
public interface NotifyListener {
    void onNotify(BluetoothGatt gatt, String channel, byte[] data);
}
