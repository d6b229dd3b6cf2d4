/*
 * Runs the main map screen of a parking app. It shows the device location and nearby parking
 * stations on an AMap view, a side drawer of account links, and bottom popups for the user's
 * current booking or parking order. Location fixes and camera-idle events feed loadNearbyStations,
 * whose callback replaces the station list and draws one marker per station, titled with its
 * index. Marker taps go through handleMarkerAction according to that title. TripOrderManager polls
 * the order state and reports it to OrderStateListener, which clears the map, draws the order
 * marker, opens the matching popup and plans a route; while parked it also drives a BleConnector
 * scan whose callbacks toggle the unlock and cancel buttons. pendingAction records which order
 * popup the drawer or a pause hid, so restorePendingAction can reopen it, and server calls send
 * the stored login cookie.
 */
package comp.dj.djserve.dj_pakr.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions.RxPermissions;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.BleConnector;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.FeeBean;
import comp.dj.djserve.dj_pakr.bean.LoginBean;
import comp.dj.djserve.dj_pakr.bean.StationBean;
import comp.dj.djserve.dj_pakr.bean.TripBean;
import comp.dj.djserve.dj_pakr.bean.UserInfoBean;
import comp.dj.djserve.dj_pakr.data.TripOrderManager;
import comp.dj.djserve.dj_pakr.image.CircleTransform;
import comp.dj.djserve.dj_pakr.overlay.DriveRouteOverlay;
import comp.dj.djserve.dj_pakr.overlay.WalkRouteOverlay;
import comp.dj.djserve.dj_pakr.ui.parking.MyMapActivity;
import comp.dj.djserve.dj_pakr.ui.parking.NearParkStationActivity;
import comp.dj.djserve.dj_pakr.ui.parking.NearVipParkingActivity;
import comp.dj.djserve.dj_pakr.ui.parking.ParkingLotActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.BespeakHistoryDetailsActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.MessageActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.ParkTripActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.ParkingOrderHistoryDetailsActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.SearchActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.VehicleActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.WalletActivity;
import comp.dj.djserve.dj_pakr.utils.AppUpdater;
import comp.dj.djserve.dj_pakr.utils.DateUtils2;
import comp.dj.djserve.dj_pakr.utils.FeeCalculator;
import comp.dj.djserve.dj_pakr.utils.NavigationVoice;
import comp.dj.djserve.dj_pakr.widget.BleProgressDialog;
import comp.dj.djserve.dj_pakr.widget.ComfirmDialog;
import comp.dj.djserve.dj_pakr.widget.LoadingDialog;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;
import comp.dj.djserve.dj_pakr.widget.UnlockingDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import rx.functions.Action1;

/**
 * The activity implements the location, camera, map-click, map-loaded, marker, animation,
 * route-search and BLE listener interfaces itself, so all of those callbacks read and write the
 * same fields below. It is registered as each listener in setupMap, initAMap,
 * moveCenterMarkerAnimated, the route searches in OrderStateListener and BleConnector.setListener.
 */
