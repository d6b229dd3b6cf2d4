/*
 * Connects to one Bluetooth LE lock whose MAC address is given without colons, sends it one fixed
 * command, then disconnects. startScan2 starts a scan. On API 21+ the scan is filtered by address,
 * and on older versions onLeScan checks each result. The first match stops the scan and calls
 * connect; on API 23 with location providers off, it connects directly with autoConnect instead.
 * The GATT callback does the rest: a connection leads to service discovery, discovery enables
 * notifications and queues the command write, and a successful write sets finished and
 * disconnects. Scan, GATT and timer threads share the flags, the two timers and the bounded retry
 * counters, and every outcome is reported through BleListener.
 */
package comp.dj.djserve.dj_pakr;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.qhebusbar.ebusbar_lib.utilscode.util.ConvertUtils;

import comp.dj.djserve.dj_pakr.auth.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the pre-API-21 LeScanCallback itself, so startLeScan(this) delivers results to
 * onLeScan, while the API 21+ path uses the separate scanCallback.
 */
public class BleConnector implements BluetoothAdapter.LeScanCallback
{
    /**
     * Current GATT client; connect() replaces it on every attempt and disconnect() closes
     * whichever one is current.
     */
    private BluetoothGatt gatt;
    /**
     * connectTimeoutTimer is re-armed on each disconnect and gattTimeoutTimer on each connect();
     * both give up after 30 seconds, and cancelTimers() stops both.
     */
    private Timer connectTimeoutTimer, gattTimeoutTimer;
    /**
     * Empty until the first matching scan result and never cleared in this class, so an instance
     * reacts to only one found device.
     */
    private String foundAddress;
    private Context context;
    private BleListener listener;
    private BluetoothGattCharacteristic controlCharacteristic;
    private boolean scanning = false;
    /**
     * Set once the command write succeeds or the disconnect timer fires; while set, disconnects no
     * longer trigger reconnects and a new connection does not start discovery.
     */
    private boolean finished = false;
    private boolean connected = false;
    private boolean ready = false;
    private boolean pending = false;
    private boolean firstConnect = true;
    /**
     * These counters are never reset, so an instance's whole lifetime allows at most 20 write
     * retries, 5 reconnects and 3 rediscoveries.
     */
    private int writeRetries = 0;
    private int connectRetries = 0;
    private int discoverRetries = 0;
    private String deviceAddress;

    private ScanCallback scanCallback;                //21之后获扫描回调对象

    public BleConnector(Context context, String deviceAddress)
    {
        this.context = context;
        this.foundAddress = "";
        this.scanning = false;
        this.finished = false;
        this.connected = false;
        this.firstConnect = true;
        // Stored in colon form: "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6", the form used by the
        // scan filter, the onLeScan comparison and getRemoteDevice.
        this.deviceAddress = formatMacAddress(deviceAddress);
    }

    public BleListener getListener()
    {
        return listener;
    }

    /**
     * The listener has to be set before startScan2, as scan and GATT callbacks call it without a
     * null check.
     */
    public void setListener(BleListener listener)
    {
        this.listener = listener;
    }

