/*
 * Pins down the rules the parking journeys rest on, below the level of whole trips.
 * TripOrderManager's dispatch is fed hand-built poll replies, and its listener calls are recorded
 * in order. The other tests drive single screens against the test server. They swap
 * ApiConfig.BASE_URL to reach a closed port, a server answering 500 or one that never answers, and
 * set it back where later steps need the real server. Between them they cover zero and unpaid
 * deposits, each pay option, which QR texts get looked up, how an unpaid reservation or bill gates
 * a new one, and how TagLayout measures its rows.
 */
package comp.dj.djserve.dj_pakr.ui;

import static comp.dj.djserve.dj_pakr.ui.StartTest.stationMarkers;
import static comp.dj.djserve.dj_pakr.ui.StartTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import com.sun.net.httpserver.HttpServer;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.TripBean;
import comp.dj.djserve.dj_pakr.data.TripOrderManager;
import comp.dj.djserve.dj_pakr.pay.RentAlipayActivity;
import comp.dj.djserve.dj_pakr.ui.parking.AppointActivity;
import comp.dj.djserve.dj_pakr.ui.parking.BeSpeakSuccessActivity;
import comp.dj.djserve.dj_pakr.ui.parking.PayActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.BespeakHistoryDetailsActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.ParkingOrderHistoryDetailsActivity;
import comp.dj.djserve.dj_pakr.utils.ClickUtils;
import comp.dj.djserve.dj_pakr.widget.TagLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules J8-J12 rest on: trip-state dispatch, deposits, balance, the QR text, unpaid gates, the bill. */
public class ParkingCycleRulesTest extends ParkingCycleBase {

    /**
     * Builds the smallest reply fed to onSuccess here. Only status, sysTime and the bespeak id are
     * set, and the bespeak id is what tells one reservation from another in the dispatch test.
     */
    private static BaseBean<TripBean, String> poll(int status, String bespeak) {
        TripBean trip = new TripBean();
        trip.setStatus(status);
        trip.setSysTime("2024-01-01 10:00:00");
        trip.setParkingbespeak(new TripBean.ParkingbespeakBean());
        trip.getParkingbespeak().setU_parkingbespeak_id(bespeak);
        BaseBean<TripBean, String> reply = new BaseBean<>();
        reply.setData(trip);
        return reply;
    }

    @Test
    public void eachTripStatusIsToldOnceAndTheRunningOnesOnEveryPoll() {
        final List<String> told = new ArrayList<>();
        TripOrderManager manager = TripOrderManager.getInstance();
        manager.setListener(new TripOrderManager.TripListener() {
            @Override public void onTripChanged(TripBean t) { told.add("changed"); }
            @Override public void onTripFinished() { told.add("over"); }
            @Override public void onCancelled(TripBean t) { told.add("cancelled"); }
            @Override public void onRejected(TripBean t) { told.add("rejected"); }
            @Override public void onPending(TripBean t) { told.add("pending"); }
            @Override public void onBooked(TripBean t) { told.add("booked"); }
            @Override public void onEntered(TripBean t) { told.add("entered"); }
            @Override public void onParked(TripBean t) { told.add("parked"); }
            @Override public void onAbnormal(TripBean t) { told.add("abnormal"); }
            @Override public void onPaymentFailed(TripBean t) { told.add("paymentFailed"); }
            @Override public void onLeaving(TripBean t) { told.add("leaving"); }
            @Override public void onPaying(TripBean t) { told.add("paying"); }
            @Override public void onPaid(TripBean t) { told.add("paid"); }
            @Override public void onInvoiced(TripBean t) { told.add("invoiced"); }
            @Override public void onFinished(TripBean t) { told.add("finished"); }
            @Override public void onClosed(TripBean t) { told.add("closed"); }
            @Override public void onSettled(TripBean t) { told.add("settled"); }
        });
        // Each status is fed once in order, except 1 and 12, which are fed twice. The second 1
        // adds nothing, while running statuses also add "changed" entries, so these 18 polls give
        // 19 calls.
        for (int status : new int[]{-12, -11, -2, -1, 0, 1, 1, 2, 3, 10, 11, 12, 12, 13, 14, 15, 16, Integer.MAX_VALUE}) {
            manager.onSuccess(poll(status, "b1"));
        }
        // Status 3 was already told for b1, yet it is told as parked again for b2: a new
        // reservation id makes every status new.
        manager.onSuccess(poll(3, "b2"));
        // Integer.MAX_VALUE is the poll that ends in onTripFinished, recorded as "over".
        assertEquals(Arrays.asList("abnormal", "paymentFailed", "cancelled", "rejected", "pending", "booked", "entered",
                "parked", "leaving", "paying", "changed", "paid", "changed", "changed", "invoiced", "finished", "closed",
                "settled", "over", "parked"), told);

        told.clear();
        // A poll received with no listener is not counted as told. The same b3 status 1 is told as
        // booked once a listener is set, and that listener overrides only onBooked.
        manager.setListener(null);
        manager.onSuccess(poll(1, "b3"));
        manager.setListener(new TripOrderManager.TripListener() {
            @Override public void onBooked(TripBean t) { told.add("booked"); }
        });
        manager.onSuccess(poll(1, "b3"));
        assertEquals(Arrays.asList("booked"), told);
    }

