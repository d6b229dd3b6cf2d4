// Stands in for the BLE library's BleConnectResponse (com.inuker.bluetooth.library.connect.response);
// code 0 = success.
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
