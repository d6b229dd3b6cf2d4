/*
 * Shows the user's VIP cards in a list that supports pull-to-refresh and paged loading, fetching
 * through VipCardsPresenter. initData attaches the presenter, sets up the list, starts the first
 * load and wires item clicks, in that order. showCards and showLoadError bring each page's result
 * back into the adapter. currentPage and totalPages are shared by refresh, load-more and these two
 * methods: a refresh clears the list and starts again at page 1, and load-more moves forward one
 * page until totalPages is reached. Tapping a card opens VipCardDetailsActivity with that card.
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

import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import comp.dj.djserve.dj_pakr.BaseView;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.adapter.VipCardsAdapter;
import comp.dj.djserve.dj_pakr.base.BaseFragment;
import comp.dj.djserve.dj_pakr.bean.ParkVipCardForUserBean;
import comp.dj.djserve.dj_pakr.presenter.VipCardsPresenter;
import comp.dj.djserve.dj_pakr.ui.parking.VipCardDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的VIP卡
 *
 */

public class VipCardsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseView<VipCardsPresenter> {
    @BindView(R.id.rv_vip_cards)
    RecyclerView rv_vip_cards;
    @BindView(R.id.rfl_refresh)
    SwipeRefreshLayout rfl_refresh;

    private LinearLayoutManager layoutManager;
    private VipCardsAdapter cardsAdapter;
    /**
     * Handed to the adapter as its initial data.
     */
    private List<ParkVipCardForUserBean> cards = new ArrayList<>();

    private VipCardsPresenter presenter;

    private String loginCookie;

    /**
     * Page numbers start at 1. The counter is reset on refresh, raised by load-more and lowered
     * again when a page fails to load.
     */
    private int currentPage = 1;// 页索引
    private int totalPages;// 总页数

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vip_cards;
    }

    /**
     * The order matters: onRefresh needs both the presenter and cardsAdapter, so they must exist
     * before refresh(), and item clicks are set on the adapter created just before.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        loginCookie = new SPUtils("zw_park_service").getString("loginCookie");

        initPresenter();
        initRecyclerView();
        refresh();
        initItemClick();
    }

    public void refresh() {
        currentPage = 1;
        // Posting with a delay of 0 makes the spinner start on a later pass of the main thread's
        // message queue instead of immediately.
        rfl_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                rfl_refresh.setRefreshing(true);
            }
        }, 0);
        // A swipe also calls onRefresh, so both paths share the same reset and first-page load.
        onRefresh();
    }

    private void initPresenter() {
        presenter = new VipCardsPresenter();
        presenter.attachView(this);
    }

    private void initRecyclerView() {
        rfl_refresh.setOnRefreshListener(this);
        rfl_refresh.setColorSchemeColors(ContextCompat.getColor(context, R.color.color_rend_FF0000));

        layoutManager = new LinearLayoutManager(context);
        cardsAdapter = new VipCardsAdapter(cards);
        // Scrolling near the end of rv_vip_cards calls onLoadMoreRequested.
        cardsAdapter.setOnLoadMoreListener(this, rv_vip_cards);
        cardsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rv_vip_cards.setAdapter(cardsAdapter);
        rv_vip_cards.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_vip_cards.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Left empty; the presenter is created and attached in initPresenter.
     */
    @Override
    public void setPresenter(VipCardsPresenter presenter) {
    }

    /**
     * totalPages is stored on every call for the next load-more check. The page is then appended
     * to what the adapter already holds, and the empty view appears only when the adapter is still
     * empty after that.
     */
    public void showCards(List<ParkVipCardForUserBean> cardList, int totalPages) {
        this.totalPages = totalPages;
        cardsAdapter.loadMoreComplete();
        if (rfl_refresh != null && rfl_refresh.isRefreshing()) {
            rfl_refresh.setRefreshing(false);
        }
        // An empty or null page ends load-more, so no further pages are requested.
        if (cardList == null || cardList.size() == 0) {
            cardsAdapter.loadMoreComplete();
            cardsAdapter.loadMoreEnd();
        }
        if (cardsAdapter != null) {
            cardsAdapter.addData(cardList);
            if (cardsAdapter.getData().size() == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.adapter_empty_view, null);
                cardsAdapter.setEmptyView(view);
            }
        }

    }

    /**
     * With nothing shown, the empty view appears. Otherwise the page counter is stepped back so a
     * retry asks for the same page: if page 3 fails, currentPage drops to 2 and the next load-more
     * requests page 3 again.
     */
    public void showLoadError() {
        if (cardsAdapter != null) {
            if (cardsAdapter.getData().size() == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.adapter_empty_view, null);
                cardsAdapter.setEmptyView(view);
            } else {
                currentPage -= 1;
                cardsAdapter.loadMoreComplete();
                cardsAdapter.loadMoreFail();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Clearing first stops page 1 from being appended after rows that are already shown.
        cardsAdapter.setNewData(null);
        currentPage = 1;
        presenter.loadVipCards(currentPage);
    }

    @Override
    public void onLoadMoreRequested() {
        // This runs 500 ms later. Once currentPage reaches totalPages, the page counter stops
        // advancing; until then the next page is requested.
        rv_vip_cards.postDelayed(new Runnable() {

            @Override
            public void run() {
                // With totalPages 3, a currentPage of 3 ends loading, and a currentPage of 2
                // becomes 3 and requests page 3.
                if (currentPage >= totalPages) {
                    cardsAdapter.loadMoreEnd();
                } else {
                    currentPage++;
                    presenter.loadVipCards(currentPage);
                }
            }
        }, 500);
    }

    public void initItemClick() {
        cardsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), VipCardDetailsActivity.class);
                // The card that was tapped is passed in the intent under the key userCardBean.
                intent.putExtra("userCardBean", (ParkVipCardForUserBean) adapter.getData().get(position));
                startActivity(intent);
            }
        });
    }
}
