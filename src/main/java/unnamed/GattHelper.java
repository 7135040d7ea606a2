package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * The GATT side of the printer link: finds the printer's characteristic, subscribes to its
 * notifications, writes data to it and hands the notifications on to one listener.
 */
public class GattHelper {

    /** The standard descriptor through which a device is told to send notifications. */
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BluetoothGattCharacteristic characteristic;
    private static NotifyListener notifyListener;

    /**
     * Whether the discovered services hold the characteristic. When they do, it becomes the one
     * written to, and the device is asked for its notifications; its answer comes back through
     * the gatt callback's onDescriptorWrite.
     */
    public static boolean hasCharacteristic(BluetoothGatt gatt, String serviceUuid, String characteristicUuid) {
        if (gatt == null) {
            return false;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        BluetoothGattCharacteristic found = service == null ? null
                : service.getCharacteristic(UUID.fromString(characteristicUuid));
        if (found == null) {
            return false;
        }
        characteristic = found;
        BluetoothGattDescriptor descriptor = found.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        return true;
    }

    /** Switches the delivery of the characteristic's notifications on or off on this side. */
    public static boolean setNotifyEnabled(BluetoothGatt gatt, boolean enabled) {
        return gatt != null && characteristic != null && gatt.setCharacteristicNotification(characteristic, enabled);
    }

    public static void setNotifyListener(NotifyListener listener) {
        notifyListener = listener;
    }

    /** Hands a notification (a characteristic's new value) to the listener. */
    public static void handleChanged(BluetoothGatt gatt, BluetoothGattCharacteristic changed) {
        if (notifyListener != null) {
            notifyListener.onNotify(gatt, changed.getUuid().toString(), changed.getValue());
        }
    }

    /** Writes one piece of data to the characteristic; false when there is no link to write on. */
    public static boolean writeData(BluetoothGatt gatt, byte[] data) {
        if (gatt == null || characteristic == null) {
            return false;
        }
        characteristic.setValue(data);
        return gatt.writeCharacteristic(characteristic);
    }
}
