/*
 * Drives search end to end under Robolectric, which records started activities instead of
 * launching them. Each test builds the next screen from the intent the previous one recorded, then
 * checks the text, route intent or camera target that results. Search history is read straight
 * from the zw_park_service preferences the activity writes, under searchResultCache. type() sets a
 * query, then waits until the newest stored entry names it. RecyclerViews get no real size here,
 * so laidOut must run before any row is read.
 */
package comp.dj.djserve.dj_pakr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AmapRouteActivity;

import comp.dj.djserve.dj_pakr.JobTestBase;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.ui.sideslip.SearchActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.SearchCityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J19: search a destination (input tips, history), pick a city, go there on the map. */
public class SearchJobsTest extends JobTestBase {

    /**
     * Measures with zero specs and lays out into a 480 by 4000 box so the list binds and attaches
     * its rows, which exist only after a layout pass. Returns the same list so calls can be
     * chained.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Parses the stored history JSON on every call, so it always shows the latest write; type()
     * checks for null before reading an entry.
     */
    static JSONArray history() {
        return JSON.parseArray(new SPUtils("zw_park_service").getString("searchResultCache"));
    }

    /**
     * Sets the text on actv_text, then polls until the first stored entry's name contains that
     * text; callers read lv_list only after this returns.
     */
    static void type(SearchActivity search, String text) throws Exception {
        ((TextView) search.findViewById(R.id.actv_text)).setText(text);
        waitUntil("input tips for " + text, () -> history() != null && history().getJSONObject(0).getString("name").contains(text));
    }

