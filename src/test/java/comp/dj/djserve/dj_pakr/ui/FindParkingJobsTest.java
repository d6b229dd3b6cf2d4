/*
 * Tests the car-park lists reached from the map: the station markers and their popup,
 * NearParkStationActivity with its distances, refresh, keyword filter and the rules for opening a
 * station, and NearVipParkingActivity fed by a card bought straight through the API. Rows are only
 * read after rows() lays the list out, and startedClass() takes each screen launch off the queue
 * so consecutive clicks can be checked one by one.
 */
package comp.dj.djserve.dj_pakr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.navi.AmapRouteActivity;

import comp.dj.djserve.dj_pakr.JobTestBase;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.adapter.NearParkAdapter;
import comp.dj.djserve.dj_pakr.bean.TripBean;
import comp.dj.djserve.dj_pakr.data.TripOrderManager;
import comp.dj.djserve.dj_pakr.ui.parking.NearParkStationActivity;
import comp.dj.djserve.dj_pakr.ui.parking.NearVipParkingActivity;
import comp.dj.djserve.dj_pakr.ui.parking.ParkingLotActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** J6 (car parks near a place) and J7 (VIP car parks near the user), from the map. */
public class FindParkingJobsTest extends JobTestBase {

    /**
     * A RecyclerView creates its child rows only when laid out, so the list is measured and laid
     * out before each read; without this getChildCount stays 0. It is called again after every
     * change so new rows appear.
     */
    static RecyclerView rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.nearParkStation_RecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static String startedClass(Activity a) {
        // Takes the launch off the queue, so each call sees the next screen started, and fails
        // with an exception when nothing was started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Map markers open the station popup (select, navigate); tv_near lists them with distance, refresh, open, navigate. */
    @Test
    public void j6MarkersPopupAndNearbyList() throws Exception {
        signUp();
        MainActivity main = StartTest.openMap(new Intent());
        // Tapping a marker opens the station popup with its free-space count and buttons.
        StartTest.tap(main, StartTest.stationMarkers(main).get(0));
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        TextView free = popup.getContentView().findViewById(R.id.tv_park);
        // The free count must be digits only.
        assertTrue(free.getText().toString().matches("\\d+"));
        popup.getContentView().findViewById(R.id.ll_select_pakr).performClick();
        assertEquals(ParkingLotActivity.class.getName(), startedClass(main));
        popup.getContentView().findViewById(R.id.navigation).performClick();
        assertEquals(AmapRouteActivity.class.getName(), startedClass(main));

        main.findViewById(R.id.tv_near).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        NearParkStationActivity near = Robolectric.buildActivity(NearParkStationActivity.class, next).setup().get();
        RecyclerView list = rows(near);
        // The test server returns four car parks near the map's position.
        assertEquals(4, list.getAdapter().getItemCount());
        TextView distance = list.getChildAt(0).findViewById(R.id.item_near_distance);
        // The distance shows two decimals, for example "距您1.23km"; the actual text is the failure
        // message.
        assertTrue(distance.getText().toString(), distance.getText().toString().matches("距您\\d+\\.\\d\\dkm"));

        // onRefresh is called directly, as a pull-to-refresh would, and the list is re-read once
        // all four rows are back.
        near.onRefresh();
        waitUntil("refreshed list", () -> rows(near).getChildCount() == 4);
        rows(near).getChildAt(1).performClick();
        assertEquals(ParkingLotActivity.class.getName(), startedClass(near));
        rows(near).getChildAt(1).findViewById(R.id.item_near_navigation).performClick();
        assertEquals(AmapRouteActivity.class.getName(), startedClass(near));
    }

    /** After buying a card (paid by the test), iv_vip lists that car park; refresh, open, navigate. */
    @Test
    public void j7VipCarParksOfTheUsersCards() throws Exception {
        signUp();
        String cookie = new SPUtils("zw_park_service").getString("loginCookie");
        // The card is bought straight from the back end with the user's cookie, and the test
        // server marks the order paid, so no payment screen is involved.
        Response bought = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "j/crab/crabParking/parkCardPrePay?cid=C101&paytype=3")
                .header("cookie", cookie).build()).execute();
        String order = JSON.parseObject(bought.body().string()).getJSONArray("list").getJSONObject(0).getString("u_cardorders_id");
        assertTrue(server.markPaid(order));

