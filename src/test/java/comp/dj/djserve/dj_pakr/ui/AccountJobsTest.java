/*
 * Drives the login, register, password-reset and logout screens under Robolectric against the test
 * server, checking both the session the app stores and what the back end says about it. All tests
 * read the same preference file through sp(), and signUp() from the base class gives a phone
 * number already registered with the password secret1. Replies arrive on okhttp threads, so every
 * check after a click waits through waitUntil, next() or toastAfter. next() takes a screen launch
 * off the source activity's queue, so each launch must be read exactly once.
 */
package comp.dj.djserve.dj_pakr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import com.alibaba.fastjson.JSON;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.JobTestBase;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.ui.sideslip.MessageActivity;
import comp.dj.djserve.dj_pakr.widget.VeriCodeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** J2 log in, J3 register, J4 reset the password, J5 log out; then the captcha, SMS-code and empty-field rules. */
public class AccountJobsTest extends JobTestBase {

    /**
     * Each call wraps the preference file the app's screens write in these tests, so reads always
     * see what the screens stored last.
     */
    private static SPUtils sp() {
        return new SPUtils("zw_park_service");
    }

    /**
     * nextInt(90000000) plus 10000000 always lies in 10000000..99999999, so the result is always
     * 11 digits; nextInt giving 2345678 yields "13712345678". Random numbers keep repeated runs
     * from hitting an already registered account.
     */
    private static String newPhone() {
        return "137" + (10000000 + new Random().nextInt(90000000));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the one screen `from` starts (callbacks start it from okhttp's threads). */
    private static Intent next(Activity from, Class<?> screen) throws Exception {
        // Peeking first leaves the intent in the queue, so the assertions below still see it.
        waitUntil(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // A second queued launch means the screen started more than one activity, which fails the
        // test.
        assertNull(shadowOf(from).getNextStartedActivity());
        return next;
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        // Building from the captured intent passes its extras to the new screen, and setup() runs
        // it through create, start and resume.
        return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
    }

    /** Runs the action and returns the text of the toast it leads to. */
    private static String toastAfter(Runnable action) throws Exception {
        // The count is taken before the action, so a toast left by an earlier step cannot satisfy
        // the wait.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitUntil("a toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The reset screen's SMS countdown timer goes on posting after the test: without its window those posts lay nothing out. */
    private static void closeWindow(Activity a) {
        WindowManagerGlobal.getInstance().removeView(a.getWindow().getDecorView(), true);
    }

    private static Runnable click(Activity a, int id) {
        return () -> a.findViewById(id).performClick();
    }

    /**
     * Returns without waiting; callers wait through next() or toastAfter for the reply.
     */
    private static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_name, phone);
        type(login, R.id.et_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The code the back end answers to a request with this session cookie (20: not logged in). */
    private static int codeFor(String cookie) throws Exception {
        // The account-balance endpoint serves as a session probe: the tests expect 222 for a live
        // cookie and 20 for one that is logged out.
        Request request = new Request.Builder().url(server.baseUrl() + "j/api/apps/per/userinfo/accountBalance")
                .header("cookie", cookie).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string()).getIntValue("code");
        }
    }

    @Test
    public void registerFromTheMapLogsTheUserIn() throws Exception {
        // Logged out, the profile button leads to the login screen instead of the profile.
        sp().put("is_login", false);
        MainActivity main = StartTest.openMap(new Intent());
        main.findViewById(R.id.ll_personage_message).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        login.findViewById(R.id.tv_become_user).performClick();
        RegisterActivity register = open(login, RegisterActivity.class);
        // The image captcha must be drawn before its text is read from the server, or
        // lastCaptchaText could belong to an older captcha.
        waitUntil("captcha image", () -> ((ImageView) register.findViewById(R.id.ib_captcha)).getDrawable() != null);
        String phone = newPhone();
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.tv_get_security_code).performClick();
        // The server records the SMS code per phone, so the test reads it there instead of from a
        // message.
        waitUntil("SMS code", () -> server.smsCodeFor(phone) != null);
        type(register, R.id.et_phone_captcha, server.smsCodeFor(phone));
        type(register, R.id.et_pwd, "secret1");
        type(register, R.id.et_pwd_confirm, "secret1");
        type(register, R.id.et_img_captcha, server.lastCaptchaText());
        register.findViewById(R.id.btn_login).performClick();
        // A successful registration returns to the map and closes the register screen.
        next(register, MainActivity.class);
        assertTrue(register.isFinishing());
        assertTrue(sp().getBoolean("is_login"));
        assertTrue(sp().getString("loginCookie").startsWith("TokenID="));
        assertEquals(phone, JSON.parseObject(sp().getString("login_info")).getString("mobile"));
    }

    @Test
    public void loginFromTheMapStoresTheSession() throws Exception {
        String phone = signUp();
        sp().put("is_login", false);
        MainActivity main = StartTest.openMap(new Intent());
        // The scan button also leads to login while logged out.
        main.findViewById(R.id.iv_scan).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        logIn(login, phone, "secret1");
        next(login, MainActivity.class);
        assertTrue(sp().getBoolean("is_login"));
        // 222 shows the stored cookie is a session the back end accepts, not just a value saved
        // locally.
        assertEquals(222, codeFor(sp().getString("loginCookie")));
        assertEquals(phone, JSON.parseObject(sp().getString("login_info")).getString("mobile"));
        // The password itself is not kept in preferences after login.
        assertEquals("", sp().getString("login_pwd"));
    }

    @Test
    public void resetPasswordFromLoginThenOnlyTheNewOneWorks() throws Exception {
        String phone = signUp();
        sp().put("is_login", false);
        MainActivity main = StartTest.openMap(new Intent());
        main.findViewById(R.id.iv_vip).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetPassCertificationActivity reset = open(login, ForgetPassCertificationActivity.class);
        type(reset, R.id.et_phone, phone);
        TextView getCode = reset.findViewById(R.id.btn_get_verify_code);
        getCode.performClick();
        // The pattern matches a countdown label with 10 to 19 seconds left, for example
        // "获取验证码(15)", so the wait ends only once the countdown has started and the code has been
        // sent.
        waitUntil("countdown and SMS code", () -> getCode.getText().toString().matches("获取验证码\\(1\\d\\)")
                && server.smsCodeFor(phone) != null);
        assertFalse(getCode.isClickable());
        type(reset, R.id.et_certi_code, server.smsCodeFor(phone));
        type(reset, R.id.et_new_password, "secret2");
        type(reset, R.id.et_new_password_confirm, "secret2");
        reset.findViewById(R.id.btn_reset_password).performClick();
        // The reset screen closes itself once the back end accepts the new password.
        waitUntil("reset done", reset::isFinishing);

        // Back on the same login screen, the old password must now be refused.
        type(login, R.id.et_name, phone);
        type(login, R.id.et_pwd, "secret1");
        assertEquals("账号或密码错误", toastAfter(click(login, R.id.btn_login)));
        logIn(login, phone, "secret2");
        next(login, MainActivity.class);
        assertTrue(sp().getBoolean("is_login"));
        // The countdown keeps posting after the reset screen finishes, so its window is removed
        // here.
        closeWindow(reset);
    }

    @Test
    public void logoutFromTheDrawerAndFromTheProfileEndsTheSession() throws Exception {
        signUp();
        String cookie = sp().getString("loginCookie");
        MainActivity main = StartTest.openMap(new Intent());
        main.findViewById(R.id.tv_logout).performClick();
        next(main, LoginActivity.class);
        // 20 shows logout ended the session on the server, not only in the app.
        assertEquals(20, codeFor(cookie));
        // Concatenating the two values checks that both are empty in one assertion.
        assertEquals("", sp().getString("loginCookie") + sp().getString("login_info"));
        assertFalse(sp().getBoolean("is_login"));

        // Signs up again so the same map screen is logged in for the profile's logout button.
        signUp();
        cookie = sp().getString("loginCookie");
        main.findViewById(R.id.ll_personage_message).performClick();
        MessageActivity profile = open(main, MessageActivity.class);
        profile.findViewById(R.id.rl_logout).performClick();
        next(profile, LoginActivity.class);
        assertEquals(20, codeFor(cookie));
        assertEquals("", sp().getString("loginCookie") + sp().getString("login_info"));
        assertFalse(sp().getBoolean("is_login"));
    }

    @Test
    public void captchaIsAskedAfterThreeFailuresAndACorrectOneLogsIn() throws Exception {
        String phone = signUp();
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        // Each wrong password gets a server reply and a toast, which is what the screen counts.
        for (int i = 0; i < 3; i++) {
            assertEquals("账号或密码错误", toastAfter(() -> logIn(first.get(), phone, "wrong")));
        }
        // After three failures the click shows the captcha dialog instead of sending a request, so
        // no toast is awaited.
        first.get().findViewById(R.id.btn_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VeriCodeDialog && dialog.isShowing());
        waitUntil("captcha", () -> ((ImageView) dialog.findViewById(R.id.im_yanzhengma)).getDrawable() != null);
        first.destroy();

        // Coming back later: the server wants the captcha before the screen knows it (code 1003).
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("图片验证码错误", toastAfter(() -> logIn(login, phone, "secret1")));
        login.findViewById(R.id.btn_login).performClick();
        VeriCodeDialog captcha = (VeriCodeDialog) ShadowDialog.getLatestDialog();
        waitUntil("captcha", () -> ((ImageView) captcha.findViewById(R.id.im_yanzhengma)).getDrawable() != null);
        String drawn = server.lastCaptchaText();
        // The second child of the code view is the field the user types into.
        EditText code = (EditText) ((ViewGroup) captcha.findViewById(R.id.security_codeview)).getChildAt(1);
        // Four characters submit the captcha by themselves; a wrong one clears the field and loads
        // a new image.
        assertEquals("图片验证码错误", toastAfter(() -> code.setText("2222")));
        assertEquals("", code.getText().toString());
        // The right answer must be taken from the new captcha, not the one read before the wrong
        // attempt.
        waitUntil("a new captcha", () -> !drawn.equals(server.lastCaptchaText()));
        code.setText(server.lastCaptchaText());
        next(login, MainActivity.class);
        assertTrue(sp().getBoolean("is_login"));
    }

    @Test
    public void wrongSmsCodeIsRefusedOnRegisterAndReset() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        waitUntil("captcha image", () -> ((ImageView) register.findViewById(R.id.ib_captcha)).getDrawable() != null);
        String phone = newPhone();
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.tv_get_security_code).performClick();
        waitUntil("SMS code", () -> server.smsCodeFor(phone) != null);
        // "0" never matches the code the server sent, so the request reaches the server and is
        // refused there.
        type(register, R.id.et_phone_captcha, "0");
        type(register, R.id.et_pwd, "secret1");
        type(register, R.id.et_pwd_confirm, "secret1");
        type(register, R.id.et_img_captcha, server.lastCaptchaText());
        assertEquals("验证码错误", toastAfter(click(register, R.id.btn_login)));
        assertFalse(register.isFinishing());

