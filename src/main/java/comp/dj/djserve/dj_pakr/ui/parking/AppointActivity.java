/*
 * Drives a parking-space reservation. It reads the chosen space and station from the launching
 * Intent, fetches the space's details to fill the screen, and on a confirm tap posts a reserve
 * request with the stored login cookie. CreateOrderCallback parses the created booking into
 * parkingBespeak. A booking with a zero amount is confirmed a second later through requestPrePay,
 * which opens BeSpeakSuccessActivity; any other amount opens PayActivity. The confirm button is
 * made unclickable when a request starts and is made clickable again on the failure paths handled
 * below.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.ParkSpaceBean;
import comp.dj.djserve.dj_pakr.bean.ParkingDetailsBean;
import comp.dj.djserve.dj_pakr.bean.StationBean;
import comp.dj.djserve.dj_pakr.bean.TripBean;
import comp.dj.djserve.dj_pakr.utils.ClickUtils;
import comp.dj.djserve.dj_pakr.data.DataSource.ResultCallback;
import comp.dj.djserve.dj_pakr.data.RemoteDataSource;
import comp.dj.djserve.dj_pakr.ui.LoginActivity;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 预约界面
 */
public class AppointActivity extends BaseActivity {
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.tv_location_pakr)
    TextView tv_location_pakr;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_des)
    TextView tv_des;
    @BindView(R.id.tv_rmb_number)
    TextView tv_rmb_number;
    @BindView(R.id.tv_parking_lot)
    TextView tv_parking_lot;
    @BindView(R.id.btn_notarize_pay)
    Button btn_notarize_pay;
    /**
     * Shown by CreateOrderCallback.onBefore and dismissed when the request completes; the
     * isShowing guards make repeated show or dismiss calls harmless.
     */
    private NetProgressDialog progressDialog;
    /**
     * Sent as the cookie header of the reserve request; read in onResume rather than once at
     * setup.
     */
    private String cookie;
    /**
     * Both come from Intent extras in initView and must be set by the caller. The space's id keys
     * both requests, and the station supplies the fee note and the names passed on to later
     * screens.
     */
    private ParkSpaceBean space;
    private StationBean station;
    /**
     * Booking returned by a successful reserve request; requestPrePay and the success screen read
     * its id and bsend value, so it must be set before requestPrePay runs.
     */
    private TripBean.ParkingbespeakBean parkingBespeak;

    @Override
    public int getLayoutId() {
        return R.layout.activity_appoint;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        progressDialog = new NetProgressDialog(this);
        space = (ParkSpaceBean) getIntent().getSerializableExtra("space");
        station = (StationBean) getIntent().getSerializableExtra("station");
        // Runs after space is read, because the details request sends the space's id.
        loadParkingDetails();
        tb_titlebar.setTitleText("预约提示");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.btn_notarize_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_notarize_pay:
                // Proceeds only when ClickUtils.isFastClick returns false. Disabling the button
                // first keeps further taps out until a callback makes it clickable again.
                if (!ClickUtils.isFastClick()) {
                    btn_notarize_pay.setClickable(false);
                    // 生成预约订单
                    reserveParking();
                }
                break;
        }
    }

    /**
     * 根据车位ID生成预约订单
     */
    public void reserveParking() {
        try {
            // When offline, nothing is sent and the button is re-enabled at once so the user can
            // retry.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                btn_notarize_pay.setClickable(true);
            } else {
                String url = ApiConfig.BASE_URL + "j/crab/crabParking/reserveUPS";
                // Form POST carrying the cookie header and the space id as upsid.
                // CreateOrderCallback shows the progress dialog before the call and hides it
                // afterwards.
                OkHttpUtils.post().url(url)
                        .addHeader("cookie", cookie)
                        .addParams("upsid", space.getU_parkings_id())
                        .build().execute(new CreateOrderCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查看车位详情请求
     */
    public void loadParkingDetails() {
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getUPSByUPSid";
        HashMap<String, String> params = new HashMap<>();
        // The same space id that reserveParking later sends as upsid.
        params.put("upsid", space.getU_parkings_id());
        RemoteDataSource.getInstance().getResultByPost(new TypeToken<BaseBean<ParkingDetailsBean, Object>>() {
        }.getType(), url, params, new ResultCallback<BaseBean<ParkingDetailsBean, Object>>() {
            @Override
            public void onError() {
                // Only a timeout message is shown, and the detail views keep their layout
                // defaults.
                ToastUtils.showShortToast("请求服务器超时");
            }

            // Left empty, so a raw HTTP result alone changes nothing on this screen.
            @Override
            public void onHttpSuccess(Response response) {

            }

            @Override
            public void onHttpError(Response response) {

            }

            @Override
            public void onNeedLogin() {
                unLogin();
            }

            @Override
            public void onSuccess(BaseBean<ParkingDetailsBean, Object> data) {
                ParkingDetailsBean parkingBean = data.getData();
                tv_location_pakr.setText(parkingBean.getParkingname());
                tv_address.setText(parkingBean.getParkingaddress());
                tv_parking_lot.setText(parkingBean.getParkingcode());
                // 停车费用说明
                tv_des.setText(station.getFeememo());
                tv_rmb_number.setText(String.valueOf(parkingBean.getFirstfee1()));
            }
        });
    }

    /**
     * 无预约费用时调用的预约接口
     */
    private void requestPrePay() {
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/reserveUpsPrePay";
        HashMap<String, String> params = new HashMap<>();
        // Both values are sent unchanged; upbsid is the booking id taken from parkingBespeak.
        params.put("paytype", "5");
        params.put("upbsid", parkingBespeak.getU_parkingbespeak_id());
        // The result is read in onHttpSuccess by re-parsing the raw body, and onSuccess is left
        // empty.
        RemoteDataSource.getInstance().getResultByGet(new TypeToken<BaseBean<String, String>>() {
        }.getType(), url, params, new ResultCallback<BaseBean<String, String>>() {
            @Override
            public void onError() {
                // The dialog may already be gone, since CreateOrderCallback.onAfter dismisses it;
                // the check avoids a second dismiss.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                btn_notarize_pay.setClickable(true);
                ToastUtils.showShortToast("请求服务器超时");
            }

            @Override
            public void onHttpSuccess(Response response) {
                if (response != null) {
                    try {
                        // peekBody copies the body without consuming it, so the response stays
                        // readable elsewhere; Long.MAX_VALUE puts no size cap on the copy.
                        BaseBean<String, String> base = new Gson().fromJson(response.peekBody(Long.MAX_VALUE).string(), new TypeToken<BaseBean<String, String>>() {
                        }.getType());
                        // Either 222 or 1 counts as a booked space. Any other code shows the
                        // server's msg and re-enables the button.
                        if (base.getCode() == 222 || base.getCode() == 1) {
                            // 预约成功
                            Intent intent = new Intent(AppointActivity.this, BeSpeakSuccessActivity.class);
                            intent.putExtra("parkingname", station.getParkingname());
                            intent.putExtra("parkingcode", space.getParkingcode());
                            intent.putExtra("parkingaddress", station.getParkingaddress());
                            intent.putExtra("bsend", parkingBespeak.getBsend());
                            startActivity(intent);
                        } else {
                            // 预约失败
                            btn_notarize_pay.setClickable(true);
                            ToastUtils.showShortToast(base.getMsg());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        btn_notarize_pay.setClickable(true);
                        ToastUtils.showShortToast("请求服务器超时");
                    }
                }
                // Runs on every path, including a null response.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onHttpError(Response response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                btn_notarize_pay.setClickable(true);
            }

            @Override
            public void onNeedLogin() {
                // Login expiry also frees the button, so the user can try again after signing in.
                unLogin();
                btn_notarize_pay.setClickable(true);
            }

            @Override
            public void onSuccess(BaseBean<String, String> data) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a value stored by a login made elsewhere while this screen
        // was paused is sent with the next reserve request.
        cookie = new SPUtils("zw_park_service").getString("loginCookie");
    }

    /**
     * Handles the reserve request's lifecycle. onBefore shows the progress dialog, onAfter hides
     * it, onError reports the failure and frees the button, and onResponse passes the body text to
     * handleCreateResponse.
     */
    public class CreateOrderCallback extends StringCallback {
        @Override
        public void onResponse(Object response, int id) {
            handleCreateResponse((String) response, id);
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
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtils.showShortToast("创建订单失败");
            btn_notarize_pay.setClickable(true);
        }

        public void handleCreateResponse(String data, int id) {
            try {
                // Parsed as a raw BaseBean so that getData can be turned back into JSON text and
                // parsed again as a booking.
                BaseBean baseBean = FastJsonUtils.getSingleBean(data, BaseBean.class);
                if (baseBean != null) {
                    int code = baseBean.getCode();
                    String msg = baseBean.getMsg();
                    // Code 1 means the order was created. Code 20 opens LoginActivity, and any
                    // other code only shows msg; both of these branches re-enable the button.
                    if (1 == code) {
                        // 创建成功
                        parkingBespeak = FastJsonUtils.getSingleBean(baseBean.getData().toString(), TripBean.ParkingbespeakBean.class);
                        // A bsamount of 0 means nothing to pay, so requestPrePay confirms the
                        // booking after a 1000 ms delay on a Handler bound to the current thread's
                        // Looper. Any other amount, for example 5, opens PayActivity with the
                        // booking, station and space.
                        if (parkingBespeak.getBsamount() == 0) {
                            // 无预约费用时延时调用预约成功的接口
                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    requestPrePay();
                                }
                            };
                            handler.postDelayed(runnable, 1000);
                        } else {
                            // 跳转支付页面
                            Intent intent = new Intent(context, PayActivity.class);
                            intent.putExtra("appointBean", parkingBespeak);
                            intent.putExtra("station", station);
                            intent.putExtra("space", space);
                            startActivity(intent);
                        }
                    } else if (20 == code) {
                        // 需要重新登录
                        ToastUtils.showShortToast(msg);
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        btn_notarize_pay.setClickable(true);
                    } else {
                        ToastUtils.showShortToast(msg);
                        btn_notarize_pay.setClickable(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast("创建订单失败");
                btn_notarize_pay.setClickable(true);
            }
        }
    }
}
