/*
 * Gives the whole app one shared BluetoothClient. Every public method passes straight through to
 * it, so searches, connections, writes and state listeners all act on the same client and the same
 * device connections.
 */
package comp.dj.djserve.dj_pakr.bluetooth;

import cn.qhebusbar.ebusbar_lib.utilscode.util.Utils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.UUID;

/**
 * 全应用共用的一个蓝牙客户端（BluetoothClient，建在应用的 Context 上）：搜索、连接、写数据、断开。
 */
public class BluetoothManager {

    private static BluetoothManager instance;

    /**
     * Built once in the constructor and never replaced, so all callers share its connections and
     * listeners.
     */
    private final BluetoothClient client;

    private BluetoothManager() {
        client = new BluetoothClient(Utils.getContext());
    }

    /**
     * synchronized makes the null check and the creation one step, so two threads calling at once
     * still get a single instance.
     */
    public static synchronized BluetoothManager getInstance() {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        client.registerBluetoothStateListener(listener);
    }

    public void search(SearchRequest request, SearchResponse response) {
        client.search(request, response);
    }

    public void stopSearch() {
        client.stopSearch();
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        client.connect(mac, options, response);
    }

    /**
     * The device at mac should already be connected through connect; service and character pick
     * the GATT characteristic that receives value.
     */
    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        client.write(mac, service, character, value, response);
    }

    public void disconnect(String mac) {
        client.disconnect(mac);
    }
}
