/*
 * Shows the user's parking orders as a paged list with pull-to-refresh and load-more, and opens a
 * detail screen for a tapped order. refresh and onRefresh clear the list and request page 1.
 * onLoadMoreRequested asks for the next page until pageNumber reaches totalPages. Every request
 * goes through loadPage, which checks the network and the login state, posts with the stored
 * cookie, and hands the reply to TripListCallback. That callback appends rows, records totalPages,
 * stops the spinner, rolls pageNumber back after a failed load-more, and sends the user to the
 * login screen on code 20.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.adapter.ParkTripAdapter;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.base.BaseFragment;
import comp.dj.djserve.dj_pakr.bean.ParkTripBean;
import comp.dj.djserve.dj_pakr.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class OrderTripFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.rv_park_trip)
    RecyclerView rv_park_trip;
    @BindView(R.id.rfl_refresh)
    SwipeRefreshLayout rfl_refresh;

    private LinearLayoutManager layoutManager;
    private ParkTripAdapter tripAdapter;
    /**
     * The adapter is built over this list. Rows are then added or cleared through the adapter.
     */
    private List<ParkTripBean> trips = new ArrayList<>();

    private String loginCookie;
    /**
     * Stays 0 until the first successful reply. A load-more before then sees pageNumber 1 >= 0 and
     * simply ends loading.
     */
    private int totalPages;
    /**
     * The 1-based index of the last requested page. The next load-more asks for pageNumber + 1.
     */
    private int pageNumber = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bespeack_trip;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loginCookie = new SPUtils("zw_park_service").getString("loginCookie");
        initRecyclerView();
        refresh();
        setItemClickListener();
    }

    public void refresh() {
        pageNumber = 1;
        // The spinner starts on a later turn of the message queue, even with a zero delay, while
        // onRefresh below sends the request at once.
        rfl_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                rfl_refresh.setRefreshing(true);
            }

        }, 0);
        onRefresh();
    }

    private void initRecyclerView() {
        rfl_refresh.setOnRefreshListener(this);
        rfl_refresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.color_rend_FF0000));

        layoutManager = new LinearLayoutManager(getActivity());
        tripAdapter = new ParkTripAdapter(trips);
        // Load-more is tied to rv_park_trip, so reaching the end of the list calls
        // onLoadMoreRequested.
        tripAdapter.setOnLoadMoreListener(this, rv_park_trip);
        tripAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rv_park_trip.setAdapter(tripAdapter);
        rv_park_trip.setLayoutManager(layoutManager);
        // The orientation is set after the manager is attached to the list. VERTICAL is also
        // LinearLayoutManager's default.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_park_trip.setItemAnimator(new DefaultItemAnimator());

    }

    public void loadPage(int pageNumber) {
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                // No request, so no onAfter: the spinner is turned off after refresh() turns it on.
                rfl_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        rfl_refresh.setRefreshing(false);
                    }
                });
                return;
            } else {
                if (!AppConstants.checkLogin(getActivity())) {
                    getActivity().finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getUserParkingOrders";
        OkHttpUtils.post().url(url)
                .addHeader("cookie", loginCookie)
                .addParams("pageNumber", "" + pageNumber)
                .build()
                .execute(new TripListCallback());
    }


    @Override
    public void onRefresh() {
        // The list is cleared before the request, so an error on page 1 finds an empty adapter and
        // shows the empty view instead of a load-more failure.
        tripAdapter.setNewData(null);
        pageNumber = 1;
        loadPage(pageNumber);
    }

    @Override
    public void onLoadMoreRequested() {
        // Waits 500 ms, then decides. Example: with totalPages 3, pages 2 and 3 are requested in
        // turn. Once pageNumber is 3, loadMoreEnd shows the end-of-list footer.
        rv_park_trip.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pageNumber >= totalPages) {
                    tripAdapter.loadMoreEnd();
                } else {
                    // The counter is incremented before the request. onError decrements it after a
                    // failed load-more, so a retry asks for the same page.
                    pageNumber++;
                    loadPage(pageNumber);
                }
            }
        }, 500);
    }


    public void setItemClickListener() {
        tripAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ParkTripBean tripBean = (ParkTripBean) adapter.getItem(position);
                String u_parkingorders_id = tripBean.getU_parkingorders_id();

                // The detail screen receives the order id in a Bundle under the "indentId" key.
                Intent intent = new Intent(getActivity(), ParkingOrderHistoryDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("indentId", u_parkingorders_id);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }


    public class TripListCallback extends StringCallback {

        @Override
        public void onResponse(Object response, int id) {
            parseResponse((String) response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            // The null check is needed because unbinding sets rfl_refresh to null, and a reply can
            // arrive after that.
            if (rfl_refresh != null && rfl_refresh.isRefreshing()) {
                rfl_refresh.setRefreshing(false);
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            try {
                if (tripAdapter != null) {
                    // An empty adapter means page 1 failed, so the empty view is shown. Otherwise
                    // a load-more failed, and the page counter is rolled back.
                    if (tripAdapter.getData().size() == 0) {
                        View view = View.inflate(getActivity(), R.layout.adapter_empty_view, null);
                        tripAdapter.setEmptyView(view);
                    } else {
                        pageNumber--;
                        tripAdapter.loadMoreComplete();
                        tripAdapter.loadMoreFail();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        public void parseResponse(String response, int id) {
            try {
                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (baseBean != null) {
                    int code = baseBean.getCode();
                    String msg = baseBean.getMsg();

                    // Only code 1 and code 20 are handled. Any other code leaves the list and
                    // pageNumber unchanged, with no message.
                    if (1 == code) {
                        // totalPages is refreshed from every successful reply, so it follows any
                        // change in the server's page count.
                        totalPages = baseBean.getTotal_page();
                        tripAdapter.loadMoreComplete();
                        String data = baseBean.getList().toString();
                        List<ParkTripBean> beanList = FastJsonUtils.getBeanList(data, ParkTripBean.class);
                        // An empty page ends loading, yet addData below still runs with that null
                        // or empty list.
                        if (beanList == null || beanList.size() == 0) {
                            tripAdapter.loadMoreComplete();
                            tripAdapter.loadMoreEnd();
                        }

                        if (tripAdapter != null) {
                            tripAdapter.addData(beanList);
                            // The empty view is set only when the whole list is empty, not merely
                            // this page.
                            if (tripAdapter.getData().size() == 0) {
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_empty_view, null);
                                tripAdapter.setEmptyView(view);
                            }
                        }

                    } else if (20 == code) {
                        // Clear the stored login state and return to the login screen
                        ToastUtils.showShortToast(msg);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        SPUtils spUtils = new SPUtils("zw_park_service");
                        spUtils.put("loginCookie", "");
                        spUtils.put("login_info", "");
                        spUtils.put("is_login", false);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }
            } catch (Exception e) {
                // Parse errors are only logged, so the user sees no message. The spinner still
                // stops in onAfter.
                e.printStackTrace();
            }
        }
    }
}
