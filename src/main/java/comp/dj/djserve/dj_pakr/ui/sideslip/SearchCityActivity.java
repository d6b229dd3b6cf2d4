/*
 * Shows an alphabetical, pinyin-indexed city list with a hot-cities header and a current-city
 * header, and returns the tapped city's name to the caller as the "cityName" result. The
 * current-city entry comes from the caller's "locationCityName" extra or, when that is empty, from
 * continuous location fixes. Typing in the search view shows a SearchFragment, which receives the
 * full city list once indexing finishes, and filters it. Pressing back or clearing the text hides
 * the fragment again.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.adapter.CityIndexAdapter;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.bean.CityBean;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

public class SearchCityActivity extends BaseActivity implements AMapLocationListener {
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.searchview)
    SearchView searchview;
    private FrameLayout progressView;
    /**
     * All cities from the city_array resource; the same list is also handed to the search
     * fragment.
     */
    private List<CityBean> cityList;
    private SearchFragment searchFragment;
    private SimpleHeaderAdapter hotCityHeader;
    private SimpleHeaderAdapter locatingHeader;
    /**
     * A one-entry list whose single item is renamed in place to the current city before the header
     * is refreshed.
     */
    private List<CityBean> locatingCities;
    private double latitude;
    private double longitude;
    private AMapLocation location;
    private String city;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_city;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        initViews();
    }

    /**
     * Requests continuous high-accuracy fixes every 3 seconds, delivered to onLocationChanged
     * until onDestroy stops the client.
     */
    public void initLocation() {
        locationOption = new AMapLocationClientOption();
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(false);
        locationOption.setWifiActiveScan(true);
        locationOption.setMockEnable(false);
        locationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(3000);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    public void initViews() {
        // Turns the search view's inner text and hint white.
        SearchView.SearchAutoComplete textView = searchview.findViewById(R.id.search_src_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setHintTextColor(ContextCompat.getColor(context, R.color.white));
        searchFragment =
                (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        IndexableLayout indexableLayout = findViewById(R.id.indexableLayout);
        progressView = findViewById(R.id.progress);
        // 设置RecyclerView
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        // Pinyin is set up with the city dictionary before any sorting, so city names are
        // converted using it.
        Pinyin.init(Pinyin.newConfig()
                .with(CnCityDict.getInstance(this)));
        indexableLayout.setCompareMode(0);
        // Entries are ordered by their pinyin strings, so cities appear in romanised alphabetical
        // order.
        indexableLayout.setComparator(new Comparator<EntityWrapper<CityBean>>() {
            @Override
            public int compare(EntityWrapper<CityBean> o1, EntityWrapper<CityBean> o2) {
                return o1.getPinyin().compareTo(o2.getPinyin());
            }
        });
        // 设置 Adapter
        final CityIndexAdapter adapter = new CityIndexAdapter(this);
        indexableLayout.setAdapter(adapter);
        cityList = getCityList();
        // Indexing reports completion through this callback; only then does the search fragment
        // get the cities and the progress view disappear.
        adapter.setDatas(cityList, new IndexableAdapter.IndexCallback<CityBean>() {
            @Override
            public void onFinished(List<EntityWrapper<CityBean>> datas) {
                searchFragment.setCities(cityList);
                progressView.setVisibility(View.GONE);
            }
        });
        indexableLayout.setOverlayStyle_Center();

        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CityBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CityBean entity) {
                // Both branches return the same result: the tapped city's name with RESULT_OK,
                // which SearchActivity puts into its city label.
                if (originalPosition >= 0) {
                    Intent intent = new Intent();
                    intent.putExtra("cityName", entity.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("cityName", entity.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // An index title (a letter, or a header's title) is a label, not a city: tapping it
        // selects nothing.
        adapter.setOnItemTitleClickListener(new IndexableAdapter.OnItemTitleClickListener() {
            @Override
            public void onItemClick(View view, int originalPosition, String indexTitle) {
            }
        });
        /**
         * 热门城市 Header
         */
        hotCityHeader = new SimpleHeaderAdapter<>(adapter, "热", "热门城市", getHotCities());
        indexableLayout.addHeaderAdapter(hotCityHeader);
        /**
         * 定位城市 Header
         */
        locatingCities = getLocatingCities();
        locatingHeader = new SimpleHeaderAdapter<>(adapter, "定", "当前城市", locatingCities);
        indexableLayout.addHeaderAdapter(locatingHeader);
        indexableLayout.showAllLetter(false);
        String cityName = getIntent().getStringExtra("locationCityName");
        // Location starts only when the caller supplied no city; otherwise the caller's city
        // replaces the placeholder at once.
        if (cityName.isEmpty()) {
            initLocation();
        } else {
            locatingCities.get(0).setName(cityName);
            locatingHeader.notifyDataSetChanged();
        }
        bindSearch();
    }

    private List<CityBean> getCityList() {
        List<CityBean> cities = new ArrayList<>();
        // Builds one CityBean per resource string, in resource order; sorting is left to the
        // layout's comparator.
        for (String name : Arrays.asList(getResources().getStringArray(R.array.city_array))) {
            CityBean cityBean = new CityBean();
            cityBean.setName(name);
            cities.add(cityBean);
        }
        return cities;
    }

    private List<CityBean> getHotCities() {
        List<CityBean> hotCities = new ArrayList<>();
        hotCities.add(new CityBean("杭州市"));
        hotCities.add(new CityBean("北京市"));
        hotCities.add(new CityBean("上海市"));
        hotCities.add(new CityBean("广州市"));
        return hotCities;
    }

    private List<CityBean> getLocatingCities() {
        List<CityBean> cities = new ArrayList<>();
        // The placeholder must exist, because the current-city code renames index 0 rather than
        // adding an entry.
        cities.add(new CityBean("定位中..."));//默认有数据
        return cities;
    }

    private void bindSearch() {
        // The fragment starts hidden, so the index list stays visible until the user types.
        getSupportFragmentManager().beginTransaction().hide(searchFragment).commit();
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Whitespace-only text counts as empty and hides the fragment, but the filter
                // receives the untrimmed text in either case.
                if (newText.trim().length() > 0) {
                    if (searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction()
                                .show(searchFragment)
                                .commit();
                    }
                } else {
                    if (!searchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction()
                                .hide(searchFragment)
                                .commit();
                    }
                }
                searchFragment.filterCities(newText);
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

        });
    }

    @Override
    public void onBackPressed() {
        // While search results are showing, back clears the query and returns to the index instead
        // of leaving the screen.
        if (!searchFragment.isHidden()) {
            searchview.setQuery(null, false);
            getSupportFragmentManager().beginTransaction()
                    .hide(searchFragment)
                    .commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationClient exists only when initLocation ran, which happens only when the caller
        // supplied no city.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    public void initTitleBar() {
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only successful fixes that are not type 6 and are within 50 m update the current-city
        // entry.
        if (amapLocation.getErrorCode() == 0) {
            //定位成功回调信息，设置相关消息
            if (amapLocation.getLocationType() == 6) {
                return;
            }
            if (amapLocation.getAccuracy() > 50) {
                return;
            }
            location = amapLocation;
            latitude = amapLocation.getLatitude();//获取纬度
            longitude = amapLocation.getLongitude();//获取经度
            amapLocation.getLocationType();//获取当前定位结果来源
            amapLocation.getLatitude();//获取纬度
            amapLocation.getLongitude();//获取经度
            amapLocation.getAccuracy();//获取精度信息
            amapLocation.getAddress();//地址
            amapLocation.getCountry();//国家信息
            amapLocation.getProvince();//省信息
            city = amapLocation.getCity();//获取城市
            if (locatingCities != null && locatingHeader != null) {
                // Renames the single placeholder entry in place and redraws the header.
                locatingCities.get(0).setName(city);
                locatingHeader.notifyDataSetChanged();
            }
            amapLocation.getDistrict();//城区信息
            amapLocation.getStreet();//街道信息
            amapLocation.getStreetNum();//街道门牌号信息
            amapLocation.getCityCode();//城市编码
            amapLocation.getAdCode();//地区编码
        }
    }
}
