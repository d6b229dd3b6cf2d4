/*
 * Lists the user's berth reservations page by page in a pull-to-refresh RecyclerView. A refresh
 * clears the adapter and restarts at page 1. Load-more increments pageNumber until it reaches
 * totalPages, which each successful reply updates. TripListCallback appends each page, shows an
 * empty view when nothing is listed, and rolls back the page counter when a load-more fails. On
 * code 20 it clears stored login data and sends the user to LoginActivity. Tapping an item opens
 * BespeakHistoryDetailsActivity with that reservation's id and status.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import comp.dj.djserve.dj_pakr.adapter.BeSpeakTripAdapter;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.base.BaseFragment;
import comp.dj.djserve.dj_pakr.bean.BeSpeakBean;
import comp.dj.djserve.dj_pakr.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class BeSpeackTripFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Backing list handed to the adapter. After that, setNewData and addData on the adapter decide
     * what is shown.
     */
    private List<BeSpeakBean> beSpeakList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private BeSpeakTripAdapter adapter;

    @BindView(R.id.rfl_refresh)
    SwipeRefreshLayout rfl_refresh;

    /**
     * Page counter starting at 1. refresh and onRefresh reset it, onLoadMoreRequested advances it,
     * and onError moves it back.
     */
    private int pageNumber = 1;
    private String cookie;
    @BindView(R.id.rv_park_trip)
    RecyclerView rv_park_trip;
    /**
     * Stays 0 until the first successful reply. With 0, any load-more request ends at once,
     * because 1 >= 0.
     */
    private int totalPages;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bespeack_trip;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        SPUtils loginUtils = new SPUtils("zw_park_service");
        cookie = loginUtils.getString("loginCookie");
        //RV
        initRecyclerView();
        // initRecyclerView must run first: refresh and setupItemClickListener both use the adapter
        // it creates.
        refresh();
        setupItemClickListener();
    }

    public void refresh() {
        //初始化
        pageNumber = 1;
        // Queued instead of called directly, so the spinner is turned on after the current
        // initialisation has finished.
        rfl_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                rfl_refresh.setRefreshing(true);
            }
        }, 0);
        // Called directly because setting refreshing in code does not invoke the refresh listener.
        onRefresh();
    }


    /**
     * 初始化RV
     */
    private void initRecyclerView() {
        rfl_refresh.setOnRefreshListener(this);
        rfl_refresh.setColorSchemeColors(ContextCompat.getColor(context, R.color.color_rend_FF0000));
        layoutManager = new LinearLayoutManager(context);
        adapter = new BeSpeakTripAdapter(beSpeakList);
        //LOAD MORE
        adapter.setOnLoadMoreListener(this,rv_park_trip);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);


        rv_park_trip.setAdapter(adapter);
        rv_park_trip.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_park_trip.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * 加载泊位预约的行程
     *
     * @param pageNumber 页码
     */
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
                if (!AppConstants.checkLogin(getContext())) {
                    // Failing the login check closes the hosting activity, not just this fragment.
                    getActivity().finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getUserUParkingbespeaks";
        OkHttpUtils.get().url(url)
                .addHeader("cookie",cookie)
                .addParams("pageNumber", "" + pageNumber)
                .build()
                .execute(new TripListCallback());
    }


    @Override
    public void onRefresh() {
        // The list is cleared first because parseResponse only appends, so page 1 starts from an
        // empty list.
        adapter.setNewData(null);
        pageNumber = 1;
        loadPage(pageNumber);
    }

    @Override
    public void onLoadMoreRequested() {
        // Runs after 500 ms. With totalPages 3: at pageNumber 3 the list is marked finished; at
        // pageNumber 2 it becomes 3 and page 3 is requested.
        rv_park_trip.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pageNumber >= totalPages) {
                    adapter.loadMoreEnd();
                } else {
                    pageNumber++;
                    loadPage(pageNumber);
                }
            }
        }, 500);
    }

    /**
     * 泊位预约的RV的Item点击监听
     */
    public void setupItemClickListener() {
        //监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                BeSpeakBean bean = (BeSpeakBean) baseQuickAdapter.getItem(position);
                //处于预约哪个状态
                int bespeakstatus = bean.getBespeakstatus();
                String u_parkingbespeak_id = bean.getU_parkingbespeak_id();
                Intent intent = new Intent(getContext(), BespeakHistoryDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The id and status go to the details screen under the keys "indentId" and
                // "bespeakstatus".
                bundle.putString("indentId", u_parkingbespeak_id);
                bundle.putInt("bespeakstatus", bespeakstatus);
                intent.putExtras(bundle);
                // Started without a request code, so this launch delivers no result to
                // onActivityResult below.
                startActivity(intent);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK return reloads the list from page 1.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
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
            // onAfter runs for both success and error, so the spinner stops on either path.
            super.onAfter(id);
            if (rfl_refresh != null) {
                if (rfl_refresh.isRefreshing()) {
                    rfl_refresh.setRefreshing(false);
                }
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            try {
                if (adapter != null) {
                    // An empty adapter means page 1 failed, so an empty view is shown. Otherwise a
                    // load-more failed, and pageNumber is moved back so the retry asks for the
                    // same page: a failed page 3 resets to 2, and the next load-more requests 3
                    // again.
                    if (adapter.getData().size() == 0) {
                        View inflateView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_empty_view, null);
                        adapter.setEmptyView(inflateView);
                    } else {
                        pageNumber--;
                        adapter.loadMoreComplete();
                        // loadMoreFail leaves the adapter's load-more footer in its failed state.
                        adapter.loadMoreFail();
                    }

                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        public void parseResponse(String data, int id) {
            try {
                BaseBean bean = FastJsonUtils.getSingleBean(data, BaseBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String msg = bean.getMsg();
                    if (1 == code) {
                        //总页码
                        totalPages = bean.getTotal_page();
                        adapter.loadMoreComplete();
                        //获得数据
                        List<BeSpeakBean> appointmentList = FastJsonUtils.getBeanList(bean.getList().toString(), BeSpeakBean.class);
                        //没有数据
                        if (appointmentList == null || appointmentList.size() == 0) {
                            adapter.loadMoreComplete();
                            adapter.loadMoreEnd();
                        }
                        if (adapter != null) {
                            adapter.addData(appointmentList);
                            // The empty view is only used when the adapter holds no rows after
                            // appending, i.e. page 1 came back empty.
                            if (adapter.getData().size() == 0) {
                                View inflateView = LayoutInflater.from(context).inflate(R.layout.adapter_empty_view, null);
                                adapter.setEmptyView(inflateView);
                            }
                        }
                    } else if (20 == code) {
                        //提示信息
                        ToastUtils.showShortToast(msg);
                        Intent goLogin = new Intent(context, LoginActivity.class);
                        SPUtils loginUtils = new SPUtils("zw_park_service");
                        loginUtils.put("loginCookie", "");
                        loginUtils.put("login_info", "");
                        loginUtils.put("is_login", false);
                        context.startActivity(goLogin);
                        getActivity().finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
