/*
 * Shows the details of one parking reservation and lets the user cancel it. initData reads the
 * saved login cookie and the "indentId" extra, then getParkingIndent requests that reservation
 * with the cookie as a header. IndentCallback parses the reply, stores it in indentBean and fills
 * the text views through showIndent. The cancel row calls cancelTrip, which posts the stored
 * reservation's id with the same cookie. CancelTripCallback shows a progress dialog around that
 * request; on success it returns RESULT_OK and closes, and on an expired session it clears the
 * saved login and opens LoginActivity.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.AppointmentIndentBean;
import comp.dj.djserve.dj_pakr.utils.DateUtils;
import comp.dj.djserve.dj_pakr.ui.LoginActivity;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Description: 预约中订单详情
 */

public class ReservedActivity extends BaseActivity {

    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.tv_indent)
    TextView tv_indent;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tv_appointment_time)
    TextView tv_appointment_time;
    @BindView(R.id.tv_residue_time)
    TextView tv_residue_time;
    @BindView(R.id.tv_appointment_money)
    TextView tv_appointment_money;
    @BindView(R.id.tv_park_name)
    TextView tv_park_name;
    @BindView(R.id.tv_location_ss)
    TextView tv_location_ss;

    /**
     * Id taken from the intent and used only for the detail request; cancelling uses the id inside
     * indentBean instead.
     */
    private String mOrdersId;

    /**
     * Session cookie read once in initData and sent as the "cookie" header on both requests.
     */
    private String loginCookie;

    /**
     * Stays null until IndentCallback gets code 1 with parseable data; cancelTrip reads its id
     * from here.
     */
    private AppointmentIndentBean indentBean;

    @Override
    public int getLayoutId() {
        return R.layout.avtivity_reserved;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitle();


        // CancelTripCallback clears this same "zw_park_service" preference file when the session
        // has expired.
        SPUtils spUtils = new SPUtils("zw_park_service");
        loginCookie = spUtils.getString("loginCookie");


        mOrdersId = getIntent().getExtras().getString("indentId");

        getParkingIndent(mOrdersId);


    }

    private void initTitle() {

        tb_titlebar.setTitleText("订单详情");

        //返回
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 获取预约订单详情
     *
     * @param ordersId 订单id
     */
    public void getParkingIndent(String ordersId) {
        //网络验证
        try {
            // With no connection a toast is shown and nothing is sent, and a failed login check
            // closes the screen. An exception from either check is only printed, and the request
            // below is still sent.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                return;
            } else if (!AppConstants.checkLogin(this)) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // GET request carrying the reservation id as "upbsid"; the reply goes to IndentCallback.
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getUparkingbespeakById";
        OkHttpUtils.get()
                .url(url)
                .addHeader("cookie", loginCookie)
                .addParams("upbsid", ordersId)
                .build()
                .execute(new IndentCallback());


    }

    /**
     * 加载数据
     */

    public void showIndent(AppointmentIndentBean indentBean) {
        tv_indent.setText(indentBean.getBespeakcode());
        tv_location.setText(indentBean.getParkingaddress());

        //带时分
        Date date = DateUtils.parseDate(indentBean.getCreatedate(), "yyyy-MM-dd HH:mm:ss");
        String time = DateUtils.formatDate(date, "yyyy/MM/dd HH:mm");

        tv_appointment_time.setText(time);
        // String.valueOf shows the amount in its plain form, with no currency sign or rounding
        // applied here.
        tv_appointment_money.setText(String.valueOf(indentBean.getBsamount()));
        tv_park_name.setText(indentBean.getParkingname());
        tv_location_ss.setText(indentBean.getParkingaddress());
    }


    @OnClick({R.id.rl_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_cancel:    //取消行程
                cancelTrip();
                break;
        }
    }

    /**
     * 取消行程
     */
    public void cancelTrip() {
        // indentBean is set only by a successful IndentCallback response; any exception thrown
        // while building the request (indentBean still null) is caught here and shown as a failure.
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                // The id comes from the loaded reservation rather than mOrdersId, so cancelling
                // depends on the detail request having succeeded first.
                String url = ApiConfig.BASE_URL + "j/crab/crabParking/cancelUPS";
                OkHttpUtils.post()
                        .url(url)
                        .addHeader("cookie", loginCookie)
                        .addParams("upbsid", indentBean.getU_parkingbespeak_id())
                        .build()
                        .execute(new CancelTripCallback());

            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast("取消失败");
        }

    }

    public class CancelTripCallback extends StringCallback {

        private NetProgressDialog mDialog;

        public CancelTripCallback() {
            // A new dialog, owned by this activity, is built for each cancel request, because each
            // request creates its own callback.
            mDialog = new NetProgressDialog(ReservedActivity.this);
        }

        @Override
        public void onBefore(Request request, int id) {
            // The dialog is shown before the request goes out, and the isShowing checks stop show
            // or dismiss from running twice.
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
        }

        @Override
        public void onAfter(int id) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showShortToast("取消失败");
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (baseBean != null) {
                    int code = baseBean.getCode();
                    String msg = baseBean.getMsg();
                    // Code 1 means success and 20 an expired session; any other code only shows
                    // the server's message.
                    if (1 == code) {     // 成功
                        ToastUtils.showShortToast("取消成功");
                        setResult(RESULT_OK);
                        finish();
                    } else if (20 == code) {    // session过期
                        ToastUtils.showShortToast(msg);

                        // Blanking the cookie and login info and setting is_login to false forces
                        // a fresh login; this screen itself is not finished.
                        Intent intent = new Intent(context, LoginActivity.class);
                        SPUtils spUtils = new SPUtils("zw_park_service");
                        spUtils.put("loginCookie", "");
                        spUtils.put("login_info", "");
                        spUtils.put("is_login", false);
                        context.startActivity(intent);
                    } else {        // 失败
                        ToastUtils.showShortToast(msg);
                    }
                }
            } catch (Exception e) {
                // A reply that fails to parse is only printed, with no toast to the user.
                e.printStackTrace();
            }
        }
    }


    //预约订单
    public class IndentCallback extends StringCallback {

        /**
         * These overrides just call the base class, so the detail request shows no progress
         * dialog.
         */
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
            // A failed detail request only shows the network error toast; the views stay unfilled
            // and indentBean stays null.
            ToastUtils.showShortToast(getString(R.string.net_error_msg));
        }

        @Override
        public void onResponse(String response, int id) {
            BaseBean baseBean = null;
            try {
                baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (baseBean != null) {
                    int code = baseBean.getCode();

                    // Any code other than 1 leaves the views unfilled and indentBean null, with no
                    // message.
                    if (1 == code) {

                        // The data field is expected to be a fastjson JSONObject; it is turned
                        // back into text and parsed again as AppointmentIndentBean. Any other type
                        // throws ClassCastException, which the catch below swallows.
                        JSONObject jsonObject = (JSONObject) baseBean.getData();

                        indentBean = FastJsonUtils.getSingleBean(jsonObject.toString(),
                                AppointmentIndentBean.class);


                        if (indentBean != null) {
                            showIndent(indentBean);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
