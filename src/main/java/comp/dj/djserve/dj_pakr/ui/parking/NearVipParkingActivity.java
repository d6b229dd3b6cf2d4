/*
 * Shows the VIP parking stations near a position passed in the launching intent, in a
 * pull-to-refresh list, and lets the user open a station or start in-app route guidance to it.
 * initData reads the coordinates, attaches the presenter, sets up the views and listeners, and
 * then calls startRefresh. onRefresh clears the list and asks the presenter for stations.
 * showStations and showLoadError then fill the list, show an empty view or mark a failed page, and
 * stop the spinner. A tap on a row is gated by login and trip-order state. A tap on a row's
 * navigation button opens the AMap route page and passes its spoken prompts to the shared
 * NavigationVoice, which is created in initViews and destroyed in onDestroy.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;

import comp.dj.djserve.dj_pakr.BaseView;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.adapter.NearParkAdapter;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.bean.StationBean;
import comp.dj.djserve.dj_pakr.data.TripOrderManager;
import comp.dj.djserve.dj_pakr.presenter.NearVipParkingPresenter;
import comp.dj.djserve.dj_pakr.utils.DateUtils;
import comp.dj.djserve.dj_pakr.utils.NavigationVoice;
import comp.dj.djserve.dj_pakr.widget.ComfirmDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh listener, load-more listener and presenter view. The load-more callback
 * is empty, so the list is filled only through onRefresh.
 */
public class NearVipParkingActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseView<NearVipParkingPresenter> {

    /**
     * Created and attached in initData and not through setPresenter, which does nothing. It must
     * exist before the first onRefresh call, because onRefresh uses it without a null check.
     */
    private NearVipParkingPresenter presenter;//V层得Presenter

