/*
 * Drives the app end to end against the test server through the parking cycle: a reservation paid
 * from the balance, the map popup that follows it, lowering the lock by QR code or over Bluetooth,
 * the running fee while parked, and paying the bill once the stay ends. Each test signs up a fresh
 * user and opens the map. It then moves through screens with next and nextStarted, and waits on UI
 * text or trip state with waitUntil, idling the main looper where the app posts delayed work.
 * Server state is read and changed between steps through trip(), call() and server. Each test ends
 * by cancelling its reservation or ending its stay.
 */
package comp.dj.djserve.dj_pakr.ui;

import static comp.dj.djserve.dj_pakr.ui.StartTest.stationMarkers;
import static comp.dj.djserve.dj_pakr.ui.StartTest.waitForStationMarkers;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.qhebusbar.ebusbar_lib.utilscode.util.ConvertUtils;

import com.github.chrisbanes.photoview.PhotoView;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.bean.ParkSpaceBean;
import comp.dj.djserve.dj_pakr.data.TripOrderManager;
import comp.dj.djserve.dj_pakr.ui.parking.AppointActivity;
import comp.dj.djserve.dj_pakr.ui.parking.BeSpeakSuccessActivity;
import comp.dj.djserve.dj_pakr.ui.parking.CarportParticularsActivity;
import comp.dj.djserve.dj_pakr.ui.parking.MyMapActivity;
import comp.dj.djserve.dj_pakr.ui.parking.ParkingLotActivity;
import comp.dj.djserve.dj_pakr.ui.parking.PayActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.ParkingOrderHistoryDetailsActivity;
import comp.dj.djserve.dj_pakr.widget.BleProgressDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J8-J12: reserve, follow the reservation, lower the lock, park, pay the bill; from the map. */
public class ParkingCycleJobsTest extends ParkingCycleBase {
    @Test
    public void reserveASpaceAndPayItsDepositByBalance() throws Exception {
        signUp();
        topUp("130");
        // A park card is paid for C202 with paytype 5 before the car park is opened, and the wait
        // below then expects the lot's charge line to show the VIP text.
        call("j/crab/crabParking/parkCardPrePay", "cid", "C202", "paytype", "5");
        MainActivity main = map();
        final ParkingLotActivity lot = openCarPark(main, A2);
        waitUntil("VIP card shown", () -> text(lot, R.id.tv_charge_standard).startsWith("VIP免费（常租至"));
        CarportParticularsActivity particulars = chooseSpace(lot);
        // The chosen space reaches the particulars screen as the serializable "space" extra; its
        // parking code is read here so the success text can be checked against it.
        String code = ((ParkSpaceBean) particulars.getIntent().getSerializableExtra("space")).getParkingcode();
        click(particulars.findViewById(R.id.btn_immediately_appoint));
        final AppointActivity appoint = next(AppointActivity.class);
        // The deposit text fills in after a load, so pay is pressed only once it reads 2.0; the
        // pay screen then shows the same amount after a yuan sign.
        waitUntil("deposit", () -> text(appoint, R.id.tv_rmb_number).equals("2.0"));
        click(appoint.findViewById(R.id.btn_notarize_pay));

        PayActivity pay = next(PayActivity.class);
        assertEquals("￥2.0", text(pay, R.id.tv_money));
        // Selecting the balance row before pressing pay picks balance payment, and the 130 topped
        // up at the start covers the 2.0 deposit.
        click(pay.findViewById(R.id.rl_remaining_sum));
        click(pay.findViewById(R.id.btn_gopay));
        BeSpeakSuccessActivity success = next(BeSpeakSuccessActivity.class);
        assertEquals("您已成功预约车位【" + code + "】", text(success, R.id.tv_parkcode));
        // The shown time is cut from the server's bsend: five characters from index 11, which in a
        // "yyyy-MM-dd HH:mm:ss" value are the hour and minute.
        assertEquals(trip().getJSONObject("parkingbespeak").getString("bsend").substring(11, 16), text(success, R.id.tv_time));
        // Idling three seconds of looper time lets the success screen's delayed work run; after
        // it, MainActivity has been started again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        nextStarted(MainActivity.class);
        cancelReservation();
    }

