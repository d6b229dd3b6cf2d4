/*
 * Loads and shows the details of one appointment order, identified by the "indentId" extra, with
 * no actions besides going back. initData sets up the title bar, reads the stored login cookie and
 * calls loadIndent. loadIndent checks the network and the login, then sends a GET with the cookie
 * header and the id as "upbsid". IndentCallback parses the reply, and on code 1 it turns the data
 * object into an AppointmentIndentBean, which showIndent writes into the bound text views. The
 * view fields are set by BeforehandCanceledCancActivity_ViewBinding, and initTitleBar and
 * showIndent use them directly.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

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
import comp.dj.djserve.dj_pakr.utils.DateUtils;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import okhttp3.Call;
import okhttp3.Request;

public class BeforehandCanceledCancActivity extends BaseActivity {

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
    /**
     * Session cookie read from the "zw_park_service" preferences and sent unchanged as the
     * request's cookie header.
     */
    private String cookie;
    /**
     * Order id from the starting intent; it is sent to the server as the upbsid parameter.
     */
    private String indentId;

    @Override
    public int getLayoutId() {
        // Every id bound in the view binding must exist in this layout, or binding throws on the
        // missing view.
        return R.layout.activity_beforehand_non_payment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        SPUtils sp = new SPUtils("zw_park_service");
        cookie = sp.getString("loginCookie");
        // getExtras returns null for an intent without extras, so this screen needs an "indentId"
        // extra to start.
        Bundle extras = getIntent().getExtras();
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
     * When offline it shows a toast and returns; when checkLogin reports no login it closes the
     * screen. Otherwise the GET runs asynchronously, and its result reaches showIndent only
     * through IndentCallback.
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



    /**
     * An inner (non-static) class, so it can call getString and showIndent on the enclosing
     * activity.
     */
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
            // On a failed request the views keep their layout defaults; the only feedback is the
            // toast.
            ToastUtils.showShortToast(getString(R.string.net_error_msg));
        }

        /**
         * Only code 1 is treated as success. A null bean or any other code is ignored silently,
         * and any exception, such as data not being a JSONObject, is caught and printed.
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
                    // The data object is turned back into JSON text and parsed again to map it
                    // onto the bean's fields.
                    AppointmentIndentBean indentBean = FastJsonUtils.getSingleBean(jsonObject.toString(), AppointmentIndentBean.class);
                    if (indentBean != null) {
                       showIndent(indentBean);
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
        // The server's dash-separated time with seconds is shown with slashes and without seconds;
        // if parsing fails, the result depends on DateUtils.
        Date createdate = DateUtils.parseDate(indent.getCreatedate(), "yyyy-MM-dd HH:mm:ss");
        String format = DateUtils.formatDate(createdate, "yyyy/MM/dd HH:mm");
        tv_appointment_time.setText(format);
        // The amount is shown as its plain string value, with no currency or decimal formatting.
        tv_appointment_money.setText(String.valueOf(indent.getBsamount()));
        tv_park_name.setText(indent.getParkingname());
        // The parking address fills two views: the order location and the space address.
        tv_location_ss.setText(indent.getParkingaddress());
    }

}
