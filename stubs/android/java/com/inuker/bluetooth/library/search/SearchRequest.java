// Stands in for the BLE library's SearchRequest (com.inuker.bluetooth.library.search): how long to scan.
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    private final int totalDuration;

    SearchRequest(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    /** Read by BluetoothClient.search: the whole scan time in milliseconds. */
    public int getTotalDuration() {
        return totalDuration;
    }

    public static class Builder {
        private int totalDuration;

        /** Adds times scans of duration milliseconds each. */
        public Builder searchBluetoothLeDevice(int duration, int times) {
            // Only the total is kept; the real request keeps each scan separately.
            totalDuration += duration * times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(totalDuration);
        }
    }
}
