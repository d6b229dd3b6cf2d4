/*
 * Collects the order to pay from intent extras, shows its amount, its code and the user's account
 * balance, and turns the chosen payment row into a pre-pay GET to one server endpoint. The calls
 * differ only in paytype and callback. Balance-pay replies are handled on this screen, while
 * WeChat and Alipay replies hand off to the WeChat SDK or RentAlipayActivity. After a Go Pay tap
 * with a connection, a progress dialog and a disabled button stay until onResume, a balance-pay
 * failure or a TripOrderManager listener callback clears them. The listener and its polling live
 * in a shared singleton, so the result callbacks and onDestroy stop polling and detach the
 * listener, onDestroy only when it is still this screen's. PayActivity_ViewBinding fills the
 * @BindView fields and routes the clicks.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.AppointmentIndentBean;
import comp.dj.djserve.dj_pakr.bean.Balance;
import comp.dj.djserve.dj_pakr.bean.ParkSpaceBean;
import comp.dj.djserve.dj_pakr.bean.ParkingIndentBean;
import comp.dj.djserve.dj_pakr.bean.StationBean;
import comp.dj.djserve.dj_pakr.bean.TripBean;
import comp.dj.djserve.dj_pakr.bean.WeiXinPay;
import comp.dj.djserve.dj_pakr.data.TripOrderManager;
import comp.dj.djserve.dj_pakr.pay.RentAlipayActivity;
import comp.dj.djserve.dj_pakr.service.GetPayStatusService;
import comp.dj.djserve.dj_pakr.ui.LoginActivity;
import comp.dj.djserve.dj_pakr.ui.MainActivity;
import comp.dj.djserve.dj_pakr.utils.ClickUtils;
import comp.dj.djserve.dj_pakr.widget.BeSpeakDialog;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Payment screen for a parking order. It shows the amount and order number and lets the user pick
 * balance, WeChat or Alipay. It sends a pre-pay request, then waits for TripOrderManager polling
 * to report booked or parked, or, for a bill, the end of the trip.
 */
public class PayActivity extends BaseActivity {
    /**
     * 付费界面
     */

    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    /**
     * onViewClicked keeps these three radio buttons mutually exclusive by checking one and
     * clearing the other two; Go Pay tests them in the order WeChat, Alipay, balance.
     */
    @BindView(R.id.rb_remaining_sum)
    RadioButton rb_remaining_sum;

    @BindView(R.id.rb_weixin_pay)
    RadioButton rb_weixin_pay;
    @BindView(R.id.rb_alipay_pay)
    RadioButton rb_alipay_pay;
    @BindView(R.id.btn_gopay)
    Button btn_gopay;

    /**
     * These rows are wired to onViewClicked, and each tap selects the matching radio button.
     */
    @BindView(R.id.rl_alipay_pay)
    RelativeLayout rl_alipay_pay;
    @BindView(R.id.rl_remaining_sum)
    RelativeLayout rl_remaining_sum;
    @BindView(R.id.rl_weixin_pay)
    RelativeLayout rl_weixin_pay;

    /**
     * Filled once by loadIntentData, from the last intent bean present, with the order code and
     * with the amount prefixed by ￥.
     */
    @BindView(R.id.tv_no)
    TextView tv_no;
    @BindView(R.id.tv_money)
    TextView tv_money;
    /**
     * Set by BalanceCallback only when the balance reply carries code 222.
     */
    @BindView(R.id.tv_balance)
    TextView tv_balance;

    /**
     * Created at the start of loadIntentData and shared by AlipayCallback and BalanceCallback;
     * both callbacks skip it while it is null.
     */
    private NetProgressDialog loadingDialog;
    /**
     * Read from the zw_park_service preferences in loadIntentData and sent as the cookie header on
     * every request, so loadIntentData has to run before loadBalance or any pay call.
     */
    private String cookie;
    private TripBean.ParkingbespeakBean appointBean;
    /**
     * Created in payByWeixin just before its request, and used later by WeixinPayCallback to
     * register the app id and send the pay request.
     */
    private IWXAPI wxApi;// 微信
    public static final String ACTION_UPDATE_FILE_PATHS = "action.update_file_paths";
    private GetPayStatusService payStatusService;
    private int pageState;

    private BeSpeakDialog beSpeakDialog;