    @Test
    public void followTheReservationOnTheMap() throws Exception {
        signUp();
        MainActivity main = map();
        // reservePaid creates and pays the reservation outside the UI, and the popup appears only
        // after polling starts on the next line.
        reservePaid("A1");
        TripOrderManager.getInstance().startPolling();

        // The re-reserve view is kept from here because the same TextView later shows the
        // countdown.
        final TextView again = (TextView) waitForPopup(R.id.tv_yuyueing_order_twice);
        View cancel = popupView(R.id.tv_yuyueing_cancel);
        assertEquals("西湖文化广场停车场", ((TextView) popupView(R.id.tv_pakr_location)).getText().toString());
        assertTrue(((TextView) popupView(R.id.tv_area)).getText().toString().endsWith(trip().getJSONObject("bespeakParkings").getString("parkingcode")));
        click(popupView(R.id.icon_roommap));
        final MyMapActivity indoor = next(MyMapActivity.class);
        // The indoor picture is set after a load, so the test waits until the PhotoView holds a
        // LayerDrawable before counting its layers; exactly one is expected.
        waitUntil("space picture", () -> ((PhotoView) indoor.findViewById(R.id.map)).getDrawable() instanceof LayerDrawable);
        assertEquals(1, ((LayerDrawable) ((PhotoView) indoor.findViewById(R.id.map)).getDrawable()).getNumberOfLayers());

        click(again);
        // Both re-reserving and cancelling go through a confirmation dialog, which confirmDialog
        // accepts.
        confirmDialog();
        waitUntil("reserved again", () -> "重新预约成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful re-reservation the button text ends with a closing parenthesis, the
        // end of its countdown.
        waitUntil("countdown on the button", () -> again.getText().toString().endsWith(")"));
        click(cancel);
        confirmDialog();
        // The reset needs three things at once: the server trip at Integer.MAX_VALUE, the
        // manager's trip at the same value, and station markers drawn again. Each try idles half a
        // second so that polling and marker loading can run.
        waitUntil("map reset", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return trip().getIntValue("status") == Integer.MAX_VALUE && !stationMarkers(main).isEmpty()
                    && TripOrderManager.getInstance().getTrip().getStatus() == Integer.MAX_VALUE;
        });
    }

