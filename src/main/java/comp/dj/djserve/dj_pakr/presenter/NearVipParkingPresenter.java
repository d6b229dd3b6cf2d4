/*
 * Fetches VIP parking stations near a coordinate for NearVipParkingActivity. The latitude and
 * longitude are posted to vipParkings. The returned list goes to showStations, transport and HTTP
 * errors both show a load error, and a login demand calls unLogin. attachView must run before the
 * request, since every callback uses the view field.
 */
package comp.dj.djserve.dj_pakr.presenter;

import com.google.gson.reflect.TypeToken;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.BasePresenter;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.StationBean;
import comp.dj.djserve.dj_pakr.data.DataSource;
import comp.dj.djserve.dj_pakr.data.RemoteDataSource;
import comp.dj.djserve.dj_pakr.ui.parking.NearVipParkingActivity;

import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class NearVipParkingPresenter implements BasePresenter<NearVipParkingActivity> {
    private NearVipParkingActivity view;

    @Override
    public void detachView() {

    }

    @Override
    public void attachView(NearVipParkingActivity view) {
        this.view = view;
    }

    public void loadVipParkings(double lat, double lng) {
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/vipParkings";
        HashMap<String, String> params = new HashMap<>();
        // Coordinates are sent in Java's default double-to-string form, so 31.5 becomes "31.5".
        params.put("lat", lat + "");
        params.put("lng", lng + "");
        RemoteDataSource.getInstance().getResultByPost(new TypeToken<BaseBean<Object, StationBean>>() {
        }.getType(), url, params, new DataSource.ResultCallback<BaseBean<Object, StationBean>>() {
            @Override
            public void onError() {
                view.showLoadError();
            }

            @Override
            public void onHttpSuccess(Response response) {

            }

            @Override
            public void onHttpError(Response response) {
                view.showLoadError();
            }

            @Override
            public void onNeedLogin() {
                view.unLogin();
            }

            @Override
            public void onSuccess(BaseBean<Object, StationBean> data) {
                List<StationBean> list = data.getList();
                // The list is passed on unchecked, so a null or empty result reaches showStations
                // as it is.
                view.showStations(list);
            }
        });
    }
}