    private StationBean station;
    private ParkSpaceBean space;
    private ParkingIndentBean parkingIndent;
    private AppointmentIndentBean appointmentIndent;
    /**
     * Taken from the paystatus extra, keeping 0 when the extra is absent; only the back arrow and
     * the back key read it.
     */
    private int payStatus=0;
    /**
     * Row taps only move the selection. Go Pay is dropped when ClickUtils reports a fast repeat or
     * when the login check fails; otherwise it sends the request for the checked method, with
     * paytype 6 for WeChat, 3 for Alipay and 5 for balance.
     */
    @OnClick({R.id.rl_remaining_sum, R.id.rl_weixin_pay, R.id.rl_alipay_pay, R.id.btn_gopay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_remaining_sum://余额支付
                rb_remaining_sum.setChecked(true);
                rb_weixin_pay.setChecked(false);
                rb_alipay_pay.setChecked(false);
                break;
            case R.id.rl_weixin_pay://微信支付
                rb_weixin_pay.setChecked(true);
                rb_remaining_sum.setChecked(false);
                rb_alipay_pay.setChecked(false);
                break;
            case R.id.rl_alipay_pay://支付宝支付
                rb_remaining_sum.setChecked(false);
                rb_weixin_pay.setChecked(false);
                rb_alipay_pay.setChecked(true);
                break;
            case R.id.btn_gopay:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (AppConstants.checkLogin(this)) {
                    if(rb_weixin_pay.isChecked()){
                        payByWeixin(6);
                    }else if(rb_alipay_pay.isChecked()){
                        payByAlipay(3);
                    }else if(rb_remaining_sum.isChecked()){
                        payByBalance(5);
                    }
                    // The pay dialog, the disabled button and polling start only with a connection
                    // present. onResume, a failed or non-1 balance-pay reply, or a polling result
                    // undo them.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShortToast(getString(R.string.net_error_msg));
                    } else {
                        payingDialog = new NetProgressDialog(PayActivity.this);
                        payingDialog.setMessage("正在支付");
                        payingDialog.show();
                        // Disabling the button blocks a second pay request until onResume or a
                        // balance-pay failure enables it again.
                        btn_gopay.setEnabled(false);
                        // 开启轮询
                        TripOrderManager.getInstance().startPolling();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created anew on each Go Pay tap that has a connection; dismissed by onResume, by the
     * balance-pay failure paths and by each listener callback.
     */
    private NetProgressDialog payingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        // 初始化前页面传来的参数
        loadIntentData();
        // The order matters: loadIntentData sets cookie and loadingDialog, which the balance
        // request reads, and the listener is registered last.
        loadBalance();
        observeTripResult();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first display, when payingDialog is still null. On return from the
        // WeChat client or RentAlipayActivity, the dialog is dropped and the button enabled again,
        // but polling keeps running, so a later result still reaches the listener.
        if (payingDialog != null) {
            payingDialog.dismiss();
        }
        btn_gopay.setEnabled(true);
    }

    /**
     * The listener this screen set; onDestroy clears it (and stops polling) if it is still set.
     */
    private TripOrderManager.TripListener tripListener;

    /**
     * Registers the single TripOrderManager listener. Each result stops polling and clears the
     * listener before leaving, so no later poll reaches this finished screen.
     */
    private void observeTripResult() {
        // setListener replaces whatever listener the singleton held; keeping this one in
        // tripListener lets onDestroy tell whether it is still current.
        TripOrderManager.getInstance().setListener(tripListener = new TripOrderManager.TripListener() {
            // onBooked and onParked take the same steps: dismiss the dialog, stop polling, detach,
            // open BeSpeakSuccessActivity with the trip's area name and address, its space code
            // and bsend, call rollBACKStatus on the manager's trip, then finish.
            @Override
            public synchronized void onBooked(TripBean trip) {
                if (payingDialog != null) {
                    payingDialog.dismiss();
                }
                // Stopping and detaching come first, so no later poll calls back into a screen
                // that is about to finish.
                TripOrderManager.getInstance().stopPolling();
                TripOrderManager.getInstance().setListener(null);
                Intent intent = new Intent(PayActivity.this, BeSpeakSuccessActivity.class);
                // The reported trip feeds the success screen, whichever bean the caller passed.
                intent.putExtra("parkingname", trip.getBespeakArea().getParkingname());
                intent.putExtra("parkingcode", trip.getBespeakParkings().getParkingcode());
                intent.putExtra("parkingaddress", trip.getBespeakArea().getParkingaddress());
                intent.putExtra("bsend", trip.getParkingbespeak().getBsend());
                startActivity(intent);
                // The extras have already been copied from trip by the time rollBACKStatus runs on
                // the manager's trip.
                TripOrderManager.getInstance().getTrip().rollBACKStatus();
                finish();
                // 到达预约成功页面
            }

            @Override
            public synchronized void onParked(TripBean trip) {
                if (payingDialog != null) {
                    payingDialog.dismiss();
                }
                TripOrderManager.getInstance().stopPolling();
                TripOrderManager.getInstance().setListener(null);
                Intent intent = new Intent(PayActivity.this, BeSpeakSuccessActivity.class);
                intent.putExtra("parkingname", trip.getBespeakArea().getParkingname());
                intent.putExtra("parkingcode", trip.getBespeakParkings().getParkingcode());
                intent.putExtra("parkingaddress", trip.getBespeakArea().getParkingaddress());
                intent.putExtra("bsend", trip.getParkingbespeak().getBsend());
                startActivity(intent);
                TripOrderManager.getInstance().getTrip().rollBACKStatus();
                finish();
                // 到达预约成功页面
            }

            @Override
            public synchronized void onTripFinished() {
                // 账单已支付，行程结束：回到地图
                if (payingDialog != null) {
                    payingDialog.dismiss();
                }
                TripOrderManager.getInstance().stopPolling();
                TripOrderManager.getInstance().setListener(null);
                ToastUtils.showShortToast("支付成功");
                startActivity(new Intent(PayActivity.this, MainActivity.class));
                TripOrderManager.getInstance().getTrip().rollBACKStatus();
                finish();
            }
        });
    }

    /**
     * Sent as upbsid in every pre-pay request. It is set from whichever intent bean loadIntentData
     * reads last, and stays null when none is present.
     */
    private String orderId;// 订单号

    private void loadIntentData() {
        // Each bean found overwrites the amount, code and orderId set before it, so precedence
        // runs appointmentIndent, then appointParkBean, then parkingIndent, then appointBean. For
        // example, with both appointBean and indentBeans present, the screen shows the parking
        // order's ordercode and pays its u_parkingorders_id. An exception, such as a failed cast
        // of an extra, skips the remaining steps and is only printed.
        try {
            loadingDialog = new NetProgressDialog(this);
            SPUtils spUtils = new SPUtils("zw_park_service");
            cookie = spUtils.getString("loginCookie");

            appointBean = (TripBean.ParkingbespeakBean) getIntent().getSerializableExtra("appointBean");
            station = (StationBean) getIntent().getSerializableExtra("station");
            space = (ParkSpaceBean) getIntent().getSerializableExtra("space");
            parkingIndent = (ParkingIndentBean) getIntent().getSerializableExtra("indentBeans");
            appointmentIndent = (AppointmentIndentBean) getIntent().getSerializableExtra("indentBean");
            payStatus=getIntent().getIntExtra("paystatus",payStatus);
            if (appointBean != null) {
                tv_money.setText("￥" + appointBean.getBsamount());
                tv_no.setText(appointBean.getBespeakcode());
                orderId = appointBean.getU_parkingbespeak_id();
            }
            if (parkingIndent != null) {
                tv_money.setText("￥" + parkingIndent.getOrderpay());
                tv_no.setText(parkingIndent.getOrdercode());
                orderId = parkingIndent.getU_parkingorders_id();
            }
            TripBean.ParkingordersBean appointParkBean = (TripBean.ParkingordersBean) getIntent().getSerializableExtra("appointParkBean");
            if (appointParkBean != null) {
                tv_money.setText("￥" + appointParkBean.getOrderpay());
                tv_no.setText(appointParkBean.getOrdercode());
                orderId = appointParkBean.getU_parkingorders_id();
            }
            if (appointmentIndent != null) {
                tv_money.setText("￥" + appointmentIndent.getBsamount());
                tv_no.setText(appointmentIndent.getBespeakcode());
                orderId = appointmentIndent.getU_parkingbespeak_id();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未等到结果就离开时，单例不再持有本页的监听，也不再为本页轮询
        if (tripListener != null && TripOrderManager.getInstance().getListener() == tripListener) {
            TripOrderManager.getInstance().stopPolling();
            TripOrderManager.getInstance().setListener(null);
        }
    }

    public void initTitleBar() {
        tb_titlebar.setTitleText("支付");
        // Either payStatus value opens MainActivity; unlike the back key, this handler does not
        // call finish.
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payStatus==1){
                    Intent intent = new Intent(PayActivity.this, MainActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(PayActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 执行支付宝支付
     */

    public void payByAlipay(int pay) {
        // Only sends the request. AlipayCallback opens RentAlipayActivity with the returned order
        // string, and payingDialog then stays until this screen resumes. Offline, the method shows
        // the network toast and sends nothing.
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                // upbsid carries orderId, so this endpoint serves booking and parking orders
                // alike, depending on which bean loadIntentData kept.
                String url = ApiConfig.BASE_URL + "j/crab/crabParking/reserveUpsPrePay";
                OkHttpUtils.get()
                        .url(url)
                        .addHeader("cookie", cookie + "")
                        .addParams("paytype", pay + "")
                        .addParams("upbsid", orderId)
                        .build()
                        .execute(new AlipayCallback());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断微信是否安装
     */
    public boolean isWeixinInstalled() {
        // Scans the installed packages, queried with flags 0, and stops at the first whose name
        // equals the WeChat package; a null list gives false.
        boolean isWeixin = false;
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    isWeixin = true;
                    break;
                }
            }
        }
        return isWeixin;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish only marks the activity for closing, so the startActivity call below still runs,
        // and either payStatus value opens MainActivity. Other keys keep their default handling.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            finish();
            if(payStatus==1){
                Intent intent = new Intent(PayActivity.this, MainActivity.class);
                startActivity(intent);
            }
            else{
                Intent intent = new Intent(PayActivity.this, MainActivity.class);
                startActivity(intent);
            }
            return true;
        }else{
        return super.onKeyDown(keyCode,event);
        }
    }

    /**
     * 获取余额
     */
    public void loadBalance() {
        // The reply arrives asynchronously in BalanceCallback, which shows loadingDialog before
        // the request and hides it afterwards.
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                String url = ApiConfig.BASE_URL + "j/api/apps/per/userinfo/accountBalance";
                OkHttpUtils.get()
                        .url(url)
                        .addHeader("cookie", cookie + "")
                        .build()
                        .execute(new BalanceCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取支付宝支付信息
    public class AlipayCallback extends StringCallback {
        @Override
        public void onResponse(Object response, int id) {
            // The callback hands over the body as an Object, and it is cast back to String here.
            handleAlipayResponse((String) response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            // The isShowing checks keep the shared dialog from being shown twice when the balance
            // and Alipay requests overlap.
            if (loadingDialog != null) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        }

        @Override
        public void onAfter(int id) {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showShortToast("交易失败");
        }

        /**
         * Code 1 means the data field holds the order string for RentAlipayActivity; code 20 shows
         * msg and opens LoginActivity; any other code shows msg only. A body that fails to parse
         * throws, and the exception is caught and printed.
         */
        public void handleAlipayResponse(String response, int id) {
            try {
                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                int code = baseBean.getCode();
                String msg = baseBean.getMsg();
                if (1 == code) {
                    String alipay = (String) baseBean.getData();
                    Intent intent = new Intent(context, RentAlipayActivity.class);
                    intent.putExtra("alipay", alipay);
                    startActivity(intent);
                } else if (20 == code) {
                    ToastUtils.showShortToast(msg);
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    ToastUtils.showShortToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 获取余额
     */
    public class BalanceCallback extends StringCallback {
        @Override
        public void onResponse(Object response, int id) {
            handleBalanceResponse((String) response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            if (loadingDialog != null) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        }

        @Override
        public void onAfter(int id) {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showLongToast("获取余额失败");
        }

        public void handleBalanceResponse(String response, int id) {
            try {
                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                int code = baseBean.getCode();
                String msg = baseBean.getMsg();
                // Code 222 is the success code for this endpoint. Example: a surplusmoney of 12.5
                // is shown as 剩余￥:12.50元.
                if (222 == code) {
                    // The data field is turned back into text with toString and parsed again as a
                    // Balance.
                    Balance balance = FastJsonUtils.getSingleBean(baseBean.getData().toString(), Balance.class);
                    if (balance != null) {
                        double surplusmoney = balance.getSurplusmoney();
                        tv_balance.setText("剩余￥:" + String.format("%.2f", surplusmoney) + "元");
                    }
                } else {
                    ToastUtils.showLongToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 执行余额支付
     */

    public void payByBalance(int pay) {
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                // Same pre-pay endpoint as the other methods, sent as GET with the same
                // parameters.
                String url = ApiConfig.BASE_URL + "j/crab/crabParking/reserveUpsPrePay";
                OkHttpUtils.get()
                        .url(url)
                        .addHeader("cookie", cookie + "")
                        .addParams("paytype", pay + "")
                        .addParams("upbsid", orderId)
                        .build()
                        .execute(new BalancePayCallback());
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On a reply with code 1 nothing changes here: payingDialog stays up and the TripOrderManager
     * listener ends the flow. onBefore and onAfter only defer to the base class, so payingDialog
     * stays the only progress indicator.
     */
    private class BalancePayCallback extends StringCallback {


        @Override
        public void onResponse(Object response, int id) {
            handlePayFailure((String) response, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A transport failure undoes what onViewClicked set up: the dialog goes and the button
            // works again.
            if (payingDialog != null) {
                payingDialog.dismiss();
            }
            btn_gopay.setEnabled(true);
            ToastUtils.showLongToast("支付失败");
        }

        public void handlePayFailure(String response, int id) {
            try {

                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                int code = baseBean.getCode();
                String msg = baseBean.getMsg();

                // Any code other than 1 is treated as a refusal. For example, code 0 dismisses the
                // dialog, enables the button and shows the server's msg.
                if (1 != code) {
                    if (payingDialog != null) {
                        payingDialog.dismiss();
                    }
                    btn_gopay.setEnabled(true);
                    ToastUtils.showLongToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 执行微信支付
     */

    public void payByWeixin(int pay) {
        // Three gates come before any request: a connection, an installed WeChat package, and a
        // client API level at or above the threshold. Failing any of them shows a toast and sends
        // nothing.
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                if (!isWeixinInstalled()) {
                    ToastUtils.showLongToast("未安装微信客户端");
                } else {
                    //微信支付的模块
                    wxApi = WXAPIFactory.createWXAPI(this, null);
                    int wxSdkVersion = wxApi.getWXAppSupportAPI();
                    // A client that reports an API level below this fixed threshold is asked to
                    // update instead of paying.
                    boolean paySupported = wxSdkVersion >= 570425345;
                    if (!paySupported) {
                        ToastUtils.showLongToast("请更新微信客户端");
                    } else {
                        String url = ApiConfig.BASE_URL + "j/crab/crabParking/reserveUpsPrePay";

                        OkHttpUtils.get()
                                .url(url)
                                .addHeader("cookie", cookie + "")
                                .addParams("paytype", pay + "")
                                .addParams("upbsid", orderId)
                                .build()
                                .execute(new PayActivity.WeixinPayCallback());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 微信支付
    private class WeixinPayCallback extends StringCallback {

        /**
         * Built when the callback object is constructed, one per request, and kept apart from
         * loadingDialog and payingDialog.
         */
        Dialog payDialog = new NetProgressDialog(PayActivity.this.context);

        @Override
        public void onResponse(Object response, int id) {
            handleWeixinResponse((String) response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            if (payDialog != null) {
                if (!payDialog.isShowing()) {
                    payDialog.show();
                }
            }
        }

        @Override
        public void onAfter(int id) {
            if (payDialog != null) {
                if (payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            ToastUtils.showShortToast(R.string.server_error_msg);
        }

        public void handleWeixinResponse(String response, int id) {
            try {

                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (baseBean != null) {
                    int code = baseBean.getCode();
                    String msg = baseBean.getMsg();

                    if (1 == code) {
                        // The data field is parsed as JSON and turned back into a JSON string, so
                        // that WeiXinPay can be read from it.
                        String resultInfo = JSON.parseObject(String.valueOf(baseBean.getData())).toString();
                        WeiXinPay weixinPay = FastJsonUtils.getSingleBean(resultInfo, WeiXinPay.class);
                        //微信支付的模块
                        PayReq request = new PayReq();

                        if (weixinPay != null) {
                            // Each PayReq field copies one field of the parsed bean, and the app
                            // id is registered with wxApi before sendReq.
                            request.appId = weixinPay.getAppid();
                            wxApi.registerApp(weixinPay.getAppid());
                            request.partnerId = weixinPay.getPartnerid();
                            request.prepayId = weixinPay.getPrepayid();
                            request.packageValue = weixinPay.getPackage();
                            request.nonceStr = weixinPay.getNoncestr();
                            request.timeStamp = weixinPay.getTimestamp();
                            request.sign = weixinPay.getSign();
                        }

                        boolean sendReq = wxApi.sendReq(request);
                        // A false result from sendReq means the WeChat client could not be opened
                        // for this request.
                        if (!sendReq) {
                            ToastUtils.showLongToast("打开微信失败");
                        }
                    } else if (1032 == code) {
                       ToastUtils.showShortToast(msg);
                    } else {
                        ToastUtils.showShortToast(msg);
                    }
                } else {
                    ToastUtils.showShortToast(R.string.server_error_msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
