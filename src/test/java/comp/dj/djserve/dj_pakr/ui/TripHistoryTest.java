/*
 * Checks the trip-history screens against the test server. Each test signs up, then creates
 * reservations or parking orders by calling the server's endpoints directly. It then builds
 * ParkTripActivity or a details activity and reads what that screen shows. onFreeSpace tries
 * spaces in order until a call returns code 1, so a test does not depend on which spaces are free.
 * waitFor advances the main looper 600 ms per poll so queued callbacks reach the views; tapRow
 * waits for a bound row before clicking it and returns the intent it started.
 */
package comp.dj.djserve.dj_pakr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import comp.dj.djserve.dj_pakr.JobTestBase;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.bean.BeSpeakBean;
import comp.dj.djserve.dj_pakr.bean.ParkTripBean;
import comp.dj.djserve.dj_pakr.bean.TripBean;
import comp.dj.djserve.dj_pakr.data.TripOrderManager;
import comp.dj.djserve.dj_pakr.ui.parking.PayActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.BespeakHistoryDetailsActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.IndentParticulars;
import comp.dj.djserve.dj_pakr.ui.sideslip.NonPaymentActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.OrderTripFragment;
import comp.dj.djserve.dj_pakr.ui.sideslip.ParkTripActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.ParkingOrderHistoryDetailsActivity;
import comp.dj.djserve.dj_pakr.utils.DateUtils2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** J18: trip history (reservations and parking orders), their details, paying and cancelling. */
public class TripHistoryTest extends JobTestBase {

    /** Car park A1: no deposit, 5.00 for the first hour. */
    private static final String[] A1 = {"A1-01", "A1-02", "A1-03"};
    /**
     * Spaces from every car park used here, so the 21 rounds of the paging test can keep finding a
     * free one.
     */
    private static final String[] ANY = {"A1-01", "A1-02", "A1-03", "A2-01", "A2-02", "A3-01", "A3-02", "A4-01"};

