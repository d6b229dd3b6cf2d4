/*
 * Shows a booked parking space passed in as a TripBean, lets the user cancel the booking with an
 * HTTP post, and keeps a Bluetooth LE scan running for the lock whose MAC address comes from the
 * booking. When that lock is reported, the activity connects, takes a characteristic from the
 * discovered GATT profile and writes a fixed command to it; a successful write disconnects and
 * stops scanning. Alongside this it binds GetCurrOrderService and listens for its broadcasts, and
 * once a broadcast trip carries area, parking and order data it stops polling and opens
 * CenterParkingActivity. onDestroy undoes the scan, the connection, the receiver and the binding.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.inuker.bluetooth.library.utils.ByteUtils;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.bluetooth.BluetoothManager;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.TripBean;
import comp.dj.djserve.dj_pakr.service.GetCurrOrderService;
import comp.dj.djserve.dj_pakr.ui.LoginActivity;
import comp.dj.djserve.dj_pakr.widget.BleProgressDialog;
import comp.dj.djserve.dj_pakr.widget.ComfirmDialog;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.UUID;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 已预约界面
 */
public class HavePactActivity extends BaseActivity {
    /**
     * Action in the TripReceiver filter; a broadcast must use this action to reach the receiver.
     */
    public static final String ACTION_ACTIVITY = "action.activity";

    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.tv_cancel_indent)
    TextView tv_cancel_indent;
    @BindView(R.id.engagement_explain)
    TextView engagement_explain;
    @BindView(R.id.btn_unlocking_pay)
    Button btn_unlocking_pay;
    @BindView(R.id.tv_no)
    TextView tv_no;
    @BindView(R.id.tv_station)
    TextView tv_station;
    @BindView(R.id.tv_time)
    TextView tv_time;

    /**
     * Kept so the same instance can be unregistered later, either in TripReceiver or in onDestroy.
     */
    private TripReceiver tripReceiver;
    private OrderServiceConnection orderServiceConnection;
    /**
     * Null until onServiceConnected runs, which is why onDestroy checks it first.
     */
    private GetCurrOrderService orderService;
    /**
     * Booking read from the "tripBean" extra; initViews fills the screen from it and cancelOrder
     * takes the booking id from it.
     */
    private TripBean tripBean;
    /**
     * Sent as the cookie header of the cancel request.
     */
    private String loginCookie;
    private TripBean parkingTrip;
    /**
     * Lock address in colon form, e.g. "A1:B2:C3:D4:E5:F6"; it is static, so it is shared by every
     * instance of this activity.
     */
    private static String deviceMac;
    private BluetoothDevice device;
    private BleProgressDialog progressDialog;
    /**
     * Set when the lock is first reported and cleared when the connect or the write fails, so only
     * one connection attempt runs at a time.
     */
    private boolean connected;

    private int retryCount = 3;

    /**
     * Restarts the scan after each scan pass ends; created at the start of initViews.
     */
    SearchRetryHandler searchHandler;

    UUID serviceUuid;
    /**
     * Filled in connectDevice just before the write.
     */
    UUID characteristicUuid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_have_pact;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initViews must come first: it sets deviceMac and searchHandler, which the scan callbacks
        // read as soon as startSearch runs.
        initViews();
        registerTripReceiver();
        bindOrderService();

        // 初始化时开启蓝牙搜索
        startSearch();
        // The listener only logs Bluetooth on/off changes and does not stop or restart the scan.
        BluetoothManager.getInstance().registerBluetoothStateListener(new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                BluetoothLog.verbose(String.format("onBluetoothStateChanged %b", openOrClosed));

            }
        });
    }

    private void initViews() {
        // Every step shares one try, so a missing extra or nested bean skips everything after that
        // step, including deviceMac and the back button.
        try {
            searchHandler = new SearchRetryHandler();
            // Read from the "zw_park_service" preference file.
            loginCookie = new SPUtils("zw_park_service").getString("loginCookie");
            tripBean = (TripBean) getIntent().getSerializableExtra("tripBean");
            tb_titlebar.setTitleText(tripBean.getBespeakParkings().getParkingcode() + " 已预约");

            // The end time appears twice; the second copy is wrapped in a font colour tag that
            // Html.fromHtml renders.
            String stringHtml = "我们将为您预留停车位至" + tripBean.getParkingbespeak().getBsend()
                    + "，请您在" + "<font color='#F9CC19'>" + tripBean.getParkingbespeak().getBsend() + "</font>" +
                    "前尽快到达!!!";
            engagement_explain.setText(Html.fromHtml(stringHtml));
            deviceMac = tripBean.getParkingbespeak().getMacaddress();
            // The regex adds a colon after every pair of characters, e.g. "A1B2C3D4E5F6" becomes
            // "A1:B2:C3:D4:E5:F6:", and the next line removes the trailing colon; an empty address
            // makes substring throw into the catch.
            deviceMac = deviceMac.replaceAll("(.{2})", "$1:");
            deviceMac = deviceMac.substring(0, deviceMac.length() - 1);
            tv_no.setText("订单号：" + tripBean.getParkingbespeak().getBespeakcode());
            tv_time.setText("已预约 " + tripBean.getParkingbespeak().getBsstart());
            tv_station.setText(tripBean.getBespeakArea().getParkingname());
            tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registered at runtime, so the activity itself has to unregister it.
     */
    private void registerTripReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ACTIVITY);
        tripReceiver = new TripReceiver();
        registerReceiver(tripReceiver, filter);
    }

    private void bindOrderService() {
        orderServiceConnection = new OrderServiceConnection();
        Intent intent = new Intent(this, GetCurrOrderService.class);
        // BIND_AUTO_CREATE starts the service if needed; polling only begins in
        // onServiceConnected.
        bindService(intent, orderServiceConnection, BIND_AUTO_CREATE);
    }

    @OnClick({R.id.tv_cancel_indent})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel_indent:
                showCancelConfirm("是否确定取消订单？您的定金将不予返还，详情请咨询客服。");
                break;
        }
    }

    /**
     * 显示取消预约时的提示对话框
     *
     * @param content 对话框内容
     */
    public void showCancelConfirm(String content) {
        // Only the confirm button leads to cancelOrder; the other button just closes the dialog.
        // The view tv_cancel is given the confirm label here.
        final ComfirmDialog dialog = new ComfirmDialog(context);
        dialog.show();
        dialog.setMessage(content);
        dialog.setTextById(R.id.tv_cancel, "确定");
        dialog.setOnConfirmClickListener(new ComfirmDialog.OnConfirmClickListener() {
            @Override
            public void onCancel(View view) {

                dialog.dismiss();

            }

            @Override
            public void onConfirm(View view) {
                dialog.dismiss();
                cancelOrder();
            }
        });
    }

    /**
     * 点击确定执行取消操作方法
     */
    public void cancelOrder() {
        // Offline, it only shows a toast and sends nothing. Otherwise it posts the booking id as
        // "upbsid" with the login cookie, and CancelOrderCallback handles the reply.
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                String cancelParkingURL = ApiConfig.BASE_URL + "j/crab/crabParking/cancelUPS";
                OkHttpUtils.post().url(cancelParkingURL).addHeader("cookie", loginCookie)
                        .addParams("upbsid", tripBean.getParkingbespeak()
                                .getU_parkingbespeak_id()).build().execute(new CancelOrderCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 取消预约回调接口
     */
    public class CancelOrderCallback extends StringCallback {
        private NetProgressDialog progressDialog;

        public CancelOrderCallback() {
            this.progressDialog = new NetProgressDialog(HavePactActivity.this);
        }

        @Override
        public void onResponse(Object response, int id) {
            // StringCallback delivers the body as a String, so the cast holds.
            handleResponse((String) response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onAfter(int id) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showShortToast("取消失败");
        }

        /**
         * A code of 1 closes this screen; 20 shows the message and opens LoginActivity while
         * leaving this screen open; any other code only shows the message. A reply that parses to
         * null changes nothing.
         */
        public void handleResponse(String response, int id) {
            try {
                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (baseBean != null) {
                    int respCode = baseBean.getCode();
                    String msg = baseBean.getMsg();
                    if (1 == respCode) {

                        finish();

                    } else if (20 == respCode) {
                        ToastUtils.showShortToast(msg);
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);

                    } else {
                        ToastUtils.showShortToast(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 接收后台Service广播的Receiver
     */
    private class TripReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            parkingTrip = (TripBean) intent.getSerializableExtra("parkingTripBean");
            if (parkingTrip.getOrdersArea() != null && parkingTrip.getOrdersParkings() != null
                    && parkingTrip.getParkingorders() != null) {
                // The teardown shares one try, so a failure (for example orderService still null)
                // skips the later steps, but CenterParkingActivity still opens. onDestroy repeats
                // these steps inside its own catch.
                try {
                    orderService.stopGetCurrOrder();
                    unregisterReceiver(tripReceiver);
                    unbindService(orderServiceConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent parkingIntent = new
                        Intent(HavePactActivity.this, CenterParkingActivity.class);
                parkingIntent.putExtra("parkingTripBean", parkingTrip);
                startActivity(parkingIntent);
            }
        }
    }

    /**
     * 绑定后台Service的connection
     */
    private class OrderServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            orderService = ((GetCurrOrderService.OrderBinder) service).getService();
            orderService.startGetCurrOrder();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    }


    /**
     * Each onSearchStopped() queues this again 200 ms later through searchHandler, so scanning repeats
     * until stopSearch is called from onPause, onDestroy or after a successful write.
     */
    private void startSearch() {

        // One LE scan pass of 5000 ms; when it ends, onSearchStopped schedules the next pass.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(5000, 1)
                .build();
        BluetoothManager.getInstance().search(request, searchListener);
    }


    /**
     * Up to 3 connect attempts and 3 service discovery attempts, each with a 20 s timeout. On
     * failure, connected is cleared so the next scan report of the lock tries again.
     */
    private void connectDevice() {
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(20000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(20000)
                .build();

        BluetoothManager.getInstance().connect(device.getAddress(), options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile profile) {
                BluetoothLog.verbose(String.format("profile:\n%s", profile));
                if (code == 0) {
                    progressDialog.setLoadingText("连接成功");
                    // Only the characteristic comes from the profile, by position: the sixth
                    // characteristic of the fourth service. The profile must list at least that
                    // many, and the service UUID used for the write is this fixed value, not the
                    // UUID at that position.
                    serviceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
                    BleGattService gattService = profile.getServices().get(3);
                    BleGattCharacter gattCharacter = gattService.getCharacters().get(5);
                    characteristicUuid = gattCharacter.getUuid();
                    // deviceMac gives the same address as device.getAddress(), because device was
                    // built from deviceMac.
                    BluetoothManager.getInstance().write(deviceMac, serviceUuid, characteristicUuid,
                            ByteUtils.stringToBytes("fffe097a0000000000000000"), writeListener);
                } else {
                    progressDialog.setLoadingText("连接失败，蓝牙信号弱");
                    connected = false;
                }

            }
        });
    }

    /**
     * 连接操作
     */
    private void startConnect() {
        connectDevice();
    }

    private final SearchResponse searchListener
            = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            BluetoothLog.warn("BLEActivity.onSearchStarted");
        }

        // Runs for every scan report; all devices other than the lock are ignored.
        @Override
        public void onDeviceFounded(SearchResult device) {
            String deviceAddress = device.getAddress();
            // Exact, case-sensitive match against the MAC built in initViews. While a connection
            // to the lock is under way, further reports of it start no second one.
            if (deviceMac.equals(deviceAddress) && !connected) {
                connected = true;
                // One dialog is created on the first match and reused on later matches.
                if (progressDialog == null) {
                    progressDialog = new BleProgressDialog(HavePactActivity.this);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                    progressDialog.setLoadingText("已找到目标锁位...");
                }

                // The device is looked up from the stored MAC string, not taken from the scan
                // result.
                HavePactActivity.this.device = BluetoothUtils.getRemoteDevice(deviceMac);

                startConnect();
            }
        }

        @Override
        public void onSearchStopped() {
            // Delayed message 0 goes to SearchRetryHandler, which calls startSearch, so scanning
            // keeps cycling even during a connection; the connected flag stops repeat connects.
            searchHandler.sendEmptyMessageDelayed(0, 200);
        }

        @Override
        public void onSearchCanceled() {
            BluetoothLog.warn("BLEActivity.onSearchCanceled");

        }
    };

    /**
     * Code 0 means the write succeeded: the dialog closes, the link is dropped and the scan stops.
     * Any other code closes the dialog and clears connected, so the next scan report of the lock
     * reconnects.
     */
    public final BleWriteResponse writeListener = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            if (0 == code) {
                if (progressDialog != null) {
                    progressDialog.setLoadingText("开锁成功...");
                    progressDialog.dismiss();
                }
                if(device != null) {
                    BluetoothManager.getInstance().disconnect(device.getAddress());
                    BluetoothManager.getInstance().stopSearch();
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.setLoadingText("开锁成功...");
                    progressDialog.dismiss();
                }
                connected = false;
            }
        }

    };


    /**
     * Every message restarts the scan. It is created in initViews on the main thread and uses that
     * thread's looper, so startSearch runs there.
     */
    class SearchRetryHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            startSearch();
        }
    }


    @Override
    protected void onDestroy() {
        // A queued retry or a running search would go on searching for this destroyed screen.
        searchHandler.removeCallbacksAndMessages(null);
        // Stops a scan pass that is already running, which clearing the queue above does not do.
        BluetoothManager.getInstance().stopSearch();
        if(device != null) {
            BluetoothManager.getInstance().disconnect(device.getAddress());
        }
        // The receiver and the binding may already have been released by TripReceiver, and
        // releasing them again throws; the catch absorbs that.
        try {
            if (orderService != null) {
                orderService.stopGetCurrOrder();
            }
            unregisterReceiver(tripReceiver);
            unbindService(orderServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the current scan pass only; this class has no onResume that starts it again.
        BluetoothManager.getInstance().stopSearch();
    }
}
