/*
 * Keeps the user's current parking trip in step with the server by polling every three seconds and
 * turning status changes into listener callbacks. startPolling runs a timer that posts to the
 * orders URL with this object as the result callback. onSuccess stores a trip that differs from
 * the held one and dispatches on its status, and the status queries read that held trip. Polling
 * stops on need-login, on status 16 or Integer.MAX_VALUE, or through stopPolling. One listener and
 * one trip are shared by all users of the singleton.
 */
package comp.dj.djserve.dj_pakr.data;

import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.google.gson.reflect.TypeToken;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.TripBean;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

public class TripOrderManager implements DataSource.ResultCallback<BaseBean<TripBean, String>> {
    private static TripOrderManager instance = null;

    private TripBean trip;
    private TripListener listener;

    /*loop*/
    private Timer pollTimer;


    /**
     * Polled with no parameters, so the only user context sent is the login cookie the data source
     * adds.
     */
    private String ordersUrl = ApiConfig.BASE_URL + "j/crab/crabParking/getUserOrders";

    private TripOrderManager() {
    }

    public static TripOrderManager getInstance() {
        if (instance == null) {
            instance = new TripOrderManager();
        }

        return instance;
    }

    public TripListener getListener() {
        return listener;
    }

    public TripBean getTrip() {
        return trip;
    }


    /**
     * 是否“等待支付”
     */
    public boolean isPending() {
        return trip != null && trip.getStatus() == 0;
    }


    /**
     * 是否“已完成”
     */
    public boolean isFinished() {
        return trip != null && trip.getStatus() == 14;
    }


    /**
     * 当前是否存在行程订单或预约订单
     */
    public boolean hasAnyOrder() {
        return trip != null && (trip.getParkingorders() != null || trip.getParkingbespeak() != null);
    }

    /**
     * 是否为进行中的行程订单
     */
    public boolean hasParkingOrder() {
        return trip != null && trip.getParkingorders() != null;
    }

    /**
     * 是否为进行中的预约订单
     */
    public boolean hasParkingBespeak() {
        return trip != null && trip.getParkingbespeak() != null;
    }

    public void setListener(TripListener listener) {
        this.listener = listener;
    }


