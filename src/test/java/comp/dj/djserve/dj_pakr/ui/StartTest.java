/*
 * Holds the first-run tests and the map helpers that other tests reuse. openMap builds
 * MainActivity and, through waitForStationMarkers, advances the main looper in 900 ms steps until
 * stationMarkers finds any marker with an all-digit title. tap converts a marker's map position to
 * screen pixels and sends a down and up pair there, then idles so the result is shown. The splash
 * tests advance three seconds of looper time so the splash's delayed step runs, then read the
 * intent it started.
 */
package comp.dj.djserve.dj_pakr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;

import comp.dj.djserve.dj_pakr.JobTestBase;
import comp.dj.djserve.dj_pakr.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J1: first run shows the intro pages, then the map with the nearby car parks as markers. */
public class StartTest extends JobTestBase {

    /** Station markers are titled with their index in the loaded list. */
    public static List<Marker> stationMarkers(MainActivity main) {
        AMap map = ((TextureMapView) main.findViewById(R.id.mv_mapview)).getMap();
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            // Only all-digit titles count, so markers with other titles or none are left out.
            if (marker.getTitle() != null && marker.getTitle().matches("\\d+")) {
                markers.add(marker);
            }
        }
        return markers;
    }

    /** Opens MainActivity and waits for the car parks around the user's fix. */
    public static MainActivity openMap(Intent intent) throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitForStationMarkers(main);
        return main;
    }

    /** Runs the map's delayed work until it shows car parks. */
    public static void waitForStationMarkers(final MainActivity main) throws Exception {
        waitUntil("station markers", () -> {
            // Each poll first moves the main looper 900 ms ahead so the map's delayed work runs
            // before the markers are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            return !stationMarkers(main).isEmpty();
        });
    }

    /** Taps the map view where the marker is drawn. */
    public static void tap(MainActivity main, Marker marker) {
        TextureMapView mapView = main.findViewById(R.id.mv_mapview);
        // The map projection turns the marker's LatLng into pixel coordinates inside the map view.
        Point p = mapView.getMap().getProjection().toScreenLocation(marker.getPosition());
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap rather than a drag or long press.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // Runs the handling queued by the touch, so any popup is already showing when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunShowsIntroThenMapWithCarParks() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of looper time let the splash reach the intro pager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewPager pager = splash.findViewById(R.id.splashViewPager);
        // Four intro pages; the next line jumps to the last one without animation.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        // The pager keeps several pages attached, each with its own goToMainButton; only a visible
        // one is kept, so start stays null if no page shows it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.goToMainButton);
            if (button.getVisibility() == View.VISIBLE) {
                start = button;
            }
        }
        start.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = openMap(next);
        List<Marker> markers = stationMarkers(main);
        // At least three car parks around the test position.
        assertTrue(markers.size() >= 3);
        System.out.println("Reached " + main.getClass().getSimpleName() + " with " + markers.size() + " car parks on the map");

        tap(main, markers.get(0));
        // The marker tap shows a PopupWindow, which Robolectric tracks on the application.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView name = popup.getContentView().findViewById(R.id.tv_pakr_location);
        assertTrue(name.getText().length() > 0);
    }

    @Test
    public void laterRunsGoStraightToTheMap() throws Exception {
        // With first_time_use stored as true, the splash starts MainActivity after its delay
        // without showing the pager.
        new cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils("zw_park_service").put("first_time_use", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
