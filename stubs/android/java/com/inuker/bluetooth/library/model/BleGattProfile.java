// Stands in for the BLE library's BleGattProfile (com.inuker.bluetooth.library.model): a device's services.
// The stand-in client never connects, so no profile holds any.
package com.inuker.bluetooth.library.model;

import java.util.ArrayList;
import java.util.List;

public class BleGattProfile {
    private final List<BleGattService> services = new ArrayList<>();

    public List<BleGattService> getServices() {
        return services;
    }
}
