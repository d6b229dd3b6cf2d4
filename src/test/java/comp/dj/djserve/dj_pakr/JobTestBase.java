package comp.dj.djserve.dj_pakr;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import comp.dj.djserve.dj_pakr.data.TripOrderManager;
import comp.dj.djserve.dj_pakr.utils.ClickUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * Jobs run through the real activities against the back-end stand-in, started once in-process;
 * the app is pointed at it through ApiConfig. The user stands in Hangzhou, near the seeded car parks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected static StubServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0, 0);
        }
        ApiConfig.BASE_URL = server.baseUrl();
        ApiConfig.j_ip_port = server.wsUrl();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @After
    public void forgetTrip() {
        // Lets ButterKnife's debounced clicks re-enable themselves before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        TripOrderManager.getInstance().stopPolling();
        TripOrderManager.getInstance().setTrip(null);
        TripOrderManager.getInstance().setListener(null);
        // Screens a test leaves undestroyed stay subscribed to the process-wide EventBus: the next test gets a new one.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    private static int accounts;

    /**
     * Setup for the jobs behind the login gate: registers a new account with the back end (captcha,
     * SMS code, memberRegister) and keeps its session the way the app does after a login.
     * Returns the phone number; the password is "secret1".
     */
    protected static String signUp() throws Exception {
        String phone = String.format("1390000%04d", ++accounts);
        OkHttpClient http = new OkHttpClient();
        Response captcha = http.newCall(new Request.Builder().url(server.baseUrl() + "j/api/Login/captcha").build()).execute();
        String captchaCookie = captcha.headers("Set-Cookie").get(2).split(";")[0];
        captcha.close();
        post(http, "j/api/msg/sendRegMsg", null, "phone", phone, "type", "1");
        Response reg = post(http, "j/api/userRegister/memberRegister", captchaCookie, "code", server.smsCodeFor(phone),
                "mobile", phone, "psw", "secret1", "captcha", server.captchaTextFor(captchaCookie.substring("CAPTCHA_ID=".length())), "dt", "2", "dtk", "");
        String body = reg.body().string();
        SPUtils sp = new SPUtils("zw_park_service");
        sp.put("loginCookie", reg.headers("Set-Cookie").get(0).split(";")[0] + ";");
        sp.put("login_info", JSON.parseObject(body).getJSONObject("data").toJSONString());
        sp.put("is_login", true);
        return phone;
    }

    /** Setup or check: a call to the back end with the signed-up user's session, as the app makes it. */
    protected static JSONObject call(String path, String... params) throws Exception {
        try (Response response = post(new OkHttpClient(), path, new SPUtils("zw_park_service").getString("loginCookie"), params)) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Setup: tops the balance up by a recharge that the test's own call marks paid. */
    protected static void topUp(String amount) throws Exception {
        String order = call("j/crab/crabParking/recharge", "payment", amount, "paytype", "3")
                .getJSONObject("data").getString("bRechargepayId");
        assertTrue(server.markPaid(order));
    }

    /** A tap after the app's one-second double-tap guard (ClickUtils) has passed; ButterKnife drops a second click until the looper has run. */
    protected static void click(View view) {
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to start an activity of this class (others started meanwhile are passed over). */
    protected static Intent nextStarted(final Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        final Application app = RuntimeEnvironment.getApplication();
        waitUntil(cls.getSimpleName(), () -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && found[0] == null;
                 i = shadowOf(app).getNextStartedActivity()) {
                found[0] = cls.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return found[0] != null;
        });
        return found[0];
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Response post(OkHttpClient http, String path, String cookie, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path).post(form.build());
        if (cookie != null) {
            request.header("cookie", cookie);
        }
        return http.newCall(request.build()).execute();
    }

    /** Runs the main looper until the condition holds: replies arrive from okhttp's threads. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
