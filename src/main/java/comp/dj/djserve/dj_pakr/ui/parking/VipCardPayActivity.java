/*
 * Pays for a VIP parking card from the account balance, Alipay or WeChat, then opens the success
 * screen and passes on where the purchase began. initData reads the card id, amount and
 * from_status from the intent, attaches the presenter and asks it for the balance. Tapping one of
 * the three rows selects a pay type. The pay button checks the network and, for WeChat, the
 * installed client, then calls prePay and shows a progress dialog. handlePayResult opens the
 * chosen payment app and starts polling the order, and onDestroy stops that polling. showBalance,
 * handlePayResult, navigateToSuccess and showPayFailed are public and are not called from inside
 * this class.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import comp.dj.djserve.dj_pakr.BaseView;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.bean.ParkVipCardOrderBean;
import comp.dj.djserve.dj_pakr.bean.WeiXinPay;
import comp.dj.djserve.dj_pakr.pay.RentAlipayActivity;
import comp.dj.djserve.dj_pakr.presenter.VipCardPayPresenter;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.List;

/**
 * VIP停车卡支付界面
 */

public class VipCardPayActivity extends BaseActivity implements BaseView<VipCardPayPresenter> {
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.btn_gopay)
    Button btn_gopay;
    @BindView(R.id.rb_remaining_sum)
    RadioButton rb_remaining_sum;
    @BindView(R.id.rb_alipay_pay)
    RadioButton rb_alipay_pay;
    @BindView(R.id.rb_weixin_pay)
    RadioButton rb_weixin_pay;

    /**
     * Filled from the "amount" extra and only displayed here; it is 0 when the extra is absent.
     */
    private double amount;
    private VipCardPayPresenter presenter;
    /**
     * Pay type codes used here are 5 for balance, 6 for WeChat and 3 for Alipay. The code is
     * passed unchanged to prePay and decides which branch handlePayResult takes.
     */
    private int payType = 5;
    /**
     * Trimmed before it goes to prePay, so the caller must supply the "parkingcard_id" extra.
     */
    private String parkingCardId;

    private NetProgressDialog progressDialog;
    /**
     * Created only when the pay button is pressed with payType 6; the WeChat branch of
     * handlePayResult uses this same instance.
     */
    private IWXAPI wxApi;
    /**
     * Passed through to the success screen; it defaults to STATUS_FROM_PARKING when the extra is
     * absent.
     */
    private int fromStatus;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_card_pay;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        progressDialog = new NetProgressDialog(this);
        Intent intent = getIntent();
        // The presenter is created here, before loadBalance attaches this view to it.
        presenter = new VipCardPayPresenter();
        parkingCardId = intent.getStringExtra("parkingcard_id");
        amount = intent.getDoubleExtra("amount", 0);
        fromStatus = intent.getIntExtra("from_status", VipPurchaseSuccessActivity.STATUS_FROM_PARKING);
        loadBalance();
    }

    private void initTitleBar() {
        tb_titlebar.setTitleText("支付");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.btn_gopay, R.id.rl_weixin_pay, R.id.rl_alipay_pay, R.id.rl_remaining_sum})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_gopay:
                // Nothing is sent, and no dialog is shown, while the device is offline.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShortToast(getString(R.string.net_error_msg));
                    return;
                }
                switch (payType) {
                    case 6:
                        //验证是否安装微信客户端
                        if (!isWeixinInstalled()) {
                            ToastUtils.showLongToast("未安装微信客户端");
                            return;
                        } else {
                            wxApi = WXAPIFactory.createWXAPI(this, null);
                            // getWXAppSupportAPI reports the installed client's API level; below
                            // this fixed minimum the payment is refused.
                            boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
                            if (!isPaySupported) {
                                ToastUtils.showLongToast("请更新微信客户端");
                                return;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Balance and Alipay skip the checks above; only WeChat needs an installed and
                // recent enough client.
                presenter.prePay(parkingCardId.trim(), payType);
                // The dialog stays up until navigateToSuccess, showPayFailed or onResume closes
                // it.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                break;
            case R.id.rl_remaining_sum:
                // The clicks reach the row layouts, not the radio buttons themselves, so each case
                // sets all three buttons by hand to keep exactly one checked.
                rb_remaining_sum.setChecked(true);
                rb_weixin_pay.setChecked(false);
                rb_alipay_pay.setChecked(false);
                payType = 5;
                break;
            case R.id.rl_weixin_pay:
                rb_weixin_pay.setChecked(true);
                rb_remaining_sum.setChecked(false);
                rb_alipay_pay.setChecked(false);
                payType = 6;
                break;
            case R.id.rl_alipay_pay:
                rb_remaining_sum.setChecked(false);
                rb_weixin_pay.setChecked(false);
                rb_alipay_pay.setChecked(true);
                payType = 3;
                break;
        }
    }

    private void loadBalance() {
        presenter.attachView(this);
        // The amount is joined as a plain double, so 30.0 shows as "￥30.0".
        tv_money.setText("￥" + amount);
        presenter.loadBalance();
    }

    @Override
    public void setPresenter(VipCardPayPresenter vipCardPayPresenter) {
    }

    public void showBalance(double balance) {
        // The balance is formatted to two decimals, so 12.5 shows as "剩余￥:12.50元".
        tv_balance.setText("剩余￥:" + String.format("%.2f", balance) + "元");
    }

    public void navigateToSuccess() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent(this, VipPurchaseSuccessActivity.class);
        intent.putExtra("from_status",fromStatus);
        startActivity(intent);
    }

    public void showPayFailed() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ToastUtils.showLongToast("支付失败");

    }

    /**
     * payResult is read according to the current payType. For Alipay it is passed as a raw string
     * to RentAlipayActivity. For WeChat it is parsed as JSON into a PayReq. For balance no app is
     * opened. In every case, polling then starts for the first order in cardorder, if there is
     * one.
     */
    public void handlePayResult(String payResult, List<ParkVipCardOrderBean> cardorder) {

        // Parse or launch exceptions close the dialog and show that the payment failed.
        try {
            switch (payType) {
                case 3://跳转支付宝
                    Intent alipayIntent = new Intent(context, RentAlipayActivity.class);
                    alipayIntent.putExtra("alipay", payResult);
                    startActivity(alipayIntent);
                    break;
                case 6://跳转微信支付
                    JSONObject payJson = JSON.parseObject(String.valueOf(payResult).trim());
                    WeiXinPay wxPay = FastJsonUtils.getSingleBean(payJson.toString(), WeiXinPay.class);
                    Log.e("WeiXinPay ", payResult);
                    Log.e("WeiXinPayStr ", wxPay.getAppid());
                    PayReq request = new PayReq();
                    if (wxPay != null) {
                        request.appId = wxPay.getAppid();
                        Log.e("appId", request.appId);
                        // The app id from the server response is registered before sendReq so that
                        // WeChat accepts the request.
                        wxApi.registerApp(wxPay.getAppid());
                        request.partnerId = wxPay.getPartnerid();
                        Log.e("partnerId", request.partnerId);
                        request.prepayId = wxPay.getPrepayid();
                        Log.e("prepayId", request.prepayId);
                        request.packageValue = wxPay.getPackage();
                        Log.e("packageValue", request.packageValue);
                        request.nonceStr = wxPay.getNoncestr();
                        Log.e("nonceStr", request.nonceStr);
                        request.timeStamp = wxPay.getTimestamp();
                        Log.e("timeStamp", request.timeStamp);
                        request.sign = wxPay.getSign();
                        Log.e("sign", request.sign);
                    }
                    // A false result only shows a toast; the order polling below still starts.
                    boolean openWeixin = wxApi.sendReq(request);
                    if (!openWeixin) {
                        ToastUtils.showLongToast("打开微信失败");
                    }
                    break;
                default:
                    break;
            }
            // Only the first order is polled. Its errors are caught here, so a polling failure
            // does not also report the payment as failed.
            if (cardorder.size() > 0) {
                try {
                    presenter.startPolling(cardorder.get(0).getU_cardorders_id());//轮询订单
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showPayFailed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 判断是否安装微信客户端
     */
    public boolean isWeixinInstalled() {
        // Scans every installed package for the WeChat package name and returns at the first
        // match; an empty or null list gives false.
        boolean isWeixinAvilible = false;
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pn = packageInfos.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    isWeixinAvilible = true;
                    return isWeixinAvilible;
                }
            }
        }
        return isWeixinAvilible;
    }

    /**
     * 销毁数据
     */
    @Override
    protected void onDestroy() {
        // Polling is stopped here so that it does not keep running after the screen is gone.
        super.onDestroy();
        if (presenter != null) {
            presenter.stopPolling();
        }
    }
}