    @Test
    public void aZeroDepositIsConfirmedAtOnce() throws Exception {
        signUp();
        MainActivity main = map();
        click(chooseSpace(openCarPark(main, A1)).findViewById(R.id.btn_immediately_appoint));
        final AppointActivity appoint = next(AppointActivity.class);
        // A zero deposit reads 0.0, and pressing pay then confirms the reservation without opening
        // a pay screen.
        waitUntil("deposit", () -> text(appoint, R.id.tv_rmb_number).equals("0.0"));
        // refused while another reservation is held; a tap again within the double-tap guard's second
        // sends nothing and leaves the button usable
        String held = call("j/crab/crabParking/reserveUPS", "upsid", freeSpace("A3")).getJSONObject("data").getString("u_parkingbespeak_id");
        click(appoint.findViewById(R.id.btn_notarize_pay));
        waitUntil("refused", () -> "您已有一个预约".equals(ShadowToast.getTextOfLatestToast()));
        // Setting the guard's lastClickTime to now puts the following performClick inside its
        // window.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", System.currentTimeMillis());
        appoint.findViewById(R.id.btn_notarize_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The guarded tap leaves the button clickable, unlike a sent confirmation.
        assertTrue(appoint.findViewById(R.id.btn_notarize_pay).isClickable());
        call("j/crab/crabParking/cancelUPS", "upbsid", held);
        click(appoint.findViewById(R.id.btn_notarize_pay));
        waitUntil("confirmed without paying", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Status 1 on the server shows the reservation was confirmed without payment.
            return trip().getIntValue("status") == 1;
        });
        nextStarted(BeSpeakSuccessActivity.class);
        // Once the reservation is confirmed, the button stays unclickable.
        assertFalse(appoint.findViewById(R.id.btn_notarize_pay).isClickable());
        cancelReservation();
    }

