package comp.dj.djserve.dj_pakr.ui;

import static comp.dj.djserve.dj_pakr.ui.StartTest.openMap;
import static comp.dj.djserve.dj_pakr.ui.StartTest.stationMarkers;
import static comp.dj.djserve.dj_pakr.ui.StartTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.qhebusbar.ebusbar_lib.utilscode.util.ConvertUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.Marker;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import comp.dj.djserve.dj_pakr.JobTestBase;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.bean.ParkSpaceBean;
import comp.dj.djserve.dj_pakr.data.TripOrderManager;
import comp.dj.djserve.dj_pakr.module.CameraManager;
import comp.dj.djserve.dj_pakr.module.CaptureActivityHandler;
import comp.dj.djserve.dj_pakr.ui.parking.AppointActivity;
import comp.dj.djserve.dj_pakr.ui.parking.BeSpeakSuccessActivity;
import comp.dj.djserve.dj_pakr.ui.parking.CarportActivity;
import comp.dj.djserve.dj_pakr.ui.parking.CarportParticularsActivity;
import comp.dj.djserve.dj_pakr.ui.parking.MyMapActivity;
import comp.dj.djserve.dj_pakr.ui.parking.ParkingLotActivity;
import comp.dj.djserve.dj_pakr.ui.parking.PayActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.ParkingOrderHistoryDetailsActivity;
import comp.dj.djserve.dj_pakr.utils.ClickUtils;
import comp.dj.djserve.dj_pakr.widget.BleProgressDialog;
import comp.dj.djserve.dj_pakr.widget.ComfirmDialog;
import comp.dj.djserve.dj_pakr.widget.TagLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** J8-J12: reserve, follow the reservation, lower the lock, park, pay the bill; from the map. */
@Config(qualifiers = ParkingCycleJobsTest.PHONE)
public class ParkingCycleJobsTest extends JobTestBase {

    /** A phone's screen: the route overlays pad the map by 200 px and more on each side. */
    static final String PHONE = "w360dp-h640dp-xxhdpi";

    static final double A1 = 30.2780, A2 = 30.2721, A3 = 30.2585;

    /** Setup: a call to the back end as the signed-up user. */
    static JSONObject call(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + "j/crab/crabParking/" + path)
                .header("cookie", new SPUtils("zw_park_service").getString("loginCookie")).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Setup: tops the balance up by a recharge that the test's own call marks paid. */
    static void topUp(String amount) throws Exception {
        server.markPaid(call("recharge", "payment", amount, "paytype", "3").getJSONObject("data").getString("bRechargepayId"));
    }

    static String freeSpace(String station) throws Exception {
        return call("getParkingsByPaId", "pid", station, "isFree", "1").getJSONArray("list").getJSONObject(0).getString("u_parkings_id");
    }

    /** The current trip as the back end reports it. */
    static JSONObject trip() throws Exception {
        return call("getUserOrders").getJSONObject("data");
    }

    static MainActivity map() throws Exception {
        return openMap(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Setup: a reservation at the car park's first free space, paid by balance (zero deposit at A1). */
    static String reservePaid(String station) throws Exception {
        String bespeak = call("reserveUPS", "upsid", freeSpace(station)).getJSONObject("data").getString("u_parkingbespeak_id");
        call("reserveUpsPrePay", "upbsid", bespeak, "paytype", "5");
        return bespeak;
    }

    static void cancelReservation() throws Exception {
        call("cancelUPS", "upbsid", trip().getJSONObject("parkingbespeak").getString("u_parkingbespeak_id"));
    }

    /** Waits until the app's polling reports the trip status. */
    static void waitForTrip(final int status) throws Exception {
        waitUntil("trip " + status, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return TripOrderManager.getInstance().getTrip() != null && TripOrderManager.getInstance().getTrip().getStatus() == status;
        });
    }

    static Marker markerAt(MainActivity main, double lat) {
        for (Marker marker : stationMarkers(main)) {
            if (Math.abs(marker.getPosition().latitude - lat) < 1e-6) {
                return marker;
            }
        }
        throw new AssertionError("no car park at " + lat);
    }

    static View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : popup.getContentView().findViewById(id);
    }

    static View waitForPopup(final int id) throws Exception {
        waitUntil("popup with " + id, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return popupView(id) != null;
        });
        return popupView(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap after the app's one-second double-tap guard has passed. */
    static void click(View view) {
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to start the screen, then builds it from that intent. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, nextIntent(type)).setup().get();
    }

