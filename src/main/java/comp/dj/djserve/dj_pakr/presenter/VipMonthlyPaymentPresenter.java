/*
 * Loads one park card's details by card id and shows them in the monthly payment activity. It also
 * offers a time-span step from now to a given end time. The activity is bound in the constructor;
 * attachView and detachView do nothing, so the constructor is the only binding.
 */
package comp.dj.djserve.dj_pakr.presenter;

import com.google.gson.reflect.TypeToken;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.BasePresenter;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.ParkVipCardInfoBean;
import comp.dj.djserve.dj_pakr.data.DataSource;
import comp.dj.djserve.dj_pakr.data.RemoteDataSource;
import comp.dj.djserve.dj_pakr.ui.parking.VipMonthlyPaymentActivity;
import comp.dj.djserve.dj_pakr.utils.DateUtils2;

import java.util.HashMap;

import okhttp3.Response;

public class VipMonthlyPaymentPresenter implements BasePresenter<VipMonthlyPaymentActivity> {
    /**
     * Set once by the constructor and used by each callback of loadParkCard.
     */
    private VipMonthlyPaymentActivity activity;

    public VipMonthlyPaymentPresenter(VipMonthlyPaymentActivity activity) {
        this.activity = activity;
    }

    public void loadParkCard(String cid) {
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getParkCard";
        HashMap<String, String> map = new HashMap<>();
        // The card id is posted under the key cid.
        map.put("cid", cid);
        RemoteDataSource.getInstance().getResultByPost(
                new TypeToken<BaseBean<ParkVipCardInfoBean, String>>() {
                }.getType(), url, map,
                new DataSource.ResultCallback<BaseBean<ParkVipCardInfoBean, String>>() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onHttpError(Response response) {

                    }

                    @Override
                    public void onNeedLogin() {
                        // Only a login request reaches the activity; timeouts and HTTP errors
                        // leave the screen unchanged.
                        activity.unLogin();
                    }

                    @Override
                    public void onSuccess(BaseBean<ParkVipCardInfoBean, String> model) {
                        // Card details come from the data part; the String-typed list part is not
                        // read.
                        ParkVipCardInfoBean infoBean = model.getData();
                        activity.showParkCardInfo(infoBean);
                    }

                    @Override
                    public void onHttpSuccess(Response response) {

                    }
                });
    }

    @Override
    public void detachView() {

    }

    @Override
    public void attachView(VipMonthlyPaymentActivity mvpView) {

    }

    /**
     * Parses endTime with DateUtils2 and passes the current time in milliseconds, the parsed end
     * time and 3 to DateUtils2.getTimeSpan.
     */
    public void updateTimeSince(String endTime) {
        // endTime must be in a form DateUtils2.toMillis can parse, the same conversion used for
        // order times elsewhere.
        long endMills = DateUtils2.toMillis(endTime);
        DateUtils2.getTimeSpan(System.currentTimeMillis(), endMills, 3);
    }
}
