/*
 * Drives the wallet screens end to end under Robolectric against the `server` of JobTestBase. The
 * main flow signs up, opens the wallet from the map and tops up by Alipay while a hand-bound
 * RechargeService polls the order, then checks the balance, the consumption list and both card
 * tabs. The helpers must run in order. rechargeService registers the binder before go-pay, so the
 * app's bindService reaches that instance. payByAlipay then delivers the app's bind intent to it,
 * and polled reads the broadcasts the service sends. The other tests pin the amount rule, the
 * WeChat result path and the reloading of a consumption page that failed. ApiConfig.BASE_URL is
 * global, so a test that points it elsewhere sets it back before going on.
 */
package comp.dj.djserve.dj_pakr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.JobTestBase;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.pay.RentAlipayActivity;
import comp.dj.djserve.dj_pakr.service.RechargeService;
import comp.dj.djserve.dj_pakr.ui.sideslip.BalanceActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.CardActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.ConsumptionActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.TopUpRechargeActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.WalletActivity;
import comp.dj.djserve.dj_pakr.wxapi.WXPayEntryActivity;
import comp.dj.djserve.dj_pakr.wxapi.WxPayEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** J15: the wallet (balance, top-up, consumption records, card pack) and the recharge rules. */
public class WalletJobsTest extends JobTestBase {

    /** The order id in the stand-in's pay page address. */
    public static String orderOf(Intent payPage) {
        // The address must start with the server's base URL plus "mockpay", and the assertion
        // message is the URL itself. The order id is read from the "order" query parameter and is
        // null if that parameter is absent.
        String url = payPage.getStringExtra("alipay");
        assertTrue(url, url.startsWith(server.baseUrl() + "mockpay"));
        return Uri.parse(url).getQueryParameter("order");
    }

