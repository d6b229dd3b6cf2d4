/*
 * Loads one page of the user's coupons for CouponCardsFragment. Each call posts the page number to
 * getUserCoupons. A transport error, an HTTP error or an empty page ends the fragment's loading
 * state. A non-empty page is shown together with the server's total page count. attachView must
 * run first, since every callback uses the view field.
 */
package comp.dj.djserve.dj_pakr.presenter;

import com.google.common.reflect.TypeToken;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.BasePresenter;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.data.DataSource;
import comp.dj.djserve.dj_pakr.data.RemoteDataSource;
import comp.dj.djserve.dj_pakr.ui.sideslip.CouponCardsFragment;

import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class CouponPresenter implements BasePresenter<CouponCardsFragment> {
    private CouponCardsFragment view;

    @Override
    public void detachView() {

    }

    @Override
    public void attachView(CouponCardsFragment view) {
        this.view = view;
    }

    public void loadCoupons(int pageNumber) {
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getUserCoupons";
        HashMap<String, String> map = new HashMap<>();
        // The page number is sent as a decimal string, so 2 becomes "2".
        map.put("pageNumber", pageNumber + "");
        RemoteDataSource.getInstance()
                .getResultByPost(new TypeToken<BaseBean<Object, Object>>() {
                }.getType(), url, map, new DataSource.ResultCallback<BaseBean<Object, Object>>() {
                    @Override
                    public void onError() {
                        view.finishLoading();
                    }

                    @Override
                    public void onHttpSuccess(Response response) {

                    }

                    @Override
                    public void onHttpError(Response response) {
                        view.finishLoading();
                    }

                    @Override
                    public void onNeedLogin() {

                    }

                    @Override
                    public void onSuccess(BaseBean<Object, Object> data) {
                        List list = data.getList();
                        // Assumes getList is non-null. An empty page only stops loading and skips
                        // showCoupons, so the fragment keeps the coupons it already shows.
                        if (list.size() < 1) {
                            view.finishLoading();
                        } else {
                            view.showCoupons(list, data.getTotal_page());
                        }
                    }
                });
    }
}
