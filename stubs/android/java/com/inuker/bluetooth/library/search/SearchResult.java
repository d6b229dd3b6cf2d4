// Stands in for the BLE library's SearchResult (com.inuker.bluetooth.library.search): a device found.
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {
    private final BluetoothDevice device;

    /** Made by BluetoothClient.search. */
    public SearchResult(BluetoothDevice device) {
        this.device = device;
    }

    public String getAddress() {
        return device.getAddress();
    }
}
