/*
 * Lets the user search places within a city and then either open one on the main map screen or
 * start driving navigation to it from the current position. initData reads the start city and
 * coordinates from the intent, builds the result list, restores a saved history of up to ten
 * places from shared preferences, and starts periodic location. Each text change sends an
 * asynchronous input-tips query limited to the city shown in the city label. onGetInputtips turns
 * tips that have coordinates into list rows with a distance and folds the top results into the
 * history. Accepted location fixes update the latitude, longitude, place name and city that
 * navigation and distances use.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.adapter.SearchListAdapter;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.bean.SearchResultBean;
import comp.dj.djserve.dj_pakr.utils.DateUtils;
import comp.dj.djserve.dj_pakr.utils.NavigationVoice;
import comp.dj.djserve.dj_pakr.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements TextWatcher, AMapLocationListener, Inputtips.InputtipsListener {
    /**
     * Request code that matches the city picker's reply in onActivityResult.
     */
    private static final int REQUEST_CITY = 0;
    @BindView(R.id.rl_back)
    RelativeLayout rl_back;
    @BindView(R.id.tv_search_city)
    TextView tv_search_city;
    @BindView(R.id.actv_text)
     AutoCompleteTextView actv_text;
    @BindView(R.id.lv_list)
    RecyclerView lv_list;
    private AutoCompleteTextView inputView;
    private String cityName;
    /**
     * Name of the area around the last accepted fix; only onLocationChanged sets it, and
     * navigation will not start while it is blank.
     */
    private String poiName;
    /**
     * Current position, seeded from the intent extras (0 when absent) and replaced on each
     * accepted fix; the distance and navigation code treats 0 in either coordinate as unknown.
     */
    private double latitude;
    private double longitude;
    private String provinceName;
    private SearchListAdapter adapter;
    private SPUtils spUtils;
    /**
     * Most recent place first, capped at ten entries, and saved as JSON under "searchResultCache"
     * each time a search or tap changes it.
     */
    private List<SearchResultBean> searchHistory;
    private NavigationVoice speaker;
    public AMapLocationClient locationClient = null;
    private AMapLocation lastLocation;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        cityName = getIntent().getStringExtra("cityName");
        provinceName = getIntent().getStringExtra("provinceName");
        latitude = getIntent().getDoubleExtra("lat",0);
        longitude = getIntent().getDoubleExtra("lon",0);
        // Starts from an empty history, so a missing or unreadable cache still leaves a usable
        // list.
        searchHistory = new ArrayList<SearchResultBean>();
        // initList must run before the cache is read, because restoring the history calls
        // adapter.setNewData.
        initList();
        actv_text.addTextChangedListener(this);
        spUtils = new SPUtils("zw_park_service");
        String result = spUtils.getString("searchResultCache");
        // An empty cache string means there is no history yet, and the list stays empty until the
        // first search.
        if (!result.isEmpty()) {
            try {
                // A malformed cache is caught below, and the empty history from above is kept.
                searchHistory = new Gson().fromJson(result, new TypeToken<ArrayList<SearchResultBean>>() {
                }.getType());
                adapter.setNewData(searchHistory);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Before any fix the label shows a locating placeholder, which onLocationChanged replaces
        // with the city of the first accepted fix.
        if (!cityName.isEmpty()) {
            tv_search_city.setText(cityName);
        } else {
            tv_search_city.setText("定位中...");
        }
        initLocation();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the voice player and stops location updates; both were started during initData.
        if (speaker != null) {
            speaker.destroy();
        }
        if(locationClient != null){
            locationClient.onDestroy();
        }
    }

    private void initList() {
        // The voice player reads out the navigation prompts that startNavigation's callback
        // forwards.
        speaker = NavigationVoice.getInstance(context);
        speaker.init();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        lv_list.setLayoutManager(layoutManager);
        adapter = new SearchListAdapter();
        lv_list.setAdapter(adapter);

        // Tapping a child view of a row starts driving navigation from the current position to
        // that row's place. Without a non-blank place name and nonzero coordinates, it shows a
        // short toast instead.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!DateUtils.isBlank(poiName) && latitude != 0 && longitude != 0) {
                    SearchResultBean resultBean = (SearchResultBean) adapter.getData().get(position);
                    Poi startPoi = new Poi(poiName, new LatLng(latitude, longitude), "");
                    Poi endPoi = new Poi(resultBean.getName(), new LatLng(resultBean.getLatitude(), resultBean.getLongitude()), "");
                    // Style 1 selects the driving route type in startNavigation.
                    startNavigation(startPoi, endPoi, 1);
                } else {
                    ToastUtils.showShortToast("GPS信号弱");
                }
            }
        });

        // Tapping the row itself records the place in the history and opens the main screen on it.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchResultBean resultBean = (SearchResultBean) adapter.getData().get(position);
                // contains and remove go through SearchResultBean.equals, so an equal entry is
                // moved to the front rather than stored twice.
                if (searchHistory.contains(resultBean)) {
                    searchHistory.remove(resultBean); //避免重复
                }
                searchHistory.add(0, resultBean);
                while (searchHistory.size() > 10) { //大于10时删除最后一条
                    searchHistory.remove(searchHistory.size() - 1);
                }
                Gson gson = new Gson();
                String result = gson.toJson(searchHistory);
                spUtils.put("searchResultCache", result);

                // MainActivity receives the place name and coordinates as the "title", "longitude"
                // and "latitude" extras.
                Intent intent = new Intent(SearchActivity.this, MainActivity.class);
                String title = String.valueOf(resultBean.getName());
                double lon = resultBean.getLongitude();
                double lat = resultBean.getLatitude();
                intent.putExtra("title", title);
                intent.putExtra("longitude", lon);
                intent.putExtra("latitude", lat);
                startActivity(intent);
            }
        });
    }
    /**
     * Requests a high-accuracy fix every 30 seconds until onDestroy stops the client; the results
     * arrive in onLocationChanged.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(this);
        //设置定位参数
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(30000);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    @OnClick({R.id.rl_back, R.id.tv_search_city})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_search_city:
                // The picker gets the located city name so it can show it without locating again;
                // its choice comes back through onActivityResult under REQUEST_CITY.
                Intent cityIntent = new Intent(SearchActivity.this, SearchCityActivity.class);
                cityIntent.putExtra("locationCityName", cityName);
                startActivityForResult(cityIntent, REQUEST_CITY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the label unchanged.
        if (resultCode == RESULT_OK) {  //RESULT_OK = -1
            switch (requestCode) {
                case REQUEST_CITY:
                    if (data != null) {
                        String cityNamed = data.getStringExtra("cityName");
                        // Only the label changes, and onTextChanged uses the label as the query
                        // city. cityName keeps the located value, and the next accepted fix writes
                        // the located city back into the label.
                        tv_search_city.setText(cityNamed);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Position, place and city name are updated only for a successful fix that is not type 6
        // and is accurate to 50 m or better; other callbacks keep the last accepted point.
        if (amapLocation.getErrorCode() == 0) {
            if (amapLocation.getLocationType() == 6) {
                return;
            }
            if (amapLocation.getAccuracy() > 50) {
                return;
            }
            lastLocation=amapLocation;
            latitude=amapLocation.getLatitude();
            longitude=amapLocation.getLongitude();
            // The area name becomes the start point's name when navigation begins.
            poiName=amapLocation.getAoiName();
            cityName = amapLocation.getCity();
            if (cityName != null) {
                tv_search_city.setText(cityName);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit, including one that empties the field, sends a fresh asynchronous query whose
        // reply arrives in onGetInputtips.
        String newText = s.toString().trim();
        InputtipsQuery inputquery = new InputtipsQuery(newText, tv_search_city.getText().toString());
        // With the city limit on, only tips inside the label's city are requested; before a fix
        // that label holds the placeholder text.
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(SearchActivity.this, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Only result code 1000 is handled as success; any other code is shown as a long toast.
        if (rCode == 1000) {
            List<SearchResultBean> resultList = new ArrayList<>();
            for (int i = 0; i < tipList.size(); i++) {
                // 关键字、类别提示没有坐标，不能显示距离或导航
                if (tipList.get(i).getPoint() == null) {
                    continue;
                }
                SearchResultBean searchResultBean = new SearchResultBean();
                float distance;
                // Without a known position the distance reads as a dash.
                String textDistance = "距您:-";
                searchResultBean.setName(tipList.get(i).getName());
                searchResultBean.setDistrict(tipList.get(i).getDistrict());
                searchResultBean.setLatitude(tipList.get(i).getPoint().getLatitude());
                searchResultBean.setLongitude(tipList.get(i).getPoint().getLongitude());
                if(latitude != 0 && longitude != 0) {
                    // calculateLineDistance gives the straight-line distance in metres, and
                    // dividing by 1000 gives kilometres, so 1234.5 m is shown as "距您:1.23km".
                    distance = (float) (AMapUtils.calculateLineDistance(new LatLng(latitude, longitude),
                            new LatLng(tipList.get(i).getPoint().getLatitude(),
                                    tipList.get(i).getPoint().getLongitude())) / 1000);
                    textDistance = String.format("距您:%.2fkm", distance);
                }
                searchResultBean.setDistance(textDistance);
                resultList.add(searchResultBean);
            }
            // The list now shows the new results in place of the history or earlier results.
            adapter.setNewData(resultList);

            if (!resultList.isEmpty()) {
                // The top result is moved to the front of the history.
                if (searchHistory.contains(resultList.get(0))) {
                    searchHistory.remove(resultList.get(0)); //避免重复
                }
                searchHistory.add(0, resultList.get(0));
                int historySize = searchHistory.size();
                // When the history has room, the following results fill it up to ten. For example,
                // a history of 3 that gains the top result has 4 entries, so i runs from 1 to at
                // most 6; with 5 results the loop adds results 1 to 4, giving 8 entries.
                if (historySize < 10) {
                    for (int i = 1; i <= 10 - historySize && i < resultList.size(); i++) {
                        searchHistory.add(resultList.get(i));
                    }
                }
                // Trims back to ten when the top result was added to an already full history.
                while (searchHistory.size() > 10) { //大于10时删除最后一条
                    searchHistory.remove(searchHistory.size() - 1);
                }
                Gson gson = new Gson();
                String result = gson.toJson(searchHistory);
                spUtils.put("searchResultCache", result);
            }
        } else {
            ToastUtils.showLongToast(String.valueOf(rCode));
        }
    }

    private void startNavigation(Poi startPoi, Poi endPoi, int style) {
        // Opens the map library's route page from start to end; style 1 means driving and any
        // other value means walking.
        if (startPoi != null && endPoi != null) {
            AmapNaviParams naviParams = new AmapNaviParams(startPoi, null, endPoi, style == 1 ? AmapNaviType.DRIVER : AmapNaviType.WALK);
            // The callback only forwards spoken prompts to the voice player and stops it on
            // request; all other navigation events are ignored.
            AmapNaviPage.getInstance().showRouteActivity(context, naviParams, new INaviInfoCallback() {
                @Override
                public void onInitNaviFailure() {
                }

                @Override
                public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
                }

                @Override
                public void onArriveDestination(boolean b) {
                }

                @Override
                public void onStopSpeaking() {
                    speaker.stopSpeaking();
                }

                @Override
                public void onGetNavigationText(String s) {
                    speaker.speak(s);
                }

                @Override
                public void onStartNavi(int i) {
                }

                @Override
                public void onCalculateRouteSuccess(int[] ints) {
                }

                @Override
                public void onCalculateRouteFailure(int i) {
                }

                @Override
                public void onReCalculateRoute(int i) {
                }

                @Override
                public void onExitPage(int i) {
                }
            });
        } else {
            ToastUtils.showShortToast("GPS信号弱");
        }
    }
}
