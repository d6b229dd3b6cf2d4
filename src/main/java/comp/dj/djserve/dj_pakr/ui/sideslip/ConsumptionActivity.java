/*
 * Shows a paged list of the user's consumption records fetched over HTTP. initData sets up the
 * title bar and the list, then refresh empties the adapter, resets page to 1 and calls
 * requestPage, which sends a GET carrying the stored login cookie and the page number.
 * ConsumptionCallback parses each reply, appends the rows and stops the spinner. Pull-to-refresh
 * starts again from page 1. Scrolling to the end calls onLoadMoreRequested, which either ends
 * loading or advances page and requests again, so page and totalPages are shared by the request
 * path and the callback.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.adapter.ConsumptionAdapter;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.ConsumptionBean;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ConsumptionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.rv_consumption)
    RecyclerView rv_consumption;
    @BindView(R.id.mSwipe)
    SwipeRefreshLayout mSwipe;

    private ConsumptionAdapter adapter;
    private List<ConsumptionBean> consumptionList;

    /**
     * One-based number of the page last requested; raised before a load-more request and lowered
     * again if that request fails.
     */
    private int page = 1;
    /**
     * Set from total_page on each successful reply; starting at 1 makes load more end at once
     * until a reply says otherwise.
     */
    private int totalPages = 1;
    @Override
    public int getLayoutId() {
        return R.layout.activity_consumption;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        // Must run before refresh, which uses adapter and mSwipe.
        initRecyclerView();
        refresh();
    }

    private void initTitleBar() {
        tb_titlebar.setTitleText("消费记录");

        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void refresh(){
        mSwipe.setRefreshing(true);
        // Clears the old rows so the page 1 reply, which is added with addData, does not land
        // after them.
        adapter.setNewData(null);
        page=1;
        requestPage();
    }

    public void requestPage(){
        try {
            String subUrl = ApiConfig.BASE_URL + "j/crab/crabParking/selPayInfo";
            SPUtils sp = new SPUtils("zw_park_service");
            // Session cookie kept under "loginCookie" in the "zw_park_service" preferences and
            // sent as the cookie header with every page request.
            String queryCookie=sp.getString("loginCookie");
            OkHttpUtils.get().url(subUrl)
                    .addHeader("cookie",queryCookie)
                    .addParams("pageNumber",""+page)
                    .build()
                    .execute(new ConsumptionCallback());
        } catch (Exception e) {
            // No request went out, so no onAfter hides the spinner.
            mSwipe.setRefreshing(false);
        }
    }


    /**
     * Inner class so it can reach the activity's adapter, page counter and spinner; onAfter stops
     * the spinner once the request has finished.
     */
    class ConsumptionCallback extends StringCallback {
        @Override
        public void onResponse(Object response, int id) {
            parseResponse((String)response,id);
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            mSwipe.setRefreshing(false);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showShortToast(getString(R.string.net_error_msg));
            // A failed later page is asked for again on the next load more.
            if (page > 1) {
                page--;
                adapter.loadMoreFail();
            }
        }

        public void parseResponse(String response,int id){
            try {
                // The reply is read as an envelope with code, msg, total_page and list; a null
                // envelope leaves the list untouched.
                BaseBean baseBean= FastJsonUtils.getSingleBean(response,BaseBean.class);
                if (baseBean!=null){
                    if (baseBean.getCode()==1){
                        totalPages=baseBean.getTotal_page();
                        // The raw list is turned back into JSON text with toString and parsed
                        // again as ConsumptionBean rows.
                        consumptionList= FastJsonUtils.getBeanList(baseBean.getList().toString(),ConsumptionBean.class);
                        // An empty page shows the empty layout and returns before rows are added.
                        if(consumptionList.isEmpty()){
                            adapter.setEmptyView(R.layout.adapter_empty_view);
                            return;
                        }
                        adapter.addData(consumptionList);
                        // Marks this load-more round as done so the adapter can ask for the next
                        // page.
                        adapter.loadMoreComplete();
                    }else {
                        ToastUtils.showShortToast(baseBean.getMsg());
                    }
                }
            }catch (Exception e){
                // JSON that cannot be parsed shows the same toast as a network error.
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            }
        }
    }


    private void initRecyclerView() {
        consumptionList=new ArrayList<>();
        adapter = new ConsumptionAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_consumption.setLayoutManager(manager);
        rv_consumption.setAdapter(adapter);
        rv_consumption.setItemAnimator(new DefaultItemAnimator());
        mSwipe.setOnRefreshListener(this);
        mSwipe.setColorSchemeColors(ContextCompat.getColor(context, R.color.color_rend_FF0000));
        // Load more fires on rv_consumption when the user scrolls to the last row.
        adapter.setOnLoadMoreListener(this,rv_consumption);
    }

    @Override
    public void onRefresh() {
        refresh();

    }

    @Override
    public void onLoadMoreRequested() {
        // After 500 ms, with page 3 of 3 loaded, loadMoreEnd is called; with page 2 of 3, page
        // becomes 3 and that page is requested. The Handler is made on the UI thread, so run
        // executes there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (page >= totalPages) {//数据全部加载完毕
                    adapter.loadMoreEnd();
                } else {//请求下一页
                    page++;
                    requestPage();
                }
            }
        }, 500L);

    }
}
