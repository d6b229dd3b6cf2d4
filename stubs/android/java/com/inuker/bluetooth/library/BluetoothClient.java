// Stands in for the BLE library's BluetoothClient (com.inuker.bluetooth.library.BluetoothClient), a device:
// it follows the adapter's on/off broadcasts and scans with the adapter's LE scanner (with no enabled
// adapter the search just stops); it opens no GATT link, so connect and write report a failure code.
// Responses come on the main looper.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.UUID;

public class BluetoothClient {
    private static final int REQUEST_FAILED = -1;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;
    private SearchResponse searchResponse;
    private final Runnable searchEnd = () -> {
        if (stopScan()) {
            searchResponse.onSearchStopped();
        }
    };

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerBluetoothStateListener(final BluetoothStateListener listener) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onBluetoothStateChanged(
                        intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON);
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * One LE scan runs for the summed time; the real client runs the request's scans one after
     * another.
     */
    public void search(SearchRequest request, final SearchResponse response) {
        stopScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            handler.post(response::onSearchStopped);
            return;
        }
        searchResponse = response;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Only the device is kept; the real SearchResult also carries the signal strength
                // and the advertisement record.
                response.onDeviceFounded(new SearchResult(result.getDevice()));
            }
        };
        response.onSearchStarted();
        scanner.startScan(scanCallback);
        handler.postDelayed(searchEnd, request.getTotalDuration());
    }

    public void stopSearch() {
        if (stopScan()) {
            searchResponse.onSearchCanceled();
        }
    }

    public void connect(String mac, BleConnectOptions options, final BleConnectResponse response) {
        handler.post(() -> response.onResponse(REQUEST_FAILED, null));
    }

    public void write(String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        handler.post(() -> response.onResponse(REQUEST_FAILED));
    }

    /** There is no link to close. */
    public void disconnect(String mac) {
    }

    /** Ends a running scan; false when none runs. */
    private boolean stopScan() {
        if (scanCallback == null) {
            return false;
        }
        handler.removeCallbacks(searchEnd);
        scanner.stopScan(scanCallback);
        scanCallback = null;
        return true;
    }
}
