/*
 * Checks the VIP card flows against the test server by following each started intent into the next
 * activity. open builds an activity from the intent nextStarted returns for that class.
 * tapUntilOpen clicks until something has been started, for screens that are not ready on the
 * first tap. vipCardRow switches the card pack to its VIP tab and waits for exactly one bound,
 * laid-out card row, which the buy and renew tests read. The polling test marks an order paid on
 * the server, then clears the login cookie to end the session.
 */
package comp.dj.djserve.dj_pakr.ui;

import static comp.dj.djserve.dj_pakr.ui.WalletJobsTest.laidOut;
import static comp.dj.djserve.dj_pakr.ui.WalletJobsTest.orderOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import com.amap.api.maps.model.Marker;
import com.chad.library.adapter.base.BaseQuickAdapter;

import comp.dj.djserve.dj_pakr.JobTestBase;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.pay.RentAlipayActivity;
import comp.dj.djserve.dj_pakr.ui.parking.ParkingLotActivity;
import comp.dj.djserve.dj_pakr.ui.parking.VipCardDetailsActivity;
import comp.dj.djserve.dj_pakr.ui.parking.VipCardPayActivity;
import comp.dj.djserve.dj_pakr.ui.parking.VipMonthlyPaymentActivity;
import comp.dj.djserve.dj_pakr.ui.parking.VipPurchaseSuccessActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.CardActivity;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** J13: buying a VIP card at a car park, renewing it from the card pack, and the card order's polling. */
public class VipCardJobsTest extends JobTestBase {

    /**
     * Name shown in the marker popup for the car park where the card is bought.
     */
    private static final String A1 = "西湖文化广场停车场";

