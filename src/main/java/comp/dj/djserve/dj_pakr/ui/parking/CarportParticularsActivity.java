/*
 * Shows one parking space passed in by the caller and lets a logged-in user lower its lock or go
 * on to book it. initData reads the "space" and "station" extras and the saved login cookie, and
 * every request later sends that cookie as a header. Confirming the unlock button shows a progress
 * dialog and posts to the falldown endpoint. LockDownCallback parses the reply, keeps the returned
 * StopBean in stop and opens MainActivity. raiseLock and loadCurrentOrders post to two other
 * endpoints, and their callbacks share the activity's dialog, stop and isActive fields.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.LogUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.ParkSpaceBean;
import comp.dj.djserve.dj_pakr.bean.StationBean;
import comp.dj.djserve.dj_pakr.bean.StopBean;
import comp.dj.djserve.dj_pakr.bean.TripBean;
import comp.dj.djserve.dj_pakr.eventbean.CommandEvent;
import comp.dj.djserve.dj_pakr.service.ServiceFlags;
import comp.dj.djserve.dj_pakr.ui.LoginActivity;
import comp.dj.djserve.dj_pakr.ui.MainActivity;
import comp.dj.djserve.dj_pakr.widget.ComfirmDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;
import comp.dj.djserve.dj_pakr.widget.UnlockingDialog;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 车位详情Activity
 */
public class CarportParticularsActivity extends BaseActivity {


