/*
 * Shared base for the parking-cycle tests, pinned to a phone-sized screen. Setup goes straight to
 * the back end through call(): find a free space, reserve and prepay it, cancel, or read the
 * current trip. Steps drive the app: the map with its markers and popups, the car-park details,
 * choosing a space, and feeding the QR scanner a built frame. Waits that depend on the app's
 * polling or popups advance the main looper by 500 ms each try, since those are posted there;
 * map() must come first, because it waits for the first poll and the station markers.
 */
package comp.dj.djserve.dj_pakr.ui;

import static comp.dj.djserve.dj_pakr.ui.StartTest.openMap;
import static comp.dj.djserve.dj_pakr.ui.StartTest.stationMarkers;
import static comp.dj.djserve.dj_pakr.ui.StartTest.tap;
import static comp.dj.djserve.dj_pakr.ui.StartTest.waitForStationMarkers;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import comp.dj.djserve.dj_pakr.JobTestBase;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.data.TripOrderManager;
import comp.dj.djserve.dj_pakr.module.CameraManager;
import comp.dj.djserve.dj_pakr.module.CaptureActivityHandler;
import comp.dj.djserve.dj_pakr.ui.parking.CarportActivity;
import comp.dj.djserve.dj_pakr.ui.parking.CarportParticularsActivity;
import comp.dj.djserve.dj_pakr.ui.parking.ParkingLotActivity;
import comp.dj.djserve.dj_pakr.utils.ClickUtils;
import comp.dj.djserve.dj_pakr.widget.ComfirmDialog;
import comp.dj.djserve.dj_pakr.widget.TagLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Setup and steps shared by the J8-J12 tests. */
@Config(qualifiers = ParkingCycleBase.PHONE)
public abstract class ParkingCycleBase extends JobTestBase {

    /** A phone's screen: the route overlays pad the map by 200 px and more on each side. */
    static final String PHONE = "w360dp-h640dp-xxhdpi";

    /**
     * Latitudes of car parks on the test server; markerAt matches them to within 1e-6 degrees.
     */
    static final double A1 = 30.2780, A2 = 30.2721, A3 = 30.2585;

    static String freeSpace(String station) throws Exception {
        // Asks only for free spaces and takes the first; an empty list makes getJSONObject(0)
        // throw.
        return call("j/crab/crabParking/getParkingsByPaId", "pid", station, "isFree", "1").getJSONArray("list").getJSONObject(0).getString("u_parkings_id");
    }

    /** The current trip as the back end reports it. */
    static JSONObject trip() throws Exception {
        return call("j/crab/crabParking/getUserOrders").getJSONObject("data");
    }

    static MainActivity map() throws Exception {
        // Waiting for the first poll keeps a later idle reply from stopping polling the test
        // depends on.
        MainActivity main = openMap(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The map's first poll is answered before a test polls itself (an idle trip answered later stops that
        // polling), and the car parks that an idle trip reloads are back.
        waitUntil("the map's first poll", () -> TripOrderManager.getInstance().getTrip() != null);
        waitForStationMarkers(main);
        return main;
    }

    /** Setup: a reservation at the car park's first free space, paid by balance (zero deposit at A1). */
    static String reservePaid(String station) throws Exception {
        // Reserves the first free space, then prepays it with paytype 5, and returns the
        // reservation id.
        String bespeak = call("j/crab/crabParking/reserveUPS", "upsid", freeSpace(station)).getJSONObject("data").getString("u_parkingbespeak_id");
        call("j/crab/crabParking/reserveUpsPrePay", "upbsid", bespeak, "paytype", "5");
        return bespeak;
    }

    static void cancelReservation() throws Exception {
        // The reservation id comes from the back end's current trip, so a reservation must exist.
        call("j/crab/crabParking/cancelUPS", "upbsid", trip().getJSONObject("parkingbespeak").getString("u_parkingbespeak_id"));
    }

    /** Waits until the app's polling reports the trip status. */
    static void waitForTrip(final int status) throws Exception {
        waitUntil("trip " + status, () -> {
            // Each try advances the main looper by 500 ms so the app's polling timer fires and its
            // replies are applied.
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
        // Returns null when no popup has been shown, so waitForPopup can keep polling.
        return popup == null ? null : popup.getContentView().findViewById(id);
    }

    static View waitForPopup(final int id) throws Exception {
        waitUntil("popup with " + id, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return popupView(id) != null;
        });
        return popupView(id);
    }

    /** Waits for the app to start the screen, then builds it from that intent. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, nextStarted(type)).setup().get();
    }

    static void confirmDialog() throws Exception {
        // Checking both the type and isShowing keeps an older dialog from counting.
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
        // Free spaces load after the screen opens, so the tags are awaited before one is chosen.
        waitUntil("free spaces", () -> tags.getChildCount() > 0);
        click(tags.getChildAt(0));
        // The space's picture loads after the tap, and the screen is confirmed only once it is
        // shown.
        waitUntil("space picture", () -> ((ImageView) carport.findViewById(R.id.iv_parking)).getDrawable() != null);
        click(carport.findViewById(R.id.tv_sure));
        return next(CarportParticularsActivity.class);
    }

    /** The camera is a device: the frame it would deliver is built from a QR image of the lock's URL. */
    static byte[] nv21Frame(String text, int width, int height) throws Exception {
        // The QR square's side is half the smaller dimension: a 640x480 frame gets a 240 by 240
        // code.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(width, height) / 2, Math.min(width, height) / 2);
        // NV21 is a full-size luminance plane followed by half as many interleaved chroma bytes:
        // 640x480 gives 307200 plus 153600, 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luminance 255 makes the whole frame white.
        java.util.Arrays.fill(frame, (byte) 255);
        // 128 in every chroma byte means no colour, so the frame is greyscale.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // Offsets centre the code: (640-240)/2 = 200 and (480-240)/2 = 120.
        int left = (width - qr.getWidth()) / 2, top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    // Dark modules set luminance 0; only the luminance plane is written.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    static QRcodeActivity scan(QRcodeActivity scan, String text) throws Exception {
        SurfaceView preview = scan.findViewById(R.id.capture_preview);
        // The fake surface never appears by itself, so each callback the scanner registered is
        // told the surface was created.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The frame is built at the camera resolution the scanner uses, so decode reads it with
        // matching width and height.
        Point size = CameraManager.get().getCameraResolution();
        ((CaptureActivityHandler) scan.getCaptureHandler()).decode(nv21Frame(text, size.x, size.y), size.x, size.y);
        // Idling delivers the decode result the handler posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return scan;
    }
}
