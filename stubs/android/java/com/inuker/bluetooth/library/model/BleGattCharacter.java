// Stands in for the BLE library's BleGattCharacter (com.inuker.bluetooth.library.model): a characteristic.
// The stand-in client never connects, so none is ever filled in.
package com.inuker.bluetooth.library.model;

import java.util.UUID;

public class BleGattCharacter {
    private UUID uuid;

    public UUID getUuid() {
        return uuid;
    }
}
