/*
 * Loads one bespeak record (AppointmentIndentBean) by id, keeps it in a field, and drives
 * BespeakHistoryDetailsActivity from it. A load must succeed first: checkBespeakTimeout,
 * cancelBespeak and payBespeak all read the stored record and do nothing while it is null. Results
 * come back through RemoteDataSource callbacks that call the attached view directly, so attachView
 * has to run before any request. For load and cancel, the error and login callbacks are empty, so
 * a failure leaves the screen unchanged.
 */
package comp.dj.djserve.dj_pakr.presenter;

import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.google.gson.reflect.TypeToken;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.BasePresenter;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.AppointmentIndentBean;
import comp.dj.djserve.dj_pakr.data.DataSource;
import comp.dj.djserve.dj_pakr.data.RemoteDataSource;
import comp.dj.djserve.dj_pakr.data.TripOrderManager;
import comp.dj.djserve.dj_pakr.ui.sideslip.BespeakHistoryDetailsActivity;
import comp.dj.djserve.dj_pakr.utils.DateUtils2;

import java.util.HashMap;

import okhttp3.Response;

public class BespeakHistoryDetailsPresenter implements BasePresenter<BespeakHistoryDetailsActivity> {
    private BespeakHistoryDetailsActivity view;
    /**
     * Set only by a successful loadBespeak. It is null until then.
     */
    private AppointmentIndentBean bespeak;

    @Override
    public void detachView() {

    }

    @Override
    public void attachView(BespeakHistoryDetailsActivity view) {
        this.view = view;
    }

    public void loadBespeak(String bespeakId) {
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getUparkingbespeakById";
        HashMap<String, String> params = new HashMap<>();
        // The id is sent as the "upbsid" form field.
        params.put("upbsid", bespeakId);
        RemoteDataSource.getInstance().getResultByPost(new TypeToken<BaseBean<AppointmentIndentBean, Object>>() {
        }.getType(), url, params, new DataSource.ResultCallback<BaseBean<AppointmentIndentBean, Object>>() {
            @Override
            public void onError() {

            }

            @Override
            public void onHttpSuccess(Response response) {

            }

            @Override
            public void onHttpError(Response response) {

            }

            @Override
            public void onNeedLogin() {

            }

            @Override
            public void onSuccess(BaseBean<AppointmentIndentBean, Object> data) {
                // The record is stored before the view is updated, so later cancel and pay calls
                // act on this same record.
                bespeak = data.getData();
                view.showIndent(bespeak);
                view.updateStatusView(bespeak);
            }
        });
    }

    /**
     * Uses the server time from the current trip, or the device clock while there is no trip. With
     * a start at 12:00:00 and server time 12:00:21, the gap is 21000 ms, which is over 20000, so
     * cancelling is offered.
     */
    public void checkBespeakTimeout() {
        // Until a record is loaded this check does nothing, and neither dialog is shown.
        if (bespeak != null) {
            //判断时间间隔是否有20秒
            long startMillis = DateUtils2.toMillis(bespeak.getBsstart());
            long sysMillis = TripOrderManager.getInstance().getTrip() != null
                    ? DateUtils2.toMillis(TripOrderManager.getInstance().getTrip().getSysTime()) : System.currentTimeMillis();
            // The test is strictly greater than, so a gap of exactly 20000 ms leads to
            // showCancelUnavailable.
            if (sysMillis - startMillis > 20000L) {
                view.showCancelDialog();
            } else {
                view.showCancelUnavailable();
            }
        }
    }

    public void cancelBespeak() {
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/cancelUPS";
        // Without a loaded record no request is sent and the view gets no result.
        if (bespeak != null) {
            HashMap<String, String> params = new HashMap<>();
            // The id comes from the loaded record's u_parkingbespeak_id field, not from the
            // argument given to loadBespeak.
            params.put("upbsid", bespeak.getU_parkingbespeak_id());
            RemoteDataSource.getInstance().getResultByPost(new TypeToken<BaseBean<Object, Object>>() {
            }.getType(), url, params, new DataSource.ResultCallback<BaseBean<Object, Object>>() {
                @Override
                public void onError() {

                }

                @Override
                public void onHttpSuccess(Response response) {

                }

                @Override
                public void onHttpError(Response response) {

                }

                @Override
                public void onNeedLogin() {

                }

                @Override
                public void onSuccess(BaseBean<Object, Object> data) {
                    // This is the only place a result is reported, so the view never gets
                    // onCancelResult(false) from this presenter.
                    view.onCancelResult(true);
                }
            });
        }
    }

    public void payBespeak() {
        if (bespeak != null) {
            // A zero amount is settled directly with a GET to reserveUpsPrePay. Any other amount
            // is passed to the view's own payment flow through goToPay.
            if (bespeak.getBsamount() == 0) {
                String url = ApiConfig.BASE_URL + "j/crab/crabParking/reserveUpsPrePay";
                HashMap<String, String> params = new HashMap<>();
                params.put("paytype", "5");
                params.put("upbsid", bespeak.getU_parkingbespeak_id());
                RemoteDataSource.getInstance().getResultByGet(new TypeToken<BaseBean>() {
                }.getType(), url, params, new DataSource.ResultCallback() {
                    @Override
                    public void onError() {
                        // Every onError shows this connection-timeout toast. HTTP errors show
                        // nothing.
                        ToastUtils.showShortToast("连接服务器超时");
                    }

                    @Override
                    public void onHttpSuccess(Response response) {

                    }

                    @Override
                    public void onHttpError(Response response) {

                    }

                    @Override
                    public void onNeedLogin() {
                        // When the server asks for login, the view's unLogin handles it and no
                        // payment toast appears.
                        view.unLogin();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        ToastUtils.showShortToast("支付成功");
                        // The success toast comes first, then the view navigates to the main
                        // screen.
                        view.navigationToMain();
                    }
                });
            } else {
                view.goToPay(bespeak);
            }
        }
    }
}