    @BindView(R.id.include_main)
    LinearLayout include_main;
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.near_swipeRefreshLayout)
    SwipeRefreshLayout near_swipeRefreshLayout;
    @BindView(R.id.nearParkStation_RecyclerView)
    RecyclerView nearParkStation_RecyclerView;

    private NearParkAdapter nearParkAdapter;//适配器
    private LinearLayoutManager layoutManager;//垂直布局管理者
    /**
     * Set back to 1 by each refresh. It is decremented only in showLoadError when rows are already
     * shown, so a refresh followed by such a failure leaves it at 0.
     */
    private int page = 1;

    //定义自已坐标
    private double selfLatitude;
    private double selfLongitude;
    private String selfName;
    //高德导航
    private NavigationVoice voiceNavigator;
    //导航dialog
    private PopupWindow navigationPopup;


    @Override
    public int getLayoutId() {
        // The layout must contain all four ids looked up by the binding class, because each lookup
        // there is required.
        return R.layout.activity_near_vip_parking;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Log.e("dddddaaa3333", "");
        initTitleBar();
        // Must be read before startRefresh, because onRefresh() passes them to the presenter.
        // A missing extra becomes 0.0, which the navigation methods treat as having no GPS fix.
        selfLatitude = getIntent().getDoubleExtra("selfLatitude", 0.0);
        selfLongitude = getIntent().getDoubleExtra("selfLongitude", 0.0);

        //实例化presenter
        presenter=new NearVipParkingPresenter();
        // Attached before startRefresh, because the refresh makes the first loadVipParkings call
        // right away.
        presenter.attachView(this);
        //初始化变量
        initViews();
        //设置列表点击事件
        setListeners();
        //开始刷新
        startRefresh();
    }

    //初始化变量
    private void initViews() {
        near_swipeRefreshLayout.setOnRefreshListener(this);
        // The color comes from a resource, so the spinner's color can be changed in resources
        // without touching this code.
        near_swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context,R.color.color_rend_FF0000));
        //实例化适配器
        nearParkAdapter = new NearParkAdapter();
        // The adapter is created here because setListeners and onRefresh both dereference it
        // without checking for null. So initViews must run before them.
        nearParkStation_RecyclerView.setAdapter(nearParkAdapter);
        //垂直滚动
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        nearParkStation_RecyclerView.setLayoutManager(layoutManager);
        //语音播报初始化
        voiceNavigator = NavigationVoice.getInstance(context);
        // The navigator is a shared instance. It is set up here, used by the route page callbacks
        // in startNavigation, and released in onDestroy.
        voiceNavigator.init();
    }

    //标题栏返回
    public void initTitleBar() {
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen. Requests already sent to the presenter are not
                // cancelled here.
                finish();
            }
        });
    }

    //开始刷新
    public void startRefresh() {
        page = 1;
        // Posting with a 0 ms delay defers the spinner to the next message-queue turn, so it is
        // set after the current work. The load itself starts right away in onRefresh().
        near_swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                near_swipeRefreshLayout.setRefreshing(true);
            }
        }, 0);
        // onRefresh() sets page back to 1 as well, so both resets agree.
        onRefresh();
    }

    //加载错误
    public void showLoadError() {
        // Each failure shows the toast, whatever state the list is in.
        ToastUtils.showShortToast("获取附近停车场失败");
        if (near_swipeRefreshLayout != null && near_swipeRefreshLayout.isRefreshing()) {
            near_swipeRefreshLayout.setRefreshing(false);
        }
        if (nearParkAdapter != null) {
            // Because onRefresh clears the list first, a failed refresh always lands in this
            // branch. It shows the empty view with its own message instead of a failed-page
            // footer.
            if (nearParkAdapter.getData().isEmpty()) {
                View emptyView = LayoutInflater.from(context).inflate(R.layout.adapter_empty_view, null);
                TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_message);
                if (emptyText != null)
                    emptyText.setText("您没有附近停车场长租卡");
                nearParkAdapter.setEmptyView(emptyView);
            } else {
                // When rows are already on screen, the failure is treated as a failed next page.
                // The page counter steps back and the adapter shows its load-more failure state.
                page--;
                nearParkAdapter.loadMoreComplete();
                nearParkAdapter.loadMoreFail();
            }
        }
    }
    @Override
    protected void onDestroy() {
        // The voice engine is released after super.onDestroy(). Any route page prompt that arrives
        // later would reach a destroyed navigator.
        super.onDestroy();
        if (voiceNavigator != null) {
            voiceNavigator.destroy();
        }
    }

    /**
     * 显示附近停车场
     */
    public void showStations(List<StationBean> items) {
        if (nearParkAdapter != null) {
            // A null or empty result shows the empty view and ends load-more, so the adapter asks
            // for no further pages.
            if (items == null || items.isEmpty()) {
                View emptyView = View.inflate(context, R.layout.adapter_empty_view, null);
                nearParkAdapter.setEmptyView(emptyView);
                nearParkAdapter.loadMoreComplete();
                nearParkAdapter.loadMoreEnd();
            } else {
                // When the adapter has a non-empty keyword, the results are filtered here instead
                // of on the server. A station is kept when its name or its address contains the
                // keyword as an exact, case-sensitive substring. For example, the keyword "Gate"
                // keeps "North Gate" but not "north gate".
                if (nearParkAdapter.getKeyword() != null && !nearParkAdapter.getKeyword().isEmpty()) {
                    List<StationBean> filteredList = new ArrayList<>();
                    //本地过滤，模拟搜索,只显示包含关键词的结果
                    for (StationBean station : items)
                        if (station.getParkingname().contains(nearParkAdapter.getKeyword()) ||
                                station.getParkingaddress().contains(nearParkAdapter.getKeyword()))
                            filteredList.add(station);
                    // A filter that matches nothing is handled like an empty result. The empty
                    // view is shown and load-more is ended.
                    if (filteredList == null || filteredList.isEmpty()) {
                        View emptyView = View.inflate(context, R.layout.adapter_empty_view, null);
                        nearParkAdapter.setEmptyView(emptyView);
                        nearParkAdapter.loadMoreComplete();
                        nearParkAdapter.loadMoreEnd();
                    } else {
                        // The current position is passed to the adapter before the rows are
                        // appended. addData appends to the existing list, and only onRefresh
                        // clears it.
                        nearParkAdapter.setLocation(selfLatitude, selfLongitude);
                        nearParkAdapter.addData(filteredList);
                    }
                } else {
                    nearParkAdapter.setLocation(selfLatitude, selfLongitude);
                    nearParkAdapter.addData(items);
                }
            }
        }
        // Runs on every path, including the empty ones, so the spinner never stays on after a
        // result.
        if (near_swipeRefreshLayout != null && near_swipeRefreshLayout.isRefreshing()) {
            near_swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Left empty. The presenter field is set directly in initData.
     */
    @Override
    public void setPresenter(NearVipParkingPresenter presenter) {

    }

    /**
     * Left empty. Load-more requests do not trigger any loading here.
     */
    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * 加载附近停车场数据
     */
    @Override
    public void onRefresh() {
        // Clears the old rows so the new results do not pile up on them through addData. It also
        // makes a later failure take the empty-view branch in showLoadError.
        nearParkAdapter.setNewData(null);
        page = 1;
        // The coordinates are 0.0 when the intent had no extras. They are sent as they are, and
        // only the navigation methods treat 0 as having no fix.
        presenter.loadVipParkings(selfLatitude,selfLongitude);
    }

    private void setListeners(){
        // Every tap is checked against the login and trip-order state first. Only a user with no
        // open order can reach ParkingLotActivity.
        nearParkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The first matching rule wins. Login comes first, then an unpaid reservation
                // (PayActivity), then a finished unpaid stay (PayActivity). Any other order
                // blocks opening a station.
                if (!AppConstants.checkLogin(context)) {
                    ToastUtils.showShortToast("请先登录后操作");
                } else if (TripOrderManager.getInstance().isPending()) {
                    showPayConfirm("您有一笔订单还未支付,是否立即支付?");
                } else if (TripOrderManager.getInstance().isFinished()) {
                    showParkPayConfirm("您有一笔订单还未支付,是否立即支付?");
                } else if (TripOrderManager.getInstance().hasAnyOrder()) {
                    ToastUtils.showShortToast("请完成当前订单后再试");
                } else {
                    Intent intent = new Intent(context, ParkingLotActivity.class);
                    // The position indexes the adapter's current getData() list, so it must be read
                    // before that list changes.
                    intent.putExtra("station", (StationBean) baseQuickAdapter.getData().get(position));

                    startActivity(intent);
                }
            }
        });

        // Only the navigation button inside a row is handled. Taps on other child views are
        // ignored.
        nearParkAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_near_navigation:
                        navigateToStation(position);
                        break;
                }
            }
        });
    }
    /**
     * 已经预约支付提醒
     */
    public void showPayConfirm(String content) {
        // Confirm opens PayActivity with the current trip's reservation under "appointBean", and
        // cancel only closes the dialog.
        final ComfirmDialog dialog = new ComfirmDialog(context);
        dialog.show();
        dialog.setMessage(content);
        dialog.setOnConfirmClickListener(new ComfirmDialog.OnConfirmClickListener() {
            @Override
            public void onCancel(View view) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(View view) {
                Intent intent = new Intent(context, PayActivity.class);
                // The trip is read when Confirm is tapped, not when the dialog opens, so it
                // reflects the order state at that moment.
                intent.putExtra("appointBean", TripOrderManager.getInstance().getTrip().getParkingbespeak());

                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * 已停车支付提醒
     */
    public void showParkPayConfirm(String content) {
        // Works like showPayConfirm, except that it passes the trip's parking orders under the key
        // "appointParkBean".
        final ComfirmDialog dialog = new ComfirmDialog(context);
        dialog.show();
        dialog.setMessage(content);
        dialog.setOnConfirmClickListener(new ComfirmDialog.OnConfirmClickListener() {
            @Override
            public void onCancel(View view) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(View view) {
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("appointParkBean", TripOrderManager.getInstance().getTrip().getParkingorders());

                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * 打开高德导航
     */
    private void startNavigation(Poi source, Poi dest, int driveType) {
        if (source == null || dest == null) {
            ToastUtils.showShortToast("GPS信号弱");
        } else {
            // A driveType of 1 selects driving, and any other value selects walking.
            // navigateToStation always passes 1.
            AmapNaviPage.getInstance().showRouteActivity(context, new AmapNaviParams(source, null, dest, driveType == 1 ? AmapNaviType.DRIVER : AmapNaviType.WALK), new INaviInfoCallback() {
                @Override
                public void onInitNaviFailure() {

                }

                @Override
                public void onGetNavigationText(String text) {
                    // Route prompts are spoken through this screen's voice navigator, so they
                    // depend on this activity still being alive.
                    voiceNavigator.speak(text);
                }

                @Override
                public void onLocationChange(AMapNaviLocation location) {

                }

                @Override
                public void onArriveDestination(boolean arrived) {

                }

                @Override
                public void onStartNavi(int type) {

                }

                @Override
                public void onCalculateRouteSuccess(int[] routeIds) {

                }

                @Override
                public void onCalculateRouteFailure(int errorCode) {

                }

                @Override
                public void onStopSpeaking() {
                    // Stops the navigator when the route page asks for speech to stop.
                    voiceNavigator.stopSpeaking();
                }

                @Override
                public void onReCalculateRoute(int type) {

                }

                @Override
                public void onExitPage(int type) {

                }
            });
        }
    }

    /**
     * Builds a bottom popup with four choices. The default choice calls navigateToStation, and the
     * other three call navigateWithMap with map types 1, 2 and 3. The position is captured as
     * final so each listener uses the row it was opened for.
     */
    private void showNavigationPopup(final int position) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.popwindow_navigations, null);
        LinearLayout ly_defualt_nav = (LinearLayout)view.findViewById(R.id.ly_defualt_nav);
        LinearLayout ly_baidu_nav = (LinearLayout)view.findViewById(R.id.ly_baidu_nav);
        LinearLayout ly_gaode_nav = (LinearLayout)view.findViewById(R.id.ly_gaode_nav);
        LinearLayout ly_tencent_nav = (LinearLayout)view.findViewById(R.id.ly_tencent_nav);

        ly_defualt_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToStation(position);
            }
        });

        ly_baidu_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateWithMap(position, 1);
            }
        });

        ly_gaode_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateWithMap(position, 2);
            }
        });

        ly_tencent_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateWithMap(position, 3);
            }
        });

        //创建弹出的选项操作框体
        navigationPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //不获取焦点
        navigationPopup.setFocusable(false);
        //外部点击不关闭框体
        navigationPopup.setOutsideTouchable(false);

        // The popup gets a transparent background drawable, so its layout's own background is what
        // shows.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        navigationPopup.setBackgroundDrawable(dw);
        // The slide animation comes from a style resource and is applied when the popup is shown.
        navigationPopup.setAnimationStyle(R.style.PopwindowAnimStyle);
        //设置框体弹出位置，类似android提供的popwindow。
        navigationPopup.showAtLocation(include_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Index is a position in the adapter's current list, so it must still be in range when this
     * runs.
     */
    private void navigateToStation(int index) {
        // A latitude or longitude of exactly 0 counts as having no fix. This includes a real
        // position on the equator or the prime meridian.
        if (selfLatitude == 0 || selfLongitude == 0)
        {
            ToastUtils.showShortToast("GPS信号弱");
        } else {
            // Reads from the adapter's current data. If a refresh has cleared the list since the
            // tap, get() throws for any index.
            StationBean station = nearParkAdapter.getData().get(index);

            // The source point is labeled with selfName, while the destination uses the station's
            // name and its latitude and longitude.
            Poi source = new Poi(selfName, new LatLng(selfLatitude, selfLongitude), "");
            Poi dest = new Poi(station.getParkingname(), new LatLng(station.getLat(), station.getLng()), "");
            startNavigation(source, dest, 1);
        }
    }

    private void navigateWithMap(int index, int mapType) {
        // Stricter than navigateToStation. Besides non-zero coordinates, it also needs a non-blank
        // selfName.
        if (DateUtils.isBlank(selfName) || selfLatitude == 0 || selfLongitude == 0) {
            ToastUtils.showShortToast("GPS信号弱");
        } else {
            StationBean station = nearParkAdapter.getData().get(index);
            Poi source = new Poi(selfName, new LatLng(selfLatitude, selfLongitude), "");
            Poi dest = new Poi(station.getParkingname(), new LatLng(station.getLat(), station.getLng()), "");

            switch (mapType) {
                default:
                    break;
            }
        }
    }

    /**
     * Returns true only when the package manager finds the package. Not-found errors are printed
     * and other throwables are dropped silently, and both give false.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        } catch (Throwable e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }
}
