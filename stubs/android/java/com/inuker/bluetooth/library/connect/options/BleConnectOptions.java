// Stands in for the BLE library's BleConnectOptions (com.inuker.bluetooth.library.connect.options); the
// stand-in client opens no GATT link, so the retries and timeouts are accepted and not kept.
package com.inuker.bluetooth.library.connect.options;

public class BleConnectOptions {
    BleConnectOptions() {
    }

    public static class Builder {
        public Builder setConnectRetry(int retry) {
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            return this;
        }

        public Builder setConnectTimeout(int timeoutMillis) {
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeoutMillis) {
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions();
        }
    }
}
