/*
 * Bound service that keeps one GATT connection to a reader and relays it as local broadcasts.
 * connect starts the link, and the callback announces state changes, discovers services once
 * connected, turns on TX notifications when discovery succeeds, and broadcasts each TX value with
 * its bytes in EXTRA_DATA. Clients reach the instance through LocalBinder, must call initialize
 * before connect, and send bytes with writeRXCharacteristic. Unbinding closes the connection.
 */
package com.calvefen;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.UUID;

/**
 * Talks to the code reader over the BLE UART service: values notified on TX are broadcast as
 * ACTION_DATA_AVAILABLE, and writeRXCharacteristic writes to RX.
 */
public class UartService extends Service {
    public static final String ACTION_GATT_CONNECTED = "com.calvefen.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.calvefen.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_DATA_AVAILABLE = "com.calvefen.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.calvefen.EXTRA_DATA";

    /**
     * Descriptor a client writes to switch a characteristic's notifications on at the remote
     * device.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Null until connect succeeds and again after close; every method using it checks for null
     * first.
     */
    BluetoothGatt mBluetoothGatt;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED, null);
                // Discovery is asynchronous; its result arrives in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate(ACTION_GATT_DISCONNECTED, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery leaves notifications off, so no data broadcasts will follow.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                enableTXNotification();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, value);
            }
        }
    };

    /**
     * A null value sends the intent with no EXTRA_DATA, as for the connection broadcasts.
     */
    private void broadcastUpdate(String action, byte[] value) {
        Intent intent = new Intent(action);
        if (value != null) {
            intent.putExtra(EXTRA_DATA, value);
        }
        // Local broadcasts reach only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public class LocalBinder extends Binder {
        UartService getService() {
            return UartService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releases the GATT connection when the last client unbinds.
        close();
        return super.onUnbind(intent);
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing manager or adapter returns false, and connect then refuses every address.
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /** Connects to the device's GATT server; the state arrives through the broadcasts. */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection attempt; the result reaches
        // mGattCallback.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    public void close() {
        // Nulled after close, so later writes log a missing characteristic and return.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    public void enableTXNotification() {
        // Any missing link (no connection, no UART service, no TX characteristic) ends in the same
        // log and return.
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(RX_SERVICE_UUID);
        BluetoothGattCharacteristic txChar = service == null ? null : service.getCharacteristic(TX_CHAR_UUID);
        if (txChar == null) {
            Log.e(MyApplication.TAG, "UART TX characteristic not found");
            return;
        }
        // Only enables delivery on this side; the CCCD write below asks the reader to send
        // notifications.
        mBluetoothGatt.setCharacteristicNotification(txChar, true);
        BluetoothGattDescriptor descriptor = txChar.getDescriptor(CCCD);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // Asynchronous; no completion callback is handled here.
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public void writeRXCharacteristic(byte[] value) {
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(RX_SERVICE_UUID);
        BluetoothGattCharacteristic rxChar = service == null ? null : service.getCharacteristic(RX_CHAR_UUID);
        if (rxChar == null) {
            Log.e(MyApplication.TAG, "UART RX characteristic not found");
            return;
        }
        // The value is stored on the characteristic and sent by an asynchronous write.
        rxChar.setValue(value);
        mBluetoothGatt.writeCharacteristic(rxChar);
    }
}