    @Test
    public void j19SearchDestinationPickCityAndGoThere() throws Exception {
        // openMap returns only after station markers appear, so the map has finished its first
        // load before search is opened.
        MainActivity main = StartTest.openMap(new Intent());
        main.findViewById(R.id.tv_search).performClick();
        // The search screen is built from the intent the tap recorded; it is not started for real.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("杭州市", ((TextView) search.findViewById(R.id.tv_search_city)).getText().toString());
        type(search, "杭州站");
        RecyclerView list = laidOut((RecyclerView) search.findViewById(R.id.lv_list));
        TextView distance = list.getChildAt(0).findViewById(R.id.item_near_distance);
        // The label must have exactly two decimals: 距您:3.25km matches, while 距您:3.2km or 距您:3km
        // would fail.
        assertTrue(distance.getText().toString().matches("距您:\\d+\\.\\d\\dkm"));
        // 到这里: navigation from the place the fix is named after to the tip
        list.getChildAt(0).findViewById(R.id.item_near_navigation).performClick();
        // The route intent must name the current place as the start and the tapped tip as the end.
        Intent route = shadowOf(search).getNextStartedActivity();
        assertEquals(AmapRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("黄龙体育中心", route.getStringExtra("start_name"));
        assertEquals("杭州站", route.getStringExtra("end_name"));

        search.findViewById(R.id.tv_search_city).performClick();
        // The picker is opened for a result, so the request is kept to hand the result back later
        // with the same intent.
        ShadowActivity.IntentForResult forCity = shadowOf(search).getNextStartedActivityForResult();
        SearchCityActivity cities = Robolectric.buildActivity(SearchCityActivity.class, forCity.intent).setup().get();
        // The indexable layout's first child is its RecyclerView, whose rows mix index headers
        // with city rows.
        RecyclerView index = (RecyclerView) ((ViewGroup) cities.findViewById(R.id.indexableLayout)).getChildAt(0);
        // More than six attached rows means headers and cities are bound; laidOut runs on every
        // poll so newly bound rows are attached.
        waitUntil("city index", () -> laidOut(index).getChildCount() > 6);
        assertEquals("当前城市", ((TextView) index.getChildAt(0).findViewById(R.id.tv_index)).getText().toString());
        index.getChildAt(0).performClick(); // a header's title is no city
        // A tap on a header must leave the picker open.
        assertFalse(cities.isFinishing());
        assertEquals("杭州市", ((TextView) index.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("热门城市", ((TextView) index.getChildAt(2).findViewById(R.id.tv_index)).getText().toString());
        ((SearchView) cities.findViewById(R.id.searchview)).setQuery("hangz", false);
        RecyclerView found = cities.findViewById(R.id.recy);
        waitUntil("filtered cities", () -> laidOut(found).getChildCount() == 1);
        found.getChildAt(0).performClick();
        assertTrue(cities.isFinishing());
        // The picker's result is not delivered on its own, so its code and intent are passed to
        // search with the original request.
        shadowOf(search).receiveResult(forCity.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("杭州市", ((TextView) search.findViewById(R.id.tv_search_city)).getText().toString());

        // Tapping the row itself, not its navigation button, sends the place back to the main
        // screen; the list is laid out again before the row is read.
        laidOut(list).getChildAt(0).performClick();
        // MainActivity is already running, so the started intent goes to onNewIntent instead of
        // building a new activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(search).getNextStartedActivity());
        assertEquals("杭州站", ((TextView) main.findViewById(R.id.tv_search)).getText().toString());
        LatLng there = ((TextureMapView) main.findViewById(R.id.mv_mapview)).getMap().getCameraPosition().target;
        // Only the latitude of the camera target is checked, to within 1e-6.
        assertEquals(30.244, there.latitude, 1e-6);
        // Markers are waited for again after the camera moved to the chosen place.
        StartTest.waitForStationMarkers(main);
    }

    /** A place already in the history moves to the front instead of repeating; the oldest go past ten. */
    @Test
    public void historyKeepsEachPlaceOnceNewestFirstAtMostTen() throws Exception {
        // Nine stored entries, P0 to P8, so that two new places push the history past ten.
        JSONArray old = new JSONArray();
        for (int i = 0; i < 9; i++) {
            old.add(new JSONObject().fluentPut("name", "P" + i));
        }
        new SPUtils("zw_park_service").put("searchResultCache", old.toJSONString());
        // Built directly with an empty cityName extra, without going through the map.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("cityName", "")).setup().get();
        type(search, "杭州站");
        type(search, "杭州");
        // Two new entries go in front, giving eleven, so the oldest, P8, is dropped to keep ten,
        // newest first.
        assertEquals("[杭州大厦, 杭州站, P0, P1, P2, P3, P4, P5, P6, P7]", names());
        // Tapping row 1, 杭州站, moves it back to the front instead of adding it twice, so there are
        // still ten entries.
        laidOut((RecyclerView) search.findViewById(R.id.lv_list)).getChildAt(1).performClick();
        assertEquals("[杭州站, 杭州大厦, P0, P1, P2, P3, P4, P5, P6, P7]", names());
    }

    /** A lost fix keeps the last good position for 到这里; a closed city picker no longer locates. */
    @Test
    public void aLostFixKeepsTheLastGoodOneAndTheCityPickerStopsLocatingWhenClosed() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("cityName", "")).setup().get();
        ActivityController<SearchCityActivity> picker = Robolectric.buildActivity(SearchCityActivity.class,
                new Intent().putExtra("locationCityName", "")).setup();
        RecyclerView index = (RecyclerView) ((ViewGroup) picker.get().findViewById(R.id.indexableLayout)).getChildAt(0);
        // The picker locates on its own; once the first city row reads 杭州市, a position has
        // arrived.
        waitUntil("located", () -> cityOf(laidOut(index)).equals("杭州市"));
        LocationManager gps = (LocationManager) search.getSystemService(Context.LOCATION_SERVICE);
        // Clearing the GPS last-known location simulates losing the position; the next line gives
        // 30 seconds of looper time for any location polling to see it.
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        type(search, "杭州站");
        laidOut((RecyclerView) search.findViewById(R.id.lv_list)).getChildAt(0).findViewById(R.id.item_near_navigation).performClick();
        // The route screen still starts without a current position, so the last good one was kept.
        assertEquals(AmapRouteActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // With the picker destroyed, a new position in another city and six seconds of looper time
        // must leave its city row unchanged.
        picker.pause().stop().destroy();
        Location beijing = new Location(LocationManager.GPS_PROVIDER);
        beijing.setLatitude(39.9);
        beijing.setLongitude(116.4);
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, beijing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("杭州市", cityOf(laidOut(index)));
    }

    /**
     * Row 1 is the row under the current-city header, as the first test checks.
     */
    static String cityOf(RecyclerView index) {
        return ((TextView) index.getChildAt(1).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Collects each entry's name in order and returns List.toString, for example [A, B].
     */
    static String names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < history().size(); i++) {
            names.add(history().getJSONObject(i).getString("name"));
        }
        return names.toString();
    }
}