    /**
     * 开启轮询
     */
    public void startPolling() {
        // A cancelled Timer cannot be scheduled again, so each start cancels any running timer and
        // creates a new one, keeping at most one poll loop. The new task runs at once and then
        // every 3000 ms on the timer's background thread.
        stopPolling();

        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 如果当前无网络，则回滚当前trip的状态
                if (!NetworkUtils.isConnected()) {
                    if (trip != null) {
                        trip.rollBACKStatus();
                    }
                    // 否则执行轮询
                } else {
                    // The TypeToken keeps the generic BaseBean<TripBean, String> type that Gson
                    // needs to build the data field as a TripBean.
                    RemoteDataSource.getInstance().getResultByPost(new TypeToken<BaseBean<TripBean, String>>() {
                            }.getType(),
                            ordersUrl, null, TripOrderManager.this);
                }
            }
        }, 0, 3000);
    }


    /**
     * 关闭轮询
     */
    public void stopPolling() {
        if (pollTimer != null) {
            // pollTimer keeps pointing at the cancelled timer, and calling stop again is harmless
            // because Timer.cancel may be repeated.
            pollTimer.purge();
            pollTimer.cancel();
        }
    }

    @Override
    public void onError() {
        // Reached only when a request times out. HTTP and parse failures go to the empty
        // onHttpError, so they are ignored and polling goes on.
        ToastUtils.showShortToast("请求服务器超时");
    }

    @Override
    public void onHttpSuccess(Response response) {
    }

    @Override
    public void onHttpError(Response response) {
    }

    @Override
    public void onNeedLogin() {
        // Polling stops first, so no further requests go out until startPolling is called again.
        stopPolling();

        if (listener != null) {
            listener.onNeedLogin();
        }
    }

    @Override
    public void onSuccess(BaseBean<TripBean, String> baseBean) {
        TripBean trip = baseBean.getData();
        // An empty data field keeps the held trip and sends no callback.
        if (trip == null) {
            return;
        }


        /* 判断并通知订单状态变化 */
        try {
            // 行程结束、订单结算，关闭轮询
            if (trip.getStatus() == 16 || trip.getStatus() == Integer.MAX_VALUE) {
                // Terminal statuses stop the timer before dispatch, but a request already sent can
                // still deliver one more response.
                stopPolling();
            }

            // 非相同行程
            if (!trip.equals(this.trip)) {
                // Change detection relies on TripBean.equals, so each status callback fires once
                // per change rather than once per poll. The new trip is stored before dispatch,
                // and a status missing from the switch is stored with no callback. When the trip
                // is unchanged, only the held trip's server time is refreshed afterwards.
                this.trip = trip;

                switch (trip.getStatus()) {
                    case -12: // 异常行程
                        // Without a listener this call throws NullPointerException, which the
                        // catch below turns into a rollback of the newly stored trip.
                        listener.onAbnormal(trip);
                        break;
                    case -11: // 支付失败
                        listener.onPaymentFailed(trip);
                        break;
                    case -2: // 用户取消订单
                        listener.onCancelled(trip);
                        break;
                    case -1: // 后台拒绝订单
                        listener.onRejected(trip);
                        break;
                    case 0: // 等待支付
                        listener.onPending(trip);
                        break;
                    case 1: // 订单预定
                        listener.onBooked(trip);
                        break;
                    case 2: // 已入场
                        listener.onEntered(trip);
                        break;
                    case 3: // 已入位
                        listener.onParked(trip);
                        break;
                    case 10: // 已离位
                        listener.onLeaving(trip);
                        break;
                    case 11: // 正在支付
                        listener.onPaying(trip);
                        break;
                    case 12: // 用户已支付
                        listener.onPaid(trip);
                        break;
                    case 13: // 开票成功
                        listener.onInvoiced(trip);
                        break;
                    case 14: // 行程完成
                        listener.onFinished(trip);
                        break;
                    case 15: // 行程关闭
                        listener.onClosed(trip);
                        break;
                    case 16: // 订单结算
                        listener.onSettled(trip);
                        break;
                    case Integer.MAX_VALUE: // 行程结束
                        listener.onTripFinished();

                        stopPolling();
                        break;
                }
            }


            // 当订单处于正在支付或已支付状态时，才回调行程更新方法
            if (trip.getStatus() == 11 || trip.getStatus() == 12) {
                // Fires on every poll while the status is 11 or 12, changed or not. The first poll
                // returning 11 calls onPaying and then this, while later identical polls call only
                // this.
                listener.onTripChanged(trip);
            }
        } catch (NullPointerException e) {
            // Any NullPointerException during dispatch, including one from listener code, ends
            // here and rolls back the held trip's status.
            this.trip.rollBACKStatus();
        }


        // 更新服务器时间
        this.trip.setSysTime(trip.getSysTime());
    }


    // 状态监听
    public static abstract class TripListener {
        /**
         * 需要登录
         */
        public synchronized void onNeedLogin() {

        }

        /**
         * 正在支付、已支付时，每次轮询回调该方法(非状态变化回调)
         */
        public synchronized void onTripChanged(TripBean trip) {

        }

        /**
         * 行程结束时回调该方法
         */
        public synchronized void onTripFinished() {

        }

        /**
         * 用户取消订单 -2
         */
        public synchronized void onCancelled(TripBean trip) {
        }

        /**
         * 后台拒绝订单 -1
         */
        public synchronized void onRejected(TripBean trip) {
        }

        /**
         * 等待支付 0
         */
        public synchronized void onPending(TripBean trip) {
        }

        /**
         * 订单预定 1
         */
        public synchronized void onBooked(TripBean trip) {
        }

        /**
         * 已入场 2
         */
        public synchronized void onEntered(TripBean trip) {
        }

        /**
         * 已入位 3
         */
        public synchronized void onParked(TripBean trip) {
        }

        /**
         * 异常行程 -12
         */
        public synchronized void onAbnormal(TripBean trip) {

        }

        /**
         * 支付失败 -11
         */
        public synchronized void onPaymentFailed(TripBean trip) {
        }

        /**
         * 已离位 10
         */
        public synchronized void onLeaving(TripBean trip) {
        }

        /**
         * 正在支付 11
         */
        public synchronized void onPaying(TripBean trip) {
        }

        /**
         * 用户已支付 12
         */
        public synchronized void onPaid(TripBean trip) {
        }

        /**
         * 开票成功 13
         */
        public synchronized void onInvoiced(TripBean trip) {
        }

        /**
         * 行程完成 14
         */
        public synchronized void onFinished(TripBean trip) {
        }

        /**
         * 行程关闭 15
         */
        public synchronized void onClosed(TripBean trip) {
        }

        /**
         * 订单结算 16
         */
        public synchronized void onSettled(TripBean trip) {
        }
    }

    /**
     * Replaces the held trip directly. The next poll compares against it, so a trip equal to the
     * server's suppresses that state callback.
     */
    public void setTrip(TripBean trip) {
        this.trip = trip;
    }

}