    /**
     * The four view fields are assigned by CarportParticularsActivity_ViewBinding from the layout
     * and set back to null in its unbind.
     */
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.btn_unlocking)
    Button btn_unlocking;
    @BindView(R.id.btn_immediately_appoint)
    Button btn_immediately_appoint;
    @BindView(R.id.tv_parkname)
    TextView tv_parkname;


    /**
     * Read from the "space" extra. Its parking code builds the title and label, its u_parkings_id
     * is sent as upsid when lowering, and it is forwarded unchanged to AppointActivity.
     */
    private ParkSpaceBean parkSpace;
    /**
     * Created once in initData and reused on every click. Each show or dismiss checks isShowing
     * first, so repeated calls neither stack nor fail.
     */
    private UnlockingDialog unlockingDialog;
    /**
     * Read once in initData. lockDown and raiseLock send cookie + "", so a missing cookie goes out
     * as the text "null"; loadCurrentOrders passes the field as it is.
     */
    private String cookie; //登录成功后 返回的cookie
    private StationBean station;
    /**
     * Null until a lock-down reply with code 1 is parsed. raiseLock reads its u_parkingorders_id
     * as poid, so before that point the call throws inside raiseLock's try and is only printed.
     */
    private StopBean stop;


    /**
     * Set to false in onDestroy and when the current-order reply carries code 1.
     */
    private boolean isActive = true;
    private boolean isAutoRefresh = true;


    @Override
    public int getLayoutId() {

        return R.layout.activity_carport_particulars;

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Runs before the cookie is read and relies on tb_titlebar and tv_parkname already being
        // bound.
        loadIntentData();

        SPUtils sp = new SPUtils("zw_park_service");
        // 获取cookie
        cookie = sp.getString("loginCookie");
        unlockingDialog = new UnlockingDialog(CarportParticularsActivity.this);
    }

    /**
     * 加载intent数据
     */
    private void loadIntentData() {
        try {
            // A missing extra yields null, and the first getter below throws. The catch only
            // prints it, so the title, the back listener and the label are all left unset.
            parkSpace = (ParkSpaceBean) getIntent().getSerializableExtra("space");
            station = (StationBean) getIntent().getSerializableExtra("station");

            // 设置标题
            tb_titlebar.setTitleText(parkSpace.getParkingcode() + " 空闲中");
            tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Name and code are joined with no separator, so a name of North and a code of A012
            // give "停车场：NorthA012".
            tv_parkname.setText("停车场：" + station.getParkingname() + parkSpace.getParkingcode());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.btn_unlocking, R.id.btn_immediately_appoint})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_unlocking:

                // When checkLogin returns false, only a toast is shown and no dialog opens.
                if (AppConstants.checkLogin(context)) {

                    // The cancel button is relabelled, and pressing it only closes the dialog.
                    // Confirm closes it, shows the progress dialog and then calls lockDown.
                    final ComfirmDialog dialog = new ComfirmDialog(context);
                    dialog.show();
                    dialog.setMessage("是否直接落锁");
                    dialog.setTextById(R.id.tv_cancel, "继续");
                    dialog.setOnConfirmClickListener(new ComfirmDialog.OnConfirmClickListener() {
                        @Override
                        public void onCancel(View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(View view) {
                            dialog.dismiss();
                            if (null != unlockingDialog && !unlockingDialog.isShowing()) {
                                unlockingDialog.show();
                            }
                            lockDown();
                        }
                    });
                } else {
                    ToastUtils.showShortToast("请先登录后操作");
                }
                break;
            case R.id.btn_immediately_appoint:

                // Booking passes both beans as received and does not check login.
                Intent intent = new Intent(context, AppointActivity.class);
                intent.putExtra("space", parkSpace);
                intent.putExtra("station", station);
                startActivity(intent);
                break;
        }
    }

    /*
     * 落锁
     * */
    public void lockDown() {
        try {
            // With no network, the request is skipped and the progress dialog opened by the
            // confirm handler is closed again.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                if (null != unlockingDialog && unlockingDialog.isShowing()) {
                    unlockingDialog.dismiss();
                }
            } else if (AppConstants.checkLogin(context)) {  // 已登录则请求
                // The login is checked a second time here, because lockDown is public and can be
                // called without going through the click handler.
                String url = ApiConfig.BASE_URL + "j/crab/crabParking/falldown";
                OkHttpUtils.post().url(url)
                        .addHeader("cookie", cookie + "")
                        .addParams("upsid", parkSpace.getU_parkings_id())
                        .build().execute(new LockDownCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
 * 获取用户当前正在进行的订单
 * */
    public void loadCurrentOrders() {
        try {

            // The reply is handled by CurrentOrderCallback, which only acts on code 1.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else if (AppConstants.checkLogin(CarportParticularsActivity.this)) {
                String url = ApiConfig.BASE_URL + "j/crab/crabParking/getUserOrders";

                OkHttpUtils.post().url(url)
                        .addHeader("cookie", cookie)
                        .build()
                        .execute(new CurrentOrderCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 抬锁 (poid: 订单id)
     * */
    public void raiseLock() {
        try {
            // Only the network is checked here, not the login.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                String url = ApiConfig.BASE_URL + "j/crab/crabParking/lockSetUp";
                OkHttpUtils.post().url(url)
                        .addHeader("cookie", cookie + "")
                        .addParams("poid", stop.getU_parkingorders_id())
                        .build().execute(new RaiseLockCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
 * 落锁请求回调
 * */
    public class LockDownCallback extends StringCallback {

        @Override
        public void onResponse(Object response, int id) {
            parseResponse((String) response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A transport failure closes the progress dialog so it does not stay on screen.
            if (null != unlockingDialog && unlockingDialog.isShowing()) {
                unlockingDialog.dismiss();
            }
            ToastUtils.showShortToast("落锁失败");
        }

        public void parseResponse(String body, int id) {
            try {
                BaseBean singleBean = FastJsonUtils.getSingleBean(body, BaseBean.class);
                if (singleBean != null) {
                    int code = singleBean.getCode();
                    String msg = singleBean.getMsg();
                    if (1 == code) {
                        // The data field is turned back into text and parsed again as StopBean;
                        // raiseLock needs it afterwards.
                        stop = FastJsonUtils.getSingleBean(singleBean.getData().toString(), StopBean.class);
                        ToastUtils.showShortToast("落锁成功");
                        // MainActivity gets the "speakSuccess" extra. This activity is not
                        // finished, and the unlock button is hidden so it cannot be pressed again.
                        Intent intent = new Intent(CarportParticularsActivity.this, MainActivity.class);
                        intent.putExtra("speakSuccess", "Success");
                        startActivity(intent);
                        btn_unlocking.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showShortToast(msg);
                    }
                    // Runs for both code 1 and any other code, as long as the body parsed to a
                    // BaseBean.
                    if (null != unlockingDialog && unlockingDialog.isShowing()) {
                        unlockingDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
* 抬锁请求回调
* */
    public class RaiseLockCallback extends StringCallback {

        @Override
        public void onResponse(Object response, int id) {
            parseResponse((String) response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A failure only shows a toast; the button's visibility is unchanged.
            ToastUtils.showShortToast("升锁失败");
        }

        public void parseResponse(String body, int id) {
            try {
                BaseBean singleBean = FastJsonUtils.getSingleBean(body, BaseBean.class);
                if (singleBean != null) {
                    int code = singleBean.getCode();
                    String msg = singleBean.getMsg();
                    if (1 == code) {
                        ToastUtils.showShortToast("升锁成功");
                        // Makes the unlock button visible again, reversing the hide done after a
                        // successful lock-down.
                        btn_unlocking.setVisibility(View.VISIBLE);
                    } else if (20 == code) {
                        ToastUtils.showShortToast(msg);
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 获取当前订单回调
     * */
    public class CurrentOrderCallback extends StringCallback {

        @Override
        public void onResponse(Object response, int id) {
            parseResponse((String) response, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtils.e("获取用户当前订单失败");
        }

        public void parseResponse(String body, int id) {
            try {
                BaseBean singleBean = FastJsonUtils.getSingleBean(body, BaseBean.class);
                if (singleBean != null) {
                    int code = singleBean.getCode();
                    if (1 == code) {
                        // On code 1 the progress dialog is closed and isActive cleared, even if
                        // the trip data then fails to parse.
                        if (null != unlockingDialog && unlockingDialog.isShowing()) {
                            unlockingDialog.dismiss();
                        }
                        isActive = false;
                        TripBean trip = FastJsonUtils.getSingleBean(singleBean.getData().toString(), TripBean.class);
                        if (null != trip) {
                            Intent intent = new Intent(CarportParticularsActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Posted sticky, so a subscriber that registers after MainActivity
                            // starts still receives this CommandEvent.
                            EventBus.getDefault().postSticky(new CommandEvent(0, 102));
                            ServiceFlags.initialized = true;
                        }
                    }
                } else {
                    // Reached only when the body does not parse to a BaseBean; a transport failure
                    // goes to onError instead.
                    ToastUtils.showLongToast("网络繁忙,请稍后....");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }
}
