/*
 * Shows the details of one parking order fetched from the server. initData reads the saved login
 * cookie and the "indentId" extra, then loadIndent sends a GET request with the cookie as a header
 * and the id as the "upbsid" parameter. OrderDetailCallback receives the reply, unwraps the
 * BaseBean envelope and, only when its code is 1, turns the data into a ParkingIndentBean for
 * showIndent to write into the text views. A failed request shows a toast, while a bad or
 * non-success reply leaves the views as the layout drew them.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.content.Intent;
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
import comp.dj.djserve.dj_pakr.bean.ParkingIndentBean;
import comp.dj.djserve.dj_pakr.utils.DateUtils;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.Date;

import okhttp3.Call;
import okhttp3.Request;

//订单详情页面
public class ParkCentreActivity extends BaseActivity {

    /**
     * Views bound by id from R.layout.park_centre; each stays null until binding runs and is
     * written only in initTitleBar and showIndent.
     */
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.tv_indent)
    TextView tv_indent;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.tv_current_time)
    TextView tv_current_time;
    @BindView(R.id.tv_current_pricing)
    TextView tv_current_pricing;
    @BindView(R.id.tv_park_name)
    TextView tv_park_name;
    @BindView(R.id.tv_location_ss)
    TextView tv_location_ss;
    /**
     * Order id taken from the launching intent and sent to the server as "upbsid".
     */
    private String indentId;
    /**
     * Session cookie read from preferences in initData and sent as the "cookie" header, so it must
     * be loaded before loadIndent runs.
     */
    private String loginCookie;

    @Override
    public int getLayoutId() {
        return R.layout.park_centre;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        //获取保存的cookie
        SPUtils spUtils = new SPUtils("zw_park_service");
        // Read before loadIndent below, because the request header is built from this field.
        loginCookie = spUtils.getString("loginCookie");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The caller must put an "indentId" extra in the intent; the same value becomes the query
        // parameter.
        indentId = bundle.getString("indentId");
        loadIndent(indentId);
    }

    private void initTitleBar() {
        tb_titlebar.setTitleText("订单详情");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void loadIndent(String upbsid) {
        // Without a network a toast is shown and no request is made; when checkLogin returns false
        // the page closes instead. An exception from either check is only printed, and the request
        // below is still sent.
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                return;
            } else if (!AppConstants.checkLogin(this)) {
                this.finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The endpoint path is appended to ApiConfig.BASE_URL.
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getParkingOrdersById";
        // The reply is handled by OrderDetailCallback, which fills the views through showIndent.
        OkHttpUtils.get().url(url)
                .addHeader("cookie", loginCookie)
                .addParams("upbsid", upbsid)
                .build()
                .execute(new OrderDetailCallback());
    }

    /**
     * Copies order fields into the views; the parking address is written to both tv_location and
     * tv_location_ss.
     */
    public void showIndent(ParkingIndentBean indent) {
        tv_indent.setText(indent.getOrdercode());
        String lockdown = indent.getLockdown();
        // The server time in yyyy-MM-dd HH:mm:ss is reparsed and shown as yyyy/MM/dd HH:mm, so the
        // seconds are dropped and the dashes become slashes.
        Date date = DateUtils.parseDate(lockdown, "yyyy-MM-dd HH:mm:ss");
        lockdown = DateUtils.formatDate(date, "yyyy/MM/dd HH:mm");
        tv_start_time.setText(lockdown);
        tv_location.setText(indent.getParkingaddress());
        tv_current_time.setText(indent.getParkpoor());
        // The fee goes through String.valueOf so that setText receives text rather than a raw
        // number.
        tv_current_pricing.setText(String.valueOf(indent.getFee()));
        tv_park_name.setText(indent.getParkingname());
        tv_location_ss.setText(indent.getParkingaddress());
    }

    /**
     * Handles the order-detail reply; only onResponse and onError add behaviour, and the before
     * and after hooks just call through to the base class.
     */
    public class OrderDetailCallback extends StringCallback {

        @Override
        public void onResponse(Object response, int id) {
            // The reply body arrives as an Object and is cast to String before parsing.
            parseIndentResponse((String) response, id);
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
            // A failed request shows the same message as the offline check in loadIndent.
            ToastUtils.showShortToast(getString(R.string.net_error_msg));
        }

        /**
         * Parses in two stages: first the BaseBean envelope, then its data as a ParkingIndentBean.
         * A null at either stage, a code other than 1 or any exception leaves the screen
         * unchanged.
         */
        public void parseIndentResponse(String response, int id) {
            try {
                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (baseBean == null) {
                    return;
                }
                int code = baseBean.getCode();
                if (1 == code) {      //返回数据成功
                    // The envelope keeps data as a fastjson JSONObject, so it is serialised back
                    // to a string and parsed again into the typed bean.
                    JSONObject jsonObject = (JSONObject) baseBean.getData();
                    ParkingIndentBean indentBean = FastJsonUtils.getSingleBean(jsonObject.toString(), ParkingIndentBean.class);
                    if (indentBean == null) {
                        return;
                    }
                    showIndent(indentBean);
                }

            } catch (Exception e) {
                // Any parse or cast error is only printed, and the views keep their previous text.
                e.printStackTrace();
            }
        }
    }
}
