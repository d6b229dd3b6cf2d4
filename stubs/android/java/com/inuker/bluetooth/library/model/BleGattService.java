// Stands in for the BLE library's BleGattService (com.inuker.bluetooth.library.model): a service's
// characteristics.
package com.inuker.bluetooth.library.model;

import java.util.ArrayList;
import java.util.List;

public class BleGattService {
    private final List<BleGattCharacter> characters = new ArrayList<>();

    public List<BleGattCharacter> getCharacters() {
        return characters;
    }
}
