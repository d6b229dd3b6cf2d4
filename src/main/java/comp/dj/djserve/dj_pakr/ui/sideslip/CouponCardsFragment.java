/*
 * Shows a paged list of coupon cards that CouponPresenter loads. initData reads the login cookie,
 * creates the presenter and attaches this fragment to it, sets up the list, then refresh asks for
 * page 1. Results arrive through showCoupons, which replaces or extends the list. finishLoading
 * shows the empty layout or steps page back. Pull-to-refresh restarts from page 1, and reaching
 * the end of the list asks for the next page until page reaches totalPages.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import comp.dj.djserve.dj_pakr.BaseView;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.adapter.CouponCardsAdapter;
import comp.dj.djserve.dj_pakr.base.BaseFragment;
import comp.dj.djserve.dj_pakr.presenter.CouponPresenter;

import java.util.ArrayList;
import java.util.List;

public class CouponCardsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,BaseView<CouponPresenter> {
    @BindView(R.id.rv_vip_cards)
    RecyclerView rv_vip_cards;
    @BindView(R.id.rfl_refresh)
    SwipeRefreshLayout rfl_refresh;

    private CouponPresenter presenter;
    private LinearLayoutManager layoutManager;
    private CouponCardsAdapter adapter;
    private int totalPages;
    private String cookie;
    private List<Object> items= new ArrayList<>();
    /**
     * One-based page last requested from the presenter; showCoupons reads it to decide between
     * replacing and appending.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vip_cards;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        SPUtils sp = new SPUtils("zw_park_service");
        cookie = sp.getString("loginCookie");
        // The presenter must exist before refresh, because onRefresh calls loadCoupons on it.
        initPresenter();
        initViews();
        refresh();
        rfl_refresh.setOnRefreshListener(this);
    }

    public void refresh(){
        page=1;
        // Turning on the spinner is queued on the view and not done at once, so it runs after
        // initialization has returned.
        rfl_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                rfl_refresh.setRefreshing(true);
            }
        },0L);
        // Requests page 1 directly; page is set to 1 again there.
        onRefresh();
    }
    private void initPresenter(){
        presenter=new CouponPresenter();
        presenter.attachView(this);
    }
    private void initViews(){
        rfl_refresh.setOnRefreshListener(this);
        rfl_refresh.setColorSchemeColors(ContextCompat.getColor(context, R.color.color_rend_FF0000));
        layoutManager=new LinearLayoutManager(context);
        rv_vip_cards.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_vip_cards.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts with no data; showCoupons fills it.
        adapter = new CouponCardsAdapter(null);
        adapter.setOnLoadMoreListener(this, rv_vip_cards);
        rv_vip_cards.setAdapter(adapter);

    }
    /**
     * Left empty; the presenter is created in initPresenter instead.
     */
    @Override
    public void setPresenter(CouponPresenter presenter) {
    }


    /**
     * Called when a load ends. If adapter.getData() has size 0, the empty layout is shown. Otherwise
     * page steps back by one. The spinner is turned off only if it is showing.
     */
    public void finishLoading(){
        if(adapter!=null){
            if(adapter.getData().size()==0){
                View view = View.inflate(getActivity(), R.layout.adapter_empty_view, null);
                adapter.setEmptyView(view);
            }else{
                // When a load of page 3 ends here, page goes back to 2, so the next load more asks
                // for page 3 again.
                page--;
                adapter.loadMoreComplete();
                adapter.loadMoreFail();
            }

        }
        // rfl_refresh is null once the bindings are cleared, so it is checked before use.
        if(rfl_refresh!=null&&rfl_refresh.isRefreshing()){
            rfl_refresh.setRefreshing(false);
        }
    }

    /**
     * A page of coupons: the first page replaces the list, later ones are appended.
     */
    public void showCoupons(List<Object> list, int totalPages) {
        // Updated from every reply, so onLoadMoreRequested stops at the latest page count the
        // server gave.
        this.totalPages = totalPages;
        adapter.loadMoreComplete();
        // With page 1, for example after a refresh, the list is replaced; with page 2 or more the
        // new cards go after the existing ones.
        if (page == 1) {
            adapter.setNewData(list);
        } else {
            adapter.addData(list);
        }
        if (rfl_refresh != null && rfl_refresh.isRefreshing()) {
            rfl_refresh.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        page=1;
        presenter.loadCoupons(page);
    }

    @Override
    public void onLoadMoreRequested() {
        // Posted on the list view with a 500 ms delay, so the check runs on the UI thread. With
        // page 2 of 2 loaded, the adapter is told all data is loaded.
        rv_vip_cards.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (page >= totalPages) {//数据全部加载完毕
                    adapter.loadMoreEnd();
                } else {//翻到下一页
                    page++;
                    presenter.loadCoupons(page);
                }
            }
        }, 500L);

    }
}