    @Test
    public void lowerTheLockByScanningItsQrCode() throws Exception {
        signUp();
        MainActivity main = map();
        click(main.findViewById(R.id.iv_scan));
        // qrTextFor gives the text the server uses for that lock; the scanner looks it up and
        // finishes with RESULT_OK once the order is found.
        final QRcodeActivity scanner = scan(next(QRcodeActivity.class), server.qrTextFor("L0102"));
        waitUntil("order found", scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Robolectric does not hand a finished activity's result back on its own, so the scanner's
        // result intent is delivered to main by hand.
        shadowOf(main).receiveResult(new Intent(main, QRcodeActivity.class), Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        waitForPopup(R.id.tv_park_money);
        // Scanning lock L0102 opens an order whose parking id is A1-02.
        assertEquals("A1-02", trip().getJSONObject("ordersParkings").getString("u_parkings_id"));
        // Ending the stay closes the order the scan opened.
        server.endStay(trip().getJSONObject("parkingorders").getString("u_parkingorders_id"));
    }

    @Test
    public void lowerTheLockOverBluetoothWhenTheReservationIsConfirmed() throws Exception {
        lowerTheLockOverBluetooth(false);
    }

    /** The lock takes no write (about ten seconds of retries): the dialog tells the failure. */
    @Test
    public void aFailedBluetoothWriteIsToldAsAFailure() throws Exception {
        lowerTheLockOverBluetooth(true);
    }

    /**
     * This is the shared body of both Bluetooth tests. writeFails picks whether the fake GATT
     * client reports an error on the write, which decides the dialog's message and whether the
     * written bytes are checked.
     */
    private void lowerTheLockOverBluetooth(boolean writeFails) throws Exception {
        signUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off, so the assertion after the popup shows that the app switched it
        // on.
        shadowOf(adapter).setEnabled(false);
        MainActivity main = map();
        String bespeak = reservePaid("A1");
        server.advanceMinutes(1);
        TripOrderManager.getInstance().startPolling();
        waitForPopup(R.id.btn_unlocking);

        assertTrue(adapter.isEnabled());
        // The state-on broadcast is sent by the test itself, and the app's LE scan is awaited
        // after it.
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        waitUntil("scan for the lock", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty();
        });
        // The lock's address is stored without separators. The regex adds a colon after every pair
        // except the last, so AABBCCDDEEFF becomes AA:BB:CC:DD:EE:FF, the form getRemoteDevice
        // takes.
        String mac = trip().getJSONObject("parkingbespeak").getString("macaddress").replaceAll("(..)(?!$)", "$1:");
        BluetoothDevice lock = adapter.getRemoteDevice(mac);
        // Only the first registered scan callback is fed a match for the lock, with an RSSI of
        // -40.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(lock, null, -40, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Finding the lock opens the BLE progress dialog, whose message later tells the outcome.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BleProgressDialog);

        // The service carries a notify and a write characteristic under the app's own UUIDs, so
        // that discovery on the retried client finds what the app looks for.
        BluetoothGattService service = new BluetoothGattService(AppConstants.SERVICE_UUID, 0);
        service.addCharacteristic(new BluetoothGattCharacteristic(AppConstants.NOTIFY_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        service.addCharacteristic(new BluetoothGattCharacteristic(AppConstants.WRITE_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The first attempt fails before connecting (status 133): the retry closes that client.
        BluetoothGatt failed = shadowOf(lock).getBluetoothGatts().get(0);
        shadowOf(failed).getGattCallback().onConnectionStateChange(failed, 133, BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(shadowOf(failed).isClosed());
        // Index 1 is the client the retry opened; only it is given the service, the write result
        // and the connection.
        BluetoothGatt gatt = shadowOf(lock).getBluetoothGatts().get(1);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).setWriteCharacteristicResult(writeFails ? BluetoothStatusCodes.ERROR_UNKNOWN : BluetoothStatusCodes.SUCCESS);
        // notifyConnection reports the connection for the lock's address, after which discovery
        // and the write follow.
        shadowOf(gatt).notifyConnection(mac);
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        final String told = writeFails ? "开锁失败，请重试" : "开锁成功";
        // getMessage returns a CharSequence, so appending an empty string turns it into a String
        // and equals compares the text.
        waitUntil(told, () -> told.equals(shadowOf(progress).getMessage() + ""));
        if (!writeFails) {
            // On success, the exact bytes written to the write characteristic must match this hex
            // frame.
            assertArrayEquals(ConvertUtils.hexString2Bytes("fffe097a0000000000000000"), shadowOf(gatt).getLatestWrittenBytes());
        }
        // The reservation is cancelled through the API whatever the outcome.
        call("j/crab/crabParking/cancelUPS", "upbsid", bespeak);
    }

    @Test
    public void whileParkedTheFeeAndTimeRunAndTheLockCanBeLoweredAgain() throws Exception {
        signUp();
        map();
        reservePaid("A1");
        server.advanceMinutes(1);
        TripOrderManager.getInstance().startPolling();
        // Pressing unlock and confirming turns the confirmed reservation into a parking order,
        // after which the popup shows the fee view.
        click(waitForPopup(R.id.btn_unlocking));
        confirmDialog();

        final TextView fee = (TextView) waitForPopup(R.id.tv_park_money);
        final TextView time = (TextView) popupView(R.id.tv_endtime);
        // The first hour's fee shows right after parking. Then ninety server minutes pass, and the
        // fee and end time are checked again with half-second idles.
        waitUntil("first hour's fee", () -> fee.getText().toString().equals("当前计费：￥5"));
        server.advanceMinutes(90);
        waitUntil("fee and time after 90 minutes", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return fee.getText().toString().equals("当前计费：￥3") && time.getText().toString().startsWith("13");
        });

        String order = trip().getJSONObject("parkingorders").getString("u_parkingorders_id");
        // failLock moves the order to status -12, which the dispatch rules tell as abnormal.
        // Pressing the re-lower view and confirming brings a toast, and the trip returns to 12.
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
        // A balance of 10 covers the 5.0 bill paid at the end.
        topUp("10");
        MainActivity main = map();
        CarportParticularsActivity particulars = chooseSpace(openCarPark(main, A1));
        // without a connection nothing is sent and the unlocking dialog goes again
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // Clearing the active network makes the connection check fail; the real info is kept so it
        // can be restored.
        shadowOf(network).setActiveNetworkInfo(null);
        click(particulars.findViewById(R.id.btn_unlocking));
        confirmDialog();
        // The latest dialog is closed, which shows the press was dropped and the button can be
        // pressed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(network).setActiveNetworkInfo(connected);
        click(particulars.findViewById(R.id.btn_unlocking));
        confirmDialog();
        // Unlocking from the particulars screen returns to MainActivity, whose popup then shows
        // the running fee.
        next(MainActivity.class);
        waitForPopup(R.id.tv_park_money);

        String order = trip().getJSONObject("parkingorders").getString("u_parkingorders_id");
        server.endStay(order);
        // Ending the stay opens the bill screen, which reads unpaid once its details have loaded.
        final ParkingOrderHistoryDetailsActivity bill = next(ParkingOrderHistoryDetailsActivity.class);
        waitUntil("the bill", () -> text(bill, R.id.tv_order_status).equals("您还未付款 >"));
        assertEquals("实付￥5.0", text(bill, R.id.tv_real_payment));
        click(bill.findViewById(R.id.tv_order_status));
        PayActivity pay = next(PayActivity.class);
        assertEquals("￥5.0", text(pay, R.id.tv_money));
        click(pay.findViewById(R.id.rl_remaining_sum));
        click(pay.findViewById(R.id.btn_gopay));
        waitUntil("the pay screen leaves", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return pay.isFinishing();
        });
        // After paying, the server reports order status 6 for this order.
        assertEquals(6, call("j/crab/crabParking/getParkingOrdersById", "upbsid", order).getJSONObject("data").getIntValue("orderstatus"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // the map comes back to the front and shows the car parks around the user again
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, nextStarted(MainActivity.class));
        assertTrue(stationMarkers(main).isEmpty());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitForStationMarkers(main);
    }
}
