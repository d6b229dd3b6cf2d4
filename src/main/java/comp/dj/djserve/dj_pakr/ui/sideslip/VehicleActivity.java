/*
 * Shows the signed-in member's vehicle in a pull-to-refresh list and lets the user add, select or
 * delete one. initData sets up the title bar, the list and its adapter, then refreshData posts the
 * member id to the list endpoint. VehicleListCallback parses the reply and switches between the
 * list and an empty view, building the adapter data from a type header plus the first vehicle
 * returned. Deleting posts the car id to a second endpoint; on success it calls refreshData again.
 * Pull-to-refresh and a return from the add or edit screen with result code REQUEST_VEHICLE do the
 * same. Both callbacks share the progress dialog, which each shows before its request and hides
 * afterwards.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.adapter.VehicleInfoAdapter;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.ItemBean;
import comp.dj.djserve.dj_pakr.bean.LoginBean;
import comp.dj.djserve.dj_pakr.bean.VehicleInfoBean;
import comp.dj.djserve.dj_pakr.ui.LoginActivity;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Registered in initViews as the swipe layout's refresh listener, so a pull gesture calls
 * onRefresh.
 */
public class VehicleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The bound views are package-private, not private, because VehicleActivity_ViewBinding
     * assigns them directly from the same package.
     */
    @BindView(R.id.vehicle_titleBar)
    TitleBar vehicle_titleBar;

    /**
     * Hidden when a list reply holds at least one vehicle and shown when it parses to none; the
     * 223 and null-list paths leave its visibility as it was.
     */
    @BindView(R.id.add_vehicle)
    ImageView iv_add_vehicle;

    @BindView(R.id.rl_add_vehicle)
    RelativeLayout rl_add_vehicle;

    @BindView(R.id.rv_vehicle_info)
    RecyclerView rv_vehicle_info;

    @BindView(R.id.ll_vehicle_info_empty)
    LinearLayout ll_vehicle_info_empty;

    @BindView(R.id.vehicle_swipeRefreshLayout)
    SwipeRefreshLayout vehicle_swipeRefreshLayout;


    /**
     * Created in initViews, so the click listener setup and both network callbacks rely on
     * initData having run first.
     */
    private VehicleInfoAdapter adapter;

    private NetProgressDialog progressDialog;

    /**
     * Replaced with a new list on every non-empty reply rather than appended to. It holds at most
     * two items: an optional header and one vehicle.
     */
    private List<MultiItemEntity> vehicleList;

    /**
     * These values are sent as the "Operation" extra to BindVehicleActivity, by onViewClick for
     * add mode and by openEditVehicle for edit mode.
     */
    public static final String OPERATION_ADD = "Add";

    public static final String OPERATION_EDIT = "Edit";

    /**
     * Serves both as the request code when starting BindVehicleActivity and as the result code
     * that onActivityResult checks before reloading.
     */
    public static final int REQUEST_VEHICLE = 100;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The test is on resultCode, not requestCode, so the list reloads only when the returned
        // screen set result 100. Example: a plain back press returns RESULT_CANCELED (0), and no
        // reload follows.
        if (resultCode == REQUEST_VEHICLE){//更新列表
            refreshData();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vehicle;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setupTitleBar();
        initViews();
        setupAdapterListener();
        refreshData();
    }
    private void initViews(){
        progressDialog = new NetProgressDialog(this);
        adapter = new VehicleInfoAdapter();
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_vehicle_info.setLayoutManager(lm);
        rv_vehicle_info.setAdapter(adapter);


        // Routes pull gestures to onRefresh; the red color is the spinner tint.
        vehicle_swipeRefreshLayout.setOnRefreshListener(this);
        vehicle_swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context,
                R.color.color_rend_FF0000));
    }

    /**
     * 设置item 点击事件
     */
    private void setupAdapterListener(){
        // The position passed in is the adapter position of the row whose child view was tapped.
        // The row list mixes header items with TYPE_INFO items, so the cases below must not assume
        // every position holds a vehicle.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.tv_cancel_item:

                        // The cancel button sits two levels below the swipe menu layout. The
                        // instanceof check skips the reset when the row's hierarchy differs,
                        // instead of failing on the cast.
                        if(view.getParent().getParent() instanceof
                                EasySwipeMenuLayout){
                            EasySwipeMenuLayout easySwipeMenuLayout = (EasySwipeMenuLayout)view.getParent().getParent();
                            easySwipeMenuLayout.resetStatus();
                        }
                        break;
                        case R.id.item_vehicle_gouxuan:
                            // Selection is single. Every TYPE_INFO item is cleared first, skipping
                            // headers because only those items are VehicleInfoBean. Then the
                            // tapped row is marked and the whole list is redrawn. Example: with
                            // items [header, car], tapping position 1 clears the car's flag and
                            // then sets it.
                            List<MultiItemEntity> list = adapter.getData();
                        for(MultiItemEntity item : list){
                            if(item.getItemType() == VehicleInfoAdapter.TYPE_INFO){
                                ((VehicleInfoBean)item).setSelected(false);
                            }
                        }
                        VehicleInfoBean bean  = (VehicleInfoBean)adapter.getItem(position);
                        bean.setSelected(true);
                        adapter.getData().set(position,bean);
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.delete_item:
                        // The view-type check guards the cast, since header rows hold ItemBean
                        // rather than VehicleInfoBean.
                        if(adapter.getItemViewType(position) == VehicleInfoAdapter.TYPE_INFO){
                            VehicleInfoBean vehicle = (VehicleInfoBean)adapter.getItem(position);
                            deleteVehicle(vehicle.getB_membercars_id());
                        }
                        break;
                }
            }
        });
    }

    /**
     * 打开编辑车辆页面
     */
    private void openEditVehicle(VehicleInfoBean vehicleInfoBean){
        // The bean travels as an intent extra, so VehicleInfoBean must be Serializable or
        // Parcelable for this putExtra overload to compile. The outcome returns through
        // onActivityResult.
        Intent intent = new Intent(this,BindVehicleActivity.class);
        intent.putExtra("Operation",OPERATION_EDIT);
        intent.putExtra("VehicleInfo",vehicleInfoBean);
        startActivityForResult(intent,REQUEST_VEHICLE);
    }

    /**
     * 显示空view
     */
    private void showEmptyView(){
        // The empty view and the list are mutually exclusive. Hiding the whole swipe layout also
        // removes pull-to-refresh while the empty view is showing.
        ll_vehicle_info_empty.setVisibility(View.VISIBLE);
        vehicle_swipeRefreshLayout.setVisibility(View.GONE);

    }

    /**
     * 显示车辆列表
     */
    private void showVehicleList(){
        ll_vehicle_info_empty.setVisibility(View.GONE);
        vehicle_swipeRefreshLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 刷新数据
     */
    private void refreshData(){
        //请求车辆信息，回调中处理页面显示
        requestVehicleList();
    }

    private void setupTitleBar() {
        vehicle_titleBar.setTitleText("我的爱车");
        // The back arrow finishes without setting a result.
        vehicle_titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.add_vehicle,R.id.rl_add_vehicle})
    public void onViewClick(View v){
        // Both the icon and the whole row open the add screen in add mode. The switch has no
        // default branch, so any other id routed here does nothing.
        Intent intent = null;
        switch (v.getId()){
            case R.id.add_vehicle:
            case R.id.rl_add_vehicle:
                //打开添加车辆页面
                intent = new Intent(this, BindVehicleActivity.class);
                intent.putExtra("Operation",OPERATION_ADD);
                startActivityForResult(intent,REQUEST_VEHICLE);
                break;
        }
    }

    /**
     * Offline, it shows a toast and sends nothing. When checkLogin returns false, no request is
     * made and nothing further is shown here. Any exception while building the request is printed
     * and swallowed, leaving the list unchanged.
     */
    private void deleteVehicle(String id){
        try{
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                if(AppConstants.checkLogin(this)){
                    String url = ApiConfig.BASE_URL + "j/api/travelordermanag/clearBmemberCar";
                    OkHttpUtils.post().url(url)
                            .addParams("bMembercarsId",id)
                            .build()
                            .execute(new DeleteVehicleCallback());
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * An inner class, so it reads the activity's dialog, adapter and refresh layout. onBefore
     * shows the dialog and onAfter hides it, and each checks isShowing, so a repeated call does
     * nothing.
     */
    class DeleteVehicleCallback extends StringCallback {

        @Override
        public void onResponse(Object response, int id) {
            handleDeleteResponse((String)response,id);
        }

        @Override
        public void onBefore(Request request, int id) {
            if(progressDialog != null && !progressDialog.isShowing()){
                progressDialog.show();
            }
        }

        @Override
        public void onAfter(int id) {
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Installs a fresh empty view on the adapter and stops both indicators here as well as
            // in onAfter; the isShowing and isRefreshing checks make the second stop harmless.
            ToastUtils.showShortToast("连接服务器失败");

            View empty = View.inflate(context, R.layout.adapter_empty_view, null);
            adapter.setEmptyView(empty);
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if (vehicle_swipeRefreshLayout.isRefreshing()) {
                vehicle_swipeRefreshLayout.setRefreshing(false);
            }

        }

        public void handleDeleteResponse(String response,int id){
            // Only code 222 triggers any action. A null parse result or any other code leaves the
            // list as it is, with no message. On success the whole list is fetched again rather
            // than the row being removed locally.
            try{
                BaseBean baseBean = FastJsonUtils.getSingleBean(response,
                        BaseBean.class);
                if (baseBean == null) {
                    return;
                }
                int code = baseBean.getCode();
                if(222 == code){//删除成功
                    ToastUtils.showShortToast("删除成功");
                    // Qualified with VehicleActivity.this because the call is made from inside the
                    // callback class.
                    VehicleActivity.this.refreshData();
                }
            }catch (Exception e){e.printStackTrace();}
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void requestVehicleList(){
        try{
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                // No callback runs on the offline path, so the spinner has to be stopped here or
                // it would keep turning.
                if (vehicle_swipeRefreshLayout.isRefreshing()) {
                    vehicle_swipeRefreshLayout.setRefreshing(false);
                }
            } else {
                if(AppConstants.checkLogin(this)){
                    String url = ApiConfig.BASE_URL + "j/api/travelordermanag/selectBmemberCar";
                    // The member id comes from the login JSON cached in the "zw_park_service"
                    // preferences. If that JSON parses to null, getBMemberId throws
                    // NullPointerException, the catch below prints it, and no request is sent.
                    SPUtils spUtil = new SPUtils("zw_park_service");
                    String userStr = spUtil.getString("login_info");
                    LoginBean login = FastJsonUtils.getSingleBean(userStr,LoginBean.class);
                    OkHttpUtils.post().url(url)
                            .addParams("bMemberId",login.getBMemberId())
                            .build()
                            .execute(new VehicleListCallback());
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Unlike the delete callback, onAfter here also stops the swipe spinner, because a list load
     * may have been started by a pull gesture.
     */
    class VehicleListCallback extends StringCallback {

        @Override
        public void onResponse(Object response, int id) {
            handleVehicleListResponse((String)response,id);
        }

        @Override
        public void onBefore(Request request, int id) {
            if(progressDialog != null && !progressDialog.isShowing()){
                progressDialog.show();
            }
        }

        @Override
        public void onAfter(int id) {
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if (vehicle_swipeRefreshLayout.isRefreshing()) {
                vehicle_swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showShortToast("获取用户车辆信息失败");

            View empty = View.inflate(context, R.layout.adapter_empty_view, null);
            adapter.setEmptyView(empty);
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if (vehicle_swipeRefreshLayout.isRefreshing()) {
                vehicle_swipeRefreshLayout.setRefreshing(false);
            }
        }

        public void handleVehicleListResponse(String response, int id){
            try{
                BaseBean baseBean = FastJsonUtils.getSingleBean(response,
                        BaseBean.class);
                if (baseBean == null) {
                    return;
                }
                // The reply code selects the outcome. 223 shows the empty view. 222 with a null
                // list shows the empty view, and 222 with a list shows the first vehicle. 20 ends
                // the session and opens login. Any other code changes nothing on screen.
                int code = baseBean.getCode();
                if(223 == code){//list 为空显示空view
                    showEmptyView();
                }else if(222 == code){
                    if (baseBean.getList() == null) {
                        showEmptyView();
                        return;
                    }
                    showVehicleList();

                    List<VehicleInfoBean> vehicleInfoList =
                            FastJsonUtils.getBeanList(baseBean.getList().toString(),VehicleInfoBean.class);
                    if(vehicleInfoList.size() >= 1){
                        iv_add_vehicle.setVisibility(View.GONE);
                        vehicleList = new ArrayList<>();
                        // Only the first vehicle is displayed, preceded by a header chosen from
                        // its istemp value: 0 adds the new-energy header, 1 the fuel header, and
                        // any other value adds none. Example: a reply with two cars, the first
                        // having istemp 1, yields [fuel header, first car].
                        VehicleInfoBean vehicleInfoBean = vehicleInfoList.get(0);
                        switch (vehicleInfoBean.getIstemp()){
                            case 0:
                                //新能源车
                                ItemBean bean = new ItemBean();
                                bean.setTitle("新能源车");
                                vehicleList.add(bean);
                                break;
                            case 1:
                                //燃油车
                                ItemBean bean1 = new ItemBean();
                                bean1.setTitle("燃油车");
                                vehicleList.add(bean1);
                                break;
                        }
                        vehicleList.add(vehicleInfoBean);
                        adapter.setNewData(vehicleList);


                    }else{
                        showEmptyView();
                        iv_add_vehicle.setVisibility(View.VISIBLE);
                    }
                }else if(20 == code){
                    //登陆过期
                    SPUtils spUtil = new SPUtils("zw_park_service");
                    // Opens login, then clears the cached cookie and the login JSON that
                    // requestVehicleList reads, sets is_login to false, and finishes so that back
                    // does not return to this list.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    spUtil.put("loginCookie", "");
                    spUtil.put("login_info", "");
                    spUtil.put("is_login", false);
                    finish();

                }

            }catch (Exception e){e.printStackTrace();}
        }
    }
}
