// Stands in for the BLE library's BleWriteResponse (com.inuker.bluetooth.library.connect.response);
// code 0 = success.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
