/*
 * Shows an unpaid appointment order and lets the user pay for it or cancel it. Loading follows the
 * same path as the other order screens: initData reads the cookie and "indentId", loadIndent sends
 * the GET, and IndentCallback stores the parsed bean in the indent field before showIndent fills
 * the views. That stored bean is shared state: the pay button passes it to PayActivity and
 * cancelIndent reads its appointment id, so both depend on a successful load. CancelCallback posts
 * the cancel and shows a progress dialog while the call runs. On success it sets RESULT_OK and
 * closes the screen.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.AppointmentIndentBean;
import comp.dj.djserve.dj_pakr.ui.LoginActivity;
import comp.dj.djserve.dj_pakr.ui.parking.PayActivity;
import comp.dj.djserve.dj_pakr.utils.DateUtils;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import okhttp3.Call;
import okhttp3.Request;

public class BeforehandNonPaymentActivity extends BaseActivity {


    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.tv_indent)
    TextView tv_indent;                //订单号
    @BindView(R.id.tv_location)
    TextView tv_location;              //下单地点
    @BindView(R.id.tv_appointment_time)
    TextView tv_appointment_time;      //时间
    @BindView(R.id.tv_appointment_money)
    TextView tv_appointment_money;
    @BindView(R.id.tv_park_name)
    TextView tv_park_name;
    @BindView(R.id.tv_location_ss)
    TextView tv_location_ss;
    @BindView(R.id.btn_unlocking)
    Button btn_unlocking;

    /**
     * Login cookie from "zw_park_service", used as the cookie header for both the detail and the
     * cancel request.
     */
    private String cookie;
    private String indentId;
    /**
     * Last loaded order, null until a code-1 reply arrives; read by onClick and cancelIndent.
     */
    private AppointmentIndentBean indent;

    @Override
    public int getLayoutId() {
        return R.layout.beforehand_non_payment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        SPUtils sp = new SPUtils("zw_park_service");
        cookie = sp.getString("loginCookie");
        Bundle extras = getIntent().getExtras();
        // Throws if the screen is started without extras, because getExtras then returns null.
        indentId = extras.getString("indentId");
        loadIndent(indentId);
    }

    private void initTitleBar() {
        tb_titlebar.setTitleText("订单详情");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Offline: a toast, and no request. Not logged in: the screen closes. Otherwise the
     * asynchronous GET hands its reply to IndentCallback.
     */
    public void loadIndent(String id) {
        try {
            //没有网络连接
            if (!NetworkUtils.isConnected()) {
                //无网状态
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                return;
            }
            boolean isLogin = AppConstants.checkLogin(this);
            if (!isLogin) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getUparkingbespeakById";
        OkHttpUtils.get().url(url)
                .addHeader("cookie", cookie)
                .addParams("upbsid", id)
                .build()
                .execute(new IndentCallback());
    }



    public class IndentCallback extends StringCallback {


        @Override
        public void onResponse(Object response, int id) {
            handleResponse((String) response, id);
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
            // A failed load leaves indent null, so the pay button stays inert and a cancel ends in
            // the failure toast.
            ToastUtils.showShortToast(getString(R.string.net_error_msg));
        }

        /**
         * Only a reply with code 1 and a parsable data object sets indent; anything else leaves
         * the previous value and is not reported.
         */
        public void handleResponse(String response, int id) {
            try {
                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (baseBean == null) {
                    return;
                }

                int code = baseBean.getCode();
                if (1 == code) {
                    JSONObject jsonObject = (JSONObject) baseBean.getData();
                    // Stored in the field rather than a local so that later pay and cancel clicks
                    // see the loaded order.
                    indent = FastJsonUtils.getSingleBean(jsonObject.toString(), AppointmentIndentBean.class);
                    if (indent != null) {
                       showIndent(indent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showIndent(AppointmentIndentBean indent) {
        tv_indent.setText(indent.getBespeakcode());
        tv_location.setText(indent.getParkingaddress());
        Date createdate = DateUtils.parseDate(indent.getCreatedate(), "yyyy-MM-dd HH:mm:ss");
        String format = DateUtils.formatDate(createdate, "yyyy/MM/dd HH:mm");
        tv_appointment_time.setText(format);
        tv_appointment_money.setText(String.valueOf(indent.getBsamount()));
        tv_park_name.setText(indent.getParkingname());
        tv_location_ss.setText(indent.getParkingaddress());
    }

    /**
     * Both views reach this method through the binding's debounced listeners, and the switch picks
     * the action by view id.
     */
    @OnClick({R.id.rl_cancel, R.id.btn_unlocking})
    public void onClick(View view) {

        Intent intent;
        switch (view.getId()) {
            case R.id.rl_cancel:
                cancelIndent();
                break;
            case R.id.btn_unlocking:
                // Until the detail has loaded, a pay tap does nothing.
                if (indent == null) {
                    break;
                }
                intent = new Intent(context, PayActivity.class);
                // The bean travels as an intent extra, so it goes through the Serializable or
                // Parcelable path; paystatus is passed to PayActivity as-is.
                intent.putExtra("indentBean", indent);
                intent.putExtra("paystatus", 1);
                startActivity(intent);
                break;
        }
    }


    /**
     * Cancels by the bean's own appointment id, not the indentId extra. If the detail has not
     * loaded, the null access is caught, no request is sent and the cancel is shown as failed.
     */
    public void cancelIndent() {
        try {
            //没有网络连接
            if (!NetworkUtils.isConnected()) {
                //无网状态
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                return;
            }
            // The cancel is a form POST with the same cookie header used for loading.
            String url = ApiConfig.BASE_URL + "j/crab/crabParking/cancelUPS";
            OkHttpUtils.post().url(url)
                    .addHeader("cookie", cookie)
                    .addParams("upbsid", indent.getU_parkingbespeak_id())
                    .build()
                    .execute(new CancelCallback());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast("取消失败");
        }
    }

    /**
     * A new instance is made for each cancel request, so each request gets its own progress
     * dialog, created on this activity.
     */
    public class CancelCallback extends StringCallback {

        private NetProgressDialog progressDialog;

        public CancelCallback() {
            // Creating the dialog needs the activity as its context, so the callback must be built
            // while the activity is alive.
            progressDialog = new NetProgressDialog(BeforehandNonPaymentActivity.this);
        }

        @Override
        public void onResponse(Object response, int id) {
            handleCancelResponse((String) response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            // The show and dismiss checks pair up, so the dialog covers only the time between
            // onBefore and onAfter of this request.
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
         * A null bean returns without any toast. Exceptions are printed and not shown to the user.
         */
        public void handleCancelResponse(String response, int id) {
            try {
                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (baseBean == null) {
                    return;
                }

                int code = baseBean.getCode();
                String msg = baseBean.getMsg();
                // Code 1: a success toast, then RESULT_OK reaches whatever activity started this
                // one for a result, and the screen closes.
                if (1 == code) {
                    ToastUtils.showShortToast("取消成功");
                    setResult(RESULT_OK);
                    finish();
                } else if (20 == code) {
                    // login expired: clear the stored session and go to login
                    ToastUtils.showShortToast(msg);
                    Intent intent = new Intent(context, LoginActivity.class);
                    // Resets the keys in the same preference file that initData reads loginCookie
                    // from. This screen is not finished, so it stays under the login screen.
                    SPUtils sp = new SPUtils("zw_park_service");
                    sp.put("loginCookie", "");
                    sp.put("login_info", "");
                    sp.put("is_login", false);
                    context.startActivity(intent);
                } else {
                    // Any other code shows the server's own message and keeps the screen open for
                    // another try.
                    ToastUtils.showShortToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

}