    /** Plays the system's part for bindService: a RechargeService that gets the app's bind intent. */
    private static RechargeService rechargeService() {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs onCreate, so the service is ready before any bind intent arrives.
        RechargeService service = Robolectric.buildService(RechargeService.class).create().get();
        // Robolectric returns this binder whenever the app binds to the RechargeService component.
        // It must be set before go-pay is tapped, or the app's bindService would not connect to
        // this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RechargeService.class),
                service.onBind(new Intent()));
        return service;
    }

    /** Taps go-pay; returns the Alipay page opened for the recharge order, whose id the service gets on binding. */
    private static Intent payByAlipay(TopUpRechargeActivity top, RechargeService service) throws Exception {
        click(top.findViewById(R.id.btn_gopay));
        Intent page = nextStarted(RentAlipayActivity.class);
        // Started services queue up in order, and several may be pending, so the loop takes them
        // one at a time until the RechargeService intent appears. If none is queued, the call
        // yields null and the loop fails on getComponent.
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!RechargeService.class.getName().equals(bind.getComponent().getClassName())) {
            bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); // past the map's WebSocketService
        }
        // Delivers the app's own bind intent, as the system would on binding, so the service gets
        // the order it is to poll.
        service.onBind(bind);
        return page;
    }

    private static boolean polled(String order, int paystatus) {
        // getBroadcastIntents holds every broadcast sent so far, so a match stays true once it has
        // been seen. The default of -1 means a broadcast without "paystatus" never matches 0 or 1.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (TopUpRechargeActivity.ACTION_TOAST_SUCCESS.equals(i.getAction()) && i.getIntExtra("paystatus", -1) == paystatus) {
                return true;
            }
        }
        return false;
    }

    /** Lets a frame pass so that the list lays out what its adapter holds. */
    public static <T extends View> T laidOut(T view) {
        // Running the main looper for 20 ms lets the pending layout pass run, so getChildCount
        // reflects what the adapter holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return view;
    }

    @Test
    public void walletTopUpRecordsAndCardPack() throws Exception {
        signUp();
        MainActivity main = StartTest.openMap(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main.findViewById(R.id.ll_wallet));
        // The wallet is built from the intent the map actually started, so its extras are the
        // app's own.
        final WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, nextStarted(WalletActivity.class)).setup().get();
        // A new user starts at zero, and the text appears once the balance request returns.
        waitUntil("balance", () -> text(wallet, R.id.tv_balance).equals("剩余￥:0.00"));

        click(wallet.findViewById(R.id.rl_my_wallet));
        final BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class, nextStarted(BalanceActivity.class)).setup().get();
        click(balance.findViewById(R.id.rl_chongzhi));
        Intent topUpIntent = nextStarted(TopUpRechargeActivity.class);
        // The controller is kept so the screen can be paused, resumed and destroyed the way the
        // pay page round trip would do it.
        ActivityController<TopUpRechargeActivity> top = Robolectric.buildActivity(TopUpRechargeActivity.class, topUpIntent).setup();
        assertEquals("当前余额 ¥: 0.00元", text(top.get(), R.id.tv_balance));

        // Alipay: the stand-in's page takes no payment; the service polls the order, unpaid
        RechargeService service = rechargeService();
        click(top.get().findViewById(R.id.cb_yuan_50));
        Intent page = payByAlipay(top.get(), service);
        final String order = orderOf(page);
        // The pay page is built from the intent go-pay started, so it loads the order's page as
        // the user would see it.
        Robolectric.buildActivity(RentAlipayActivity.class, page).setup();
        // Pausing models leaving the screen for the pay page, while the service keeps polling in
        // the background.
        top.pause();
        waitUntil("unpaid poll", () -> polled(order, 0));
        // markPaid returns true only for an order the server knows, so this also proves the order
        // id was read correctly.
        assertTrue(server.markPaid(order));
        waitUntil("paid poll", () -> polled(order, 1));
        // On resume the screen acts on the paid result: it shows the success toast, sets RESULT_OK
        // and finishes.
        top.resume();
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(top.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(top.get()).getResultCode());
        top.destroy();
        // Delivering RESULT_OK to the balance screen under the original top-up intent makes it
        // reload, and 50 is the preset checked above.
        shadowOf(balance).receiveResult(topUpIntent, Activity.RESULT_OK, null);
        waitUntil("new balance", () -> text(balance, R.id.tv_balance).equals("¥: 50.00"));

        click(wallet.findViewById(R.id.rl_consumption));
        final ConsumptionActivity records = Robolectric.buildActivity(ConsumptionActivity.class, nextStarted(ConsumptionActivity.class)).setup().get();
        final RecyclerView list = records.findViewById(R.id.rv_consumption);
        // The list is laid out again on every check, because the first request may return after
        // the first frame.
        waitUntil("records", () -> laidOut(list).getChildCount() == 1);
        // The only record is the top-up just made: its type column shows the recharge label, and
        // its amount is signed and has two decimals.
        assertEquals("充值", ((TextView) list.getChildAt(0).findViewById(R.id.tv_otherType)).getText().toString());
        assertEquals("+50.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_realfee)).getText().toString());

        click(wallet.findViewById(R.id.my_cards));
        CardActivity cards = Robolectric.buildActivity(CardActivity.class, nextStarted(CardActivity.class)).setup().get();
        final ViewPager pager = cards.findViewById(R.id.viewpager);
        // FragmentPagerAdapter.getItem is called per tab, and both pages use the same list id,
        // rv_vip_cards.
        for (final int tab : new int[] {0, 1}) {
            // both tabs load; a new user has no coupons and no VIP cards: the empty view is the only row
            waitUntil("tab " + tab, () -> {
                RecyclerView rv = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rv_vip_cards);
                // Empty data with exactly one child means the adapter's empty view is shown, not a
                // stale row.
                return ((BaseQuickAdapter) rv.getAdapter()).getData().isEmpty() && laidOut(rv).getChildCount() == 1;
            });
        }
    }

    /** The amount of the recharge order that go-pay creates; the user then comes back from the pay page. */
    private static int recharged(ActivityController<TopUpRechargeActivity> top, RechargeService service) throws Exception {
        // A pause followed by a resume models coming back from the pay page. The amount is then
        // read from the server's record of the order, not from the screen.
        String order = orderOf(payByAlipay(top.get(), service));
        top.pause().resume();
        return call("j/api/apps/personal/getRechargePay", "id", order).getJSONObject("data").getIntValue("payment");
    }

    @Test
    public void rechargeAmountIsTheTypedOneElseTheCheckedPresetElseTen() throws Exception {
        signUp();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<TopUpRechargeActivity> top = Robolectric.buildActivity(TopUpRechargeActivity.class,
                new Intent(app, TopUpRechargeActivity.class).putExtra("balance", "0.0")).setup();
        RechargeService service = rechargeService();
        CheckBox fifty = top.get().findViewById(R.id.cb_yuan_50);
        CheckBox twoHundred = top.get().findViewById(R.id.cb_yuan_200);
        // With nothing checked and nothing typed, the order is for 10.
        assertEquals(10, recharged(top, service));
        click(fifty);
        // Checking 200 unchecks 50, so at most one preset is ever checked.
        click(twoHundred);
        assertFalse(fifty.isChecked());
        assertEquals(200, recharged(top, service));
        ((EditText) top.get().findViewById(R.id.et_money_number)).setText("35");
        assertFalse(twoHundred.isChecked());
        assertEquals(35, recharged(top, service));
        // each return from the pay page unbinds its own service connection once, a later resume none
        top.pause().resume();
        // Each of the three go-pay round trips unbinds once, and the extra resume adds none, so
        // the count stays at 3.
        assertEquals(3, shadowOf(app).getUnboundServiceConnections().size());
        top.destroy();
    }

    @Test
    public void weChatTopUpResultReachesTheScreenOnce() throws Exception {
        signUp();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm lets the app find WeChat, so the WeChat option
        // can proceed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // another payment's WeChat result (a card or a deposit) came before the top-up was opened
        WXAPIFactory.createWXAPI(app, null).sendReq(new PayReq());
        WXAPIFactory.respondToLastPay(0);
        Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted(WXPayEntryActivity.class)).setup();
        int toastsBefore = ShadowToast.shownToastCount();
        ActivityController<TopUpRechargeActivity> top = Robolectric.buildActivity(TopUpRechargeActivity.class,
                new Intent(app, TopUpRechargeActivity.class).putExtra("balance", "0.0")).setup();
        // Opening the top-up screen afterwards must show no toast and must not finish, so a result
        // left over from earlier is ignored.
        assertEquals(toastsBefore, ShadowToast.shownToastCount());
        assertFalse(top.get().isFinishing());
        click(top.get().findViewById(R.id.rl_weixin_pay));
        String[] toasts = {"支付取消", "支付成功"};
        // Each answer is paired with the toast at the same index. The screen stays open after the
        // first answer, -2, and finishes after the second, 0.
        int[] answers = {-2, 0};
        for (int i = 0; i < 2; i++) {
            click(top.get().findViewById(R.id.btn_gopay));
            final Dialog spinner = ShadowDialog.getLatestDialog();
            // The spinner closing is taken as the point where the order exists and WeChat has been
            // asked to pay.
            waitUntil("WeChat opened", () -> !spinner.isShowing());
            WXAPIFactory.respondToLastPay(answers[i]);
            Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted(WXPayEntryActivity.class)).setup();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // The screen finishes only after the successful answer, while the cancelled one leaves
            // the user on the screen to retry.
            assertEquals(i == 1, top.get().isFinishing());
        }
        assertEquals(Activity.RESULT_OK, shadowOf(top.get()).getResultCode());
        // No WxPayEvent remains sticky, so a screen opened later cannot receive this result a
        // second time.
        assertNull(EventBus.getDefault().getStickyEvent(WxPayEvent.class));
        top.destroy();
    }

    @Test
    public void consumptionRecordsAskAgainForAPageThatFailed() throws Exception {
        signUp();
        // Eleven top-ups give eleven records, one more than the ten on the first page, so the
        // second page holds exactly one record.
        for (int i = 0; i < 11; i++) {
            topUp("1");
        }
        final ConsumptionActivity records = Robolectric.buildActivity(ConsumptionActivity.class).setup().get();
        final RecyclerView list = records.findViewById(R.id.rv_consumption);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first request must fill a page of 10 before the second page is asked for.
        waitUntil("first page", () -> adapter.getData().size() == 10);
        // Port 1 on the loopback address has nothing listening, so the next request fails to
        // connect instead of timing out.
        ApiConfig.BASE_URL = "http://127.0.0.1:1/"; // the second page finds no server
        waitUntil("second page failed", () -> {
            // Scrolling to row 9, the last row loaded, binds it and asks for more. The 600 ms idle
            // then lets the failure come back as the network error toast.
            laidOut(list).scrollToPosition(9);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return records.getString(R.string.net_error_msg).equals(ShadowToast.getTextOfLatestToast());
        });
        // The server is restored before the list asks again, so the retry can succeed.
        ApiConfig.BASE_URL = server.baseUrl();
        // the last row is shown again (the stand-in list asks for more when it binds the last row)
        adapter.notifyDataSetChanged();
        waitUntil("second page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // The retried page adds the eleventh record, which proves that the failed page was
            // asked for again instead of being skipped.
            return adapter.getData().size() == 11;
        });
    }
}
