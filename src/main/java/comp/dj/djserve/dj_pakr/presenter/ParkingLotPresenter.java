/*
 * Loads the user's VIP card state and the VIP cards on sale for one parking station, and formats
 * dates for ParkingLotActivity. The view comes from the constructor; attachView does not set it.
 * loadParkCards posts pid and svrid to getUserParkCard and shows the current card's end date when
 * there is a card. It then posts the same parameters to getParkCards, so the second request starts
 * only after the first one succeeds.
 */
package comp.dj.djserve.dj_pakr.presenter;

import com.google.gson.reflect.TypeToken;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.BasePresenter;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.ParkVipCardBean;
import comp.dj.djserve.dj_pakr.bean.StationBean;
import comp.dj.djserve.dj_pakr.bean.UserParkVipCardBean;
import comp.dj.djserve.dj_pakr.data.DataSource;
import comp.dj.djserve.dj_pakr.data.RemoteDataSource;
import comp.dj.djserve.dj_pakr.ui.parking.ParkingLotActivity;
import comp.dj.djserve.dj_pakr.utils.DateUtils2;

import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class ParkingLotPresenter implements BasePresenter<ParkingLotActivity> {
    private ParkingLotActivity view;

    public ParkingLotPresenter(ParkingLotActivity view) {
        this.view = view;
    }

    @Override
    public void detachView() {

    }

    @Override
    public void attachView(ParkingLotActivity view) {

    }

    /**
     * Parses the server date string to epoch millis with DateUtils2, then renders it as a
     * four-digit year, two-digit month and day, and a 24-hour hour and minute, separated by
     * slashes, a space and a colon.
     */
    public String formatDate(String dateStr) {
        long millis = DateUtils2.toMillis(dateStr);
        return DateUtils2.format(millis, "yyyy/MM/dd HH:mm");
    }

    public void loadParkCards(StationBean station) {
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getUserParkCard";
        // The map is final so the nested callback can reuse it unchanged for the getParkCards
        // request.
        final HashMap<String, String> params = new HashMap<>();
        params.put("pid", station.getU_parkingarea_id());
        params.put("svrid", station.getU_parkingsvr_id());
        RemoteDataSource.getInstance().getResultByPost(new TypeToken<BaseBean<UserParkVipCardBean, String>>() {
        }.getType(), url, params, new DataSource.ResultCallback<BaseBean<UserParkVipCardBean, String>>() {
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
                // Only the first request reacts to a login demand. The nested request's callbacks,
                // apart from success, are empty.
                view.unLogin();
            }

            @Override
            public void onSuccess(BaseBean<UserParkVipCardBean, String> data) {
                UserParkVipCardBean card = data.getData();
                // With no current card the end date is left unset, but the cards on sale are still
                // loaded.
                if (card != null) {
                    // The view keeps the raw end date and displays the formatted one.
                    view.setEndDate(card.getEnddate());
                    view.showVipEndDate(formatDate(card.getEnddate()));
                }

                String cardsUrl = ApiConfig.BASE_URL + "j/crab/crabParking/getParkCards";
                RemoteDataSource.getInstance().getResultByPost(new TypeToken<BaseBean<Object, ParkVipCardBean>>() {
                }.getType(), cardsUrl, params, new DataSource.ResultCallback<BaseBean<Object, ParkVipCardBean>>() {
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
                    public void onSuccess(BaseBean<Object, ParkVipCardBean> data) {
                        List<ParkVipCardBean> list = data.getList();
                        // A null list and an empty list both hide the buy option. Only a non-empty
                        // list shows it and supplies the cards.
                        if (list == null) {
                            view.hideVipBuy();
                        } else if (list.size() < 1) {
                            view.hideVipBuy();
                        } else {
                            view.showVipBuy();
                            view.setVipCards(list);
                        }
                    }
                });
            }
        });
    }
}