    /** Reserves (reserveUPS) or lowers the lock (falldown) of the first free space of the list. */
    private static JSONObject onFreeSpace(String path, String... spaces) throws Exception {
        // Returns the data of the first call with code 1; any other code moves on to the next
        // space, and an AssertionError follows when none succeed.
        for (String space : spaces) {
            JSONObject r = call("j/crab/crabParking/" + path, "upsid", space);
            if (r.getIntValue("code") == 1) {
                return r.getJSONObject("data");
            }
        }
        throw new AssertionError("no free space for " + path);
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return condition.call();
        });
    }

    private static Fragment page(ParkTripActivity trips, int page) {
        return ((FragmentPagerAdapter) ((ViewPager) trips.findViewById(R.id.viewpager)).getAdapter()).getItem(page);
    }

    private static RecyclerView list(ParkTripActivity trips, int page) {
        // Both pages use the same rv_park_trip id, so the page number alone decides which list is
        // read.
        return page(trips, page).getView().findViewById(R.id.rv_park_trip);
    }

    /** Taps the row at position and returns the screen it starts. */
    private static Intent tapRow(final RecyclerView rv, final int position, Class<?> opens) throws Exception {
        // findViewHolderForAdapterPosition stays null until that row is bound and laid out, so it
        // is polled before clicking.
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        click(rv.findViewHolderForAdapterPosition(position).itemView);
        return nextStarted(opens);
    }

    @Test
    public void historyListsBothKindsAndPaysReservationAndParkingBill() throws Exception {
        signUp();
        final String bespeakId = onFreeSpace("reserveUPS", A1).getString("u_parkingbespeak_id");

        // Built without the map helper; only the trip entry on the main screen is used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_park_trip).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ParkTripActivity.class.getName(), next.getComponent().getClassName());
        final ParkTripActivity trips = Robolectric.buildActivity(ParkTripActivity.class, next).setup().get();

        // Reservations tab: the unpaid zero-deposit reservation; its details settle it at once.
        next = tapRow(list(trips, 0), 0, BespeakHistoryDetailsActivity.class);
        final BespeakHistoryDetailsActivity bespeak = Robolectric.buildActivity(BespeakHistoryDetailsActivity.class, next).setup().get();
        waitFor("reservation details", () -> text(bespeak, R.id.tv_bespeak_status).equals("您还未付款>"));
        bespeak.findViewById(R.id.tv_bespeak_status).performClick();
        // A zero-deposit reservation settles on this tap without opening PayActivity; success
        // shows only as a toast.
        waitFor("zero deposit settled", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Read straight from the server; either status 1 or 3 is accepted.
        int status = call("j/crab/crabParking/getUparkingbespeakById", "upbsid", bespeakId).getJSONObject("data").getIntValue("bespeakstatus");
        assertTrue(status == 1 || status == 3);

        // Park there and leave: an unpaid bill in the parking orders tab, after a refresh.
        JSONObject space = call("j/crab/crabParking/getUparkingbespeakById", "upbsid", bespeakId).getJSONObject("data");
        // Lowering the lock of the reserved space opens a parking order; endStay closes it on the
        // test server so a bill exists.
        String orderId = call("j/crab/crabParking/falldown", "upsid", space.getString("u_parkings_id")).getJSONObject("data").getString("u_parkingorders_id");
        assertTrue(server.endStay(orderId));
        ((RadioButton) trips.findViewById(R.id.rb_ordertrip)).performClick();
        assertEquals(1, ((ViewPager) trips.findViewById(R.id.viewpager)).getCurrentItem());
        ((OrderTripFragment) page(trips, 1)).onRefresh();
        next = tapRow(list(trips, 1), 0, ParkingOrderHistoryDetailsActivity.class);
        assertEquals(orderId, next.getStringExtra("indentId"));
        final ParkingOrderHistoryDetailsActivity order = Robolectric.buildActivity(ParkingOrderHistoryDetailsActivity.class, next).setup().get();
        waitFor("order details", () -> text(order, R.id.tv_order_status).equals("您还未付款 >"));
        // A stay of under a minute shows zero hours and zero minutes and still charges A1's full
        // first hour of 5.00.
        assertEquals("0小时0分钟", text(order, R.id.tv_parking_duration));
        assertEquals("￥5.0", text(order, R.id.tv_parking_charge));
        assertEquals("实付￥5.0", text(order, R.id.tv_real_payment));
        order.findViewById(R.id.tv_order_status).performClick();
        next = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        // The order reaches PayActivity as a serializable extra.
        assertNotNull(next.getSerializableExtra("indentBeans"));
    }

    @Test
    public void eachTabShowsItsOwnListAndPagesPastPageTwo() throws Exception {
        signUp();
        // Each round cancels its reservation at once and leaves a closed, paid order: 21 of each
        // make two full pages of ten and one row on a third.
        for (int i = 0; i < 21; i++) {
            call("j/crab/crabParking/cancelUPS", "upbsid", onFreeSpace("reserveUPS", ANY).getString("u_parkingbespeak_id"));
            String orderId = onFreeSpace("falldown", ANY).getString("u_parkingorders_id");
            server.endStay(orderId);
            server.markPaid(orderId);
        }
        ParkTripActivity trips = Robolectric.buildActivity(ParkTripActivity.class).setup().get();
        ViewPager pager = trips.findViewById(R.id.viewpager);
        assertTrue(((RadioButton) trips.findViewById(R.id.rb_bespeaktrip)).isChecked());
        assertEquals(0, pager.getCurrentItem());
        pagesThrough21(list(trips, 0), BeSpeakBean.class);
        ((RadioButton) trips.findViewById(R.id.rb_ordertrip)).performClick();
        assertEquals(1, pager.getCurrentItem());
        pagesThrough21(list(trips, 1), ParkTripBean.class);
        // Moving the pager back must also check the reservation radio, so tabs and pages stay in
        // step both ways.
        pager.setCurrentItem(0);
        assertTrue(((RadioButton) trips.findViewById(R.id.rb_bespeaktrip)).isChecked());
    }

    /** Scrolling to the last row loads the next page of ten, up to the last page and no further. */
    private static void pagesThrough21(final RecyclerView rv, Class<?> kind) throws Exception {
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // Expected sizes after each load are 10, 20, 21 and then 21 again, so the last page must
        // not grow. Every poll scrolls to the last row to ask for more.
        for (final int rows : new int[] {10, 20, 21, 21}) {
            waitFor(rows + " rows", () -> {
                rv.scrollToPosition(Math.max(0, adapter.getData().size() - 1));
                return adapter.getData().size() == rows;
            });
        }
        // Two more seconds of looper time make sure no extra page arrives after the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(21, adapter.getData().size());
        // Row 20, the 21st, must be of the tab's own bean type, so each tab lists its own kind.
        assertTrue(kind.isInstance(adapter.getItem(20)));
    }

    @Test
    public void reservationDetailsPayByDepositAndCancelOnlyAfterTwentySecondsOfServerTime() throws Exception {
        signUp();
        // Spaces outside A1, whose reservation here has to be paid through PayActivity.
        JSONObject reserved = onFreeSpace("reserveUPS", "A2-01", "A2-02", "A3-01", "A3-02");
        final String id = reserved.getString("u_parkingbespeak_id");
        // The details screen gets the reservation id and a starting status of 0.
        Intent intent = new Intent().putExtra("indentId", id).putExtra("bespeakstatus", 0);
        final BespeakHistoryDetailsActivity details = Robolectric.buildActivity(BespeakHistoryDetailsActivity.class, intent).setup().get();
        waitFor("reservation details", () -> text(details, R.id.tv_bespeak_status).equals("您还未付款>"));
        details.findViewById(R.id.tv_bespeak_status).performClick();
        Intent pay = shadowOf(details).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertNotNull(pay.getSerializableExtra("indentBean"));

        // No current trip yet: the device clock decides (no crash); then the trip's server time.
        long start = DateUtils2.toMillis(reserved.getString("bsstart"));
        TripBean trip = new TripBean();
        // A gap of -1 leaves no trip set; 20000 ms after the start is still refused with the
        // toast, and 21000 ms opens the confirm dialog with no toast. The dialog is never reset,
        // so the false check on earlier passes proves it first appears at 21000.
        for (long gap : new long[] {-1, 20000, 21000}) {
            if (gap >= 0) {
                trip.setSysTime(DateUtils2.format(start + gap, DateUtils2.SERVER_PATTERN));
                TripOrderManager.getInstance().setTrip(trip);
            }
            // Clears the last toast so null means this tap showed none.
            ShadowToast.reset();
            click(details.findViewById(R.id.tv_cancel_indent));
            assertEquals(gap < 21000 ? "当前无法取消，请稍后再试" : null, ShadowToast.getTextOfLatestToast());
            assertEquals(gap == 21000, ShadowDialog.getLatestDialog() != null);
        }
        // Calls the failure callback directly to check its toast without a server round trip.
        details.onCancelResult(false);
        assertEquals("取消失败", ShadowToast.getTextOfLatestToast());
        // Confirming in the dialog cancels on the server, which then reports status -1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor("cancelled", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, call("j/crab/crabParking/getUparkingbespeakById", "upbsid", id).getJSONObject("data").getIntValue("bespeakstatus"));
    }

    @Test
    public void olderOrderScreensShowWhatTheBillTookOffAsTheDiscount() throws Exception {
        signUp();
        topUp("2");
        String bespeakId = onFreeSpace("reserveUPS", "A2-01", "A2-02").getString("u_parkingbespeak_id");
        call("j/crab/crabParking/reserveUpsPrePay", "upbsid", bespeakId, "paytype", "5");
        String orderId = call("j/crab/crabParking/falldown").getJSONObject("data").getString("u_parkingorders_id");
        server.advanceMinutes(90); // A2: 30 minutes free, then 4.00 an hour; the 2.00 deposit is taken off
        assertTrue(server.endStay(orderId));
        Intent intent = new Intent().putExtra("indentId", orderId);
        // Both screens must show the same split: 90 minutes at A2 give 4.0 charged, 2.0 off for
        // the deposit and 2.0 to pay.
        for (Class<? extends Activity> screen : Arrays.asList(IndentParticulars.class, NonPaymentActivity.class)) {
            final Activity order = Robolectric.buildActivity(screen, intent).setup().get();
            waitFor(screen.getSimpleName(), () -> text(order, R.id.tv_reality_pay).equals("2.0"));
            assertEquals("4.0", text(order, R.id.tv_pakr_money));
            assertEquals("2.0", text(order, R.id.tv_discounts));
        }
    }
}