    public boolean isBluetoothEnabled() //判断蓝牙是否开启
    {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public boolean enableBluetooth() //打开蓝牙
    {
        return BluetoothAdapter.getDefaultAdapter().enable();
    }

    public boolean isScanning()  //搜索
    {
        return scanning;
    }

    //停止扫描
    public void stopScan2()
    {
        // Stops whichever scanner startScan2 used; an exception is only printed, and scanning is
        // cleared either way.
        try
        {
            //版本大于等于5.0（安卓版本）
            if (Build.VERSION.SDK_INT >= 21)
            {
                // Passes the cached callback so the stop matches the instance the scan was started
                // with.
                BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(getScanCallback());
            }
            else
            {
                //5.0一下意需要调用该断口
                BluetoothAdapter.getDefaultAdapter().stopLeScan(this);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        scanning = false;
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private
    @NonNull
    ScanCallback getScanCallback()
    {

        // Created lazily and cached so that starting and stopping the scan refer to the same
        // object.
        if (scanCallback == null)
        {
            //版本大于等于5.0（安卓版本）
            scanCallback = new ScanCallback()
            {
                @Override
                public void onScanResult(int callbackType, ScanResult result)
                {
                    super.onScanResult(callbackType, result);
                    if (Build.VERSION.SDK_INT >= 21)
                    {
                        // The scan is stopped on the first result; the address filter set in
                        // startScan2 limits results to the wanted device, so no address check is
                        // made here.
                        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(this);
                        scanning = false;
                        String address = result.getDevice().getAddress();
                        // Only a result arriving while foundAddress is still empty raises
                        // onDeviceFound and opens a direct connection.
                        if (foundAddress.equals(""))
                        {
                            foundAddress = address;
                            listener.onDeviceFound();
                            connect(false);
                        }
                    }
                }
            };
        }
        return scanCallback;
    }


    private String formatMacAddress(String value)
    {
        // Inserts a colon after every two characters, then cuts the trailing one: "A1B2C3" gives
        // "A1:B2:C3:", then "A1:B2:C3"; the value must not be empty.
        String macAddress = value.replaceAll("(.{2})", "$1:");
        macAddress = macAddress.substring(0, macAddress.length() - 1);
        return macAddress;
    }

    /**
     * Writes each byte as unpadded lowercase hex plus a colon, so {0x0A, 0xFF} gives "a:ff:"; used
     * only for logging notified data.
     */
    private String bytesToHex(byte[] bytes)
    {
        String result = "";
        for (byte aByte : bytes)
        {
            result += Integer.toHexString(aByte & 0xFF) + ":";
        }
        return result;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
    {    //用于判断搜索到的设备是否是要连接的设备
        // Every result, matching or not, reports its signal strength before the address check.
        listener.onRssiUpdate(rssi);
        String address = device.getAddress();
        // The pre-21 scan has no filter, so the address is compared here and only the first match
        // is taken.
        if (address.equals(deviceAddress) && foundAddress.equals(""))
        {
            foundAddress = address;
            BluetoothAdapter.getDefaultAdapter().stopLeScan(this);
            scanning = false;
            listener.onDeviceFound();
            connect(false);
        }
    }

    //开始扫描
    public void startScan2()
    {
        // A call while a scan is already running does nothing.
        if (!scanning)
        {
            //版本大于等于5.0（安卓版本）
            if (Build.VERSION.SDK_INT >= 21)
            {
                //判断6.0位置信息是是否开启
                if (Build.VERSION.SDK_INT == 23 && !isLocationEnabled(context))
                {
                    scanning = false;
                    connect(true);
                    scanning = false;
                }
                else
                {
                    //过滤器
                    List<ScanFilter> filters = new ArrayList<>();
                    ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(deviceAddress).build();
                    filters.add(filter);
                    //设置
                    ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                    listener.onScanStarted(deviceAddress);
                    scanning = true;
                    BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(filters, settings, getScanCallback());
                }
            }
            else
            {
                listener.onScanStarted(deviceAddress);
                scanning = true;
                //5.0以下
                BluetoothAdapter.getDefaultAdapter().startLeScan(this);
            }
        }
    }

    private void connect(boolean autoConnect)
    {  //连接远程设备
        // autoConnect is captured by the callback and the timer below, so reconnects and timeouts
        // keep the mode of the first attempt.
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress).connectGatt(context, autoConnect, new BluetoothGattCallback()
        {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
            {   //连接状态改变时调用

                super.onConnectionStateChange(gatt, status, newState);
                switch (newState)
                {
                    case BluetoothProfile.STATE_CONNECTED:
                        //已连接
                        connected = true;
                        // Only the autoConnect path skipped the scan, so it raises onDeviceFound
                        // here, once, on its first connection.
                        if (autoConnect && firstConnect)
                        {
                            firstConnect = false;
                            listener.onDeviceFound();
                        }
                        listener.onConnected();
                        // After a finished write, a reconnection is reported but no discovery or
                        // second write follows.
                        if (!finished)
                        {
                            gatt.discoverServices();    //发现服务
                        }
                        break;

                    // Disconnecting is reported as onDisconnected; the later STATE_DISCONNECTED
                    // event is the one that reconnects.
                    case BluetoothProfile.STATE_DISCONNECTING:
                        listener.onDisconnected();
                        break;

                    case BluetoothProfile.STATE_CONNECTING:
                        listener.onConnecting();
                        break;

                    case BluetoothProfile.STATE_DISCONNECTED:   //设备断开连接是的回调
                        // Each disconnect restarts a 30-second give-up timer: if finished is still
                        // false when it fires, the connection is closed, finished is set and
                        // onTimeout is raised.
                        cancelTimers();
                        connectTimeoutTimer = new Timer();
                        connectTimeoutTimer.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                if (!finished)
                                {
                                    disconnect();
                                    finished = true;
                                    listener.onTimeout();
                                    cancelTimers();
                                }
                            }
                        }, 30000);

                        if (!finished)
                        {
                            // connectRetries passes the check at 0 to 4, so five reconnects are
                            // made; the sixth disconnect closes the connection, cancels the timers
                            // and reports onTimeout.
                            if (connectRetries++ < 5)
                            {
                                // The dropped client is closed before connect() makes a new one.
                                gatt.close();
                                connect(autoConnect);
                            }
                            else
                            {
                                disconnect();
                                cancelTimers();
                                listener.onTimeout();
                            }
                        }
                        // Raised on every disconnect, including those after finished is set.
                        listener.onConnectAttempt();
                        break;
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status)
            {  //发现服务

                super.onServicesDiscovered(gatt, status);
                // On success, notifications are enabled before the command write is queued; the
                // write itself starts 500 ms later on a worker thread.
                if (status == BluetoothGatt.GATT_SUCCESS)
                {
                    listener.onServicesDiscovered2();
                    BluetoothGattService service = gatt.getService(AppConstants.SERVICE_UUID);
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(AppConstants.NOTIFY_CHAR_UUID);
                    enableNotification(gatt, characteristic);
                    controlCharacteristic = service.getCharacteristic(AppConstants.WRITE_CHAR_UUID);
                    writeInitCommand(gatt, controlCharacteristic);
                }
                else
                {
                    // discoverRetries passes at 0 to 2, giving three rediscoveries; the fourth
                    // failure disconnects and reports onDiscoveryFailed.
                    if (discoverRetries++ < 3)
                    {
                        gatt.discoverServices();
                    }
                    else
                    {
                        disconnect();
                        cancelTimers();
                        listener.onDiscoveryFailed();
                    }
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
            {
                //当write操作被触发时回调
                super.onCharacteristicWrite(gatt, characteristic, status);
                if (status == BluetoothGatt.GATT_SUCCESS)
                {
                    if (!finished)
                    {
                        // finished is set before disconnecting, so any later disconnect event
                        // makes no reconnect and a pending disconnect timer does nothing.
                        finished = true;
                        listener.onWriteComplete();
                        disconnect();
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
            {
                //当Characteristic改变时的回调
                super.onCharacteristicChanged(gatt, characteristic);
                // Notified values are only logged, as colon-separated hex.
                byte[] values = characteristic.getValue();
                if(values.length>0)
                {
                    Log.i("Tag","有数据返回"+bytesToHex(values));
                }

            }
        });
        // Cancels the previous attempt's timer, so each connect() gets a fresh 30-second window.
        if (gattTimeoutTimer != null)
        {
            gattTimeoutTimer.purge();
            gattTimeoutTimer.cancel();
        }
        gattTimeoutTimer = new Timer();
        gattTimeoutTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Only a direct connection that has never reached STATE_CONNECTED is timed out
                // here; an autoConnect attempt is left to the disconnect timer.
                if (!connected && !autoConnect)
                {
                    disconnect();
                    listener.onTimeout();
                }
            }
        }, 30000);
    }

    private void cancelTimers()
    {
        if (connectTimeoutTimer != null)
        {
            connectTimeoutTimer.purge();
            connectTimeoutTimer.cancel();
        }
        if (gattTimeoutTimer != null)
        {
            gattTimeoutTimer.purge();
            gattTimeoutTimer.cancel();
        }
    }

    //断开连接
    public void disconnect()
    {
        // Closes as well as disconnects, so the client can't be reused; the next connect() creates
        // a new one.
        if (gatt != null)
        {
            gatt.disconnect();
            gatt.close();
        }
    }

    //使能characteristic的通知功能
     public void enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
     {
        if (gatt == null || characteristic == null)
        {
            return;
        }
        // Enables the notification locally, then writes the enable value to its client
        // configuration descriptor (0x2902) only: a second descriptor write would fail while the
        // first is pending.
        gatt.setCharacteristicNotification(characteristic, true);
        if (characteristic.getDescriptors() != null)
        {
            for (BluetoothGattDescriptor dp : characteristic.getDescriptors())
            {
                if (!dp.getUuid().equals(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")))
                {
                    continue;
                }
                dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE); //启动描述符
                gatt.writeDescriptor(dp);
            }
        }
    }

    public void release()
    {
    }

    /**
     * 向characteristica写入命令
     */
    public void writeInitCommand(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic)
    {
        // Each call starts a new cached pool whose worker sleeps 500 ms, then sets the fixed
        // command bytes and tries to start the write.
        ExecutorService exe = Executors.newCachedThreadPool();
        exe.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(500);
                    characteristic.setValue(ConvertUtils.hexString2Bytes("fffe097a0000000000000000"));
                    //向Characteristic写入字符串、字节信息
                    if (!gatt.writeCharacteristic(characteristic))
                    {
                        if (writeRetries++ < 20)
                        {
                            writeInitCommand(gatt, characteristic);
                        }
                        else
                        {
                            disconnect();
                            listener.onWriteFailed();
                            cancelTimers();
                        }
                    }

                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    private boolean isLocationEnabled(Context context)
    {
        // Location counts as enabled when either the GPS or the network provider is on.
        LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkPosition;
        boolean gpsPosition = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkPosition = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsPosition || networkPosition;
    }

    /**
     * Events come from scan callbacks, GATT callbacks and Timer tasks, so implementations can be
     * called off the main thread, the Timer ones on the timer's own thread.
     */
    public interface BleListener
    {
        void onBluetoothDisabled();

        void onScanStarted(String address);

        void onScanStopped();

        void onDeviceFound();

        void onRssiUpdate(int rssi);

        void onConnectAttempt();

        void onTimeout();

        void onDiscoveryFailed();

        void onConnecting();

        void onConnected();

        void onServicesDiscovered2();

        void onCharacteristicRead();

        void onNotificationEnabled();

        void onWriteStarted();

        void onWriteComplete();

        void onWriteFailed();

        void onDataReceived();

        void onDisconnected();
    }
}
