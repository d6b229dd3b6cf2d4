/*
 * Drives payment for a VIP parking card: it shows the account balance, asks the server to pre-pay
 * a card with a chosen pay type, then polls that card until it reports paid. The activity is bound
 * only through attachView, and every callback calls it, so attachView must come before any
 * request. startPolling runs queryPayResult right away and then every three seconds on a Timer.
 * Polling ends on a paid status, on any failed or login-required query, or on stopPolling. All
 * three requests are POSTs.
 */
package comp.dj.djserve.dj_pakr.presenter;

import com.google.common.reflect.TypeToken;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.BasePresenter;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.Balance;
import comp.dj.djserve.dj_pakr.bean.ParkVipCardOrderBean;
import comp.dj.djserve.dj_pakr.data.DataSource;
import comp.dj.djserve.dj_pakr.data.RemoteDataSource;
import comp.dj.djserve.dj_pakr.ui.parking.VipCardPayActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

public class VipCardPayPresenter implements BasePresenter<VipCardPayActivity> {

    private VipCardPayActivity activity;

    @Override
    public void detachView() {

    }

    @Override
    public void attachView(VipCardPayActivity mvpView) {
        // The only place the activity is set; it stays null until this runs.
        activity = mvpView;
    }

    public void loadBalance() {
        String url = ApiConfig.BASE_URL + "j/api/apps/per/userinfo/accountBalance";

        // Posts with a null parameter map; only the surplus money of the returned balance reaches
        // the activity.
        RemoteDataSource.getInstance().getResultByPost(
                new TypeToken<BaseBean<Balance, String>>() {
                }.getType(), url, null, new DataSource.ResultCallback<BaseBean<Balance, String>>() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onHttpError(Response response) {

                    }

                    @Override
                    public void onNeedLogin() {
                        activity.unLogin();
                    }

                    @Override
                    public void onSuccess(BaseBean<Balance, String> model) {
                        Balance balance = model.getData();
                        activity.showBalance(balance.getSurplusmoney());
                    }

                    @Override
                    public void onHttpSuccess(Response response) {

                    }
                });
    }

    public void prePay(String cardId, int payType) {
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/parkCardPrePay";
        HashMap<String, String> map = new HashMap<>();
        map.put("cid", cardId);
        // The pay type is sent as its decimal string, so 2 becomes "2".
        map.put("paytype", payType + "");

        RemoteDataSource.getInstance().getResultByPost(
                new TypeToken<BaseBean<String, ParkVipCardOrderBean>>() {

                }.getType(), url, map, new DataSource.ResultCallback<BaseBean<String, ParkVipCardOrderBean>>() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onHttpError(Response response) {

                    }

                    @Override
                    public void onNeedLogin() {
                        activity.unLogin();
                    }

                    @Override
                    public void onSuccess(BaseBean<String, ParkVipCardOrderBean> model) {
                        // This response carries a string result in its data part and card orders
                        // in its list part; both go to the activity unchanged.
                        String payResult = model.getData();
                        List<ParkVipCardOrderBean> list = model.getList();
                        activity.handlePayResult(payResult, list);
                    }

                    @Override
                    public void onHttpSuccess(Response response) {

                    }
                });
    }

    /**
     * At most one live Timer is kept here; startPolling cancels the previous one before creating a
     * new one.
     */
    private Timer timer;

    public void startPolling(final String cardId) {
        // Cancelling first keeps a second call from leaving two timers polling the same card at
        // once.
        stopPolling();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                queryPayResult(cardId);
            }
        }, 0, 1000 * 3);
    }

    public void stopPolling() {
        if (timer != null) {
            // cancel stops all future runs; the field is not cleared, which is harmless because a
            // second cancel on the same Timer has no effect.
            timer.purge();
            timer.cancel();
        }
    }

    public void queryPayResult(String cid) {
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getPayParkCard";
        HashMap<String, String> map = new HashMap<>();
        map.put("cid", cid);
        RemoteDataSource.getInstance().getResultByPost(
                new TypeToken<BaseBean<ParkVipCardOrderBean, Object>>() {
                }.getType(), url, map,
                new DataSource.ResultCallback<BaseBean<ParkVipCardOrderBean, Object>>() {
                    @Override
                    public void onError() {
                        // Any failed query ends polling and reports failure, so there is no retry
                        // after one bad response.
                        stopPolling();
                        activity.showPayFailed();
                    }

                    @Override
                    public void onHttpError(Response response) {
                        stopPolling();
                        activity.showPayFailed();
                    }

                    @Override
                    public void onNeedLogin() {
                        stopPolling();
                        activity.showPayFailed();
                    }

                    @Override
                    public void onSuccess(BaseBean<ParkVipCardOrderBean, Object> model) {
                        ParkVipCardOrderBean orderBean = model.getData();
                        // Only orderstatus 1 stops polling, with success. Any other status leaves
                        // the timer running, and the next tick asks again three seconds later.
                        if (orderBean.getOrderstatus() == 1) {
                            stopPolling();
                            activity.navigateToSuccess();
                        }
                    }

                    @Override
                    public void onHttpSuccess(Response response) {

                    }
                });
    }
}
