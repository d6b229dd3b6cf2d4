/*
 * Polls the server every three seconds for the status of one booking and rebroadcasts each status
 * it reads. A client binds with an intent carrying "upbsid", and onBind stores that id and the
 * saved login cookie. It then returns a LocalBinder whose getService hands the client this
 * instance. The client calls startPolling, which runs a background loop calling queryPayStatus,
 * and stopPolling ends it. Each reply reaches PayStatusCallback, which writes payStatus and sends
 * it in an "action.update_file_paths" broadcast.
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

public class GetPayStatusService extends Service {

    private String upbsId;
    private int payStatus = 0;
    private String loginCookie;
    /**
     * Volatile so that a false written by stopPolling on the caller's thread is seen by the
     * polling thread at its next loop check, after the current sleep.
     */
    private volatile boolean polling = true;

    public class LocalBinder extends Binder {
        public GetPayStatusService getService() {
            return GetPayStatusService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        try {
            // If either read throws, the catch keeps the fields as they were and a binder is still
            // returned.
            upbsId = intent.getStringExtra("upbsid");
            SPUtils sp = new SPUtils("zw_park_service");
            loginCookie = sp.getString("loginCookie");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LocalBinder();
    }

    public void startPolling() {
        polling = true;
        // Each call starts its own thread, and every running thread reads the same flag, so one
        // stopPolling ends all of them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (polling) {
                        queryPayStatus();
                        Thread.currentThread().sleep(3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void stopPolling() {
        polling = false;
    }

    private void queryPayStatus() {
        try {
            if (!NetworkUtils.isConnected()) {
                // When offline, a round shows a toast and sends nothing; the loop keeps running
                // and tries again three seconds later.
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                String url = ApiConfig.BASE_URL + "j/crab/crabParking/getUserUparkingbespeakById";
                OkHttpUtils.get().url(url)
                        .addHeader("cookie", loginCookie + "")
                        .addParams("upbsid", upbsId)
                        .build().execute(new PayStatusCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class PayStatusCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A failed request is only logged; payStatus keeps its last value and no broadcast is
            // sent.
            LogUtils.e("查询失败");
        }

        @Override
        public void onResponse(Object response, int id) {
            // The cast assumes the callback delivers the response body as a String.
            handleResponse((String) response, id);
        }

        public void handleResponse(String response, int id) {
            try {
                BaseBean bb = FastJsonUtils.getSingleBean(response, BaseBean.class);
                int code = bb.getCode();
                String result = bb.getMsg();
                // Only code 1 counts as success, and then data must parse as a JSON object with an
                // integer "bespeakstatus". If that key is missing, getInteger gives null and
                // unboxing it into the int throws, which the catch prints without broadcasting.
                if (1 == code) {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(bb.getData().toString());
                    payStatus = object.getInteger("bespeakstatus");
                    Intent intent = new Intent("action.update_file_paths");
                    intent.putExtra("paystatus", payStatus);
                    // Receivers registered for this action read the status from the "paystatus"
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
