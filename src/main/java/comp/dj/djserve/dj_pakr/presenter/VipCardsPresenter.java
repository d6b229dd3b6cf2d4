/*
 * Fetches one page of the user's VIP cards and hands the cards, with the total page count, to the
 * fragment bound by attachView. Only an HTTP error reaches the fragment as a load error; timeouts
 * and login requests change nothing on screen.
 */
package comp.dj.djserve.dj_pakr.presenter;

import com.google.common.reflect.TypeToken;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.BasePresenter;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.ParkVipCardForUserBean;
import comp.dj.djserve.dj_pakr.data.DataSource;
import comp.dj.djserve.dj_pakr.data.RemoteDataSource;
import comp.dj.djserve.dj_pakr.ui.sideslip.VipCardsFragment;

import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class VipCardsPresenter implements BasePresenter<VipCardsFragment> {

    private VipCardsFragment fragment;

    @Override
    public void detachView() {

    }

    @Override
    public void attachView(VipCardsFragment fragment) {
        // The only place the fragment is set, so attachView must run before loadVipCards.
        this.fragment = fragment;
    }

    /**
     * Posts the page number. The cards arrive in the list part of BaseBean, and the data part
     * is not read.
     */
    public void loadVipCards(int pageNumber) {
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getUserVipCards";
        HashMap<String, String> map = new HashMap<>();
        // The page number is posted as its decimal string, e.g. 3 becomes "3".
        map.put("pageNumber", pageNumber + "");
        RemoteDataSource.getInstance().getResultByPost(
                new TypeToken<BaseBean<Object, ParkVipCardForUserBean>>() {
                }.getType(), url, map,
                new DataSource.ResultCallback<BaseBean<Object, ParkVipCardForUserBean>>() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onHttpError(Response response) {
                        // This is the only failure the fragment learns about.
                        fragment.showLoadError();
                    }

                    @Override
                    public void onNeedLogin() {

                    }

                    @Override
                    public void onSuccess(BaseBean<Object, ParkVipCardForUserBean> model) {
                        // Any exception from reading the response or from showCards is caught and
                        // printed, so a malformed page leaves the fragment as it was and does not
                        // escape the callback.
                        try {
                            List<ParkVipCardForUserBean> list = model.getList();
                            // The total page count is taken from the same response as the list.
                            fragment.showCards(list, model.getTotal_page());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHttpSuccess(Response response) {

                    }
                });
    }
}
