/*
 * Wallet screen that shows the account balance and links to balance details, cards and consumption
 * records; the operator and bank card rows only show a toast. initData does nothing unless
 * checkLogin passes. When it does, it sets up the title bar, reads the session cookie, creates the
 * progress dialog and loads the balance. loadBalance sends a GET request with the cookie, and
 * BalanceCallback parses the reply into the balance field and the text view. The stored balance is
 * passed to BalanceActivity, and returning from it with RESULT_OK loads the balance again.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.Balance;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 描述：我的钱包
 */
public class WalletActivity extends BaseActivity {
    @BindView(R.id.rl_my_wallet)
    RelativeLayout rl_my_wallet;             // 余额
    @BindView(R.id.rl_consumption)
    RelativeLayout rl_consumption;           // 消费记录
    @BindView(R.id.rl_carrieroperator)
    RelativeLayout rl_carrieroperator;       // 运营商
    @BindView(R.id.rl_bank_card)
    RelativeLayout rl_bank_card;             // 银行卡
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.tv_balance)
    TextView tv_balance;

    private NetProgressDialog progressDialog;
    /**
     * Read once in initData from the zw_park_service preferences and sent as the cookie header on
     * each balance request.
     */
    private String sessionCookie;
    /**
     * Holds the last parsed balance. It stays 0.0 until a load succeeds and is what
     * BalanceActivity receives.
     */
    private double balance;            // 余额

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // When checkLogin fails, none of the setup runs, so progressDialog stays null; the
        // callback checks for that.
        if (AppConstants.checkLogin(context)) {
            initTitleBar();
            sessionCookie = new SPUtils("zw_park_service").getString("loginCookie");
            progressDialog = new NetProgressDialog(this);
            loadBalance();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity that returns RESULT_OK here reloads the balance. In the code shown, only
        // BalanceActivity is started for a result, with request code 0.
        if (resultCode == Activity.RESULT_OK) {
            loadBalance();
        }
    }

    /**
     * my_cards has no field but is still routed here by the binding class.
     */
    @OnClick({R.id.my_cards, R.id.rl_consumption, R.id.rl_carrieroperator, R.id.rl_bank_card, R.id.rl_my_wallet})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_my_wallet:// 余额
                Intent intent = new Intent(WalletActivity.this, BalanceActivity.class);
                Bundle bundle = new Bundle();
                // The balance is sent as text, so 12.5 becomes "12.5" under the key "balance".
                bundle.putString("balance", balance + "");
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                break;
            case R.id.my_cards:// 我的卡券
                startActivity(new Intent(this, CardActivity.class));
                break;
            case R.id.rl_consumption:// 消费记录
                startActivity(new Intent(this, ConsumptionActivity.class));
                break;
            case R.id.rl_carrieroperator:// 运营商
                ToastUtils.showShortToast("敬请期待");
                break;
            case R.id.rl_bank_card:// 银行卡
                ToastUtils.showShortToast("敬请期待");
                break;
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        tb_titlebar.setTitleText("我的钱包");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 获取余额
     */
    public void loadBalance() {
        try {
            // 网络是否连接
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                return;
            }
            if (AppConstants.checkLogin(WalletActivity.this)) {
                // GET request that carries the session cookie as a header.
                String url = ApiConfig.BASE_URL + "j/api/apps/per/userinfo/accountBalance";
                OkHttpUtils.get()
                        .url(url)
                        .addHeader("cookie", "" + sessionCookie).build()
                        .execute(new BalanceCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取余额回调
     */
    public class BalanceCallback extends StringCallback {
        @Override
        public void onResponse(Object response, int id) {
            parseBalance((String) response, id);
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
            ToastUtils.showLongToast("获取失败");
        }

        /**
         * The data field is turned back into text and parsed again as Balance. A null baseBean
         * throws inside the try, and the failure is shown as for a network error.
         */
        public void parseBalance(String response, int id) {
            try {
                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);

                int code = baseBean.getCode();
                String msg = baseBean.getMsg();
                switch (code) {
                    //  	请求成功
                    case 222:
                        Balance balanceBean = FastJsonUtils.getSingleBean(baseBean.getData().toString(), Balance.class);
                        if (balanceBean != null) {
                            // The field is set before the text, so the next tap on the balance row
                            // passes the new value.
                            balance = balanceBean.getSurplusmoney();
                            // Always shows two decimals: 12.5 is displayed as "剩余￥:12.50".
                            tv_balance.setText("剩余￥:" + String.format("%.2f", balance));
                        }
                        break;
                    default:
                        //  	其他返回码，提示服务端消息
                        ToastUtils.showLongToast(msg);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showLongToast("获取失败");
            }
        }
    }
}
