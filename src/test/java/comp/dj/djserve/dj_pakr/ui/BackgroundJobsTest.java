/*
 * Checks work the app does off-screen: once logged in, a connectivity broadcast restarts trip
 * polling, the map starts WebSocketService, whose connection logs the back end's notices and its
 * disconnect, and a push-message broadcast reaches its receiver. It also checks that a cookie
 * without a semicolon does not crash the socket service, and that the version check on opening the
 * map offers and downloads a newer build. Evidence comes from ShadowLog, the started-service queue
 * and the alert-dialog shadow, because these paths have no screen of their own.
 */
package comp.dj.djserve.dj_pakr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import cn.qhebusbar.ebusbar_lib.okhttp.request.RequestCall;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import comp.dj.djserve.dj_pakr.JobTestBase;
import comp.dj.djserve.dj_pakr.data.TripOrderManager;
import comp.dj.djserve.dj_pakr.service.WebSocketService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

/** J20: background connections once logged in; J14: the update check when the map opens. */
public class BackgroundJobsTest extends JobTestBase {

    /**
     * Searches only the items logged under that tag for a substring; an empty log gives false.
     */
    private static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loggedInUserGetsSocketNoticesPollingOnNetworkReturnAndPush() throws Exception {
        signUp();
        // The trip manager holds a trip only after the receiver's polling got a reply.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("polling restarted by the network receiver", () -> TripOrderManager.getInstance().getTrip() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only records the service start, so the service is built by hand from that
        // same intent.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), service.getComponent().getClassName());
        ServiceController<WebSocketService> socket = Robolectric.buildService(WebSocketService.class, service).create().startCommand(0, 1);
        waitUntil("the back end's trip notice", () -> logged("Tag", "来自星星的消息：{\"type\":\"trip\""));
        // Destroying the service must also close the socket, which logs the disconnect.
        socket.destroy();
        waitUntil("the socket closed with the service", () -> logged("Tag", "客户端断开连接"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.meizu.flyme.push.intent.MESSAGE"));
        // Idling the main looper delivers the broadcast, so the log can be checked without
        // waiting.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("UmengMeizuPushReceiver", "com.meizu.flyme.push.intent.MESSAGE"));
    }

    @Test
    public void cookieWithoutSemicolonDoesNotCrashTheSocketService() throws Exception {
        // A one-element array lets the handler lambda record a crash from any background thread.
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            new SPUtils("zw_park_service").put("loginCookie", "TokenID=abc");
            Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
            // More than one log line under Tag shows the token task ran on past the cookie
            // parsing.
            waitUntil("the token task to end", () -> crash[0] != null || ShadowLog.getLogsForTag("Tag").size() > 1);
            assertNull(crash[0]);
        } finally {
            // The previous handler is restored so a crash in a later test is not swallowed.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedSameVersionSaysNothing() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // RequestCall's static CLIENT is read by reflection so the test can tell when its version
        // request has finished.
        Field calls = RequestCall.class.getDeclaredField("CLIENT");
        calls.setAccessible(true);
        final OkHttpClient http = (OkHttpClient) calls.get(null);
        // No running calls means the reply for the same version has been handled.
        waitUntil("the version reply", () -> http.dispatcher().runningCallsCount() == 0);
        // The reply's callback is posted to the main looper; idling runs it before the dialog
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A higher version code than the one the server reports by default makes the map offer an
        // update.
        server.setLatestVersion(10009, "1.0.009");
        try {
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本 1.0.009", shadowOf(offer).getTitle().toString());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            final SPUtils sp = new SPUtils("zw_park_service");
            // download_ok holds the saved file's path, which is set once the download completes.
            waitUntil("the download", () -> !sp.getString("download_ok", "").isEmpty());
            assertTrue(new File(sp.getString("download_ok")).length() > 0);
            // Installs from unknown sources are not allowed yet: the setting is opened.
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(main).getNextStartedActivity().getAction());
        } finally {
            // The default version is restored so later tests see no update offer.
            server.setLatestVersion(10008, "1.0.008");
        }
    }
}