        MainActivity main = StartTest.openMap(new Intent());
        main.findViewById(R.id.iv_vip).performClick();
        NearVipParkingActivity vip = Robolectric.buildActivity(NearVipParkingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Only the car park of the bought card is listed.
        waitUntil("VIP car parks", () -> rows(vip).getChildCount() == 1);
        TextView name = rows(vip).getChildAt(0).findViewById(R.id.item_near_title);
        assertEquals("西湖文化广场停车场", name.getText().toString());
        vip.onRefresh();
        waitUntil("refreshed VIP car parks", () -> rows(vip).getChildCount() == 1);
        rows(vip).getChildAt(0).performClick();
        assertEquals(ParkingLotActivity.class.getName(), startedClass(vip));
        rows(vip).getChildAt(0).findViewById(R.id.item_near_navigation).performClick();
        assertEquals(AmapRouteActivity.class.getName(), startedClass(vip));
    }

    /** Login, then an unpaid reservation, an unpaid stay and any running order all stop a station from opening. */
    @Test
    public void stationOpensOnlyWithoutUnpaidOrRunningOrders() throws Exception {
        // A station list passed in the intent fills the list at once, with no server call.
        Intent intent = new Intent().putExtra("stationListString", "[{\"parkingname\":\"P\",\"parkingaddress\":\"Q\",\"lat\":30.27,\"lng\":120.16}]")
                .putExtra("latitude", 30.27).putExtra("longitude", 120.15);
        NearParkStationActivity near = Robolectric.buildActivity(NearParkStationActivity.class, intent).setup().get();
        rows(near).getChildAt(0).performClick();
        // Logged out, opening a station shows a toast and sends the user to login.
        assertEquals("请先登录后操作", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), startedClass(near));

        // The trip is set locally, so only the app's own check decides what happens.
        new SPUtils("zw_park_service").put("is_login", true);
        TripBean trip = new TripBean();
        trip.setParkingbespeak(new TripBean.ParkingbespeakBean());
        TripOrderManager.getInstance().setTrip(trip);
        trip.setStatus(0);
        rows(near).getChildAt(0).performClick();
        // With a reservation and status 0, confirming the dialog opens a screen carrying the
        // reservation.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(shadowOf(near).getNextStartedActivity().hasExtra("appointBean"));

        trip.setParkingorders(new TripBean.ParkingordersBean());
        // With a parking order and status 14, the confirmed screen carries the order instead.
        trip.setStatus(14);
        rows(near).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(shadowOf(near).getNextStartedActivity().hasExtra("appointParkBean"));

        // Status 3 is refused with a toast and nothing is started.
        trip.setStatus(3);
        rows(near).getChildAt(0).performClick();
        assertEquals("请完成当前订单后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(near).getNextStartedActivity());
    }

    /** The keyword keeps the car parks whose name or address contains it; no match shows the empty view. */
    @Test
    public void keywordFiltersByNameOrAddress() throws Exception {
        // Without a station list in the intent, the car parks come from the server.
        NearParkStationActivity near = Robolectric.buildActivity(NearParkStationActivity.class,
                new Intent().putExtra("latitude", 30.27).putExtra("longitude", 120.15)).setup().get();
        waitUntil("car parks", () -> rows(near).getChildCount() == 4);
        AutoCompleteTextView keyword = near.findViewById(R.id.act_near);
        keyword.setText("武林");
        // Filtering happens as the text changes, so the count is checked without waiting.
        assertEquals(1, rows(near).getChildCount());
        keyword.setText("延安路");
        TextView name = rows(near).getChildAt(0).findViewById(R.id.item_near_title);
        assertEquals("湖滨银泰停车场", name.getText().toString());
        keyword.setText("上海");
        // With no match the adapter data is empty, yet one row exists: the empty view with its
        // message.
        assertTrue(((NearParkAdapter) rows(near).getAdapter()).getData().isEmpty());
        assertNotNull(rows(near).getChildAt(0).findViewById(R.id.empty_message));
        // Clearing the keyword brings back all four.
        keyword.setText("");
        assertEquals(4, rows(near).getChildCount());
    }
}