    @Test
    public void withoutBalanceTheDepositStaysUnpaid() throws Exception {
        signUp();
        MainActivity main = map();
        click(chooseSpace(openCarPark(main, A3)).findViewById(R.id.btn_immediately_appoint));
        final AppointActivity appoint = next(AppointActivity.class);
        // This space's deposit is 5.0, and the freshly signed-up user has topped up nothing.
        waitUntil("deposit", () -> text(appoint, R.id.tv_rmb_number).equals("5.0"));
        click(appoint.findViewById(R.id.btn_notarize_pay));
        final PayActivity pay = next(PayActivity.class);

        click(pay.findViewById(R.id.rl_remaining_sum));
        // a balance payment that reaches no server gives the pay button back
        ApiConfig.BASE_URL = "http://127.0.0.1:1/";
        click(pay.findViewById(R.id.btn_gopay));
        waitUntil("no connection", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        ApiConfig.BASE_URL = server.baseUrl();
        assertTrue(pay.findViewById(R.id.btn_gopay).isEnabled());
        click(pay.findViewById(R.id.btn_gopay));
        // With the real server the same payment is refused for lack of balance, and the button
        // stays enabled after both failures.
        waitUntil("insufficient balance", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.findViewById(R.id.btn_gopay).isEnabled());

        click(pay.findViewById(R.id.rl_alipay_pay));
        click(pay.findViewById(R.id.btn_gopay));
        // The rl_alipay_pay option starts RentAlipayActivity with a payment URL under the test
        // server's mockpay path.
        assertTrue(nextStarted(RentAlipayActivity.class).getStringExtra("alipay").startsWith(server.baseUrl() + "mockpay"));

        // Registering a package under this name makes the last option find its client installed.
        // No not-installed toast appears, and the trip is polled instead.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        click(pay.findViewById(R.id.rl_weixin_pay));
        click(pay.findViewById(R.id.btn_gopay));
        waitUntil("polled", () -> TripOrderManager.getInstance().getTrip() != null);
        assertFalse("未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // Both client and server still show status 0, the reservation awaiting payment.
        assertEquals(0, TripOrderManager.getInstance().getTrip().getStatus());
        assertEquals(0, trip().getIntValue("status"));
        // leaving the screen unpaid lets go of its trip listener
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(pay);
        // Destroying the pay screen clears the manager's listener, so later polls no longer reach
        // that screen.
        assertNull(TripOrderManager.getInstance().getListener());
        cancelReservation();
    }

    @Test
    public void onlyTheServersLockCodesAreLookedUp() throws Exception {
        signUp();
        QRcodeActivity scanner = Robolectric.buildActivity(QRcodeActivity.class).setup().get();
        // A QR text that does not start with the server's base URL is refused with a toast. The
        // scanner stays open and no trip is created.
        scan(scanner, "http://example.com/j/crab/qr/L0101");
        assertEquals("未知二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        assertEquals(Integer.MAX_VALUE, trip().getIntValue("status"));
    }

    @Test
    public void aFailedLookupClosesTheDialogWithAMessage() throws Exception {
        signUp();
        QRcodeActivity scanner = Robolectric.buildActivity(QRcodeActivity.class).setup().get();
        // The WebSocket's port answers HTTP with a 404 page.
        ApiConfig.BASE_URL = server.wsUrl().replace("ws:", "http:");
        // The QR text is built on the swapped base URL, so it passes the prefix rule and is
        // actually looked up.
        scan(scanner, ApiConfig.BASE_URL + "j/crab/qr/L0101");
        waitUntil("the lookup's failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Once the lookup dialog has closed, the toast is the app's server error string.
        assertEquals(scanner.getString(R.string.server_error_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnpaidReservationIsPaidBeforeAnotherOne() throws Exception {
        signUp();
        topUp("5");
        // Reserving through the API without paying leaves this user a pending reservation before
        // the map opens, and the 5 topped up matches its 5.0 deposit.
        call("j/crab/crabParking/reserveUPS", "upsid", freeSpace("A3"));
        MainActivity main = map();
        waitUntil("pending", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return TripOrderManager.getInstance().isPending() && !stationMarkers(main).isEmpty();
        });
        // Choosing a car park while a reservation is unpaid leads to that reservation's details
        // rather than to a new reservation.
        tap(main, markerAt(main, A1));
        click(popupView(R.id.ll_select_pakr));
        confirmDialog();
        final BespeakHistoryDetailsActivity details = next(BespeakHistoryDetailsActivity.class);
        waitUntil("unpaid", () -> text(details, R.id.tv_bespeak_status).equals("您还未付款>"));
        click(details.findViewById(R.id.tv_bespeak_status));
        PayActivity pay = next(PayActivity.class);
        assertEquals("￥5.0", text(pay, R.id.tv_money));
        click(pay.findViewById(R.id.rl_remaining_sum));
        click(pay.findViewById(R.id.btn_gopay));
        // The success screen names the held reservation's car park, not the tapped marker's.
        assertEquals("湖滨银泰停车场", nextStarted(BeSpeakSuccessActivity.class).getStringExtra("parkingname"));
        cancelReservation();
    }

    @Test
    public void theBillChargesTheRunningFeeAndBlocksANewReservationUntilPaid() throws Exception {
        signUp();
        MainActivity main = map();
        // falldown opens a parking order directly; forty server minutes later the popup's running
        // fee reads 4.
        String order = call("j/crab/crabParking/falldown", "upsid", freeSpace("A2")).getJSONObject("data").getString("u_parkingorders_id");
        server.advanceMinutes(40);
        TripOrderManager.getInstance().startPolling();
        final TextView fee = (TextView) waitForPopup(R.id.tv_park_money);
        waitUntil("running fee", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return fee.getText().toString().equals("当前计费：￥4");
        });
        // Ending the stay opens the bill, which charges the same 4.0 the running fee showed.
        server.endStay(order);
        final ParkingOrderHistoryDetailsActivity bill = next(ParkingOrderHistoryDetailsActivity.class);
        waitUntil("the bill", () -> text(bill, R.id.tv_real_payment).equals("实付￥4.0"));
        assertEquals("￥4.0", text(bill, R.id.tv_parking_charge));

        // Polling again reports the trip as finished while the bill is unpaid. Tapping a car park
        // then opens that bill by its indentId instead of reserving.
        TripOrderManager.getInstance().startPolling();
        waitUntil("unpaid", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return TripOrderManager.getInstance().isFinished() && !stationMarkers(main).isEmpty();
        });
        tap(main, markerAt(main, A1));
        click(popupView(R.id.ll_select_pakr));
        confirmDialog();
        assertEquals(order, nextStarted(ParkingOrderHistoryDetailsActivity.class).getExtras().getString("indentId"));

        // A second user whose stay ends at once gets a 0.0 bill, and the unpaid status link is
        // hidden.
        signUp();
        server.endStay(call("j/crab/crabParking/falldown", "upsid", freeSpace("A2")).getJSONObject("data").getString("u_parkingorders_id"));
        TripOrderManager.getInstance().startPolling();
        final ParkingOrderHistoryDetailsActivity free = next(ParkingOrderHistoryDetailsActivity.class);
        waitUntil("settled", () -> text(free, R.id.tv_real_payment).equals("实付￥0.0"));
        assertEquals(View.GONE, free.findViewById(R.id.tv_order_status).getVisibility());
    }

    /** The bill's details (J12): a server error, and a server that never answers (10 s read timeout), close the dialog and say so. */
    @Test
    public void orderDetailsSayWhenTheServerFailsOrDoesNotAnswer() throws Exception {
        // Bound to the loopback address on a free port, this server answers every path with status
        // 500 and no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
        failing.start();
        // Connections to the silent socket are never accepted. They wait in its backlog with no
        // reply, so the client's read timeout decides that case.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            String[][] cases = {{"http://127.0.0.1:" + failing.getAddress().getPort() + "/", "获取订单详情失败"},
                    {"http://127.0.0.1:" + silent.getLocalPort() + "/", "连接超时"}};
            // Each case points BASE_URL at one server, opens the details for order o1, and expects
            // its own toast with the progress dialog closed.
            for (final String[] c : cases) {
                ApiConfig.BASE_URL = c[0];
                ParkingOrderHistoryDetailsActivity details = Robolectric.buildActivity(ParkingOrderHistoryDetailsActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), ParkingOrderHistoryDetailsActivity.class).putExtra("indentId", "o1")).setup().get();
                waitUntil(c[1], () -> c[1].equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(details.progressDialog.isShowing());
            }
        } finally {
            // The failing server is stopped even when an assertion throws.
            failing.stop(0);
        }
    }

    /** The carport screen's tags (J8): rows of 190, 120 and 120 px in at most 200, an exact height of 100 with padding. */
    @Test
    public void carportTagsKeepTheWidestRowAndAnExactHeight() {
        TagLayout tags = new TagLayout(RuntimeEnvironment.getApplication(), null);
        // With 10 px padding top and bottom, three rows of 30 would need 110 px, more than the
        // exact 100 given.
        tags.setPadding(0, 10, 0, 10);
        for (int width : new int[]{190, 120, 120}) {
            tags.addView(new View(RuntimeEnvironment.getApplication()), new ViewGroup.MarginLayoutParams(width, 30));
        }
        // 190 plus 120 exceeds 200, and so does 120 plus 120, so each tag gets its own row. The
        // measured width is the widest row, 190, and the height stays at the exact 100 whatever
        // the content needs.
        tags.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(190, tags.getMeasuredWidth());
        assertEquals(100, tags.getMeasuredHeight());
    }
}
