/*
 * Shows the details of one reservation order. initData reads the login cookie and the "indentId"
 * extra. loadIndentDetail then posts that id as "upbsid" with the cookie header.
 * AppointmentCallback parses the reply, and showIndent copies the order's code, address, amount
 * and parking name into the text views. With no network a toast is shown and no request is sent;
 * if checkLogin fails, the screen closes before any request.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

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
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import okhttp3.Call;
import okhttp3.Request;

/**
 * desc :预约订单详情
 */

public class BeBeingReservedActivity extends BaseActivity {

    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.tv_indent)
    TextView tv_indent;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tv_appointment_money)
    TextView tv_appointment_money;
    @BindView(R.id.tv_park_name)
    TextView tv_park_name;
    @BindView(R.id.tv_location_ss)
    TextView tv_location_ss;

    /**
     * Set in initData before loadIndentDetail runs, which needs it for the request header.
     */
    private String cookie;
    private String indentId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_be_being_reserved;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //标题栏
        setupTitleBar();
        //用户
        SPUtils userSp = new SPUtils("zw_park_service");
        cookie = userSp.getString("loginCookie");
        //获取上个页面传递过来的参数
        Bundle arguments = getIntent().getExtras();
        // The caller is expected to pass "indentId"; it is the reservation id sent to the server.
        indentId = arguments.getString("indentId");
        //加载订单详情
        loadIndentDetail(indentId);
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        tb_titlebar.setTitleText("订单详情");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 加载指定订单详细
     */
    public void loadIndentDetail(String id) {
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                return;
            } else {
                // Returning right after finish keeps the request from going out for a screen that
                // is closing.
                if (!AppConstants.checkLogin(this)) {
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached if the checks above threw, since the catch only prints the exception.
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getUparkingbespeakById";
        OkHttpUtils.post()
                .url(url)
                .addHeader("cookie", cookie)
                .addParams("upbsid", id)
                .build()
                .execute(new AppointmentCallback());
    }

    public void showIndent(AppointmentIndentBean indent) {
        tv_indent.setText(indent.getBespeakcode());
        tv_location.setText(indent.getParkingaddress());
        // The amount is shown as a raw String.valueOf, with no currency sign or fixed decimals,
        // unlike the balance screen.
        tv_appointment_money.setText(String.valueOf(indent.getBsamount()));
        tv_park_name.setText(indent.getParkingname());
        // The parking address fills both tv_location and tv_location_ss.
        tv_location_ss.setText(indent.getParkingaddress());
    }

    /**
     * desc   预约Http回调
     */
    public class AppointmentCallback extends StringCallback {

        @Override
        public void onResponse(Object response, int id) {
            parseResponse((String) response, id);
        }

        /**
         * These overrides only defer to StringCallback, so no progress indication is shown for this
         * request.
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
            // Any transport failure shows the same network error text as the offline check.
            ToastUtils.showShortToast(getString(R.string.net_error_msg));
        }

        public void parseResponse(String data, int id) {
            try {
                BaseBean bean = FastJsonUtils.getSingleBean(data, BaseBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    // Only code 1 fills the views. Other codes are ignored, and the message is
                    // never shown.
                    if (1 == code) {
                        // The cast expects data to arrive as a FastJSON JSONObject. Any other type
                        // throws ClassCastException, which the catch below only prints.
                        JSONObject dataObj = (JSONObject) bean.getData();
                        AppointmentIndentBean appointmentIndent = FastJsonUtils.getSingleBean(dataObj.toString(), AppointmentIndentBean.class);
                        if (appointmentIndent != null) {
                            showIndent(appointmentIndent);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
