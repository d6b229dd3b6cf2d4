/*
 * Lets the user top up a balance by picking a preset amount or typing one, choosing WeChat or
 * Alipay, and sending a recharge request. For Alipay, the reply's order id goes to a bound
 * RechargeService, a receiver is registered for pay-status broadcasts, and a separate activity
 * runs the payment. onResume then tears these down and finishes on success. For WeChat, the reply
 * becomes a PayReq sent to the WeChat app, and the outcome arrives as a WxPayEvent on EventBus.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.RechargeBean;
import comp.dj.djserve.dj_pakr.bean.WeiPayBean2;
import comp.dj.djserve.dj_pakr.pay.RentAlipayActivity;
import comp.dj.djserve.dj_pakr.service.RechargeService;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;
import comp.dj.djserve.dj_pakr.wxapi.WxPayEvent;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopUpRechargeActivity extends BaseActivity {

    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.cb_yuan_10)
    CheckBox cb_yuan_10;
    @BindView(R.id.cb_yuan_20)
    CheckBox cb_yuan_20;
    @BindView(R.id.cb_yuan_50)
    CheckBox cb_yuan_50;
    @BindView(R.id.cb_yuan_100)
    CheckBox cb_yuan_100;
    @BindView(R.id.cb_yuan_200)
    CheckBox cb_yuan_200;
    @BindView(R.id.cb_yuan_500)
    CheckBox cb_yuan_500;
    @BindView(R.id.et_money_number)
    EditText et_money_number;
    @BindView(R.id.btn_gopay)
    Button btn_gopay;
    @BindView(R.id.rb_weixin_pay)
    RadioButton rb_weixin_pay;
    @BindView(R.id.rb_alipay_pay)
    RadioButton rb_alipay_pay;
    @BindView(R.id.rl_weixin_pay)
    RelativeLayout rl_weixin_pay;
    @BindView(R.id.rl_alipay_pay)
    RelativeLayout rl_alipay_pay;
    /**
     * Amount sent as the payment parameter, kept as text; set only when the pay button is pressed.
     */
    private String money;
    /**
     * Login cookie read from shared preferences and sent as the cookie header on both recharge
     * requests.
     */
    private String cookie;
    /**
     * Balance text passed in by the starting activity; used only for display.
     */
    private String balance;
    /**
     * Created in requestWeixinRecharge before the request goes out. WeixinRechargeCallback then
     * uses it to register the app id and send the pay request.
     */
    private IWXAPI wxApi;
    /**
     * Action the pay-status receiver listens for; matching broadcasts carry an int paystatus
     * extra.
     */
    public static final String ACTION_TOAST_SUCCESS = "action.ToastSuccess";
    private BroadcastReceiver payStatusReceiver;
    private RechargeServiceConnection serviceConnection;
    private Intent serviceIntent;
    /**
     * Last status taken from a paystatus broadcast. It stays 0 until one arrives, and onResume
     * treats 1 as success.
     */
    private int payStatus;
    private NetProgressDialog progressDialog;
    /**
     * Recharge order id from the Alipay reply, handed to RechargeService as the order_id extra.
     */
    private String orderId;
    /**
     * Set once the service binds; its listener is started there and stopped in onResume.
     */
    private RechargeService rechargeService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_top_up_recharge;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        initViews();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Reads the cookie and the balance extra. The balance must be present and numeric because it
     * is parsed as a double; it is shown with two decimals, so "12.5" displays as 12.50.
     */
    private void initViews() {
        cookie = new SPUtils("zw_park_service").getString("loginCookie");
        balance = getIntent().getExtras().getString("balance");
        double dBalance = Double.parseDouble(balance);
        tv_balance.setText("当前余额 ¥: " + String.format("%.2f", dBalance) + "元");
        et_money_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // a typed amount clears the preset amount selection
                if (!TextUtils.isEmpty(et_money_number.getText().toString())) {
                    cb_yuan_10.setChecked(false);
                    cb_yuan_20.setChecked(false);
                    cb_yuan_50.setChecked(false);
                    cb_yuan_100.setChecked(false);
                    cb_yuan_200.setChecked(false);
                    cb_yuan_500.setChecked(false);
                }
            }
        });
    }

    /**
     * Keeps the six preset boxes exclusive by hand: a click checks its own box and clears the
     * other five. The two pay-channel radio buttons are kept exclusive here too, and clicking
     * either the button or its surrounding row selects it.
     */
    @OnClick({R.id.cb_yuan_10, R.id.cb_yuan_20, R.id.cb_yuan_50, R.id.cb_yuan_100, R.id.cb_yuan_200, R.id.cb_yuan_500, R.id.btn_gopay, R.id.rl_alipay_pay, R.id.rb_alipay_pay, R.id.rb_weixin_pay, R.id.rl_weixin_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_yuan_10:
                cb_yuan_10.setChecked(true);
                cb_yuan_20.setChecked(false);
                cb_yuan_50.setChecked(false);
                cb_yuan_100.setChecked(false);
                cb_yuan_200.setChecked(false);
                cb_yuan_500.setChecked(false);
                break;
            case R.id.cb_yuan_20:
                cb_yuan_20.setChecked(true);
                cb_yuan_10.setChecked(false);
                cb_yuan_50.setChecked(false);
                cb_yuan_100.setChecked(false);
                cb_yuan_200.setChecked(false);
                cb_yuan_500.setChecked(false);
                break;
            case R.id.cb_yuan_50:
                cb_yuan_50.setChecked(true);
                cb_yuan_20.setChecked(false);
                cb_yuan_10.setChecked(false);
                cb_yuan_100.setChecked(false);
                cb_yuan_200.setChecked(false);
                cb_yuan_500.setChecked(false);
                break;
            case R.id.cb_yuan_100:
                cb_yuan_100.setChecked(true);
                cb_yuan_20.setChecked(false);
                cb_yuan_50.setChecked(false);
                cb_yuan_10.setChecked(false);
                cb_yuan_200.setChecked(false);
                cb_yuan_500.setChecked(false);
                break;
            case R.id.cb_yuan_200:
                cb_yuan_200.setChecked(true);
                cb_yuan_20.setChecked(false);
                cb_yuan_50.setChecked(false);
                cb_yuan_100.setChecked(false);
                cb_yuan_10.setChecked(false);
                cb_yuan_500.setChecked(false);
                break;
            case R.id.cb_yuan_500:
                cb_yuan_500.setChecked(true);
                cb_yuan_20.setChecked(false);
                cb_yuan_50.setChecked(false);
                cb_yuan_100.setChecked(false);
                cb_yuan_200.setChecked(false);
                cb_yuan_10.setChecked(false);
                break;
            case R.id.rb_alipay_pay:
            case R.id.rl_alipay_pay:
                rb_weixin_pay.setChecked(false);
                rb_alipay_pay.setChecked(true);
                break;
            case R.id.rb_weixin_pay:
            case R.id.rl_weixin_pay:
                rb_weixin_pay.setChecked(true);
                rb_alipay_pay.setChecked(false);
                break;
            case R.id.btn_gopay:
                // Typed text takes precedence over any preset. With 35 typed and the 50 box
                // checked, money becomes "35" and the presets are cleared to match.
                if (!TextUtils.isEmpty(et_money_number.getText().toString())) {
                    money = et_money_number.getText().toString();
                    cb_yuan_10.setChecked(false);
                    cb_yuan_20.setChecked(false);
                    cb_yuan_50.setChecked(false);
                    cb_yuan_100.setChecked(false);
                    cb_yuan_200.setChecked(false);
                    cb_yuan_500.setChecked(false);
                }else{
                    // With no typed text, the checked preset is used, or 10 when none is checked.
                    money =getSelectedAmount()+"";
                }

                // Every state other than WeChat being checked, including neither radio being
                // checked, takes the Alipay path. WeChat is sent with paytype 6 and the other path
                // with paytype 3.
                if (rb_weixin_pay.isChecked()) {
                    requestWeixinRecharge(6, money);
                } else {
                    requestRecharge(3, money);
                }
                break;
        }
    }

    /**
     * Returns the first checked box in ascending order, so with both 20 and 100 checked it returns
     * 20; returns 10 when none is checked.
     */
    private int getSelectedAmount() {
        {
            int defaultMoney = 10;
            if (cb_yuan_10.isChecked()) {
                defaultMoney = 10;
            } else if (cb_yuan_20.isChecked()) {
                defaultMoney = 20;
            } else if (cb_yuan_50.isChecked()) {
                defaultMoney = 50;
            } else if (cb_yuan_100.isChecked()) {
                defaultMoney = 100;
            } else if (cb_yuan_200.isChecked()) {
                defaultMoney = 200;
            } else if (cb_yuan_500.isChecked()) {
                defaultMoney = 500;
            }
            return defaultMoney;
        }
    }

    /**
     * The title-bar back arrow ends the screen the same way as the system back key.
     */
    public void initTitleBar() {
        tb_titlebar.setTitleText("充值");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
    }

    /**
     * Receives the WeChat result on the main thread. Being sticky, it also gets the last posted
     * WxPayEvent when the activity registers. Code 0 finishes the screen, -2 only shows a cancel
     * message, and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void wxEventBus(WxPayEvent event) {
        switch (event.getErrCode()) {
            case 0:
                ToastUtils.showShortToast("支付成功");
                finishWithResult();
                break;
            case -2:
                ToastUtils.showShortToast("支付取消");
                break;
        }
    }

    /**
     * Only stores the paystatus extra; onResume is where the status is acted on.
     */
    private class PayStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            payStatus = intent.getExtras().getInt("paystatus");
        }
    }

    /**
     * Registered after each successful Alipay reply and unregistered in onResume.
     */
    private void registerPayReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_TOAST_SUCCESS);
        payStatusReceiver = new PayStatusReceiver();
        registerReceiver(payStatusReceiver, intentFilter);
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the order id travels in the bind
     * intent.
     */
    private void bindRechargeService() {
        serviceConnection = new RechargeServiceConnection();
        serviceIntent = new Intent(this, RechargeService.class);
        serviceIntent.putExtra("order_id", orderId);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private class RechargeServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be a RechargeService.MBinder for this cast to succeed. The listener
            // starts only once the connection is live.
            rechargeService = ((RechargeService.MBinder) service).getService();
            rechargeService.startListener();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    public class AlipayRechargeCallback extends StringCallback {
        @Override
        public void onResponse(Object response, int id) {
            handleResponse((String) response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            // The dialog is shown only when the activity's progressDialog field has been set.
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
            ToastUtils.showShortToast("交易失败");
        }

        public void handleResponse(String response, int id) {
            try {
                BaseBean responseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                int code = responseBean.getCode();
                String msg = responseBean.getMsg();
                // Code 1 means success. The service is bound and the receiver registered before
                // the payment activity starts, so both exist when onResume runs on return. Any
                // other code shows the server's message.
                if (1 == code) {
                    String data = responseBean.getData().toString();
                    RechargeBean bean = FastJsonUtils.getSingleBean(data, RechargeBean.class);
                    orderId = bean.getBRechargepayId();
                    bindRechargeService();
                    registerPayReceiver();
                    Intent intent = new Intent(TopUpRechargeActivity.this, RentAlipayActivity.class);
                    intent.putExtra("alipay", bean.getPayString());
                    startActivity(intent);

                } else {
                    ToastUtils.showShortToast(msg);
                }
            } catch (Exception e) {
                // Parse failures, such as a reply that is not the expected JSON, are only logged
                // and show no message.
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts payment and paytype as form parameters; without a connection it only shows the network
     * error message.
     */
    public void requestRecharge(int payType, String payment) {
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                String url = ApiConfig.BASE_URL + "j/crab/crabParking/recharge";
                OkHttpUtils.post().url(url).addHeader("cookie", cookie + "").addParams("payment", payment + "").addParams("paytype", payType + "").build().execute(new AlipayRechargeCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every installed package through the inherited context, looking for the WeChat package
     * name. Returns false when the list is null or the package is not found.
     */
    public boolean isWeixinInstalled() {
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on first show as well as on return from the payment activity, so each step below
     * tolerates nothing having been set up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (rechargeService != null) {
            rechargeService.stopListener();
        }

        // Unregistering a receiver that was never registered throws, for example on the first
        // resume, so any exception is swallowed here.
        try {
            unregisterReceiver(payStatusReceiver);
        } catch (Exception e) {
        }
        // Cleared after unbinding so a later resume does not unbind a second time.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }

        // A success status from the receiver ends the screen with RESULT_OK.
        if (payStatus == 1) {
            ToastUtils.showShortToast("充值成功");
            finishWithResult();
        }
    }

    private class WeixinRechargeCallback extends StringCallback {
        /**
         * Each callback gets its own progress dialog, built from the inherited context and
         * separate from the activity's progressDialog field.
         */
        Dialog progressDialog = new NetProgressDialog(context);

        @Override
        public void onResponse(Object response, int id) {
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
            e.printStackTrace();
            ToastUtils.showShortToast(R.string.server_error_msg);
        }

        public void handleResponse(String response, int id) {
            try {
                BaseBean responseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (responseBean != null) {
                    int code = responseBean.getCode();
                    String msg = responseBean.getMsg();
                    // The data field holds an object whose payString is itself a JSON string. It
                    // is parsed twice: first into WeiPayBean2, then into PayStringBean, whose
                    // fields fill the PayReq.
                    if (1 == code) {
                        String data = responseBean.getData().toString();
                        WeiPayBean2 bean = FastJsonUtils.getSingleBean(data, WeiPayBean2.class);
                        String payString = bean.getPayString();
                        WeiPayBean2.PayStringBean payStringBean = FastJsonUtils.getSingleBean(payString, WeiPayBean2.PayStringBean.class);
                        PayReq req = new PayReq();

                        if (bean != null) {
                            if (payStringBean != null) {
                                req.appId = payStringBean.getAppid();
                                // The app id from the server is registered with the API before the
                                // request is sent.
                                wxApi.registerApp(payStringBean.getAppid());
                                req.partnerId = payStringBean.getPartnerid();
                                req.prepayId = payStringBean.getPrepayid();
                                req.packageValue = payStringBean.getPackage();
                                req.nonceStr = payStringBean.getNoncestr();
                                req.timeStamp = payStringBean.getTimestamp();
                                req.sign = payStringBean.getSign();
                            }
                        }

                        // False means the request could not be handed to WeChat; otherwise the
                        // outcome is handled in wxEventBus.
                        boolean openWx = wxApi.sendReq(req);
                        if (!openWx) {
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

    /**
     * Checks, in order, the connection, that WeChat is installed, and that its API level supports
     * payment. Only then does it send the request as a GET with paytype and payment parameters.
     */
    public void requestWeixinRecharge(int payType, String payment) {
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                if (!isWeixinInstalled()) {
                    ToastUtils.showLongToast("未安装微信客户端");
                } else {
                    wxApi = WXAPIFactory.createWXAPI(this, null);

                    // minimum WeChat API level that supports payment
                    boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 0x22000001;
                    if (!isPaySupported) {
                        ToastUtils.showLongToast("请更新微信客户端");
                    } else {
                        String url = ApiConfig.BASE_URL + "j/crab/crabParking/recharge";
                        OkHttpUtils.get().url(url).addHeader("cookie", cookie + "").addParams("paytype", payType + "").addParams("payment", payment + "").build().execute(new WeixinRechargeCallback());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击返回按钮
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Every exit, whether after a successful payment or by back navigation, ends with RESULT_OK
     * and no extras.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
