/*
 * Runs the same three-second booking-status polling as a started service that cannot be bound,
 * driven by EventBus events instead of a binder. onStartCommand reads the "upbsid" extra and the
 * saved login cookie, then registers the service on the default bus. A CommandEvent with command
 * 102 starts the polling thread, and 101 stops both the polling and the service. Each status read
 * from a reply is posted as a sticky CommandEvent. onDestroy clears the flag and unregisters.
 */
package comp.dj.djserve.dj_pakr.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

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
import comp.dj.djserve.dj_pakr.eventbean.CommandEvent;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetPayStatusService_2 extends Service {

    private String upbsId;
    private int payStatus = 0;
    private String loginCookie;
    private volatile boolean polling = true;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is controlled only through start
        // intents and bus events.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // If intent is null, this line throws and the catch skips both the cookie read and the
            // bus registration.
            upbsId = intent.getStringExtra("upbsid");
            SPUtils sp = new SPUtils("zw_park_service");
            loginCookie = sp.getString("loginCookie");
            // The check stops repeated start commands from registering this subscriber twice,
            // which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void startPolling() {
        polling = true;
        // Each call starts its own thread, and all of them read the one flag, so a single
        // stopPolling ends every loop.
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
                // When offline, a round only shows a toast; the loop tries again three seconds
                // later.
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                String url = ApiConfig.BASE_URL + "j/crab/crabParking/getUserUparkingbespeakById";
                OkHttpUtils.get().url(url)
                        .addHeader("cookie", loginCookie + "")
                        .addParams("upbsid", upbsId)
                        .build().execute(new PayStatusEventCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送支付状态
     */
    public class PayStatusEventCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A failed request is only logged; no event is posted and payStatus keeps its last
            // value.
            LogUtils.e("查询失败");
        }

        @Override
        public void onResponse(Object o, int id) {
            handleResponse((String) o, id);
        }

        public void handleResponse(String response, int id) {
            try {
                BaseBean bb = FastJsonUtils.getSingleBean(response, BaseBean.class);
                int code = bb.getCode();
                String result = bb.getMsg();
                // Only code 1 counts as success. A missing "bespeakstatus" makes getInteger return
                // null, and unboxing that throws, so the catch prints it and nothing is posted.
                if (1 == code) {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(bb.getData().toString());
                    payStatus = object.getInteger("bespeakstatus");
                    // Posted sticky, so a subscriber that registers later still gets the latest
                    // status. This service also subscribes to CommandEvent and receives its own
                    // post, but onHanlerMessage acts only when getCommand gives 101 or 102.
                    EventBus.getDefault().postSticky(new CommandEvent(payStatus, 0));
                } else {
                    LogUtils.e(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * With sticky = true, registering delivers the last sticky CommandEvent at once, so a 102
     * posted before the service registered still starts polling. MAIN runs the handler on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHanlerMessage(CommandEvent event) {
        int cmd = event.getCommand();
        switch (cmd) {
            case 101: //关闭支付轮询
                stopPolling();
                // stopSelf leads to onDestroy, which unregisters from the bus. Because polling is
                // already false, the loop exits at its next check.
                stopSelf();
                break;
            case 102://开启轮询支付结果
                // A second 102 with no 101 in between starts another thread alongside the first.
                startPolling();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Ends any running loop at its next check, whether or not a 101 came first.
        polling = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Log.e("支付轮询服务:", "关闭");
        super.onDestroy();
    }
}
