/*
 * Shows a paged, keyword-filterable list of parking stations near a search center, and lets the
 * user open a station or start turn-by-turn navigation to it. initData seeds the list from a JSON
 * extra, or triggers a refresh when that list is empty or unreadable. Pull-to-refresh and
 * load-more both go through searchNearbyParking, whose callback parses each reply into stationList
 * and appends it to the adapter through showStations. The refresh, load-more and error paths share
 * currentPage and totalPages, and a failed request rolls currentPage back. A separate
 * high-accuracy location client fills in the user's own coordinates, which navigation needs as its
 * start point.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.BindView;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.adapter.NearParkAdapter;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.StationBean;
import comp.dj.djserve.dj_pakr.data.TripOrderManager;
import comp.dj.djserve.dj_pakr.utils.NavigationVoice;
import comp.dj.djserve.dj_pakr.widget.ComfirmDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The activity is its own pull-to-refresh, location and load-more listener, and each of these is
 * registered in initView.
 */
public class NearParkStationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AMapLocationListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.nearParkStation_RecyclerView)
    RecyclerView nearParkStation_RecyclerView;
    @BindView(R.id.near_swipeRefreshLayout)
    SwipeRefreshLayout near_swipeRefreshLayout;
    @BindView(R.id.act_near)
    AutoCompleteTextView act_near;

    /**
     * Source list for keyword filtering: first the stations from the intent extra, then replaced
     * by each parsed response, so it holds only the most recently received list.
     */
    private List<StationBean> stationList;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private NavigationVoice voiceBroadcaster;
    private double latitude;//搜索中心位置
    private double longitude;//搜索中心位置
    /**
     * Both stay 0 until the intent supplies them or a fix passes onLocationChanged's filter, and
     * navigation refuses to start while either is 0.
     */
    private double selfLatitude;//自己当前定位位置
    private double selfLongitude;//自己当前定位位置
    private int currentPage = 1;//当前第几页
    /**
     * While totalPages is still 0, the first load-more request compares 1 >= 0 and ends paging at
     * once; only a parsed response raises it.
     */
    private int totalPages; //总页数
    /**
     * Label for the navigation start point, taken from the accepted fix's AOI name; it stays empty
     * until such a fix arrives.
     */
    private String currentAddress = "";
    private NearParkAdapter nearParkAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_near_park_station;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        String json = getIntent().getStringExtra("stationListString");
        // Missing extras default to 0.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        selfLatitude = getIntent().getDoubleExtra("selfLatitude", 0);
        selfLongitude = getIntent().getDoubleExtra("selfLongitude", 0);
        // initView must run before initListener and startLocation, because it creates the adapter
        // and the location client that they use.
        initView();
        initListener();
        startLocation();
        // Any exception while parsing or checking the extra, such as an absent or malformed
        // string, falls back to fetching page 1 from the server, just as an empty list does.
        try {
            stationList = FastJsonUtils.getBeanList(json, StationBean.class);
            if (stationList.isEmpty()) {
                autoRefresh();
            } else {
                showStations(stationList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the voice engine and location client created in initView.
        super.onDestroy();
        if (voiceBroadcaster != null)
            voiceBroadcaster.destroy();
        if (locationClient != null)
            locationClient.onDestroy();
    }

    /**
     * 事件监听
     */
    private void initListener() {
        nearParkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The checks run in order: login, unpaid booking, unpaid finished parking, then
                // any other order. The two payment states are tested before hasAnyOrder, so they
                // get a payment prompt instead of the generic message, and only when none apply
                // does the tap open ParkingLotActivity with the tapped station.
                if (!AppConstants.checkLogin(context)) {
                    ToastUtils.showShortToast("请先登录后操作");
                } else if (TripOrderManager.getInstance().isPending()) {
                    showBespeakPayDialog("您有一笔订单还未支付,是否立即支付?");
                } else if (TripOrderManager.getInstance().isFinished()) {
                    showParkPayDialog("您有一笔订单还未支付,是否立即支付?");
                } else if (TripOrderManager.getInstance().hasAnyOrder()) {
                    ToastUtils.showShortToast("请完成当前订单后再试");
                } else {
                    Intent intent = new Intent(context, ParkingLotActivity.class);
                    intent.putExtra("station", (StationBean) adapter.getData().get(position));
                    startActivity(intent);
                }
            }
        });
        nearParkAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_near_navigation:
                        // A zero coordinate means no usable position yet, neither from the intent
                        // nor from an accepted fix, so navigation is not started.
                        if (selfLatitude != 0 && selfLongitude != 0) {
                            StationBean item = (StationBean) adapter.getData().get(position);
                            Poi start = new Poi(currentAddress, new LatLng(selfLatitude, selfLongitude), "");
                            Poi end = new Poi(item.getParkingname(), new LatLng(item.getLat(), item.getLng()), "");
                            // Drive type 1 selects driving mode in startNavigation.
                            startNavigation(start, end, 1);
                        } else {
                            ToastUtils.showShortToast("GPS信号弱");
                        }
                        break;
                }
            }
        });
        nearParkStation_RecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard of the search box as soon as the list is dragged.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    //滑动列表时收起软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(act_near.getWindowToken(), 0);
                    }
                }
                // Returning false leaves the event to the RecyclerView, so scrolling still works.
                return false;
            }
        });
    }

    /**
     * 主动刷新
     */
    public void autoRefresh() {
        // Showing the spinner is posted to the next message-loop pass, and loading starts right
        // after it there, so a load that fails at once (no network) turns the spinner off again.
        near_swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                near_swipeRefreshLayout.setRefreshing(true);
                onRefresh();//数据加载
            }
        }, 0);
    }

    /**
     * 启动定位
     */
    private void startLocation() {
        locationClient.startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化
     */
    public void initView() {
        currentPage = 1; //当前第几页
        totalPages = 0; //总页数
        locationClient = new AMapLocationClient(this);   //定位
        locationOption = new AMapLocationClientOption();

        //设置定位监听
        locationClient.setLocationListener(this);
        //设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Requests a fix every 2000 ms until onLocationChanged accepts one and stops the client.
        locationOption.setInterval(2000);
        //设置定位参数
        locationClient.setLocationOption(locationOption);

        //语音播报初始化
        voiceBroadcaster = NavigationVoice.getInstance(context);
        // The same engine later speaks the guidance text passed to startNavigation's callback.
        voiceBroadcaster.init();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        nearParkStation_RecyclerView.setLayoutManager(linearLayoutManager);

        //上拉加载下拉刷新
        near_swipeRefreshLayout.setOnRefreshListener(this);
        near_swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.color_rend_FF0000));

        nearParkAdapter = new NearParkAdapter();
        // Calls this activity's onLoadMoreRequested when the list scrolls to its end.
        nearParkAdapter.setOnLoadMoreListener(this, nearParkStation_RecyclerView);
        nearParkStation_RecyclerView.setAdapter(nearParkAdapter);
        //按关键字过滤停车场
        act_near.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke clears the list and re-adds stationList through showStations,
                // which applies the new keyword; for example, typing "Park" keeps only stations
                // whose name or address contains "Park", case-sensitively.
                nearParkAdapter.setNewData(null);
                String keyWord = s.toString().trim();
                nearParkAdapter.setKeyword(keyWord);
                showStations(stationList);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tb_titlebar.setTitleText("");
    }

    /**
     * 定位监听回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // A fix is accepted only with error code 0, a location type other than 6, and accuracy
            // of at most 50. The first accepted fix stops further updates, so the user's position
            // is taken once. Only the user's own coordinates change here; the search center from
            // the intent stays as it was.
            if (aMapLocation.getErrorCode() == 0 && aMapLocation.getLocationType() != 6 && aMapLocation.getAccuracy() <= 50) {
                selfLatitude = aMapLocation.getLatitude();
                selfLongitude = aMapLocation.getLongitude();
                currentAddress = aMapLocation.getAoiName();
                locationClient.stopLocation();
            } else {
                //记录错误信息，ErrCode是错误码，errInfo是错误信息
                if (near_swipeRefreshLayout != null && near_swipeRefreshLayout.isRefreshing()) {
                    near_swipeRefreshLayout.setRefreshing(false);
                }
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 搜索附近停车场
     */
    public void searchNearbyParking(double latitude, double longitude, int pageNumber) {
        try {

            // When offline, no request is sent, and the result depends on whether any stations are
            // already shown.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                if (near_swipeRefreshLayout != null && near_swipeRefreshLayout.isRefreshing()) {
                    near_swipeRefreshLayout.setRefreshing(false);
                }
                if (nearParkAdapter != null) {
                    // An empty list gets an empty view with a no-lots-nearby message in place of
                    // the rows.
                    if (nearParkAdapter.getData().isEmpty()) {
                        View view = LayoutInflater.from(context).inflate(R.layout.adapter_empty_view, null);
                        TextView emptyText = (TextView) view.findViewById(R.id.empty_message);
                        if (emptyText != null) {
                            emptyText.setText("附近10公里内无停车场");
                        }
                        nearParkAdapter.setEmptyView(view);
                    } else {
                        // A non-empty list means a load-more page failed. Stepping currentPage
                        // back lets the next attempt ask for the same page: if page 3 fails,
                        // currentPage returns to 2, and the retry increments it to 3 again.
                        currentPage--;
                        nearParkAdapter.loadMoreComplete();
                        nearParkAdapter.loadMoreFail();
                    }
                }
            } else {
                String url = ApiConfig.BASE_URL + "j/crab/crabParking/getNearbyParking";
                // The coordinates and page number are sent as decimal strings built by
                // concatenation, and the reply goes to NearbyParkingCallback.
                OkHttpUtils.get().url(url)
                        .addParams("lat", "" + latitude)
                        .addParams("lng", "" + longitude)
                        .addParams("pageNumber", "" + pageNumber)
                        .build().execute(new NearbyParkingCallback());
            }

        } catch (Exception e) {
            // Any exception while building or sending the request is printed and otherwise
            // ignored.
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh() {
        // Clears the shown stations first, because showStations appends rather than replaces.
        nearParkAdapter.setNewData(null);
        currentPage = 1;
        searchNearbyParking(latitude, longitude, currentPage);
    }

    @Override
    public void onLoadMoreRequested() {
        // The check runs 500 ms later on the list's message queue. With totalPages 3, currentPage
        // 2 requests page 3, and at currentPage 3 the adapter is told that paging has ended.
        nearParkStation_RecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentPage >= totalPages) {
                    nearParkAdapter.loadMoreEnd();//加载完成
                } else {
                    currentPage++;
                    searchNearbyParking(latitude, longitude, currentPage);
                }
            }
        }, 500);
    }

    /**
     * 显示
     */
    private void showStations(List<StationBean> list) {
        // Appends the list to the adapter, filtered by the adapter's keyword when one is set: an
        // item is kept when its parking name or address contains the keyword. A null or empty
        // list, or a filter that keeps nothing, sets the empty view instead of adding data.
        // loadMoreComplete is called on every path once the adapter exists, which releases the
        // load-more footer.
        if (nearParkAdapter != null) {
            if (list != null && !list.isEmpty()) {
                if (nearParkAdapter.getKeyword() != null && !nearParkAdapter.getKeyword().isEmpty()) {
                    List<StationBean> listFilter = new ArrayList<>();
                    for (StationBean item : list) {
                        if (item.getParkingname().contains(nearParkAdapter.getKeyword()) || item.getParkingaddress().contains(nearParkAdapter.getKeyword())) {
                            listFilter.add(item);
                        }
                    }
                    if (listFilter.isEmpty()) {
                        View view = View.inflate(context, R.layout.adapter_empty_view, null);
                        nearParkAdapter.setEmptyView(view);
                    } else {
                        // The adapter receives the search center along with the data.
                        nearParkAdapter.setLocation(latitude, longitude);
                        nearParkAdapter.addData(listFilter);
                    }
                } else {
                    nearParkAdapter.setLocation(latitude, longitude);
                    nearParkAdapter.addData(list);
                }

            } else {
                View view = View.inflate(context, R.layout.adapter_empty_view, null);
                nearParkAdapter.setEmptyView(view);
            }
            nearParkAdapter.loadMoreComplete();
        }
    }

    /**
     * 启动高德导航
     *
     * @param drivingType 1为驾车，其他为步行
     */
    private void startNavigation(Poi start, Poi end, int drivingType) {
        // If either endpoint is null, a toast is shown instead of opening the route page.
        if (start != null && end != null) {

            /**
             * 调起高德地图导航。
             * 此方式需要为导航指定明确的起点和终点信息。
             */
            AmapNaviPage.getInstance().showRouteActivity(context, new AmapNaviParams(start, null, end, drivingType == 1 ? AmapNaviType.DRIVER : AmapNaviType.WALK), new INaviInfoCallback() {
                @Override
                public void onInitNaviFailure() {

                }

                @Override
                public void onGetNavigationText(String text) {
                    // Guidance text from the navigation page is spoken by the shared voice engine.
                    voiceBroadcaster.speak(text);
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
                    // Stops the voice engine when the navigation page asks for silence.
                    voiceBroadcaster.stopSpeaking();
                }

                @Override
                public void onReCalculateRoute(int type) {

                }

                @Override
                public void onExitPage(int type) {

                }
            });
        } else {
            ToastUtils.showShortToast("获取用户信息失败");
        }

    }

    /**
     * Prompts payment of an unpaid booking; confirming opens PayActivity with the current trip's
     * booking under the appointBean extra, and both buttons dismiss the dialog.
     */
    public void showBespeakPayDialog(String msg) {
        final ComfirmDialog dialog = new ComfirmDialog(context);
        dialog.show();
        dialog.setMessage(msg);
        dialog.setOnConfirmClickListener(new ComfirmDialog.OnConfirmClickListener() {
            @Override
            public void onCancel(View v) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(View v) {
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("appointBean", TripOrderManager.getInstance().getTrip().getParkingbespeak());
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Works like showBespeakPayDialog, but passes the trip's parking orders under the
     * appointParkBean extra.
     */
    public void showParkPayDialog(String msg) {
        final ComfirmDialog dialog = new ComfirmDialog(context);
        dialog.show();
        dialog.setMessage(msg);
        dialog.setOnConfirmClickListener(new ComfirmDialog.OnConfirmClickListener() {
            @Override
            public void onCancel(View v) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(View v) {
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("appointParkBean", TripOrderManager.getInstance().getTrip().getParkingorders());
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * 附近停车场请求回调
     */
    public class NearbyParkingCallback extends StringCallback {
        /**
         * As an inner class, the callback works directly on the activity's paging fields, adapter
         * and swipe layout; onResponse passes the reply string on to parseStations.
         */
        @Override
        public void onResponse(Object response, int id) {
            parseStations((String) response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            // Ends the refresh spinner once the request has finished.
            super.onAfter(id);
            if (near_swipeRefreshLayout != null && near_swipeRefreshLayout.isRefreshing()) {
                near_swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Mirrors the offline branch of searchNearbyParking: an empty list gets the empty
            // view, and otherwise the failed page is rolled back so load-more can retry it.
            ToastUtils.showShortToast("获取附近停车场失败");
            if (nearParkAdapter != null) {
                if (nearParkAdapter.getData().isEmpty()) {
                    View view = LayoutInflater.from(context).inflate(R.layout.adapter_empty_view, null);
                    nearParkAdapter.setEmptyView(view);
                } else {
                    currentPage--;
                    nearParkAdapter.loadMoreComplete();
                    nearParkAdapter.loadMoreFail();
                }
            }
        }

        /**
         * 解析附近停车场数据
         */
        public void parseStations(String result, int id) {
            try {
                BaseBean baseBean = FastJsonUtils.getSingleBean(result, BaseBean.class);
                String msg = baseBean.getMsg();
                if (baseBean != null) {
                    // A reply code of 1 counts as success: totalPages is updated, stationList is
                    // replaced by the parsed list, and that list is appended to the adapter. Any
                    // other code shows the server's message.
                    if (1 == baseBean.getCode()) {
                        totalPages = baseBean.getTotal_page();
                        stationList = FastJsonUtils.getBeanList(baseBean.getList().toString(), StationBean.class);
                        showStations(stationList);
                    } else {
                        ToastUtils.showShortToast(msg);
                    }
                }
            } catch (Exception e) {
                // Parse errors are printed and otherwise ignored.
                e.printStackTrace();
            }
        }
    }
}
