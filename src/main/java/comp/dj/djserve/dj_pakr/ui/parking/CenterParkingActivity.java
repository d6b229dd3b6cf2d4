/*
 * Shows a parking order that is in progress, passed in as "parkingTripBean", and watches for
 * updates until the order status becomes 4, then opens PayActivity. initData fills the views,
 * registers TripReceiver for "action.activity" broadcasts and binds GetCurrOrderService. Once the
 * service connects, it is told to start fetching the current order, and each broadcast replaces
 * trip. On status 4, or in onDestroy, fetching stops and the receiver and service are released.
 * The back arrow and the back key choose where to go from the closeStatus and Status extras.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.common.AppManager;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.bean.TripBean;
import comp.dj.djserve.dj_pakr.service.GetCurrOrderService;
import comp.dj.djserve.dj_pakr.ui.MainActivity;
import comp.dj.djserve.dj_pakr.ui.QRcodeActivity;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CenterParkingActivity extends BaseActivity {


    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.btn_unlocking_pay)
    Button btn_unlocking_pay;
    @BindView(R.id.tv_no)
    TextView tv_no;
    @BindView(R.id.tv_park)
    TextView tv_park;
    @BindView(R.id.tv_yuyue)
    TextView tv_yuyue;
    @BindView(R.id.tv_luosuo)
    TextView tv_luosuo;
    @BindView(R.id.tv_park_money)
    TextView tv_park_money;
    @BindView(R.id.tv_prak_time)
    TextView tv_prak_time;


    private TripBean trip;
    /**
     * Both default to 0 and are passed to getIntExtra as fallbacks, so they stay 0 when the extras
     * are absent.
     */
    private int status, closeStatus;
    /**
     * Null until onServiceConnected runs. onDestroy checks for null before using it; TripReceiver
     * does not.
     */
    private GetCurrOrderService orderService;
    private TripReceiver receiver;
    private OrderServiceConnection connection;


    @Override
    public int getLayoutId() {

        return R.layout.activity_center_parking;

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        initViews();
        registerTripReceiver();
        bindOrderService();
    }

    private void initViews() {

        try {
            // If trip is null, the first getter throws and the catch skips the rest of the text.
            // The back listener below is still set, because it sits outside this try.
            trip = (TripBean) getIntent().getSerializableExtra("parkingTripBean");
            closeStatus = getIntent().getIntExtra("closeStatus", closeStatus);
            status = getIntent().getIntExtra("Status", status);
            tv_park_money.setText("￥" + trip.getParkingorders().getOrdertotal());
            tv_no.setText("订单号:" + trip.getParkingorders().getOrdercode());
            tv_park.setText("停车场:" + trip.getOrdersArea().getParkingname() + " " + trip.getOrdersParkings().getParkingcode());
            tb_titlebar.setTitleText(trip.getOrdersParkings().getParkingcode() + " 停车中");
            tv_yuyue.setText("已预约 ");
            tv_luosuo.setText("落锁 " + trip.getParkingorders().getLockdown());

            String sysTime = trip.getSysTime();
            String lockdown = trip.getParkingorders().getLockdown();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date sysDate = simpleDateFormat.parse(sysTime);
            Date lockDate = simpleDateFormat.parse(lockdown);
            // Both strings are parsed in the same default time zone, so the zone cancels out of
            // the difference. Worked example: a gap of 5,400,000 ms gives 5400000 / 3600000 = 1,
            // shown as "01时". Formatting the same value as GMT minutes gives "30分", so the result
            // is "01时30分".
            long differtime = sysDate.getTime() - lockDate.getTime();
            SimpleDateFormat myFmt = new SimpleDateFormat("mm分");//小时数另算，超过24小时也不回绕
            myFmt.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));//将时间毫秒转化为时分秒的需要此行代码
            // Hours are computed separately so they do not wrap at 24. A gap of 90,000,000 ms
            // gives "25时00分".
            String timestring = String.format("%02d时", differtime / 3600000) + myFmt.format(differtime);//毫秒转化为时分
            tv_prak_time.setText(timestring);
        } catch (Exception e) {
            e.printStackTrace();
        }


        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // closeStatus 1 goes to MainActivity. Otherwise, Status 2 closes this screen
                    // and QRcodeActivity, and any other value closes this screen and
                    // HavePactActivity. finish then runs in all three cases.
                    if (closeStatus == 1) {

                        Intent intent = new Intent(CenterParkingActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else if (status == 2) {
                        AppManager.getInstance().finishActivity(CenterParkingActivity.class);
                        AppManager.getInstance().finishActivity(QRcodeActivity.class);
                    } else {
                        AppManager.getInstance().finishActivity(CenterParkingActivity.class);
                        AppManager.getInstance().finishActivity(HavePactActivity.class);
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must be balanced by unregisterReceiver, which happens either in TripReceiver on status 4 or
     * in onDestroy.
     */
    private void registerTripReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.activity");
        receiver = new TripReceiver();
        registerReceiver(receiver, filter);
    }

    private void bindOrderService() {
        connection = new OrderServiceConnection();
        Intent intent = new Intent(this, GetCurrOrderService.class);
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    @OnClick(R.id.btn_unlocking_pay)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_unlocking_pay:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (orderService != null) {
                orderService.stopGetCurrOrder();
            }
            // After status 4, TripReceiver has already released both the receiver and the service.
            // The repeat unregisterReceiver then throws IllegalArgumentException, which the catch
            // absorbs, and the repeat unbind is skipped.
            unregisterReceiver(receiver); // 注销广播接收者
            unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches start MainActivity. Returning true consumes the back key, so the default
        // finish-only behaviour never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (closeStatus == 1) {
                    startActivity(new Intent(CenterParkingActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(CenterParkingActivity.this, MainActivity.class));
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class TripReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast replaces trip. Nothing happens unless all three parts are present and
            // the order status is 4.
            trip = (TripBean) intent.getSerializableExtra("parkingTripBean");
            if (trip.getOrdersArea() != null && trip.getOrdersParkings() != null && trip.getParkingorders() != null) {
                if (trip.getParkingorders().getOrderstatus() == 4) {
                    try {
                        // Fetching stops and the receiver and service are released before
                        // PayActivity opens, so no further broadcasts reach this screen. The
                        // activity itself is not finished.
                        orderService.stopGetCurrOrder(); // 停止获取当前订单
                        unregisterReceiver(receiver); // 注销广播接收者
                        unbindService(connection); // 解绑服务
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent payIntent = new Intent(context, PayActivity.class);
                    // Only the parkingorders part of the trip is passed, under the key
                    // "appointParkBean".
                    payIntent.putExtra("appointParkBean", trip.getParkingorders());
                    startActivity(payIntent);

                }
            }
        }
    }

    private class OrderServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service returns its own OrderBinder, which holds only for a
            // bind within the same process.
            GetCurrOrderService.OrderBinder binder = (GetCurrOrderService.OrderBinder) service;
            orderService = binder.getService();
            orderService.startGetCurrOrder(); // 开始获取当前订单
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Do nothing.
        }
    }
}