    private static <T extends Activity> T open(Class<T> cls) throws Exception {
        return Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Taps until the screen opens the next one: some screens load what they pass on after they open. */
    private static <T extends Activity> T tapUntilOpen(final View view, Class<T> cls) throws Exception {
        waitUntil(cls.getSimpleName(), () -> {
            click(view);
            // peek leaves the started intent in place, so open can still take it afterwards.
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return open(cls);
    }

    /** Waits for the card pack's VIP tab to list the user's one card and returns its row. */
    private static View vipCardRow(CardActivity cards) throws Exception {
        ViewPager pager = cards.findViewById(R.id.viewpager);
        click(cards.findViewById(R.id.rb_vipcards));
        // Clicking the VIP radio must move the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        final RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.rv_vip_cards);
        // Both the adapter data and the attached rows must number one, so the row returned is
        // bound.
        waitUntil("my VIP card", () -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1 && laidOut(list).getChildCount() == 1);
        return list.getChildAt(0);
    }

    /**
     * Parses the date after the 有效期至: prefix in UTC; both values use the same zone, so their
     * difference in whole days stays exact.
     */
    private static long millis(String cardRow) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(cardRow.substring("有效期至:".length())).getTime();
    }

    @Test
    public void buyAVipCardAtACarParkAndSeeItThere() throws Exception {
        signUp();
        // A balance of 200 is what the pay screen is later expected to show.
        topUp("200");
        MainActivity main = StartTest.openMap(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // the markers are read again until the car park is found: a late reload of the map replaces them
        final View[] select = new View[1];
        waitUntil(A1, () -> {
            for (Marker marker : StartTest.stationMarkers(main)) {
                StartTest.tap(main, marker);
                View popup = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
                if (A1.equals(text(popup.findViewById(R.id.tv_pakr_location)))) {
                    select[0] = popup.findViewById(R.id.ll_select_pakr);
                    return true;
                }
            }
            return false;
        });
        select[0].performClick();
        Intent carPark = nextStarted(ParkingLotActivity.class);
        ParkingLotActivity lot = Robolectric.buildActivity(ParkingLotActivity.class, carPark).setup().get();

        VipMonthlyPaymentActivity plans = tapUntilOpen(lot.findViewById(R.id.ll_vip_park_buy), VipMonthlyPaymentActivity.class);
        RecyclerView grid = plans.findViewById(R.id.vip_cards_list);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, plans.findViewById(R.id.tv_vip_info).getVisibility());
        // Row 1 is the monthly plan, which the pay screen prices at 100.0.
        assertEquals("月度VIP会员", text(grid.getChildAt(1).findViewById(R.id.tv_act_vip_payment_name)));
        click(grid.getChildAt(1));
        click(plans.findViewById(R.id.btn_buy));

        final VipCardPayActivity pay = open(VipCardPayActivity.class);
        assertEquals("￥100.0", text(pay.findViewById(R.id.tv_money)));
        // The balance loads after the pay screen opens, so it is waited for.
        waitUntil("balance", () -> text(pay.findViewById(R.id.tv_balance)).equals("剩余￥:200.00元"));
        click(pay.findViewById(R.id.btn_gopay));
        VipPurchaseSuccessActivity done = open(VipPurchaseSuccessActivity.class);
        click(done.findViewById(R.id.btn_check_my_cards));
        // Checking my cards finishes the whole purchase stack, back to and including the car park
        // screen.
        assertTrue(done.isFinishing() && pay.isFinishing() && plans.isFinishing() && lot.isFinishing());

        View card = vipCardRow(open(CardActivity.class));
        assertEquals(A1, text(card.findViewById(R.id.tv_use_address)));
        String end = text(card.findViewById(R.id.tv_time_limit)).substring("有效期至:".length());
        click(card);
        assertEquals(A1, text(open(VipCardDetailsActivity.class).findViewById(R.id.tv_use_address)));

        // A fresh car park screen built from the same intent shows the VIP line once it has loaded
        // the card.
        final ParkingLotActivity again = Robolectric.buildActivity(ParkingLotActivity.class, carPark).setup().get();
        // Keeps the end date only to the minute (first 16 characters) and turns its dashes into
        // slashes, matching the charge line's format.
        final String vipUntil = "VIP免费（常租至" + end.substring(0, 16).replace('-', '/') + "）";
        waitUntil(vipUntil, () -> text(again.findViewById(R.id.tv_charge_standard)).equals(vipUntil));
    }

    @Test
    public void renewingFromTheCardPackExtendsTheCardFromItsEndDate() throws Exception {
        signUp();
        topUp("300");
        // Card C102 is bought straight from the server with the balance before any screen opens.
        assertEquals(1, call("j/crab/crabParking/parkCardPrePay", "cid", "C102", "paytype", "5").getIntValue("code"));
        View card = vipCardRow(Robolectric.buildActivity(CardActivity.class).setup().get());
        String end = text(card.findViewById(R.id.tv_time_limit));
        click(card);
        VipCardDetailsActivity details = open(VipCardDetailsActivity.class);
        assertEquals(end, text(details.findViewById(R.id.tv_time_limit)));

        VipMonthlyPaymentActivity plans = tapUntilOpen(details.findViewById(R.id.ly_continue_pay), VipMonthlyPaymentActivity.class);
        // Renewing shows tv_vip_info, which stays gone when buying at a car park.
        assertEquals(View.VISIBLE, plans.findViewById(R.id.tv_vip_info).getVisibility());
        click(((RecyclerView) plans.findViewById(R.id.vip_cards_list)).getChildAt(0));
        click(plans.findViewById(R.id.btn_buy));
        click(open(VipCardPayActivity.class).findViewById(R.id.btn_gopay));
        VipPurchaseSuccessActivity done = open(VipPurchaseSuccessActivity.class);
        // Going back from the success screen must also finish the details and plans screens.
        click(((TitleBar) done.findViewById(R.id.tb_titlebar)).getBackView());
        assertTrue(details.isFinishing() && plans.isFinishing());

        String renewed = text(vipCardRow(Robolectric.buildActivity(CardActivity.class).setup().get()).findViewById(R.id.tv_time_limit));
        // Plan row 0 must add seven days, 7 × 86400000 = 604800000 ms, counted from the old end
        // date rather than from now.
        assertEquals(7 * 86400000L, millis(renewed) - millis(end));
    }

    @Test
    public void cardOrderPollingSucceedsOncePaidAndFailsWhenTheSessionEnds() throws Exception {
        signUp();
        // Opened directly with card C101, an amount of 30.0 and a from_status of 2.
        VipCardPayActivity pay = Robolectric.buildActivity(VipCardPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipCardPayActivity.class).putExtra("parkingcard_id", "C101")
                        .putExtra("amount", 30.0).putExtra("from_status", 2)).setup().get();
        click(pay.findViewById(R.id.rl_alipay_pay));
        click(pay.findViewById(R.id.btn_gopay));
        // orderOf reads the order id from the pay intent; once it is marked paid, polling succeeds
        // and from_status 2 is passed on to the success screen.
        assertTrue(server.markPaid(orderOf(nextStarted(RentAlipayActivity.class))));
        assertEquals(2, nextStarted(VipPurchaseSuccessActivity.class).getIntExtra("from_status", 0));

        // the next order stays unpaid, and the session ends while it is polled
        click(pay.findViewById(R.id.btn_gopay));
        nextStarted(RentAlipayActivity.class);
        // Emptying loginCookie ends the session, so polling this unpaid order must end in the
        // failure toast with nothing else started.
        new SPUtils("zw_park_service").put("loginCookie", "");
        waitUntil("pay failed", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
