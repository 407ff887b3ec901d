// A stand-in for Espressif's BluFi BlufiCallback, written for this project: the events of a BluFi
// session; each does nothing unless overridden.
package blufi.espressif;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import blufi.espressif.response.BlufiStatusResponse;

public abstract class BlufiCallback {

    public static final int STATUS_SUCCESS = 0;
    /** A write to the device got no answer within the write timeout. */
    public static final int CODE_GATT_WRITE_TIMEOUT = -4000;

    /** The GATT services are known; service or characteristics are null if the device has no BluFi. */
    public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                               BluetoothGattCharacteristic writeCharacteristic,
                               BluetoothGattCharacteristic notifyCharacteristic) {
    }

    public void onPostConfigureParams(BlufiClient client, int status) {
    }

    public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
    }

    public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
    }

    public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
    }

    public void onError(BlufiClient client, int errCode) {
    }
}