        String member = signUp();
        ForgetPassCertificationActivity reset = Robolectric.buildActivity(ForgetPassCertificationActivity.class).setup().get();
        type(reset, R.id.et_phone, member);
        assertEquals("验证码已发送", toastAfter(click(reset, R.id.btn_get_verify_code)));
        type(reset, R.id.et_certi_code, "0");
        type(reset, R.id.et_new_password, "secret2");
        type(reset, R.id.et_new_password_confirm, "secret2");
        assertEquals("验证码错误", toastAfter(click(reset, R.id.btn_reset_password)));
        assertFalse(reset.isFinishing());
        // The SMS countdown started above would keep posting after the test ends.
        closeWindow(reset);
    }

    @Test
    public void anErrorPageInsteadOfTheBackEndEndsLoginAndRegisterWithAMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Every register field is filled, so the click passes the local checks and reaches the
        // network.
        type(register, R.id.et_phone, newPhone());
        type(register, R.id.et_phone_captcha, "1234");
        type(register, R.id.et_pwd, "secret1");
        type(register, R.id.et_pwd_confirm, "secret1");
        type(register, R.id.et_img_captcha, "abcd");
        // The WebSocket's port answers HTTP with a 404 HTML page.
        ApiConfig.BASE_URL = server.wsUrl().replace("ws:", "http:");
        // Both screens are built before the base URL changes, so only the clicks below reach the
        // HTML page.
        String serverError = login.getString(R.string.server_error_msg);
        assertEquals(serverError, toastAfter(() -> logIn(login, newPhone(), "secret1")));
        // The login screen's progress dialog is dismissed once the failed reply arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(serverError, toastAfter(click(register, R.id.btn_login)));
    }

    @Test
    public void emptyFieldsStopTheRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_name, newPhone());
        type(login, R.id.et_pwd, "");
        // An empty password is refused before any request is sent.
        assertEquals("密码不能为空", toastAfter(click(login, R.id.btn_login)));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, newPhone());
        // With only a phone typed, the first missing field reported is the SMS code.
        assertEquals("请输入手机验证码", toastAfter(click(register, R.id.btn_login)));

        ForgetPassCertificationActivity reset = Robolectric.buildActivity(ForgetPassCertificationActivity.class).setup().get();
        assertEquals("请输入您的手机号码", toastAfter(click(reset, R.id.btn_get_verify_code)));
        // The label is unchanged, so no countdown started for an empty phone.
        assertEquals("获取验证码", ((TextView) reset.findViewById(R.id.btn_get_verify_code)).getText().toString());
    }
}
