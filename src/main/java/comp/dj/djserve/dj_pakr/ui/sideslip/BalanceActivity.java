/*
 * Shows the user's account balance and opens either the top-up screen or the password-free payment
 * screen. The balance comes from a "balance" string extra in the launching Intent. When there are
 * no extras, it comes from a GET request that carries the stored login cookie. BalanceCallback
 * parses that reply, writes the formatted amount into tv_balance and keeps the raw text in
 * balanceText. balanceText is passed to the top-up screen, and a RESULT_OK from it triggers a new
 * load. Leaving through the title-bar back view or the back key sets RESULT_OK, so the caller can
 * refresh as well.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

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
 * desc :余额界面
 */

public class BalanceActivity extends BaseActivity {


    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.rl_chongzhi)
    RelativeLayout rl_chongzhi;
    @BindView(R.id.rl_dont_password)
    RelativeLayout rl_dont_password;
    @BindView(R.id.tv_balance)
    TextView tv_balance;

    /**
     * Raw balance text shared by initData, parseResponse and the top-up click. It stays null until
     * one of those sources fills it, and then null is what the recharge Intent carries.
     */
    private String balanceText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //设置标题栏
        setupTitleBar();
        //接收数据
        Bundle extras = getIntent().getExtras();
        // Having no extras bundle at all is what triggers the server fetch. When a bundle is
        // present, its "balance" string is parsed instead and no request is made.
        if (extras == null) {
            loadBalance();
        } else {
            balanceText = extras.getString("balance", "");
            double balance = Double.parseDouble(balanceText);
            // Rounds to two decimals, so a passed "12.5" shows as "¥: 12.50".
            tv_balance.setText("¥: " + String.format("%.2f", balance));
        }
    }

    @OnClick({R.id.rl_chongzhi, R.id.rl_dont_password})
    public void onViewClicked(View view) {
        // Both clickable rows share this handler, and the clicked view's id picks the branch.
        switch (view.getId()) {
            case R.id.rl_chongzhi:
                Intent rechargeIntent = new Intent(context, TopUpRechargeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("balance", balanceText);
                rechargeIntent.putExtras(bundle);
                // Request code 0 is not checked in onActivityResult, so any RESULT_OK return
                // reloads the balance. The password screen below is started without a result, so
                // it never triggers a reload.
                startActivityForResult(rechargeIntent, 0);
                break;
            case R.id.rl_dont_password:
                startActivity(new Intent(context, DontPwdActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads. A cancelled top-up leaves the shown amount untouched.
        if (resultCode == RESULT_OK) {
            loadBalance();

        }
    }

    /**
     * 设置标题栏
     */
    public void setupTitleBar() {
        tb_titlebar.setTitleText("我的余额");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * 以回传结果销毁
     */
    private void finishWithResult() {
        // Every exit path goes through here, so a caller that used startActivityForResult sees
        // RESULT_OK and can refresh its own balance display.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 获取余额信息
     */
    public void loadBalance() {
        // With no network, a short toast is shown and nothing is requested. When checkLogin
        // returns false, no request is made either. Any exception on the way is printed and
        // swallowed.
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                if (AppConstants.checkLogin(this)) {
                    SPUtils loginUtils = new SPUtils("zw_park_service");
                    // The cookie saved under "loginCookie" in the "zw_park_service" preferences is
                    // sent as the cookie header to identify the user to the server.
                    String cookie = loginUtils.getString("loginCookie");
                    //请求服务器
                    String url = ApiConfig.BASE_URL + "j/api/apps/per/userinfo/accountBalance";
                    OkHttpUtils.get().url(url)
                            .addHeader("cookie", cookie)
                            .build()
                            .execute(new BalanceCallback());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new instance is made for each request, each with its own progress dialog. onBefore shows
     * the dialog and onAfter dismisses it around the call.
     */
    public class BalanceCallback extends StringCallback {

        NetProgressDialog progressDialog;

        public BalanceCallback() {
            progressDialog = new NetProgressDialog(BalanceActivity.this);
        }

        @Override
        public void onResponse(Object response, int id) {
            parseResponse((String) response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }

        @Override
        public void onAfter(int id) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showLongToast("获取失败");
        }

        public void parseResponse(String data, int id) {
            try {
                BaseBean bean = FastJsonUtils.getSingleBean(data, BaseBean.class);
                int code = bean.getCode();
                String msg = bean.getMsg();
                // On this endpoint 222 means success. The data field is re-serialised with
                // toString and parsed a second time as a Balance. Any other code shows the
                // server's msg in a long toast.
                if (222 == code) {
                    Balance balance = FastJsonUtils.getSingleBean(bean.getData().toString(), Balance.class);
                    if (balance != null) {
                        double surplusmoney = balance.getSurplusmoney();
                        tv_balance.setText("¥: " + String.format("%.2f", surplusmoney));
                        // Keeps the unformatted value, e.g. 12.5 becomes "12.5", for the next
                        // top-up launch.
                        balanceText = String.valueOf(surplusmoney);
                    }
                } else {
                    ToastUtils.showLongToast(msg);
                }
            } catch (Exception e) {
                // Parse failures, including a null bean from unreadable JSON, are printed and
                // leave the displayed balance unchanged.
                e.printStackTrace();
            }
        }
    }
}
