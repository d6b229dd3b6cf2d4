/*
 * Loads one parking order from the server and fills a detail screen with its times, amounts, codes
 * and location. initData reads the stored login cookie and the order id, then loadIndent checks
 * the network and the login state and sends a GET request. OrderDetailCallback parses the reply
 * and calls showIndent. The indent field is shared between that callback and the pay button: the
 * button does nothing until a successful reply has set indent.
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

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.ParkingIndentBean;
import comp.dj.djserve.dj_pakr.utils.DateUtils;
import comp.dj.djserve.dj_pakr.ui.parking.PayActivity;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.math.BigDecimal;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Shows one parking order, fetched by the "indentId" extra, and opens PayActivity to pay it.
 */
public class NonPaymentActivity extends BaseActivity {

    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.tv_indent_number)
    TextView tv_indent_number;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tv_pakr_time)
    TextView tv_pakr_time;
    @BindView(R.id.tv_pakr_end)
    TextView tv_pakr_end;
    @BindView(R.id.tv_pakr_time_ss)
    TextView tv_pakr_time_ss;
    @BindView(R.id.tv_pakr_money)
    TextView tv_pakr_money;
    @BindView(R.id.tv_discounts)
    TextView tv_discounts;
    @BindView(R.id.tv_reality_pay)
    TextView tv_reality_pay;
    @BindView(R.id.tv_park_name)
    TextView tv_park_name;
    @BindView(R.id.tv_location_ss)
    TextView tv_location_ss;
    @BindView(R.id.btn_unlocking)
    TextView btn_unlocking;

    /**
     * Set only in parseResponse. It stays null until a code-1 reply with a parsable order arrives.
     */
    private ParkingIndentBean indent;

    private String loginCookie;
    private String indentId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_non_payment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();

        // Read before loadIndent, which sends this value as the cookie header.
        loginCookie = new SPUtils("zw_park_service").getString("loginCookie");
        Bundle extras = getIntent().getExtras();
        // Precondition: the intent must carry extras. getExtras() returns null otherwise, and this
        // call then throws.
        indentId = extras.getString("indentId");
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

    public void loadIndent(String indentId) {
        try {
            // The try guards only the checks. If either check throws, the stack trace is printed
            // and the request below is still sent.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                return;
            }else {
                // When the user is not logged in, the screen closes without sending a request.
                if(!AppConstants.checkLogin(this)){
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getParkingOrdersById";
        // The order id goes out as the "upbsid" query parameter, and the reply is handled by
        // OrderDetailCallback.
        OkHttpUtils.get().url(url)
                .addHeader("cookie", loginCookie)
                .addParams("upbsid", indentId)
                .build()
                .execute(new OrderDetailCallback());
    }

    public void showIndent(ParkingIndentBean indent) {
        String lockdown = indent.getLockdown();
        String lockup = indent.getLockup();
        // Server times arrive as "yyyy-MM-dd HH:mm:ss" and are shown with slashes between date
        // parts and without seconds.
        String lockdownF = DateUtils.formatDate(DateUtils.parseDate(lockdown, "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd HH:mm");
        String lockupF = DateUtils.formatDate(DateUtils.parseDate(lockup, "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd HH:mm");

        tv_pakr_time.setText(lockdownF);
        tv_pakr_end.setText(lockupF);
        tv_indent_number.setText(indent.getOrdercode());
        tv_location.setText(indent.getParkingaddress());
        tv_pakr_time_ss.setText(indent.getParkpoor());
        tv_pakr_money.setText(String.valueOf(indent.getOrdertotal()));
        // The discount is total minus paid, computed with BigDecimal so decimal amounts carry no
        // floating-point noise. For example, 10.0 and 8.5 give "1.5".
        tv_discounts.setText(BigDecimal.valueOf(indent.getOrdertotal()).subtract(BigDecimal.valueOf(indent.getOrderpay())).toString());
        tv_reality_pay.setText(String.valueOf(indent.getOrderpay()));
        tv_park_name.setText(indent.getParkingname());
        // The same parking address fills both tv_location and tv_location_ss.
        tv_location_ss.setText(indent.getParkingaddress());

    }


    @OnClick(R.id.btn_unlocking)
    public void onClick() {
        // Ignores clicks made before an order has loaded or after a failed load.
        if (indent == null) {
            return;
        }
        Intent intent = new Intent(context, PayActivity.class);
        // The whole bean is sent as an extra, which putExtra accepts only if ParkingIndentBean is
        // Serializable or Parcelable.
        intent.putExtra("indentBeans",indent);
        intent.putExtra("paystatus",1);
        startActivity(intent);
    }


    public class OrderDetailCallback extends StringCallback {

        @Override
        public void onResponse(Object response, int id) {
            parseResponse((String) response, id);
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
            // A failed request only shows a toast. The views keep their layout defaults and indent
            // keeps its previous value.
            ToastUtils.showShortToast(getString(R.string.net_error_msg));
        }

        /**
         * Only code 1 fills the views. Any other code or a null bean leaves them as laid out, with
         * no message; a parse error shows the network error text. indent is replaced before
         * showIndent, so the pay button always uses the last order shown.
         */
        public void parseResponse(String response, int id) {
            try {
                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (baseBean != null) {
                    int code = baseBean.getCode();
                    if (1 == code) {
                        // If data is not a JSON object, the cast throws, and if it is null,
                        // toString throws. Either way the catch below shows the network error
                        // toast.
                        JSONObject jsonObject = (JSONObject) baseBean.getData();
                        indent = FastJsonUtils.getSingleBean(jsonObject.toString(), ParkingIndentBean.class);
                        if (indent != null) {
                            showIndent(indent);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            }
        }
    }
}
