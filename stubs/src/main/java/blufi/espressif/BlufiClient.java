// A stand-in for Espressif's BluFi BlufiClient, written for this project. It does the Bluetooth LE
// part for real: connects to the device, passes every GATT event on to the app's callback, finds the
// BluFi service (0xFFFF, write 0xFF01, notify 0xFF02) and reports it with onGattPrepared. The BluFi
// messages themselves (configure, custom data, status) are not spoken here, so no device can answer
// them: each ends, after the write timeout, with onError(CODE_GATT_WRITE_TIMEOUT).
package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import blufi.espressif.params.BlufiConfigureParams;

public class BlufiClient {

    private static final UUID SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGattCallback gattCallback;
    private BlufiCallback blufiCallback;
    private long writeTimeout = 5000L;
    private BluetoothGatt gatt;

    public BlufiClient(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        this.gattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        this.blufiCallback = callback;
    }

    public void setGattWriteTimeout(long timeout) {
        this.writeTimeout = timeout;
    }

    @SuppressWarnings("MissingPermission")
    public void connect() {
        close();
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                }
                if (gattCallback != null) {
                    gattCallback.onConnectionStateChange(gatt, status, newState);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                if (gattCallback != null) {
                    gattCallback.onServicesDiscovered(gatt, status);
                }
                BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? gatt.getService(SERVICE) : null;
                BluetoothGattCharacteristic write = service == null ? null : service.getCharacteristic(WRITE);
                BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY);
                if (notify != null) {
                    gatt.setCharacteristicNotification(notify, true);
                }
                if (blufiCallback != null) {
                    blufiCallback.onGattPrepared(BlufiClient.this, gatt, service, write, notify);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                              int status) {
                if (gattCallback != null) {
                    gattCallback.onCharacteristicWrite(gatt, characteristic, status);
                }
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                if (gattCallback != null) {
                    gattCallback.onMtuChanged(gatt, mtu, status);
                }
            }
        });
    }

    private void noAnswer() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (blufiCallback != null) {
                    blufiCallback.onError(BlufiClient.this, BlufiCallback.CODE_GATT_WRITE_TIMEOUT);
                }
            }
        }, writeTimeout);
    }

    public void configure(BlufiConfigureParams params) {
        // params are ignored and onPostConfigureParams is never called here, whereas Espressif's
        // client writes the Wi-Fi settings to the device and reports the result through that
        // callback.
        noAnswer();
    }

    public void postCustomData(byte[] data) {
        noAnswer();
    }

    public void requestDeviceStatus() {
        noAnswer();
    }

    @SuppressWarnings("MissingPermission")
    public void close() {
        handler.removeCallbacksAndMessages(null);
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }
}