public class MainActivity extends BaseActivity implements AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, Animation.AnimationListener, RouteSearch.OnRouteSearchListener, BleConnector.BleListener {
    @BindView(R.id.tv_logout)
    TextView tv_logout;
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.mv_mapview)
    TextureMapView mv_mapview;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_search)
    TextView tv_search;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer_layout;
    @BindView(R.id.include_main)
    LinearLayout include_main;
    @BindView(R.id.include_drawer)
    LinearLayout include_drawer;
    @BindView(R.id.iv_scan)
    ImageView iv_scan;
    @BindView(R.id.ll_personage_message)
    LinearLayout ll_personage_message;
    @BindView(R.id.iv_vip)
    ImageView iv_vip;
    @BindView(R.id.tv_versionName)
    TextView tv_versionName;
    /**
     * Shared parser for server timestamps in year-month-day hour:minute:second form.
     * updateParkingFee, minutesUntil, elapsedText and loadUserOrders use it.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private AMap aMap;
    /**
     * Last successful device fix. A value of 0.0 means no fix has arrived yet, and the navigation
     * buttons, the nearby button and the route planners test for that before using it.
     */
    private double latitude = 0.0D;
    private double longitude = 0.0D;
    /**
     * When true, the next successful fix moves the camera there at zoom 18. It is cleared after
     * that one move and set again by the login-required station tap, by closeSession when not
     * logged in, and by a logout reply.
     */
    private boolean needLocate = true;
    /**
     * Pin drawn at the screen centre by placeCenterMarker. It is removed whenever an order marker
     * takes over the map.
     */
    private Marker centerMarker = null;
    /**
     * Markers in the same order as stations, so that a marker's title is its index into that list.
     */
    private List<Marker> stationMarkers = new ArrayList();
    private List<StationBean> stations = new ArrayList();
    /**
     * When true, the end of each centre-pin hop reloads nearby stations at the camera target.
     * Order states set it false so that panning does not replace the order view.
     */
    private boolean followCamera = true;
    /**
     * Server time from the last getUserOrders reply. It is the base that minutesUntil counts from.
     */
    private Date lastSysTime = new Date();
    /**
     * Index of the last tapped station marker, or -1 before any tap. A second tap on the same
     * index closes that station's popup instead of reopening it.
     */
    private int selectedStationIndex = -1;
    /**
     * Last zoom level seen. onCameraChangeFinish compares against it to tell a zoom from a pan.
     */
    private float zoom = 18.0F;
    private String cityName = "";
    private UiSettings uiSettings;
    private CameraPosition cameraPosition;
    private boolean flag = true;
    /**
     * Request code for the QR scan screen. An OK result under this code starts order polling in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_QRCODE = 1;
    private static final int REQUEST_CODE_NONE = 0;
    private AMapLocationClient aMapLocationClient;
    /**
     * Each popup field holds the window most recently built by its show method, so dismissPopups
     * and handleMarkerAction can test isShowing on it.
     */
    private PopupWindow parkStatusPopup;
    private PopupWindow parkStatusPopupWindow;
    private PopupWindow stationPopup;
    private PopupWindow nearStationPopup;
    private PopupWindow bookingPopup;
    private PopupWindow parkingPopup;
    private PopupWindow bookedPopup;
    /**
     * These views come from the parking popup and are kept so that updateParkingFee can refresh
     * the fee and elapsed time on every trip change.
     */
    private TextView parkMoneyText;
    private TextView endTimeText;
    /**
     * Re-lock button of the parking popup. It is updated by showFalldownCountdown and handleTrip.
     */
    private TextView noLockDownButton;
    /**
     * Re-reserve and cancel views of the booked popup, kept for the re-reserve countdown.
     */
    private TextView orderTwiceText;
    private TextView cancelOrderText;
    /**
     * One marker per order state. showOrderMarker removes all three before adding a new one, so at
     * most one is on the map.
     */
    private Marker orderMarker;
    private Marker bookedMarker;
    private Marker parkingMarker;
    /**
     * Marker title of the order popup to reopen: -1 for the booked popup, -2 for the booking popup
     * shown while parked, -3 for the parking popup. An empty value means there is nothing to
     * restore.
     */
    private String pendingAction = "";
    private LoginBean loginBean;
    private AMapLocation currentLocation;
    /**
     * Cookie header sent with order calls. It is read from preferences in refreshUserInfo and
     * onResume.
     */
    private String loginCookie;
    /**
     * Views from the booking popup. showBookingPopup must assign them before
     * setUnlockButtonEnabled or setCancelIndentClickable runs.
     */
    private TextView unlockButton;
    private TextView cancelIndentText;
    private AppUpdater appUpdater;
    private NetProgressDialog logoutDialog;
    /**
     * Fee rule fetched by loadFee. It stays null until a reply with feetype 2 arrives.
     */
    private FeeBean feeBean;
    /**
     * Measured height of the order popup that is showing. It is added to the last value passed to
     * zoomToSpan so the drawn route leaves room for the popup.
     */
    private int popupHeight;
    /**
     * Time of the last back press that showed the exit toast, used for the 2000 ms double-press
     * window.
     */
    private long lastBackPressMillis = 0L;
    /**
     * Time of the last camera-finish event that was handled, used to ignore events closer than 600
     * ms.
     */
    private long lastCameraChangeMillis = 0L;
    /**
     * Elapsed milliseconds of the two 5 second countdowns. Each is reset to 0 when its countdown
     * starts.
     */
    private long reserveCountdownMillis, falldownCountdownMillis;

    /**
     * False while a 5 or 20 second countdown runs. BLE callbacks only make the cancel text
     * clickable when it is true.
     */
    private boolean buttonsEnabled = false;
    /**
     * Snapshot of the markers on screen, taken when a drawer drag starts and on pause.
     */
    private List<Marker> mapScreenMarkers;
    private NavigationVoice navigationVoice;
    /**
     * While true, touches on the main content are passed to the drawer view.
     */
    private boolean drawerOpen = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_overall_interface;
    }

    /**
     * Setup runs in dependency order. The map view gets onCreate before getMap is called in
     * setupMap, and setupMap assigns aMap before the permission callback hands it to initAMap.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run before any other call on the map view, since the map is created here.
        mv_mapview.onCreate(savedInstanceState);
        // Marks first use in the same preference store that holds the login cookie and user info.
        SPUtils spUtils = new SPUtils("zw_park_service");
        spUtils.put("first_time_use", true);
        initTitleBar();
        setupDrawerListener();
        initDialogs();
        setupMap();
        //请求位置权限
        requestLocationPermission();
        // Starts the version check with this activity as context.
        appUpdater = new AppUpdater();
        appUpdater.checkVersion(context);
    }

    /**
     * 初始化对话框
     */
    private void initDialogs() {
        // One try block covers all three steps, so an exception in the voice setup also skips
        // creating unlockingDialog. Every later use of unlockingDialog checks it for null first.
        try {
            logoutDialog = new NetProgressDialog(this);
            //初始化导航语音
            navigationVoice = NavigationVoice.getInstance(getApplicationContext());
            navigationVoice.init();
            unlockingDialog = new UnlockingDialog(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求位置权限
     */
    private void requestLocationPermission() {
        // Asks for coarse and fine location together. When the result is true, the map controls
        // and the location client are set up. Otherwise only a toast is shown and no location
        // updates start.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            initAMap(aMap);
                        } else {
                            ToastUtils.showShortToast("您没有授权该权限，请在设置中打开授权");
                        }
                    }
                });
    }


    /**
     * Scan and VIP require login. The nearby button opens the station list around the map centre.
     */
    @OnClick({R.id.iv_scan, R.id.iv_vip, R.id.tv_near})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_scan:
                // When not logged in, the method returns before starting the scan screen, and
                // nothing else changes.
                if (!AppConstants.checkLogin(this)) {
                    ToastUtils.showShortToast("请先登录后操作");
                    return;
                }
                Intent intent = new Intent(this, QRcodeActivity.class);
                // The scan result comes back through onActivityResult under REQUEST_CODE_QRCODE.
                startActivityForResult(intent, REQUEST_CODE_QRCODE);
                break;
            case R.id.iv_vip:
                if (!AppConstants.checkLogin(this)) {
                    ToastUtils.showShortToast("请先登录后操作");
                    return;
                }
                // The VIP screen gets the latest device fix.
                Intent v = new Intent(this, NearVipParkingActivity.class);
                v.putExtra("selfLatitude", selfLatitude);
                v.putExtra("selfLongitude", selfLongitude);
                startActivity(v);
                break;
            case R.id.tv_near:
                // Prefers the current camera target as the list centre, so the list matches what
                // the user has panned to. The device fix goes in the self extras. The raw text of
                // the last nearby-station reply is passed along as well.
                if (null != cameraPosition && null != cameraPosition.target) {
                    Intent intent1 = new Intent(this, NearParkStationActivity.class);
                    intent1.putExtra("stationListString", stationListString);
                    intent1.putExtra("latitude", cameraPosition.target.latitude);
                    intent1.putExtra("longitude", cameraPosition.target.longitude);
                    intent1.putExtra("selfLatitude", latitude);
                    intent1.putExtra("selfLongitude", longitude);
                    context.startActivity(intent1);
                } else if (0 != latitude && 0 != longitude) {
                    Intent intent1 = new Intent(this, NearParkStationActivity.class);
                    intent1.putExtra("stationListString", stationListString);
                    intent1.putExtra("latitude", selfLatitude);
                    intent1.putExtra("longitude", selfLongitude);
                    intent1.putExtra("selfLatitude", selfLatitude);
                    intent1.putExtra("selfLongitude", selfLongitude);
                    context.startActivity(intent1);
                } else {
                    ToastUtils.showShortToast("");
                }
                break;
        }
    }

    /**
     * Each handled tap ends by closing the drawer. The login-required cases return early and leave
     * it open, and the trip history and search entries have no login check.
     */
    @OnClick({R.id.my_vehicle,R.id.ll_park_trip,R.id.tv_search, R.id.ll_wallet, R.id.ll_personage_message, R.id.tv_logout})
    public void onViewButton(View view) {
        switch (view.getId()) {
            case R.id.my_vehicle:
                if (!AppConstants.checkLogin(this)) {
                    ToastUtils.showShortToast("请先登录后操作");
                    return;
                }
                startActivity(new Intent(this, VehicleActivity.class));
                break;
            case R.id.ll_wallet:
                if (!AppConstants.checkLogin(this)) {
                    ToastUtils.showShortToast("请先登录后操作");
                    return;
                }
                startActivity(new Intent(this, WalletActivity.class));
                break;
            case R.id.ll_park_trip:
                startActivity(new Intent(this, ParkTripActivity.class));
                break;
            case R.id.ll_personage_message:
                if (!AppConstants.checkLogin(this)) {
                    ToastUtils.showShortToast("请先登录后操作");
                    return;
                }
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.tv_logout:
                // Starts the logout request. The reply is handled in CloseSessionCallback.
                closeSession();
                break;
            case R.id.tv_search:
                // Search gets the device fix and the province and city from the last location fix.
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("lat", selfLatitude);
                intent.putExtra("lon", selfLongitude);
                intent.putExtra("provinceName", provinceName);
                intent.putExtra("cityName", cityName);
                startActivity(intent);
                break;
        }
        closeDrawer();
    }

    /**
     * 主界面触摸转发与抽屉状态监听
     */
    private void setupDrawerListener() {
        // Returning false when the drawer is not open leaves normal touch handling of the map
        // untouched.
        include_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return drawerOpen ? include_drawer.dispatchTouchEvent(event) : false;
            }
        });
        // The drawer listener hides order popups while the drawer moves and reopens them once it
        // is shut.
        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // A close also reaches the idle state below, so restorePendingAction can run twice
                // for one close. handleMarkerAction tests isShowing before reopening, so the
                // second call does not build a second popup.
                restorePendingAction();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // At the start of a drag, markers are snapshotted and popups hidden. dismissPopups
                // stores which order popup was open in pendingAction.
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    mapScreenMarkers = aMap.getMapScreenMarkers();
                    dismissPopups();
                } else if (newState == DrawerLayout.STATE_IDLE) {
                	//抽屉关闭状态
                    if (!drawer_layout.isDrawerOpen(Gravity.START)) {
                        // Idle with the start drawer shut, whether after a close or a drag that
                        // snapped back, reopens the stored order popup.
                        restorePendingAction();
                    }
                }
            }
        });
    }

    /**
     * Opens only when the start drawer is shut, so repeated taps do nothing extra.
     */
    private void openDrawer() {
        if (null != drawer_layout && !drawer_layout.isDrawerOpen(Gravity.START)) {
            drawer_layout.openDrawer(Gravity.START);
        }
    }

    /**
     * Closes only when the start drawer is open, so calling it with the drawer shut does nothing.
     */
    private void closeDrawer() {
        if (null != drawer_layout && drawer_layout.isDrawerOpen(Gravity.START)) {
            drawer_layout.closeDrawer(include_drawer);
        }
    }

    /**
     * With the drawer open, Back only closes the drawer. Otherwise the first press shows a toast
     * and records the time. A second press within 2000 ms, for example 1500 ms later, launches the
     * home screen, which moves the task to the background instead of finishing the activity. A
     * press 2500 ms later repeats the toast and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (drawer_layout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
        } else {
            if (System.currentTimeMillis() - lastBackPressMillis < 2000) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } else {
                ToastUtils.showShortToast("再按一次退出示例应用");
                lastBackPressMillis = System.currentTimeMillis();
            }
        }
    }

    /**
     * Handles an intent delivered to the running activity. When a non-empty title extra is
     * present, as from a search result, the camera moves there at zoom 18. Missing coordinates
     * fall back to the current fix.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String title = intent.getStringExtra("title");
        if (null != title && !title.isEmpty()) {
            tv_search.setText(title);
            double longitude = intent.getDoubleExtra("longitude", this.longitude);
            double latitude = intent.getDoubleExtra("latitude", this.latitude);
            aMap.moveCamera(
                    CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 18.0F, 0.0F, 0.0F)));
            // The request is asynchronous, so the markers it draws arrive after the
            // clearStationMarkers call below.
            loadNearbyStations(latitude, longitude);
        }
        // Resumes the map view here because this path can run while the map view is paused.
        if (mv_mapview != null) mv_mapview.onResume();

        if (null != centerMarker && centerMarker.isVisible()) {
            centerMarker.remove();
        }
        // Stops camera-driven reloads, so later pans keep the stations around the chosen place.
        followCamera = false;
        clearStationMarkers();
        // Replaces any listener that is not an OrderStateListener. onResume, by contrast, only
        // fills an empty slot.
        if (!(TripOrderManager.getInstance().getListener() instanceof MainActivity.OrderStateListener)) {
            TripOrderManager.getInstance().setListener(new MainActivity.OrderStateListener());
        }
    }

    /**
     * An OK scan result with data makes sure a listener is set, then starts polling, so the order
     * created by the scan reaches OrderStateListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_QRCODE:
                    if (data != null) {
                        TripOrderManager toManager = TripOrderManager.getInstance();
                        if (toManager.getListener() == null) {
                            toManager.setListener(new MainActivity.OrderStateListener());
                        }
                        toManager.startPolling();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A parkType of 1 plans a driving route and any other value a walking one; the parking popup
     * passes 2. Null endpoints only show a toast. Of the navigation callbacks, only the
     * spoken-text and stop-speaking events do anything, and they forward to navigationVoice.
     */
    private void startNavigation(Poi start, Poi end, int parkType) {
        if (null != start && null != end) {
            AmapNaviParams params = new AmapNaviParams(start, null, end,
                    parkType == 1 ? AmapNaviType.DRIVER : AmapNaviType.WALK);
            INaviInfoCallback c = new INaviInfoCallback() {

                @Override
                public void onInitNaviFailure() {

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
                public void onGetNavigationText(String text) {
                    navigationVoice.speak(text);

                }

                @Override
                public void onStopSpeaking() {
                    navigationVoice.stopSpeaking();
                }

                @Override
                public void onReCalculateRoute(int type) {

                }

                @Override
                public void onExitPage(int type) {

                }
            };
            AmapNaviPage.getInstance().showRouteActivity(context, params, c);
        } else {
            ToastUtils.showShortToast("");
        }
    }

    /**
     * Builds a new bottom popup for one station on each call and stores it in nearStationPopup.
     * handleMarkerAction dismisses the previous one first.
     */
    @SuppressLint("WrongConstant")
    public void showStationPopup(StationBean stationBean) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // 找到布局文件
        View popwindowView = layoutInflater.inflate(R.layout.popwindow_near_area, null);
        LinearLayout ll_select_pakr = (LinearLayout) popwindowView.findViewById(R.id.ll_select_pakr);
        ImageView navigation = (ImageView) popwindowView.findViewById(R.id.navigation);
        TextView tv_pakr_location = (TextView) popwindowView.findViewById(R.id.tv_pakr_location);
        TextView tv_address = (TextView) popwindowView.findViewById(R.id.tv_address);
        TextView tv_park = (TextView) popwindowView.findViewById(R.id.tv_park);
        // A station with missing fields still gets its popup; the exception is only logged.
        try {
            tv_pakr_location.setText(stationBean.getParkingname()); // 停车场名称
            tv_address.setText(stationBean.getParkingaddress()); // 停车场地址
            tv_park.setText(stationBean.getFreecounts() + ""); // 停车场空闲车位
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 点击事件
        ll_select_pakr.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The login check also sets needLocate, so the next fix recentres the camera.
                if (!AppConstants.checkLogin(MainActivity.this)) {
                    ToastUtils.showShortToast("请先登录后操作");
                    needLocate = true;
                    return;
                }
                // An unpaid booking or a finished parking order blocks starting a new one. The
                // user is offered that order's detail screen instead, and only then is the parking
                // lot screen opened.
                if (TripOrderManager.getInstance().isPending()) {
                    showReserveConfirm("您有一笔预约订单还未支付,是否立即支付?");
                    return;
                }
                if (TripOrderManager.getInstance().isFinished()) {
                    showParkingConfirm("您有一笔订单还未支付,是否立即支付?");
                    return;
                }
                Intent intent = new Intent(context, ParkingLotActivity.class);
                intent.putExtra("station", stationBean);
                startActivity(intent);


            }
        });
        navigation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Needs both a location result and a non-zero fix. The start point is named after
                // the current area of interest, and the station is the driving destination.
                if (null != currentLocation && 0 != latitude && 0 != longitude) {
                    Poi start = new Poi(currentLocation.getAoiName(), new LatLng(latitude, longitude), "");
                    Poi end = new Poi(stationBean.getParkingname(), new LatLng(stationBean.getLat(),
                            stationBean.getLng()), "");
                    startNavigation(start, end, 1);
                } else {
                    ToastUtils.showShortToast("");
                }
            }
        });

        // The popup is not focusable and does not close on outside touches, so the map under it
        // keeps taking gestures while the popup stays until code dismisses it.
        nearStationPopup = new PopupWindow(popwindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nearStationPopup.setFocusable(false);
        // 设置为为true时候，可以外部点击取消，为false时候不能外部点击
        nearStationPopup.setOutsideTouchable(false);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        nearStationPopup.setBackgroundDrawable(cd);
        // 设置动画
        nearStationPopup.setAnimationStyle(R.style.PopwindowAnimStyle);
        // 显示弹窗
        nearStationPopup.showAtLocation(include_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        nearStationPopup.setSoftInputMode(134217728);
    }

    /**
     * Popup for the -1 marker. It fills the area name, address, reserve end time and space
     * location from the trip, and keeps the re-reserve and cancel views in fields for
     * showNoLockDownCountdown. Each call builds a fresh window.
     */
    @SuppressLint("WrongConstant")
    public void showBookedPopup(TripBean tripBean) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// 找到布局文件
        View popwindowView = layoutInflater.inflate(R.layout.popwindow_yuyueing, null);
        ImageView icon_roommap = (ImageView) popwindowView.findViewById(R.id.icon_roommap);
        ImageView navigation = (ImageView) popwindowView.findViewById(R.id.navigation);
        TextView tv_pakr_location = (TextView) popwindowView.findViewById(R.id.tv_pakr_location);
        TextView tv_address = (TextView) popwindowView.findViewById(R.id.tv_address);
        TextView tv_area = (TextView) popwindowView.findViewById(R.id.tv_area);
        TextView tv_endtime = (TextView) popwindowView.findViewById(R.id.tv_endtime);
        orderTwiceText = (TextView) popwindowView.findViewById(R.id.tv_yuyueing_order_twice);
        cancelOrderText = (TextView) popwindowView.findViewById(R.id.tv_yuyueing_cancel);
        // A trip missing any nested part leaves the later text views blank; the exception is only
        // logged.
        try {
            tv_pakr_location.setText(tripBean.getBespeakArea().getParkingname()); // 停车场名称
            tv_address.setText(tripBean.getBespeakArea().getParkingaddress()); // 停车场地址
            // The server end time is turned into milliseconds, reformatted with DateUtils2.format,
            // and wrapped in a red font tag that Html.fromHtml renders.
            tv_endtime.setText(Html.fromHtml("我们将为您预留至 <font color='#EF1E1E'>" + DateUtils2.format(DateUtils2.toMillis(tripBean.getParkingbespeak().getBsend()), "") + "</font> 请您尽快到达;")); // 预留截止时间
            // The space text is the floor name, a dash, the parent name, then the parking code.
            tv_area.setText(tripBean.getBespeakParkings().getFloorname() + "-" + tripBean.getBespeakParkings().getParentname() + " " + tripBean.getBespeakParkings().getParkingcode());// 车位位置
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After confirmation, re-reserving calls reserveUpsTwice, which also starts the 5 second
        // countdown on orderTwiceText.
        orderTwiceText.setOnClickListener(new OnClickListener() {// 再次预约
            @Override
            public void onClick(View v) {
                final ComfirmDialog comfirmDialog = new ComfirmDialog(context);
                comfirmDialog.show();
                comfirmDialog.setMessage("是否再次预约");
                comfirmDialog.setTextById(R.id.tv_cancel, "");
                comfirmDialog.setOnConfirmClickListener(new ComfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onCancel(View view) {
                        comfirmDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View view) {
                        comfirmDialog.dismiss();
                        reserveUpsTwice();
                    }
                });
            }
        });
        // Cancellation first refetches the order through loadUserOrders, which asks for
        // confirmation before calling cancelUps.
        cancelOrderText.setOnClickListener(new OnClickListener() {// 取消订单
            @Override
            public void onClick(View v) {
                loadUserOrders("是否确定取消订单？您的定金将不予返还，详情请咨询客服。");
            }
        });
        // Opens the map screen with the area picture and the space picture taken from the trip.
        icon_roommap.setOnClickListener(new OnClickListener() {// 房间地图

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MyMapActivity.class);
                // 停车场图片
                intent.putExtra("", tripBean.getBespeakArea().getPic1());
                // 车位图片
                intent.putExtra("ParkingPic1", tripBean.getBespeakParkings().getPic1());
                startActivity(intent);
            }
        });
        // Drives to the booking area when a fix exists; otherwise it only shows a toast.
        navigation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != currentLocation && 0 != latitude && 0 != longitude) {
                    Poi start = new Poi(currentLocation.getAoiName(), new LatLng(latitude, longitude), "");
                    Poi end = new Poi(tripBean.getBespeakArea().getParkingname(), new LatLng(Double.valueOf(tripBean.getBespeakArea().getLat()), Double.valueOf(tripBean.getBespeakArea().getLng())), "");
                    startNavigation(start, end, 1);
                } else {
                    ToastUtils.showShortToast("");
                }
            }
        });
        bookedPopup = new PopupWindow(popwindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bookedPopup.setFocusable(false);
        // 设置为为true时候，可以外部点击取消，为false时候不能外部点击
        bookedPopup.setOutsideTouchable(false);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        bookedPopup.setBackgroundDrawable(cd);
        // 设置动画
        bookedPopup.setAnimationStyle(R.style.PopwindowAnimStyle);
        // 显示弹窗
        bookedPopup.showAtLocation(include_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        bookedPopup.setSoftInputMode(134217728);
    }

    /**
     * 预约确认弹窗
     *
     * @param tripBean
     */
    @SuppressLint("WrongConstant")
    public void showBookingPopup(TripBean tripBean) {
        // Popup for the -2 marker, which onParked shows. After confirmation, the unlock button
        // shows the unlocking dialog and calls falldown. The cancel text goes through
        // loadUserOrders.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// 找到布局文件
        View popwindowView = layoutInflater.inflate(R.layout.popwindow_yuyue_2, null);
        LinearLayout ly_yuyue_finish_buttons = (LinearLayout) popwindowView.findViewById(R.id.ly_yuyue_finish_buttons);
        // Both buttons are looked up inside the button row and kept in fields, so BLE callbacks
        // can enable or disable them later.
        unlockButton = (TextView) ly_yuyue_finish_buttons.findViewById(R.id.btn_unlocking);
        cancelIndentText = (TextView) ly_yuyue_finish_buttons.findViewById(R.id.tv_cancel_indent);
        ImageView icon_roommap = (ImageView) popwindowView.findViewById(R.id.icon_roommap);
        ImageView navigation = (ImageView) popwindowView.findViewById(R.id.navigation);
        TextView tv_pakr_location = (TextView) popwindowView.findViewById(R.id.tv_pakr_location);
        TextView tv_address = (TextView) popwindowView.findViewById(R.id.tv_address);
        TextView tv_area = (TextView) popwindowView.findViewById(R.id.tv_area);
        TextView tv_endtime = (TextView) popwindowView.findViewById(R.id.tv_endtime);
        try {
            tv_pakr_location.setText(tripBean.getBespeakArea().getParkingname()); // 停车场名称
            tv_address.setText(tripBean.getBespeakArea().getParkingaddress()); // 停车场地址
            tv_endtime.setText(Html.fromHtml("我们将为您预留至 <font color='#EF1E1E'>" + DateUtils2.format(DateUtils2.toMillis(tripBean.getParkingbespeak().getBsend()), "") + "</font> 请您尽快到达;")); // 预留截止时间
            tv_area.setText(tripBean.getBespeakParkings().getFloorname() + "-" + tripBean.getBespeakParkings().getParentname() + " " + tripBean.getBespeakParkings().getParkingcode());// 车位位置
        } catch (Exception e) {
            e.printStackTrace();
        }
        unlockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking requires login; without it, only a toast is shown.
                if (!AppConstants.checkLogin(context)) {
                    ToastUtils.showShortToast("请先登录后操作");
                    return;
                }

                final ComfirmDialog comfirmDialog = new ComfirmDialog(context);
                comfirmDialog.show();
                comfirmDialog.setMessage("是否直接落锁");
                comfirmDialog.setTextById(R.id.tv_cancel, "");
                comfirmDialog.setOnConfirmClickListener(new ComfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onCancel(View view) {
                        comfirmDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View view) {
                        comfirmDialog.dismiss();
                        // The unlocking dialog stays up until a failure path in FalldownCallback
                        // or status type 3 in showStatusPopup dismisses it.
                        if (unlockingDialog != null && !unlockingDialog.isShowing()) {
                            unlockingDialog.show();
                        }
                        falldown();
                    }
                });
            }
        });
        cancelIndentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserOrders("是否确定取消订单？您的定金将不予返还，详情请咨询客服。");
            }
        });
        icon_roommap.setOnClickListener(new OnClickListener() {// 房间地图

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MyMapActivity.class);
                // 停车场图片
                intent.putExtra("", tripBean.getBespeakArea().getPic1());
                // 车位图片
                intent.putExtra("ParkingPic1", tripBean.getBespeakParkings().getPic1());
                startActivity(intent);
            }
        });
        // Navigation here also drives to the booking area from the current fix.
        navigation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != currentLocation && 0 != latitude && 0 != longitude) {
                    //起点
                    Poi start = new Poi(currentLocation.getAoiName(), new LatLng(latitude, longitude), "");
                    //终点
                    Poi end = new Poi(tripBean.getBespeakArea().getParkingname(), new LatLng(Double.valueOf(tripBean.getBespeakArea().getLat()), Double.valueOf(tripBean.getBespeakArea().getLng())), "");
                    startNavigation(start, end, 1);
                } else {
                    ToastUtils.showShortToast("");
                }
            }
        });
        bookingPopup = new PopupWindow(popwindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bookingPopup.setFocusable(false);
        // 设置为为true时候，可以外部点击取消，为false时候不能外部点击
        bookingPopup.setOutsideTouchable(false);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        bookingPopup.setBackgroundDrawable(cd);
        // 设置动画
        bookingPopup.setAnimationStyle(R.style.PopwindowAnimStyle);
        // 显示弹窗
        bookingPopup.showAtLocation(include_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        bookingPopup.setSoftInputMode(134217728);
        // Applies the current BLE-driven states to the new views, because BLE callbacks may have
        // changed them before this popup existed.
        setUnlockButtonEnabled(unlockEnabled);
        setCancelIndentClickable(cancelEnabled);
    }

    /**
     * Requires showBookingPopup to have assigned cancelIndentText.
     */
    private void setCancelIndentClickable(boolean clickable) {
        cancelIndentText.setClickable(clickable);
    }

    /**
     * A positive count shows the number and blocks taps. Zero or less clears the count and
     * restores cancelEnabled. The 20 second countdown in onParked calls this each second, for
     * example with 12, 11 and so on down to 0.
     */
    private void showCancelCountdown(int remainingSeconds) {
        if (cancelIndentText != null)
            if (remainingSeconds <= 0) {
                cancelIndentText.setText("");
                cancelIndentText.setClickable(cancelEnabled);
            } else {
                cancelIndentText.setText("" + remainingSeconds + ")");
                cancelIndentText.setClickable(false);
            }
    }

    /**
     * Enabled shows the red background and accepts taps; disabled shows the grey background and
     * ignores them. Requires unlockButton to be assigned.
     */
    private void setUnlockButtonEnabled(boolean enabled) {
        if (enabled) {
            unlockButton.setBackgroundResource(R.color.red_EF1E1E);
            unlockButton.setClickable(true);
        } else {
            unlockButton.setBackgroundResource(R.color.color_text_gary);
            unlockButton.setClickable(false);
        }
    }

    /**
     * Popup for the -3 marker during a parking order. It keeps the fee, elapsed-time and re-lock
     * views in fields and fills the first two at once. It expects ordersArea and ordersParkings to
     * be present in the trip.
     */
    @SuppressLint("WrongConstant")
    public void showParkingPopup(final TripBean tripBean) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// 找到布局文件
        View popwindowView = layoutInflater.inflate(R.layout.popwindow_parking2, null);
        parkMoneyText = (TextView) popwindowView.findViewById(R.id.tv_park_money);
        TextView tv_area_and_chewei = (TextView) popwindowView.findViewById(R.id.tv_area_and_chewei);
        endTimeText = (TextView) popwindowView.findViewById(R.id.tv_endtime);
        ImageView navigation = (ImageView) popwindowView.findViewById(R.id.navigation);
        TextView tv_pakr_location = (TextView) popwindowView.findViewById(R.id.tv_pakr_location);
        TextView tv_address = (TextView) popwindowView.findViewById(R.id.tv_address);
        ImageView icon_roommap = (ImageView) popwindowView.findViewById(R.id.icon_roommap);
        noLockDownButton = (TextView) popwindowView.findViewById(R.id.tv_no_lock_down);
        // Must follow the two field assignments above, since updateParkingFee does nothing while
        // they are null.
        updateParkingFee(tripBean);

        tv_pakr_location.setText(tripBean.getOrdersArea().getParkingname()); // 停车场名称
        tv_address.setText(tripBean.getOrdersArea().getParkingaddress()); // 停车场地址
        // The space text is the floor name, a dash, the parent name and the parking code.
        tv_area_and_chewei.setText(tripBean.getOrdersParkings().getFloorname() + "-" + tripBean.getOrdersParkings().getParentname() + "  " + tripBean.getOrdersParkings().getParkingcode());

        icon_roommap.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MyMapActivity.class);
                // 停车场图片
                intent.putExtra("", tripBean.getOrdersArea().getPic1());
                // 车位图片
                intent.putExtra("ParkingPic1", tripBean.getOrdersParkings().getPic1());
                startActivity(intent);
            }
        });

        // After confirmation, re-locking shows the unlocking dialog and calls falldownTwice, which
        // starts the 5 second countdown on this button.
        noLockDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final ComfirmDialog comfirmDialog = new ComfirmDialog(context);
                comfirmDialog.show();
                comfirmDialog.setMessage("是否直接落锁");
                comfirmDialog.setTextById(R.id.tv_cancel, "");
                comfirmDialog.setOnConfirmClickListener(new ComfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onCancel(View view) {
                        comfirmDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View view) {
                        comfirmDialog.dismiss();
                        if (unlockingDialog != null && !unlockingDialog.isShowing()) {
                            unlockingDialog.show();
                        }
                        falldownTwice();
                    }
                });

            }
        });

        navigation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walking navigation: parkType 2 selects the walk mode in startNavigation.
                if (null != currentLocation && 0 != latitude && 0 != longitude) {
                    Poi start = new Poi(currentLocation.getAoiName(), new LatLng(latitude, longitude), "");
                    Poi end = new Poi(tripBean.getOrdersArea().getParkingname(), new LatLng(
                            Double.valueOf(tripBean.getOrdersArea().getLat()), Double
                            .valueOf(tripBean.getOrdersArea().getLng())), "");
                    startNavigation(start, end, 2);
                } else {
                    ToastUtils.showShortToast("");
                }
            }
        });
        parkingPopup = new PopupWindow(popwindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parkingPopup.setFocusable(false);
        // 设置为为true时候，可以外部点击取消，为false时候不能外部点击
        parkingPopup.setOutsideTouchable(false);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        parkingPopup.setBackgroundDrawable(cd);
        // 设置动画
        parkingPopup.setAnimationStyle(R.style.PopwindowAnimStyle);
        // 显示弹窗
        parkingPopup.showAtLocation(include_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        parkingPopup.setSoftInputMode(134217728);
    }

    /**
     * Does nothing until the parking popup has created both views. The fee is FeeCalculator's
     * result from the lock-down time to the server time using the current feeBean, and the elapsed
     * text comes from elapsedText. A parse failure keeps the old text. A NullPointerException,
     * such as from a trip without parkingorders, shows placeholder text in both views.
     */
    private void updateParkingFee(TripBean trip) {
        if ((this.parkMoneyText != null) && (this.endTimeText != null)) {
            try {
                this.parkMoneyText.setText(Html.fromHtml("当前计费：<font color='#EF1E1E'>￥" + new FeeCalculator().calculateFee(dateFormat.parse(trip.getParkingorders().getLockdown()), new Date(DateUtils2.toMillis(trip.getSysTime())), this.feeBean).toString() + "</font>"));
                this.endTimeText.setText("" + elapsedText(trip.getSysTime(), trip.getParkingorders().getLockdown()));
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                this.parkMoneyText.setText(Html.fromHtml("当前计费：<font color='#EF1E1E'>正在计算</font>"));
                this.endTimeText.setText("停车计时：正在计算");
            }
        }
    }

    // 再次预约后的 5 秒倒计时
    private void startReserveCountdown() {
        // The timer ticks at once and then every 1000 ms on a background thread, and each tick
        // moves to the UI thread. The counter rises before the test, so ticks 1 to 5 reach 1000 to
        // 5000 ms and show 4, 3, 2, 1 and 0 on orderTwiceText with buttonsEnabled false. Tick 6
        // reaches 6000, which is over 5000, so it cancels the timer and sets buttonsEnabled true.
        reserveCountdownMillis = 0L;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        reserveCountdownMillis = (reserveCountdownMillis + 1000L);
                        if (reserveCountdownMillis > 5000L) {
                            // Cancelling from inside its own task stops any further ticks.
                            timer.purge();
                            timer.cancel();
                            showNoLockDownCountdown(0);
                            buttonsEnabled = true;
                        } else {
                            buttonsEnabled = false;
                            showNoLockDownCountdown((int) (5L - reserveCountdownMillis / 1000L));
                        }
                    }
                });
            }
        }
                , 0L, 1000L);
    }

    /**
     * Same count display as showCancelCountdown, for the re-lock button. Zero or less always makes
     * it clickable, whatever the BLE state.
     */
    private void showFalldownCountdown(int remainingSeconds) {
        if (noLockDownButton != null)
            if (remainingSeconds <= 0) {
                noLockDownButton.setText("");
                noLockDownButton.setClickable(true);
            } else {
                noLockDownButton.setText("" + remainingSeconds + ")");
                noLockDownButton.setClickable(false);
            }
    }

    // 重新落锁后的 5 秒倒计时
    private void startFalldownCountdown() {
        // Same timing as startReserveCountdown (4, 3, 2, 1, 0, then enabled on the sixth tick),
        // but it drives the re-lock button.
        falldownCountdownMillis = 0L;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        falldownCountdownMillis = (falldownCountdownMillis + 1000L);
                        if (falldownCountdownMillis > 5000L) {
                            timer.purge();
                            timer.cancel();
                            showFalldownCountdown(0);
                            buttonsEnabled = true;
                        } else {
                            buttonsEnabled = false;
                            showFalldownCountdown((int) (5L - falldownCountdownMillis / 1000L));
                        }
                    }
                });
            }
        }
                , 0L, 1000L);
    }

    /**
     * Updates orderTwiceText, the re-reserve view of the booked popup. A positive count blocks
     * taps and zero or less allows them.
     */
    private void showNoLockDownCountdown(int remainingSeconds) {
        if (orderTwiceText != null)
            if (remainingSeconds <= 0) {
                orderTwiceText.setText("");
                orderTwiceText.setClickable(true);
            } else {
                orderTwiceText.setText(remainingSeconds + ")");
                orderTwiceText.setClickable(false);
            }
    }

    /**
     * Shows a small chip at the left edge. popupType picks its content and whose height to leave
     * room for: 2 uses the booking layout, 3 the parking layout, 4 the booked layout, and 0 or 1
     * none. Type 3 also closes the unlocking dialog, and type 0 hides the chip's root.
     */
    private void showStatusPopup(final int popupType) {
        View popwindowView = LayoutInflater.from(this).inflate(R.layout.pop_pakr, null);
        RelativeLayout rootLayout = (RelativeLayout) popwindowView.findViewById(R.id.rl_root);
        parkStatusPopupWindow = new PopupWindow(popwindowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 左侧显示的图标
        TextView tv_title = (TextView) popwindowView.findViewById(R.id.tv_title);
        ImageView pop_img = (ImageView) popwindowView.findViewById(R.id.pop_img);
        int popWindowHeight = 0;
        switch (popupType) {
            case 0:
                rootLayout.setVisibility(View.GONE);
                break;
            case 1:
                tv_title.setVisibility(View.GONE);
                pop_img.setImageResource(R.drawable.img_weiyuding);
                pop_img.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText("");
                tv_title.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
                pop_img.setImageResource(R.mipmap.icon_park_yiyuding);
                pop_img.setVisibility(View.VISIBLE);
                View bookingLayout = LayoutInflater.from(MainActivity.this)
                        .inflate(R.layout.popwindow_yuyue_2, null);
                // Measures a fresh copy of the matching bottom layout, because the shown popup may
                // not be laid out yet.
                popWindowHeight = measureViewHeight(bookingLayout);
                break;
            case 3:
                if (unlockingDialog != null) unlockingDialog.dismiss();
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText("");
                tv_title.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
                pop_img.setImageResource(R.mipmap.icon_park_tingchezhong);
                pop_img.setVisibility(View.VISIBLE);
                View parkingLayout = LayoutInflater.from(this).inflate(R.layout.popwindow_parking2, null);
                popWindowHeight = measureViewHeight(parkingLayout);
                break;
            case 4:
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText("");
                tv_title.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.yellow_FCD94A));
                pop_img.setVisibility(View.GONE);
                View bookedLayout = LayoutInflater.from(MainActivity.this)
                        .inflate(R.layout.popwindow_yuyueing, null);
                popWindowHeight = measureViewHeight(bookedLayout);
                break;
        }

        parkStatusPopupWindow.setFocusable(false);
        parkStatusPopupWindow.setOutsideTouchable(false);// 设置为为true时候，可以外部点击取消，为false时候不能外部点击
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        parkStatusPopupWindow.setBackgroundDrawable(cd);
        // 设置动画
        parkStatusPopupWindow.setAnimationStyle(R.style.PopwindowLeftOnAnimStyle);
        // 显示弹窗
        Display display = getWindowManager().getDefaultDisplay();
        // The y value places the chip just above the bottom popup. For example, a 1920 px display,
        // a 600 px popup, a 120 px chip and 11 dp at density 3 (33 px) give 1920 - 600 - 120 - 33
        // = 1167. Types 0 and 1 subtract no popup height.
        parkStatusPopupWindow.showAtLocation(include_main, Gravity.START | Gravity.TOP, 0, display.getHeight() - popWindowHeight
                - measureViewHeight(parkStatusPopupWindow.getContentView()) - dpToPx(this, 11));
        // Setting a listener makes the chip's content view clickable, with no action.
        popwindowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 计算View的高度
     *
     * @param view
     * @return
     */
    private int measureViewHeight(View view) {
        // Uses UNSPECIFIED in both directions, so the result is the view's natural height with no
        // size limit, measured without attaching the view anywhere.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);

        return view.getMeasuredHeight();
    }

    /**
     * 剩余时间
     *
     * @param endTime
     * @return
     */
    private String minutesUntil(String endTime) {
        // Gives whole minutes from lastSysTime to endTime, truncated toward zero: 150000 ms gives
        // 2, and an end 90000 ms in the past gives -1. An unparseable end time returns 0.
        String minutes = "0";
        try {
            minutes = "" + (int) ((this.dateFormat.parse(endTime).getTime() - this.lastSysTime.getTime()) / 60000L);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minutes;
    }

    /**
     * 停车时间
     *
     * @param sysTime
     * @param lockdownTime
     * @return
     */
    private String elapsedText(String sysTime, String lockdownTime) {
        // Splits server time minus lock-down time into days, hours and minutes. For example,
        // 93,900,000 ms gives 1 day, 2 hours and 5 minutes, joined in that order with the literal
        // separators. All three show when days is non-zero, hours and minutes when only hours is
        // non-zero, and minutes alone otherwise. A parse failure returns 0.
        String text = "0";
        try {
            Date lockdownDate = this.dateFormat.parse(lockdownTime);
            long elapsed = DateUtils2.toMillis(sysTime) - lockdownDate.getTime();
            long days = elapsed / 86400000L;
            long hours = (elapsed - 86400000L * days) / 3600000L;
            long minutes = (elapsed - 86400000L * days - 3600000L * hours) / 60000L;
            if (days != 0L)
                text = days + "" + hours + "" + minutes + "";
            else if ((days == 0L) && (hours != 0L))
                text = hours + "" + minutes + "";
            else if (hours == 0L)
                text = minutes + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return text;
    }

    public int getNavigationBarHeight() {
        // Calls Display.getRealMetrics by reflection, then subtracts the usable display height
        // from the full height. For example, 2160 real minus 2040 usable gives 120 px. Any
        // reflection failure returns 0.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics realDm = new DisplayMetrics();
        int navigationHeight = 0;
        try {
            Display.class.getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, realDm);
            navigationHeight = realDm.heightPixels - wm.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navigationHeight;
    }

    /**
     * Gets the map once and registers the load, camera and marker callbacks. The map click
     * listener is only added in initAMap, after permission is granted.
     */
    public void setupMap() {
        if (aMap == null) {
            aMap = mv_mapview.getMap();
        }
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
    }

    private void registerEventBus() {
        // Registers this activity with the default EventBus.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * Runs only after location permission is granted. It sets controls and gestures, then starts a
     * continuous high-accuracy location client at an 8000 ms interval that reports to
     * onLocationChanged. The location style and centre pin are set before startLocation.
     */
    private void initAMap(AMap map) {
        uiSettings = map.getUiSettings();
        map.showIndoorMap(true);
        uiSettings.setCompassEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setRotateGesturesEnabled(true);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点
        // Zoom 18 matches the starting value of the zoom field, so the first camera finish is
        // treated as a pan.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18.0F));
        aMap.setOnMapClickListener(this);
        // AMapLocationClient为定位客户端
        aMapLocationClient = new AMapLocationClient(getApplicationContext());
        // AMapLocationClientOption为声明AMapLocationClientOption类的对象
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setOnceLocation(false);
        aMapLocationClientOption.setInterval(8000L);
        aMapLocationClient.setLocationListener(this);
        aMapLocationClient.setLocationOption(aMapLocationClientOption);
        setupLocationStyle();
        this.updateCenterMarker();
        aMapLocationClient.startLocation();
    }

    /**
     * Both colours have alpha 0, so the accuracy circle's border and fill are fully transparent
     * and only the location icon shows.
     */
    private static final int STROKE_COLOR = Color.argb(0, 0, 0, 0);
    private static final int FILL_COLOR = Color.argb(0, 0, 0, 0);

    private void updateCenterMarker() {
        placeCenterMarker();
    }

    /**
     * Called again after every aMap.clear() in the listener, so the custom location icon is
     * applied again.
     */
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_dingwei));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        //设置圆形的边框粗细
        myLocationStyle.strokeWidth(5);
        // 自定义精度范围的圆形边框填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * The target is the pin's screen point raised by 30 dp and converted back to a map position.
     * The interpolator rises from 0 to 0.5 at the midpoint and falls back to 0 at the end (0.375
     * at a quarter, about 0.067 at three quarters), so the pin hops toward the target and lands
     * where it began. onAnimationEnd then reloads stations when followCamera is true.
     */
    public void moveCenterMarkerAnimated() {
        if (null != centerMarker) {
            LatLng target = centerMarker.getPosition();
            Point targetPoint = aMap.getProjection().toScreenLocation(target);

            if (targetPoint != null) {
                // For example, at density 3 the point moves up 90 px.
                targetPoint.y -= dpToPx(context, 30);
                LatLng targetLatLng = aMap.getProjection().fromScreenLocation(targetPoint);
                Animation animation = new TranslateAnimation(targetLatLng);
                animation.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        if (input <= 0.5) {
                            return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                        } else {
                            return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                        }
                    }
                });
                //整个移动所需要的时间
                animation.setDuration(800);
                centerMarker.setAnimation(animation);
                animation.setAnimationListener(this);
                //开始动画
                centerMarker.startAnimation();
            }
        } else {
            Log.e("", "screenMarker is null");
        }
    }

    /**
     * Multiplies by density, adds 0.3 and truncates: 30 dp at density 3 gives 90, 30 dp at 1.5
     * gives 45, and 11 dp at 2.75 gives 30.55, truncated to 30.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.3F);
    }

    /**
     * Removes the previous pin so only one exists, then adds a new one fixed to the screen pixel
     * of the camera target, so it stays centred while the map pans. Anchor (0.5, 1) puts the
     * icon's bottom tip on that point, and zIndex 2 keeps it above station markers at 1.
     */
    private void placeCenterMarker() {
        if (null != centerMarker && !centerMarker.isRemoved()) {
            centerMarker.remove();
        }
        centerMarker = aMap.addMarker((new MarkerOptions()).zIndex(2.0F)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_weizhi)));
        centerMarker.setAnchor(0.5F, 1.0F);
        CameraPosition camera = aMap.getCameraPosition();
        LatLng center = camera.target;
        Point screenPosition = aMap.getProjection().toScreenLocation(center);
        centerMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // Not clickable, so tapping the pin does not reach onMarkerClick.
        centerMarker.setClickable(false);
        this.moveCenterMarkerAnimated();
    }

    /**
     * 显示找车位图标
     *
     * @param stations
     */
    private void showStationMarkers(List<StationBean> stations) {
        // Clears the old markers, then adds one per station titled with its index, which
        // handleMarkerAction uses to look up stations. The caller passes the same list that
        // stations holds, so indices match. An empty list only clears.
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        stationMarkers.clear();
        for (int i = 0; i < stations.size(); ++i) {
            LatLng newLocation = new LatLng(stations.get(i).getLat(), stations.get(i).getLng());
            Marker screenMarker = aMap.addMarker((new MarkerOptions()).position(newLocation)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_park))
                    .title("" + i).infoWindowEnable(false));
            screenMarker.setZIndex(1.0F);
            stationMarkers.add(screenMarker);
        }
        mv_mapview.invalidate();
    }


    private void clearStationMarkers() {
        // Removes the station markers without touching the stations list, so stale indices still
        // resolve until the next reply replaces it.
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        stationMarkers.clear();
    }

    /**
     * 标记车位 -1 预约中、-2 预约确认、-3 停车中
     *
     * @param type
     * @param lat
     * @param lng
     */
    private void showOrderMarker(int type, double lat, double lng) {
        // Removes all three order markers first, so at most one shows. The titles -1, -2 and -3
        // route taps to the matching popup, and any other type adds nothing.
        if (null != orderMarker && orderMarker.isVisible()) {
            orderMarker.remove();
        }
        if (null != bookedMarker && bookedMarker.isVisible()) {
            bookedMarker.remove();
        }
        if (null != parkingMarker && parkingMarker.isVisible()) {
            parkingMarker.remove();
        }
        LatLng p = new LatLng(lat, lng);
        switch (type) {
            case -1://预约中
                orderMarker = aMap.addMarker(new MarkerOptions().position(p).icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_park_yiyuding)).title("" + type).infoWindowEnable(false));
                break;
            case -2://预约确认
                bookedMarker = aMap.addMarker(new MarkerOptions().position(p).icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_park_yiyuding)).title("" + type).infoWindowEnable(false));
                break;
            case -3://停车中
                parkingMarker = aMap.addMarker(new MarkerOptions().position(p).icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_park_tingchezhong)).title("" + type).infoWindowEnable(false));
                break;
        }

    }

    /**
     * 关闭所有弹窗，并记下需要恢复的订单弹窗
     */
    private void dismissPopups() {
        // If several order popups are showing, the later checks win, so parking (-3) beats booked
        // (-1), which beats booking (-2). pendingAction is left unchanged when no order popup is
        // open.
        if (null != parkStatusPopupWindow && parkStatusPopupWindow.isShowing()) {
            parkStatusPopupWindow.dismiss();
        }
        if (null != nearStationPopup && nearStationPopup.isShowing()) {
            nearStationPopup.dismiss();
        }
        if (null != bookingPopup && bookingPopup.isShowing()) {
            pendingAction = "-2";
            bookingPopup.dismiss();
        }
        if (null != bookedPopup && bookedPopup.isShowing()) {
            pendingAction = "-1";
            bookedPopup.dismiss();
        }
        if (null != parkingPopup && parkingPopup.isShowing()) {
            pendingAction = "-3";
            parkingPopup.dismiss();
        }
    }

    private void clearOrderMarkers() {
        // Removes the order markers and also the centre pin, then redraws the map view.
        if (null != orderMarker && orderMarker.isVisible()) {
            orderMarker.remove();
        }
        if (null != bookedMarker && bookedMarker.isVisible()) {
            bookedMarker.remove();
        }
        if (null != parkingMarker && parkingMarker.isVisible()) {
            parkingMarker.remove();
        }
        if (null != centerMarker && centerMarker.isVisible()) {
            centerMarker.remove();
        }
        mv_mapview.invalidate();
    }

    /**
     * Dismissed and dropped by the first fix that arrives while needLocate is true.
     */
    private NetProgressDialog loadingDialog;
    /**
     * Copies of the latest fix passed to the search, VIP and nearby screens.
     */
    private double selfLatitude;
    private double selfLongitude;
    /**
     * Raw list text from the last successful nearby-station reply, passed to the nearby screen.
     */
    private String stationListString;
    private String provinceName;
    private UnlockingDialog unlockingDialog;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation.getErrorCode() == 0) {
            currentLocation = aMapLocation;

            latitude = aMapLocation.getLatitude();

            longitude = aMapLocation.getLongitude();
            int locationType = aMapLocation.getLocationType();
            selfLatitude = aMapLocation.getLatitude();

            selfLongitude = aMapLocation.getLongitude();

            double accuracy = aMapLocation.getAccuracy();
            String address = aMapLocation.getAddress();
            String country = aMapLocation.getCountry();
            provinceName = aMapLocation.getProvince();
            cityName = aMapLocation.getCity(); // 城市
            String district = aMapLocation.getDistrict();
            String street = aMapLocation.getStreet();
            String streetNum = aMapLocation.getStreetNum();
            String cityCode = aMapLocation.getCityCode();
            String adCode = aMapLocation.getAdCode();

            // Gating on needLocate keeps later fixes, one every 8000 ms, from pulling the camera
            // away from where the user has panned.
            if (needLocate) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 18.0F, 0.0F, 0.0F)));
                StringBuffer sb = new StringBuffer();
                sb.append(aMapLocation.getCountry() + aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getProvince() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum());
                needLocate = false;
            }
        } else {
            ToastUtils.showShortToast("");
        }
    }

    /**
     * A base URL containing the test host marker turns the title bar green. The back view opens
     * the drawer.
     */
    public void initTitleBar() {
        //测试用
        if (ApiConfig.BASE_URL.contains("test.")) tb_titlebar.setTitleBg(R.color.color_green);

        tb_titlebar.getBackImageView().setImageDrawable(getResources().getDrawable(R.drawable.icon_chehua));
        tb_titlebar.getBackView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first stores the open order popup in pendingAction, so it reopens
                // when the drawer closes.
                dismissPopups();
                openDrawer();
            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (null != nearStationPopup && nearStationPopup.isShowing()) {
            nearStationPopup.dismiss();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraposition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraposition) {
        cameraPosition = cameraposition;
        long now = System.currentTimeMillis();
        if (now - lastCameraChangeMillis >= 600L) {
            lastCameraChangeMillis = now;
            if (zoom != cameraposition.zoom) {
                zoom = cameraposition.zoom;
            } else {
                moveCenterMarkerAnimated();
            }
        }
    }

    @Override
    public void onAnimationStart() {

    }

    @Override
    public void onAnimationEnd() {
        if (this.followCamera) {
            loadNearbyStations(this.cameraPosition.target.latitude, this.cameraPosition.target.longitude);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if ((marker != null) && (marker.getTitle() != null)) {

            try {
                Integer.parseInt(marker.getTitle());
            } catch (NumberFormatException e) {
                return true;
            }

            // Hides all popups before opening the tapped one, so only one bottom popup shows.
            dismissPopups();

            return handleMarkerAction(marker.getTitle());
        }
        return true;
    }

    /**
     * -1, -2 and -3 reopen the order popup from the current trip and add the status chip. Any
     * other number indexes stations: tapping the station whose popup is open closes it, and any
     * other tap replaces the popup. Always returns true.
     */
    private boolean handleMarkerAction(String action) {
        switch (action) {
            case "-1":
                if (!bookedPopup.isShowing()) {
                    showBookedPopup(TripOrderManager.getInstance().getTrip());
                }
                // The chip is only reopened when its window already exists and is hidden.
                if (null != parkStatusPopupWindow && !parkStatusPopupWindow.isShowing()) {
                    showStatusPopup(4);
                }
                break;
            case "-2":
                if (!bookingPopup.isShowing()) {
                    showBookingPopup(TripOrderManager.getInstance().getTrip());
                }
                if (null != parkStatusPopupWindow && !parkStatusPopupWindow.isShowing()) {
                    showStatusPopup(2);
                }
                break;
            case "-3":
                if (null != parkingPopup && !parkingPopup.isShowing()) {
                    showParkingPopup(TripOrderManager.getInstance().getTrip());
                }
                if (null != parkStatusPopupWindow && !parkStatusPopupWindow.isShowing()) {
                    showStatusPopup(3);
                }
                break;
            default:
                // The index is valid because titles are set from positions in the list that
                // stations holds.
                int i = Integer.valueOf(action);
                if (this.selectedStationIndex == i && null != nearStationPopup && nearStationPopup.isShowing()) {
                    nearStationPopup.dismiss();
                } else {
                    if (null != nearStationPopup && nearStationPopup.isShowing()) {
                        nearStationPopup.dismiss();
                    }
                    showStationPopup(stations.get(i));
                }
                this.selectedStationIndex = i;
                break;
        }
        return true;
    }

    /**
     * Replays the stored marker action, so a popup hidden by the drawer or onPause comes back.
     */
    private void restorePendingAction() {
        if (pendingAction != null && !pendingAction.isEmpty()) {
            handleMarkerAction(pendingAction);
        }
    }

    /**
     * Prefers stored user_info, then login_info, then a default avatar, each loaded as a circle
     * through Glide. Any parse or load exception is logged and leaves the header partly filled.
     */
    private void refreshUserInfo() {
        tv_versionName.setText("");
        try {
            SPUtils spUtils = new SPUtils("zw_park_service");
            loginCookie = spUtils.getString("loginCookie");
            String user_info = spUtils.getString("user_info");
            if (!TextUtils.isEmpty(user_info)) {
                UserInfoBean bean = FastJsonUtils.getSingleBean(user_info, UserInfoBean.class);
                Glide.with(context).load(bean.getImgurl()).placeholder(R.drawable.img_head).crossFade().error(R.drawable.img_head).bitmapTransform(new CircleTransform(context)).into(iv_head);
                tv_phone.setText(bean.getMobile().replaceAll("", "$1****$2"));
            } else {
                String login_info = spUtils.getString("login_info");
                if (TextUtils.isEmpty(login_info)) {
                    Glide.with(context).load(Integer.valueOf(R.drawable.img_head)).placeholder(R.drawable.img_head).crossFade().error(R.drawable.img_head).bitmapTransform(new CircleTransform(context)).into(iv_head);
                    tv_phone.setText("");
                } else {
                    loginBean = FastJsonUtils.getSingleBean(login_info, LoginBean.class);
                    Glide.with(context).load(loginBean.getImgurl()).placeholder(R.drawable.img_head).crossFade().error(R.drawable.img_head).bitmapTransform(new CircleTransform(context)).into(iv_head);
                    tv_phone.setText(loginBean.getMobile().replaceAll("", "$1****$2"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        refreshUserInfo();
        // 网络检查
        if (!NetworkUtils.isConnected()) {
            clearStationMarkers();
            ToastUtils.showShortToast("");
        } else {
            SPUtils spUtils = new SPUtils("zw_park_service");
            loginCookie = spUtils.getString("loginCookie", "");
            boolean isLogin = spUtils.getBoolean("is_login", false);

            if (null != mv_mapview) {
                mv_mapview.onResume();
            }

            // Reopens the order popup that onPause hid.
            restorePendingAction();

            if (isLogin) {
                // 请求订单
                TripOrderManager toManager = TripOrderManager.getInstance();
                // Only fills an empty listener slot, so an existing listener is kept.
                if (toManager.getListener() == null) {
                    toManager.setListener(new MainActivity.OrderStateListener());
                }
                toManager.startPolling();
                startService(new Intent(this, comp.dj.djserve.dj_pakr.service.WebSocketService.class));
            }

            // 已下载的安装包在允许安装时进行安装
            String downOK = spUtils.getString("download_ok", "");
            // On Android O and later, a package path saved under download_ok is installed once the
            // app is allowed to request installs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!downOK.isEmpty() && context.getPackageManager().canRequestPackageInstalls()) {
                    if (appUpdater != null)
                        appUpdater.installApk(this, new File(downOK));
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        dismissPopups();
        drawer_layout.closeDrawers();
        mapScreenMarkers = aMap.getMapScreenMarkers();
        if (null != mv_mapview) {
            mv_mapview.onPause();
        }
    }

    @Override
    public void onDestroy() {
        //彻底销毁地图资源
        if (null != mv_mapview) {
            mv_mapview.onDestroy();
        }
        if (aMapLocationClient != null) {
            aMapLocationClient.onDestroy();
        }
        //释放导航语音
        navigationVoice.destroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (null != mv_mapview) {
            mv_mapview.onSaveInstanceState(savedInstanceState);
        }
    }

    /**
     * 地图加载完成回调
     */
    @Override
    public void onMapLoaded() {
        // 回到中心
        updateCenterMarker();
    }

    /**
     * Offline, this only shows a toast. Otherwise it posts the centre coordinates as text with a
     * 10 second connect timeout, and NearbyStationsCallback draws the reply.
     */
    public void loadNearbyStations(double lat, double lng) {
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                String url = ApiConfig.BASE_URL + "j/crab/crabParking/getNearbyParking";
                OkHttpUtils
                        .post().url(url)
                        .addParams("lat", "" + lat)
                        .addParams("lng", "" + lng)
                        .build()
                        .connTimeOut(10 * 1000)
                        .execute(new NearbyStationsCallback());
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * 获取费率
     *
     * @param feeId
     */
    private void loadFee(String feeId) {
        // Sends the fee id with the login cookie. Errors and failed replies are ignored, so
        // feeBean keeps its previous value.
        try {
            String url = ApiConfig.BASE_URL + "j/crab/crabParking/getFee";
            String cookie = new SPUtils("zw_park_service").getString("loginCookie");
            OkHttpUtils
                    .post().url(url)
                    .addHeader("cookie", cookie)
                    .addParams("", feeId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String s, int id) {
                            handleResponse(s, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        public void handleResponse(String response, int id) {
                            try {
                                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                                // Only a code of 1 with feetype 2 replaces feeBean.
                                if (baseBean.getCode() == 1) {
                                    FeeBean bean = FastJsonUtils.getSingleBean(baseBean.getData().toString(), FeeBean.class);
                                    if (bean.getFeetype() == 2) MainActivity.this.feeBean = bean;
                                }
                            } catch (Exception exc) {
                            }
                        }
                    });
        } catch (Exception exc) {
        }
    }

    /**
     * Confirmation opens the booking detail screen with the current trip's booking id and status.
     */
    public void showReserveConfirm(String message) {
        final ComfirmDialog dialog = new ComfirmDialog(this.context);
        dialog.show();
        dialog.setMessage(message);
        dialog.setOnConfirmClickListener(new ComfirmDialog.OnConfirmClickListener() {
            @Override
            public void onCancel(View view) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(View view) {
                Intent intent = new Intent(MainActivity.this.context, BespeakHistoryDetailsActivity.class);
                TripBean.ParkingbespeakBean bespeak = TripOrderManager.getInstance().getTrip().getParkingbespeak();
                Bundle bundle = new Bundle();
                bundle.putString("indentId", bespeak.getU_parkingbespeak_id());
                bundle.putInt("bespeakstatus", bespeak.getBespeakstatus());
                intent.putExtras(bundle);
                MainActivity.this.startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirmation opens the parking order detail screen with the current trip's order id.
     */
    public void showParkingConfirm(String message) {
        final ComfirmDialog dialog = new ComfirmDialog(this.context);
        dialog.show();
        dialog.setMessage(message);
        dialog.setOnConfirmClickListener(new ComfirmDialog.OnConfirmClickListener() {
            @Override
            public void onCancel(View view) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(View view) {
                Intent intent = new Intent(MainActivity.this, ParkingOrderHistoryDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("indentId", TripOrderManager.getInstance().getTrip().getParkingorders().getU_parkingorders_id());
                intent.putExtras(bundle);
                MainActivity.this.startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * A loading dialog shows for each nearby-station request. A reply with code 1 replaces the raw
     * list text and stations, then redraws the markers; other codes show the server message.
     */
    public class NearbyStationsCallback extends StringCallback {
        private LoadingDialog.Builder loadingDialog;

        @Override
        public void onResponse(String s, int id) {
            handleResponse(s, id);
        }


        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // Creating the dialog is posted to the UI thread, because onBefore may run elsewhere.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog = new LoadingDialog.Builder(MainActivity.this);
                    loadingDialog.setLoadingText("正在加载附近信息").show();
                }
            });
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
            ToastUtils.showShortToast("");
        }

        public void handleResponse(String response, int id) {
            try {
                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                String msg = baseBean.getMsg();
                if (baseBean != null) {
                    if (1 == baseBean.getCode()) {
                        //传给附近停车场页面
                        stationListString = baseBean.getList().toString();
                        stations = FastJsonUtils.getBeanList(baseBean.getList().toString(), StationBean.class);
                        if (MainActivity.this.stations != null) {
                            MainActivity.this.showStationMarkers(MainActivity.this.stations);
                        }
                    } else {
                        ToastUtils.showShortToast(msg);
                    }
                }

            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Offline shows a toast. Not logged in only sets needLocate. Otherwise it posts the close
     * request with the cookie.
     */
    public void closeSession() {
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            }
            // 是否登录
            else if (!AppConstants.checkLogin(context)) {
                needLocate = true;
                return;
            } else {
                String closeSessionUrl = ApiConfig.BASE_URL + "j/api/apps/superbuycar/closeSession";
                OkHttpUtils
                        .post().addHeader("cookie", "" + loginCookie)
                        .url(closeSessionUrl).build().execute(new CloseSessionCallback());
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Shows logoutDialog before the request and hides it after.
     */
    public class CloseSessionCallback extends StringCallback {

        @Override
        public void onResponse(String s, int id) {
            handleResponse(s, id);
        }

        @Override
        public void onAfter(int id) {
            if (logoutDialog != null && logoutDialog.isShowing()) {
                logoutDialog.dismiss();
            }
        }

        @Override
        public void onBefore(Request request, int id) {
            if (logoutDialog != null && !logoutDialog.isShowing()) {
                logoutDialog.show();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showShortToast("");
        }


        public void handleResponse(String response, int id) {
            try {
                BaseBean base = FastJsonUtils.getSingleBean(response, BaseBean.class);
                int code = base.getCode();
                String msg = base.getMsg();
                // Code 222 clears the stored cookie, login info and login flag, and sets
                // needLocate. Any other code shows the server message for a long toast.
                if (code == 222) {
                    needLocate = true;
                    ToastUtils.showShortToast("");
                    // 清除登录状态
                    SPUtils spUtils = new SPUtils("zw_park_service");
                    spUtils.put("loginCookie", "");
                    spUtils.put("login_info", "");
                    spUtils.put("is_login", false);
                    AppConstants.checkLogin(context);
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG)
                            .show();
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Refetches the current order before asking to cancel. The confirmation only appears when the
     * reply has a booking area, booking and booked space, and errors are ignored.
     */
    public void loadUserOrders(String message) {
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else if (!AppConstants.checkLogin(this)) {
                return;
            } else {
                String userOrdersUrl = ApiConfig.BASE_URL + "j/crab/crabParking/getUserOrders";
                OkHttpUtils
                        .post()
                        .url(userOrdersUrl).addHeader("cookie", loginCookie)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String s, int id) {
                                handleResponse(s, id);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            public void handleResponse(String response, int id) {
                                try {
                                    BaseBean bean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                                    if (bean != null) {
                                        int code = bean.getCode();
                                        String msg = bean.getMsg();
                                        if (1 == code) {
                                            TripBean tripBean = FastJsonUtils.getSingleBean(bean.getData().toString(),
                                                    TripBean.class);
                                            // Updates the server time that minutesUntil counts
                                            // from.
                                            lastSysTime = dateFormat.parse(tripBean.getSysTime());
                                            if (tripBean != null && tripBean.getBespeakArea() != null
                                                    && tripBean.getParkingbespeak() != null
                                                    && tripBean.getBespeakParkings() != null) {
                                                final ComfirmDialog comfirmDialog = new ComfirmDialog(
                                                        context);
                                                comfirmDialog.show();
                                                comfirmDialog.setMessage(message);
                                                comfirmDialog.setTextById(R.id.tv_cancel, "");
                                                comfirmDialog.setOnConfirmClickListener(new ComfirmDialog.OnConfirmClickListener() {
                                                    @Override
                                                    public void onCancel(View v) {
                                                        comfirmDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onConfirm(View v) {
                                                        comfirmDialog.dismiss();
                                                        // The confirmed cancel uses the booking id from
                                                        // TripOrderManager's trip, not the refetched one.
                                                        cancelUps();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                } catch (Exception exc) {
                                }
                            }
                        });
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    // 取消订单
    public void cancelUps() {
        // Posts the current booking id as upbsid with the cookie.
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                String cancelOrderUrl = ApiConfig.BASE_URL
                        + "j/crab/crabParking/cancelUPS";
                OkHttpUtils
                        .post().url(cancelOrderUrl).addHeader("cookie", loginCookie)
                        .addParams("upbsid", TripOrderManager.getInstance().getTrip().getParkingbespeak().getU_parkingbespeak_id())
                        .build()
                        .execute(new CancelUpsCallback());
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog for the request. Code 1 hides the popups and clears pendingAction,
     * so nothing reopens. Code 20 clears the stored login and opens the login screen. Other codes
     * hide the popups and show the message.
     */
    public class CancelUpsCallback extends StringCallback {
        private NetProgressDialog progressDialog = new NetProgressDialog(MainActivity.this);

        @Override
        public void onResponse(String s, int id) {
            handleResponse(s, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onAfter(int id) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showShortToast("");
        }

        public void handleResponse(String response, int id) {
            try {
                BaseBean bean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String msg = bean.getMsg();

                    // 取消订单成功
                    if (1 == code) {
                        ToastUtils.showShortToast("");
                        dismissPopups();
                        // Cleared after dismissPopups, which would otherwise have stored the popup
                        // for restore.
                        pendingAction = "";

                    } else if (20 == code) {
                        ToastUtils.showShortToast(msg);
                        Intent intent = new Intent(context,
                                LoginActivity.class);
                        SPUtils spUtils = new SPUtils("zw_park_service");
                        spUtils.put("loginCookie", "");
                        spUtils.put("login_info", "");
                        spUtils.put("is_login", false);
                        context.startActivity(intent);
                    } else {
                        dismissPopups();
                        ToastUtils.showShortToast(msg);
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }

        }
    }

    /**
     * Posts the booking id to reserve again. The finally block starts the 5 second countdown on
     * every path, including the offline and not-logged-in returns.
     */
    public void reserveUpsTwice() {
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                return;
            } else {
                if (!AppConstants.checkLogin(context)) {
                    return;
                }
                String order_twiceUrl = ApiConfig.BASE_URL
                        + "j/crab/crabParking/reserveUPSTwice";
                OkHttpUtils
                        .post().url(order_twiceUrl).addHeader("cookie", "" + loginCookie)
                        .addParams("upbsid", TripOrderManager.getInstance().getTrip().getParkingbespeak().getU_parkingbespeak_id())
                        .build()
                        .execute(new ReserveTwiceCallback());
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            startReserveCountdown();
        }
    }

    /**
     * Code 1 confirms with a toast. Code 20 clears the stored login and opens the login screen.
     * Network errors also close the unlocking dialog.
     */
    public class ReserveTwiceCallback extends StringCallback {

        @Override
        public void onResponse(String s, int id) {
            handleResponse(s, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            if (unlockingDialog != null && unlockingDialog.isShowing()) {
                unlockingDialog.dismiss();
            }
            ToastUtils.showShortToast("");
        }

        public void handleResponse(String response, int id) {
            try {
                BaseBean base = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (base != null) {
                    int code = base.getCode();
                    String msg = base.getMsg();
                    if (1 == code) {
                        ToastUtils.showShortToast("重新预约成功！");
                    } else if (20 == code) {
                        ToastUtils.showShortToast(msg);
                        Intent intent = new Intent(context,
                                LoginActivity.class);
                        // 清除缓存
                        SPUtils spUtils = new SPUtils("zw_park_service");
                        spUtils.put("loginCookie", "");
                        spUtils.put("login_info", "");
                        spUtils.put("is_login", false);
                        context.startActivity(intent);
                    } else {
                        ToastUtils.showShortToast("");
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    // 落锁
    public void falldown() {
        // Posts the booked space id and the booking id with the cookie. Offline and not-logged-in
        // cases send nothing.
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                if (!AppConstants.checkLogin(context)) {
                    return;
                }
                String order_twiceUrl = ApiConfig.BASE_URL
                        + "j/crab/crabParking/falldown";
                OkHttpUtils
                        .post().url(order_twiceUrl).addHeader("cookie", "" + loginCookie)
                        .addParams("upsid", TripOrderManager.getInstance().getTrip().getBespeakParkings().getU_parkings_id())
                        .addParams("upbsid", TripOrderManager.getInstance().getTrip().getParkingbespeak().getU_parkingbespeak_id())
                        .build()
                        .execute(new FalldownCallback());
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Code 1 disables both unlock and cancel, leaving further changes to the next order state.
     * Code 20 clears the login and opens the login screen. Other codes and network errors close
     * the unlocking dialog and show a toast.
     */
    public class FalldownCallback extends StringCallback {

        @Override
        public void onResponse(String s, int id) {
            handleResponse(s, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            if (unlockingDialog != null && unlockingDialog.isShowing()) {
                unlockingDialog.dismiss();
            }
            ToastUtils.showShortToast("");
        }


        public void handleResponse(String response, int id) {
            try {
                BaseBean base = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (base != null) {
                    int code = base.getCode();
                    String msg = base.getMsg();
                    if (1 == code) {
                        setUnlockButtonEnabled(false);
                        setCancelIndentClickable(false);
                    } else if (20 == code) {
                        ToastUtils.showShortToast(msg);
                        Intent intent = new Intent(context,
                                LoginActivity.class);
                        // 清除缓存
                        SPUtils spUtils = new SPUtils("zw_park_service");
                        spUtils.put("loginCookie", "");
                        spUtils.put("login_info", "");
                        spUtils.put("is_login", false);
                        context.startActivity(intent);
                    } else {
                        if (unlockingDialog != null && unlockingDialog.isShowing()) {
                            unlockingDialog.dismiss();
                        }
                        ToastUtils.showShortToast(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 重新落锁
    public void falldownTwice() {
        // Posts the parking order id to lock again. The finally block starts the 5 second re-lock
        // countdown on every path, including the early returns.
        try {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                return;
            } else {
                if (!AppConstants.checkLogin(context)) {
                    return;
                }
                String order_twiceUrl = ApiConfig.BASE_URL
                        + "j/crab/crabParking/falldownTwice";
                OkHttpUtils
                        .post()
                        .url(order_twiceUrl).addHeader("cookie", "" + loginCookie)
                        .addParams("upoid", TripOrderManager.getInstance().getTrip().getParkingorders().getU_parkingorders_id())
                        .build()
                        .execute(new FalldownTwiceCallback());
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            startFalldownCountdown();
        }
    }

    /**
     * Code 1 shows a toast. Code 20 clears the login and opens the login screen. Other codes only
     * close the unlocking dialog, while network errors also show a toast.
     */
    public class FalldownTwiceCallback extends StringCallback {

        @Override
        public void onResponse(String s, int id) {
            handleResponse(s, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            if (unlockingDialog != null && unlockingDialog.isShowing()) {
                unlockingDialog.dismiss();
            }
            ToastUtils.showShortToast("");
        }


        public void handleResponse(String response, int id) {
            try {
                BaseBean base = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (base != null) {
                    int code = base.getCode();
                    String msg = base.getMsg();
                    if (1 == code) {
                        ToastUtils.showShortToast("开始重新落锁");
                    } else if (20 == code) {
                        ToastUtils.showShortToast(msg);
                        Intent intent = new Intent(context,
                                LoginActivity.class);
                        // 清除缓存
                        SPUtils spUtils = new SPUtils("zw_park_service");
                        spUtils.put("loginCookie", "");
                        spUtils.put("login_info", "");
                        spUtils.put("is_login", false);
                        context.startActivity(intent);
                    } else if (unlockingDialog != null && unlockingDialog.isShowing()) {
                        unlockingDialog.dismiss();
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    DrivePath drivePath = result.getPaths().get(0);
                    if (drivePath == null) {
                        return;
                    }
                    DriveRouteOverlay drivingRouteOverlay = new DriveRouteOverlay(
                            this, aMap, drivePath, result.getStartPos(),
                            result.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.setTrafficLightsVisible(false);
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.drawRoute();
                    drivingRouteOverlay.zoomToSpan(200, 200, 200, popupHeight + 300);

                } else if (result != null && result.getPaths() == null) {
                    ToastUtils.showShortToast(R.string.no_result);
                }

            } else {
                ToastUtils.showShortToast(R.string.no_result);
            }
        } else {
            ToastUtils.showShortToast(R.string.no_result);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    final WalkPath walkPath = result.getPaths().get(0);

                    if (walkPath == null) {
                        return;
                    }
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                            this, aMap, walkPath, result.getStartPos(),
                            result.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.drawRoute();
                    walkRouteOverlay.zoomToSpan(200, 200, 200, popupHeight + 300);

                } else if (result != null && result.getPaths() == null) {
                    ToastUtils.showShortToast(R.string.no_result);
                }

            } else {
                ToastUtils.showShortToast(R.string.no_result);
            }
        } else {
            ToastUtils.showShortToast(R.string.no_result);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onDeviceFound() {
        runOnUiThread(new Runnable() {
            public void run() {
                unlockEnabled = false;
                setUnlockButtonEnabled(unlockEnabled);

                cancelEnabled = false;
                setCancelIndentClickable(cancelEnabled);

                if (bleProgressDialog == null)
                    bleProgressDialog = new BleProgressDialog(MainActivity.this, R.style.coupon_dialog_style);
                if (!bleProgressDialog.isShowing()) bleProgressDialog.show();

            }
        });
    }

    @Override
    public void onConnecting() {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    @Override
    public void onConnected() {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    @Override
    public void onDisconnected() {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    @Override
    public void onConnectAttempt() {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    @Override
    public void onTimeout() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (bleProgressDialog != null) {
                    bleProgressDialog.showFail();
                    if (!bleProgressDialog.isShowing()) bleProgressDialog.show();
                }
                cancelEnabled = true;
                if (buttonsEnabled) setCancelIndentClickable(cancelEnabled);

                unlockEnabled = true;
                setUnlockButtonEnabled(unlockEnabled);
            }
        });
    }


    @Override
    public void onScanStarted(String address) {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    @Override
    public void onScanStopped() {
        runOnUiThread(new Runnable() {
            public void run() {
                cancelEnabled = true;
                if (buttonsEnabled) setCancelIndentClickable(cancelEnabled);

                unlockEnabled = true;
                setUnlockButtonEnabled(unlockEnabled);
            }
        });
    }

    @Override
    public void onBluetoothDisabled() {
        runOnUiThread(new Runnable() {
            public void run() {
                cancelEnabled = true;
                if (buttonsEnabled) setCancelIndentClickable(cancelEnabled);

                unlockEnabled = true;
                setUnlockButtonEnabled(unlockEnabled);
            }
        });
    }

    @Override
    public void onServicesDiscovered2() {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    @Override
    public void onDiscoveryFailed() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (bleProgressDialog != null) {
                    bleProgressDialog.showFail();
                    if (!bleProgressDialog.isShowing()) bleProgressDialog.show();
                }

                cancelEnabled = true;
                if (buttonsEnabled) setCancelIndentClickable(cancelEnabled);

                unlockEnabled = true;
                setUnlockButtonEnabled(unlockEnabled);
            }
        });
    }

    @Override
    public void onCharacteristicRead() {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    @Override
    public void onNotificationEnabled() {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    @Override
    public void onWriteStarted() {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    @Override
    public void onDataReceived() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (bleProgressDialog != null) {
                    bleProgressDialog.showSuccess();
                    if (!bleProgressDialog.isShowing()) bleProgressDialog.show();
                }

                cancelEnabled = true;
                if (buttonsEnabled) setCancelIndentClickable(cancelEnabled);

                unlockEnabled = true;
                setUnlockButtonEnabled(unlockEnabled);
            }
        });
    }


    @Override
    public void onWriteFailed() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (bleProgressDialog != null) {
                    bleProgressDialog.showFail();
                    if (!bleProgressDialog.isShowing()) bleProgressDialog.show();
                }


                cancelEnabled = true;
                if (buttonsEnabled) setCancelIndentClickable(cancelEnabled);

                unlockEnabled = true;
                setUnlockButtonEnabled(unlockEnabled);
            }
        });
    }

    @Override
    public void onWriteComplete() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (bleProgressDialog != null) {
                    bleProgressDialog.showSuccess();
                    if (!bleProgressDialog.isShowing()) bleProgressDialog.show();
                }

                if (bluetoothReceiver != null) {
                    unregisterReceiver(bluetoothReceiver);
                    bluetoothReceiver = null;
                }

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (bleProgressDialog != null) bleProgressDialog.dismiss();
                    }
                }, 2000l);
            }
        });
    }

    @Override
    public void onRssiUpdate(int rssi) {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Set when Bluetooth turns off and in onParked. A later STATE_ON broadcast only schedules a
     * rescan while it is true.
     */
    private boolean bluetoothOff = false;
    private BleProgressDialog bleProgressDialog;
    private MainActivity.BluetoothStateReceiver bluetoothReceiver;
    private BleConnector bleManager;
    /**
     * Desired button states, applied to the booking popup's views whenever they change and again
     * when that popup is built.
     */
    boolean unlockEnabled = true;
    boolean cancelEnabled = false;

    /**
     * Registered in onParked. Turning the adapter off cancels a pending rescan, closes the BLE
     * dialog and enables the buttons. Turning it on after an off schedules startScan2 3000 ms
     * later on the timer's thread.
     */
    class BluetoothStateReceiver extends BroadcastReceiver {
        Timer timer = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra is read as STATE_OFF. States other than off and on return with no
            // action.
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)) {
                default:
                    return;
                case BluetoothAdapter.STATE_OFF:
                    if (timer != null) {
                        timer.purge();
                        timer.cancel();
                    }
                    bluetoothOff = true;

                    if (bleProgressDialog != null) bleProgressDialog.dismiss();

                    unlockEnabled = true;
                    setUnlockButtonEnabled(unlockEnabled);

                    cancelEnabled = true;
                    if (buttonsEnabled) setCancelIndentClickable(cancelEnabled);
                    return;
                case BluetoothAdapter.STATE_ON:
                    if (bluetoothOff) {
                        bluetoothOff = false;
                        if (timer != null) {
                            timer.purge();
                            timer.cancel();
                        }
                        // Replaces any earlier timer, so only one rescan is pending.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                if (bleManager != null) bleManager.startScan2();
                            }
                        }, 3000L);
                    }
                    break;
            }

        }
    }

    /**
     * Receives order state changes from TripOrderManager. Every callback is synchronized on this
     * listener, so its callbacks never run at the same time.
     */
    class OrderStateListener extends TripOrderManager.TripListener {

        private long lastUpdateMillis;

        @Override
        public synchronized void onNeedLogin() {
            pendingAction = "";
            unLogin();
        }

        @Override
        public synchronized void onRejected(TripBean trip) {
            pendingAction = "";
        }

        @Override
        public synchronized void onTripChanged(TripBean trip) {
            MainActivity.this.updateParkingFee(trip);
        }

        @Override
        public synchronized void onTripFinished() {
            if (bleManager != null) {
                if (bleManager.isScanning()) bleManager.stopScan2();
                bleManager.disconnect();
                bleManager = null;
            }
            if (bluetoothReceiver != null) {
                unregisterReceiver(bluetoothReceiver);
                bluetoothReceiver = null;
            }
            if (bleProgressDialog != null) {
                bleProgressDialog.dismiss();
            }

            aMap.clear();
            setupLocationStyle();
            dismissPopups();
            pendingAction = "";
            //从地图移除车位
            clearOrderMarkers();
            followCamera = true;
            updateCenterMarker();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Polls every 500 ms until either a camera position or a full fix exists. It
                    // then loads stations around the camera target if known, otherwise around the
                    // fix, and moves the camera to the device fix.
                    if (cameraPosition == null && (latitude == 0 || longitude == 0)) {
                        new Handler().postDelayed(this, 500);
                    } else {
                        if (cameraPosition != null) {
                            loadNearbyStations(cameraPosition.target.latitude, cameraPosition.target.longitude);
                        } else {
                            loadNearbyStations(latitude, longitude);
                        }
                        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 18.0F, 0.0F, 0.0F)));
                    }
                }
            }, 500l);
        }

        @Override
        public synchronized void onPending(TripBean trip) {
            pendingAction = "";
            aMap.clear();
            setupLocationStyle();
            clearOrderMarkers();
            if (cameraPosition != null) {
                loadNearbyStations(cameraPosition.target.latitude, cameraPosition.target.longitude);
            } else {
                loadNearbyStations(latitude, longitude);
            }
            followCamera = true;
            updateCenterMarker();
        }

        @Override
        public synchronized void onCancelled(TripBean trip) {
            pendingAction = "";
        }

        @Override
        public synchronized void onBooked(final TripBean trip) {
            aMap.clear();
            followCamera = false;
            clearStationMarkers();
            if (null != centerMarker && centerMarker.isVisible()) {
                centerMarker.remove();
            }

            //标注预定车位
            showOrderMarker(-1, trip.getBespeakArea().getLat(), trip.getBespeakArea().getLng());
            dismissPopups();
            pendingAction = "-1";
            showStatusPopup(4);
            showBookedPopup(trip);

            //规划路线
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Both coordinates at 0 means no fix yet, so the check runs again every 500
                    // ms.
                    if (latitude == 0 && longitude == 0) {
                        new Handler().postDelayed(this, 500);
                    } else {
                        // Reads the booked popup's measured height for the bottom value of the
                        // route zoom.
                        popupHeight = bookedPopup.getContentView().getMeasuredHeight();
                        {
                            RouteSearch routeSearch = new RouteSearch(MainActivity.this);
                            routeSearch.setRouteSearchListener(MainActivity.this);

                            LatLonPoint startLatLonPoint = new LatLonPoint(latitude, longitude);
                            LatLonPoint endLatLonPoint = new LatLonPoint(trip.getBespeakArea().getLat(), trip.getBespeakArea().getLng());
                            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startLatLonPoint, endLatLonPoint);
                            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路

                            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
                        }
                        if (null != centerMarker && centerMarker.isVisible()) {
                            centerMarker.remove();
                        }
                        setupLocationStyle();
                    }
                }
            }, 500l);
        }

        @Override
        public synchronized void onEntered(TripBean trip) {
        }

        @Override
        public synchronized void onParked(final TripBean trip) {
            aMap.clear();
            clearStationMarkers();
            // Set so that a STATE_ON broadcast, such as the one after enableBluetooth below,
            // schedules a scan.
            bluetoothOff = true;
            followCamera = false;

            cancelEnabled = true;
            if (null != centerMarker && centerMarker.isVisible()) {
                centerMarker.remove();
            }
            //标注预定车位
            showOrderMarker(-2, trip.getBespeakArea().getLat(), trip.getBespeakArea().getLng());
            dismissPopups();
            pendingAction = "-2";
            showStatusPopup(2);
            showBookingPopup(trip);

            //规划路线
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (latitude == 0 && longitude == 0) {
                        new Handler().postDelayed(this, 500);
                    } else {
                        popupHeight = bookingPopup.getContentView().getMeasuredHeight();
                        {
                            RouteSearch routeSearch = new RouteSearch(MainActivity.this);
                            routeSearch.setRouteSearchListener(MainActivity.this);

                            LatLonPoint startLatLonPoint = new LatLonPoint(latitude, longitude);
                            LatLonPoint endLatLonPoint = new LatLonPoint(trip.getBespeakArea().getLat(), trip.getBespeakArea().getLng());
                            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startLatLonPoint, endLatLonPoint);
                            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路

                            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
                        }
                        if (null != centerMarker && centerMarker.isVisible()) {
                            centerMarker.remove();
                        }
                        setupLocationStyle();
                    }
                }
            }, 500l);

            {
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                // The receiver is registered only once, even if the parked state is reported
                // again.
                if (bluetoothReceiver == null) {
                    bluetoothReceiver = new MainActivity.BluetoothStateReceiver();
                    registerReceiver(bluetoothReceiver, filter);
                }
                TripBean tripBean = TripOrderManager.getInstance().getTrip();
                // Counts from server time, not the phone clock. Each tick adds 1000 ms and
                // compares with the booking's modify date. For example, a server time 7 s after
                // the modify date shows 12 on the first tick (8 s elapsed) and enables cancel when
                // elapsed passes 20000 ms. If more than 20 s have already passed, it is enabled on
                // the first tick.
                lastUpdateMillis = DateUtils2.toMillis(tripBean.getSysTime());
                final long modifyMillis = DateUtils2.toMillis(trip.getParkingbespeak().getModifydate());
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                lastUpdateMillis += 1000;
                                long elapsed = lastUpdateMillis - modifyMillis;
                                if (elapsed > 20 * 1000) {
                                    timer.purge();
                                    timer.cancel();

                                    // 20 秒后允许取消订单
                                    showCancelCountdown(0);
                                    buttonsEnabled = true;
                                } else {
                                    buttonsEnabled = false;
                                    showCancelCountdown((int) (20L - elapsed / 1000L));
                                }
                            }
                        });
                    }
                }, 0l, 1000l);

            }
            bleManager = new BleConnector(MainActivity.this, trip.getParkingbespeak().getMacaddress());
            bleManager.setListener(MainActivity.this);
            // With Bluetooth on, the buttons are enabled and the scan starts after 3000 ms.
            if (bleManager.isBluetoothEnabled()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelEnabled = true;
                        if (buttonsEnabled) setCancelIndentClickable(cancelEnabled);

                        unlockEnabled = true;
                        setUnlockButtonEnabled(unlockEnabled);

                        bleManager.startScan2();
                    }
                }, 3000l);
            } else {
                // With Bluetooth off, enabling is requested. If the request fails, the buttons are
                // enabled at once; otherwise the receiver's STATE_ON path starts the scan.
                if (!bleManager.enableBluetooth()) {
                    cancelEnabled = true;
                    if (buttonsEnabled) setCancelIndentClickable(cancelEnabled);

                    unlockEnabled = true;
                    setUnlockButtonEnabled(unlockEnabled);
                }

            }

        }

        @Override
        public synchronized void onLeaving(TripBean trip) {
            pendingAction = "";
        }

        @Override
        public synchronized void onFinished(TripBean trip) {
            pendingAction = "";
        }

        @Override
        public synchronized void onAbnormal(TripBean trip) {
            // Abnormal trips use mode 0 in handleTrip, which leaves the re-lock button clickable.
            handleTrip(trip, 0);
        }

        @Override
        public synchronized void onPaid(TripBean trip) {
            // Paid trips use mode 8, which greys out the re-lock button.
            handleTrip(trip, 8);
        }

        /**
         * Shows the parking order: BLE and the receiver are torn down, the -3 marker and chip type
         * 3 are shown, the fee rule is fetched, and the parking popup is built with a walking
         * route once a fix exists. Mode 8 greys out and disables re-lock, mode 0 enables it, and
         * other values leave it as built.
         */
        private void handleTrip(final TripBean trip, final int textColor) {
            aMap.clear();
            if (bluetoothReceiver != null) {
                unregisterReceiver(bluetoothReceiver);
                bluetoothReceiver = null;
            }
            if (bleManager != null) {
                if (bleManager.isScanning()) bleManager.stopScan2();
                bleManager.disconnect();
                bleManager = null;
            }
            if (bleProgressDialog != null) {
                bleProgressDialog.dismiss();
            }
            clearStationMarkers();
            followCamera = false;
            if (null != centerMarker && centerMarker.isVisible()) {
                centerMarker.remove();
            }
            //标注停车车位
            showOrderMarker(-3, trip.getOrdersArea().getLat(), trip.getOrdersArea().getLng());
            // The fee arrives asynchronously, so the first fee text may use the previous feeBean.
            loadFee(trip.getOrdersArea().getU_pfee_id());
            dismissPopups();
            pendingAction = "-3";
            showStatusPopup(3);
            showParkingPopup(trip);
            if (noLockDownButton != null) {
                if (textColor == 8) {
                    noLockDownButton.setTextColor(getResources().getColor(R.color.gray_999999));
                    noLockDownButton.setClickable(false);
                } else if (textColor == 0) {
                    noLockDownButton.setTextColor(getResources().getColor(R.color.gray_666666));
                    noLockDownButton.setClickable(true);
                }
            }

            //规划路线
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (latitude == 0 && longitude == 0) {
                        new Handler().postDelayed(this, 500);
                    } else {
                        popupHeight = parkingPopup.getContentView().getMeasuredHeight();
                        {
                            RouteSearch routeSearch = new RouteSearch(MainActivity.this);
                            routeSearch.setRouteSearchListener(MainActivity.this);

                            LatLonPoint startLatLonPoint = new LatLonPoint(latitude, longitude);
                            LatLonPoint endLatLonPoint = new LatLonPoint(trip.getOrdersArea().getLat(), trip.getOrdersArea().getLng());
                            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startLatLonPoint, endLatLonPoint);
                            // Walking mode from the fix to the parking area, matching the walking
                            // navigation in the parking popup.
                            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);

                            routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
                        }
                        if (null != centerMarker && centerMarker.isVisible()) {
                            centerMarker.remove();
                        }
                        setupLocationStyle();
                    }
                }
            }, 500l);

        }

        @Override
        public synchronized void onClosed(TripBean trip) {
            if (noLockDownButton != null) {
                noLockDownButton.setVisibility(View.GONE);
            }
        }

        @Override
        public synchronized void onSettled(TripBean trip) {
            if (noLockDownButton != null) {
                noLockDownButton.setVisibility(View.GONE);
            }

            aMap.clear();
            setupLocationStyle();
            dismissPopups();
            pendingAction = "";
            clearOrderMarkers();
            if (cameraPosition != null) {
                loadNearbyStations(cameraPosition.target.latitude, cameraPosition.target.longitude);
            } else {
                loadNearbyStations(latitude, longitude);
            }
            followCamera = true;
            updateCenterMarker();

            Intent intent = new Intent(MainActivity.this, ParkingOrderHistoryDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("indentId", trip.getParkingorders().getU_parkingorders_id());
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public synchronized void onPaying(TripBean trip) {
            pendingAction = "";
        }

        /**
         * Not an override; it only clears pendingAction when called directly.
         */
        public synchronized void onSettledHelper(TripBean trip) {
            pendingAction = "";
        }

        @Override
        public synchronized void onInvoiced(TripBean trip) {
            handleTrip(trip, 8);
        }
    }

}
