/*
 * Polls the server every three seconds for the pay status of one recharge order and broadcasts
 * each status it reads. A client binds with an intent carrying "order_id", and onBind stores that
 * id and the saved login cookie. It returns an MBinder whose getService gives the client this
 * instance. startListener then calls getOrder in a background loop until stopListener clears the
 * flag. Each reply goes to RechargeOrderCallback, which sends the status in an
 * "action.ToastSuccess" broadcast.
 */
package comp.dj.djserve.dj_pakr.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.LogUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.alibaba.fastjson.JSON;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseBean;

import okhttp3.Call;
import okhttp3.Request;

public class RechargeService extends Service {

    private String order_id;
    private int paystatus = 0;
    /**
     * Starts true and is set true again by each startListener; stopListener writes it on the
     * caller's thread while the loop reads it on its own.
     */
    private boolean polling=true;
    private String loginCookie;

    public class MBinder extends Binder {
        public RechargeService getService() {
            return RechargeService.this;
        }
    }



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        try {
            // If either read throws, the catch keeps the old values and a binder is still
            // returned.
            order_id = intent.getStringExtra("order_id");
            SPUtils sp=new SPUtils("zw_park_service");
            loginCookie = sp.getString("loginCookie");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new MBinder();
    }

    /**
     * Each call starts a new thread. polling is checked before every query, and any exception,
     * including an interrupted sleep, ends that thread's loop.
     */
    public void startListener() {
        polling=true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (polling) {
                        getOrder();
                        // The time spent in getOrder adds to this sleep, so each cycle takes three
                        // seconds plus that time.
                        Thread.currentThread().sleep(3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void stopListener() {
        polling=false;
    }

    private void getOrder() {
        try {
            if (!NetworkUtils.isConnected()) {
                // When offline, a round only shows a toast and sends no request; the loop carries
                // on.
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                String url = ApiConfig.BASE_URL + "j/api/apps/personal/getRechargePay";
                OkHttpUtils.get().url(url)
                        .addHeader("cookie", loginCookie + "")
                        .addParams("id", order_id)
                        .build().execute(new RechargeOrderCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class RechargeOrderCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A failed request is only logged; paystatus keeps its last value and no broadcast is
            // sent.
            LogUtils.e("查询失败");
        }

        @Override
        public void onResponse(String s, int id) {
            try {
                BaseBean bb = FastJsonUtils.getSingleBean(s, BaseBean.class);
                int code = bb.getCode();
                String result = bb.getMsg();
                // Only code 1 counts as success, and data must then parse as a JSON object with an
                // integer "paystatus". A missing key gives null, and unboxing it into the int
                // throws, which the catch prints without broadcasting.
                if (1 == code) {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(bb.getData().toString());
                    paystatus = object.getInteger("paystatus");
                    Intent intent = new Intent("action.ToastSuccess");
                    intent.putExtra("paystatus", paystatus);
                    // Receivers registered for this action read the value from the "paystatus"
                    // extra.
                    sendBroadcast(intent);
                } else {
                    LogUtils.e(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