    static Intent nextIntent(Class<?> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(type.getSimpleName(), () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(type.getName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return started[0];
    }

    static void confirmDialog() throws Exception {
        waitUntil("confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof ComfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
    }

    /** From the map: the car park's popup, then its details. */
    static ParkingLotActivity openCarPark(MainActivity main, double lat) throws Exception {
        tap(main, markerAt(main, lat));
        click(popupView(R.id.ll_select_pakr));
        return next(ParkingLotActivity.class);
    }

    /** The car park's free spaces; the first one is chosen. */
    static CarportParticularsActivity chooseSpace(ParkingLotActivity lot) throws Exception {
        click(lot.findViewById(R.id.btn_choose_parking));
        final CarportActivity carport = next(CarportActivity.class);
        final TagLayout tags = carport.findViewById(R.id.taglayout);
        waitUntil("free spaces", () -> tags.getChildCount() > 0);
        click(tags.getChildAt(0));
        waitUntil("space picture", () -> ((ImageView) carport.findViewById(R.id.iv_parking)).getDrawable() != null);
        click(carport.findViewById(R.id.tv_sure));
        return next(CarportParticularsActivity.class);
    }

    @Test
    public void reserveASpaceAndPayItsDepositByBalance() throws Exception {
        signUp();
        topUp("130");
        call("parkCardPrePay", "cid", "C202", "paytype", "5");
        MainActivity main = map();
        final ParkingLotActivity lot = openCarPark(main, A2);
        waitUntil("VIP card shown", () -> text(lot, R.id.tv_charge_standard).startsWith("VIP免费（常租至"));
        CarportParticularsActivity particulars = chooseSpace(lot);
        String code = ((ParkSpaceBean) particulars.getIntent().getSerializableExtra("space")).getParkingcode();
        click(particulars.findViewById(R.id.btn_immediately_appoint));
        final AppointActivity appoint = next(AppointActivity.class);
        waitUntil("deposit", () -> text(appoint, R.id.tv_rmb_number).equals("2.0"));
        click(appoint.findViewById(R.id.btn_notarize_pay));

        PayActivity pay = next(PayActivity.class);
        assertEquals("￥2.0", text(pay, R.id.tv_money));
        click(pay.findViewById(R.id.rl_remaining_sum));
        click(pay.findViewById(R.id.btn_gopay));
        BeSpeakSuccessActivity success = next(BeSpeakSuccessActivity.class);
        assertEquals("您已成功预约车位【" + code + "】", text(success, R.id.tv_parkcode));
        assertEquals(trip().getJSONObject("parkingbespeak").getString("bsend").substring(11, 16), text(success, R.id.tv_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        nextIntent(MainActivity.class);
        cancelReservation();
    }

    @Test
    public void followTheReservationOnTheMap() throws Exception {
        signUp();
        MainActivity main = map();
        reservePaid("A1");
        TripOrderManager.getInstance().startPolling();

        final TextView again = (TextView) waitForPopup(R.id.tv_yuyueing_order_twice);
        View cancel = popupView(R.id.tv_yuyueing_cancel);
        assertEquals("西湖文化广场停车场", ((TextView) popupView(R.id.tv_pakr_location)).getText().toString());
        assertTrue(((TextView) popupView(R.id.tv_area)).getText().toString().endsWith(trip().getJSONObject("bespeakParkings").getString("parkingcode")));
        click(popupView(R.id.icon_roommap));
        final MyMapActivity indoor = next(MyMapActivity.class);
        waitUntil("space picture", () -> ((PhotoView) indoor.findViewById(R.id.map)).getDrawable() instanceof LayerDrawable);
        assertEquals(1, ((LayerDrawable) ((PhotoView) indoor.findViewById(R.id.map)).getDrawable()).getNumberOfLayers());

        click(again);
        confirmDialog();
        waitUntil("reserved again", () -> "重新预约成功！".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("countdown on the button", () -> again.getText().toString().endsWith(")"));
        click(cancel);
        confirmDialog();
        waitUntil("map reset", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return trip().getIntValue("status") == Integer.MAX_VALUE && !stationMarkers(main).isEmpty()
                    && TripOrderManager.getInstance().getTrip().getStatus() == Integer.MAX_VALUE;
        });
    }

    /** The camera is a device: the frame it would deliver is built from a QR image of the lock's URL. */
    static byte[] nv21Frame(String text, int width, int height) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(width, height) / 2, Math.min(width, height) / 2);
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - qr.getWidth()) / 2, top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    static QRcodeActivity scan(QRcodeActivity scan, String text) throws Exception {
        SurfaceView preview = scan.findViewById(R.id.capture_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Point size = CameraManager.get().getCameraResolution();
        ((CaptureActivityHandler) scan.getCaptureHandler()).decode(nv21Frame(text, size.x, size.y), size.x, size.y);
        shadowOf(Looper.getMainLooper()).idle();
        return scan;
    }

    @Test
    public void lowerTheLockByScanningItsQrCode() throws Exception {
        signUp();
        MainActivity main = map();
        click(main.findViewById(R.id.iv_scan));
        final QRcodeActivity scanner = scan(next(QRcodeActivity.class), server.qrTextFor("L0102"));
        waitUntil("order found", scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        shadowOf(main).receiveResult(new Intent(main, QRcodeActivity.class), Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        waitForPopup(R.id.tv_park_money);
        assertEquals("A1-02", trip().getJSONObject("ordersParkings").getString("u_parkings_id"));
        server.endStay(trip().getJSONObject("parkingorders").getString("u_parkingorders_id"));
    }

    @Test
    public void lowerTheLockOverBluetoothWhenTheReservationIsConfirmed() throws Exception {
        signUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        MainActivity main = map();
        String bespeak = reservePaid("A1");
        server.advanceMinutes(1);
        TripOrderManager.getInstance().startPolling();
        waitForPopup(R.id.btn_unlocking);

        assertTrue(adapter.isEnabled());
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        waitUntil("scan for the lock", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty();
        });
        String mac = trip().getJSONObject("parkingbespeak").getString("macaddress").replaceAll("(..)(?!$)", "$1:");
        BluetoothDevice lock = adapter.getRemoteDevice(mac);
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(lock, null, -40, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BleProgressDialog);

        BluetoothGattService service = new BluetoothGattService(AppConstants.SERVICE_UUID, 0);
        service.addCharacteristic(new BluetoothGattCharacteristic(AppConstants.NOTIFY_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        service.addCharacteristic(new BluetoothGattCharacteristic(AppConstants.WRITE_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGatt gatt = shadowOf(lock).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(mac);
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil("lock lowered", () -> "开锁成功".equals(shadowOf(progress).getMessage() + ""));
        assertArrayEquals(ConvertUtils.hexString2Bytes("fffe097a0000000000000000"), shadowOf(gatt).getLatestWrittenBytes());
        call("cancelUPS", "upbsid", bespeak);
    }

    @Test
    public void whileParkedTheFeeAndTimeRunAndTheLockCanBeLoweredAgain() throws Exception {
        signUp();
        map();
        reservePaid("A1");
        server.advanceMinutes(1);
        TripOrderManager.getInstance().startPolling();
        click(waitForPopup(R.id.btn_unlocking));
        confirmDialog();

        final TextView fee = (TextView) waitForPopup(R.id.tv_park_money);
        final TextView time = (TextView) popupView(R.id.tv_endtime);
        waitUntil("first hour's fee", () -> fee.getText().toString().equals("当前计费：￥5"));
        server.advanceMinutes(90);
        waitUntil("fee and time after 90 minutes", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return fee.getText().toString().equals("当前计费：￥3") && time.getText().toString().startsWith("13");
        });

        String order = trip().getJSONObject("parkingorders").getString("u_parkingorders_id");
        server.failLock(order);
        waitForTrip(-12);
        click(popupView(R.id.tv_no_lock_down));
        confirmDialog();
        waitUntil("lowered again", () -> "开始重新落锁".equals(ShadowToast.getTextOfLatestToast()));
        waitForTrip(12);
        server.endStay(order);
    }

    @Test
    public void payTheBillWhenTheStayEnds() throws Exception {
        signUp();
        topUp("10");
        MainActivity main = map();
        click(chooseSpace(openCarPark(main, A1)).findViewById(R.id.btn_unlocking));
        confirmDialog();
        next(MainActivity.class);
        waitForPopup(R.id.tv_park_money);

        String order = trip().getJSONObject("parkingorders").getString("u_parkingorders_id");
        server.endStay(order);
        final ParkingOrderHistoryDetailsActivity bill = next(ParkingOrderHistoryDetailsActivity.class);
        waitUntil("the bill", () -> text(bill, R.id.tv_order_status).equals("您还未付款 >"));
        assertEquals("实付￥5.0", text(bill, R.id.tv_real_payment));
        click(bill.findViewById(R.id.tv_order_status));
        PayActivity pay = next(PayActivity.class);
        assertEquals("￥5.0", text(pay, R.id.tv_money));
        click(pay.findViewById(R.id.rl_remaining_sum));
        click(pay.findViewById(R.id.btn_gopay));
        waitForTrip(Integer.MAX_VALUE);
        assertEquals(6, call("getParkingOrdersById", "upbsid", order).getJSONObject("data").getIntValue("orderstatus"));
    }
}
