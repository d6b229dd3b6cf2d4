package comp.dj.djserve.dj_pakr.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.LogUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.TripBean;
import comp.dj.djserve.dj_pakr.utils.ApiUrls;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 绑定式服务：startGetCurrOrder() 后每 3 秒查询一次当前订单（带登录 cookie），
 * 每次查到都发广播 "action.activity"，附带 TripBean "parkingTripBean"。
 */
public class GetCurrOrderService extends Service {

    public static final String ACTION_CURR_ORDER = "action.activity";
    public static final String EXTRA_TRIP = "parkingTripBean";
    private static final long POLL_MILLIS = 3000;

    private final OrderBinder binder = new OrderBinder();
    private Timer pollTimer;

    public class OrderBinder extends Binder {
        public GetCurrOrderService getService() {
            return GetCurrOrderService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Queries at once and then every 3 s until stopGetCurrOrder; a second start restarts it. */
    public void startGetCurrOrder() {
        stopGetCurrOrder();
        final String loginCookie = new SPUtils(AppConstants.SP_FILE_NAME).getString(AppConstants.KEY_LOGIN_COOKIE);
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                queryCurrOrder(loginCookie);
            }
        }, 0, POLL_MILLIS);
    }

    public void stopGetCurrOrder() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    private void queryCurrOrder(String loginCookie) {
        OkHttpUtils.get().url(ApiConfig.BASE_URL + ApiUrls.USER_ORDERS)
                .addHeader("cookie", loginCookie)
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("获取当前订单失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean bean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                        if (bean != null && bean.getCode() == 1 && bean.getData() != null) {
                            TripBean trip = FastJsonUtils.getSingleBean(bean.getData().toString(), TripBean.class);
                            Intent intent = new Intent(ACTION_CURR_ORDER);
                            intent.putExtra(EXTRA_TRIP, trip);
                            sendBroadcast(intent);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        stopGetCurrOrder();
        super.onDestroy();
    }
}
