// Stands in for the BLE library's BluetoothStateListener (com.inuker.bluetooth.library.connect.listener).
package com.inuker.bluetooth.library.connect.listener;

public interface BluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
