/*
 * Runs the login screen. On start it clears the stored session in the zw_park_service preferences
 * and fills in the saved phone and password. attemptLogin checks the fields and either posts the
 * login form directly or, once the server-reported failure count reaches three, opens a captcha
 * dialog. A VeriCodeEvent then resends the login with the captcha and merged cookies. requestLogin
 * posts the form with OkHttp; its background callback stores cookies and session data, then hops
 * to the UI thread for toasts and dialogs. adjustForKeyboard scrolls the layout so the bottom
 * block stays above the soft keyboard.
 */
package comp.dj.djserve.dj_pakr.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.common.AppManager;
import cn.qhebusbar.ebusbar_lib.okhttp.interceptor.LoggerInterceptor;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.BarUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.EncryptUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.google.gson.Gson;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.BaseApplication;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.data.TripOrderManager;
import comp.dj.djserve.dj_pakr.eventbean.VeriCodeEvent;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.VeriCodeDialog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    /**
     * 服务器返回的登录失败次数
     */
    private int loginAttempts =  0;

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_pwd)
    EditText et_pwd;
    @BindView(R.id.ib_captcha)
    ImageView ib_captcha;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.tv_forget_password)
    TextView tv_forget_password;
    @BindView(R.id.tv_become_user)
    TextView tv_become_user;
    @BindView(R.id.iv_back_homepage)
    ImageView iv_back_homepage;
    @BindView(R.id.et_img_captcha)
    EditText et_img_captcha;
    private String phone;//手机号
    /**
     * Trimmed password captured by attemptLogin; requestLogin hashes this field, not a parameter,
     * so the captcha path reuses the value from the last attemptLogin call.
     */
    private String password;
    private NetProgressDialog progressDialog;
    /**
     * Built only on the captcha branch and null until the failure count first reaches three, which
     * is why every use checks for null.
     */
    private VeriCodeDialog veriCodeDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
        //清除当前行程
        if (TripOrderManager.getInstance().getTrip() != null) {
            TripOrderManager.getInstance().setTrip(null);
        }
        // Every SPUtils here and below opens the same zw_park_service store. Emptying loginCookie
        // makes the first login response store its cookies.
        SPUtils sp = new SPUtils("zw_park_service");
        sp.put("loginCookie", "");
        //先清除信息
        sp.put("user_info", "");
        sp.put("login_info", "");
        //清除验证码Cookie
        sp.put("veriCode_cookie", "");
        //清除判断登录状态，
        sp.put("is_login", false);
        //拿到SP中存储的登录名，密码，并设置
        String lPhone = sp.getString("login_phone");
        String lPwd = sp.getString("login_pwd");
        // Only non-empty saved values are written into the fields; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(lPhone)) {
            et_name.setText(lPhone);
        }
        if (!TextUtils.isEmpty(lPwd)) {
            et_pwd.setText(lPwd);
        }
    }

    private void initViews() {
        adjustForKeyboard(ll_root, rl_bottom);
        tv_become_user.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//添加下划线
        progressDialog = new NetProgressDialog(this);
        //设置StatusBar黑色字体
        BarUtils.setLopStatBar(this, Color.parseColor("#000000"));
    }

    @OnClick({R.id.btn_login, R.id.tv_forget_password, R.id.tv_become_user, R.id.iv_back_homepage, R.id.ib_captcha})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                attemptLogin();
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(context, ForgetPassCertificationActivity.class));
                break;
            case R.id.tv_become_user:
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            case R.id.iv_back_homepage:
                finish();
                break;
            default:
                break;
        }
    }

    private void attemptLogin() {
        // Both inputs are trimmed before the empty checks, so input of only spaces counts as
        // empty.
        phone = et_name.getText().toString().trim();
        password = et_pwd.getText().toString().trim();
        // 判断手机号是否为空
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast("手机号码不能为空");
        }
        //判断密码是否为空
        else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast("密码不能为空");
        }
        //当登陆失败次数达到三次，则弹出验证码页面
        else if (loginAttempts >= 3) {
            // loginAttempts starts at 0 and is replaced by the server's total_count on each parsed
            // response, so the first attempt always goes straight to requestLogin. Each
            // captcha-branch click builds a new dialog and replaces the field.
            veriCodeDialog = new VeriCodeDialog(this);
            veriCodeDialog.setListener(new VeriCodeDialog.CaptchaListener() {
                @Override
                public void onRefreshClick(View view) {
                    veriCodeDialog.reloadCaptcha();
                }

                @Override
                public void onCloseClick(View view) {
                    veriCodeDialog.dismiss();
                }
            });
            veriCodeDialog.show();

            //拉出键盘
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 300 ms after show() so the dialog's window exists. toggleSoftInput
                    // flips the keyboard state, opening it when hidden.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 300);
        } else {
            // Sends the stored login cookie with an empty captcha. Right after initData this
            // cookie is empty until some response has been stored.
            SPUtils sp = new SPUtils("zw_park_service");
            String cookies = sp.getString("loginCookie");
            requestLogin("", cookies);

        }
    }

    /**
     * Called with an empty captcha from attemptLogin, or with the typed captcha from veriEventBus.
     * The cookie string goes as-is into the cookie header.
     */
    public void requestLogin(String captcha, final String cookie) {
        //密码MD5加密
        String encryptedPassword = EncryptUtils.encryptMD5ToString(password);
        // When offline only a toast is shown and the progress dialog is never opened, so there is
        // nothing to dismiss.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShortToast(getString(R.string.net_error_msg));
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            //封装登陆参数
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new LoggerInterceptor("okhttp_log", true))
                    //设置超时
                    .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                    .readTimeout(20000L, TimeUnit.MILLISECONDS);
            // A new client is built for every login. The 20000 ms timeouts make a stalled connect
            // or read end in onFailure after about 20 seconds.
            OkHttpClient client = builder.build();
            //封装表单参数
            final FormBody formBody = new FormBody.Builder()
                    .add("userName", phone)
                    .add("password", encryptedPassword)
                    .add("captcha", captcha)
                    .add("mdl", "1")
                    .add("dt", "2")
                    .add("dtk", BaseApplication.deviceToken)
                    .build();
            // request is final so the callback can pass request.url() to Cookie.parseAll when
            // reading Set-Cookie headers.
            final Request request = new Request.Builder()
                    .url(ApiConfig.BASE_URL + "j/api/Login/Loginselect")
                    .addHeader("cookie", "" + cookie)
                    .post(formBody)
                    .build();
            //请求
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast("登录失败");
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (veriCodeDialog != null && veriCodeDialog.isShowing()) {
                                veriCodeDialog.dismiss();
                            }
                        }
                    });


                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Reading the body consumes it. Any exception from here on, including a
                        // parse error, ends in the catch below.
                        String json = response.body().string();
                        BaseBean loginBean = FastJsonUtils.getSingleBean(json, BaseBean.class);
                        SPUtils sp = new SPUtils("zw_park_service");
                        //没有cookie的情况，进入此
                        if (sp.getString("loginCookie").isEmpty()) {
                            //解析从服务器端返回的header，取出set-cookie,解析成cookie集合
                            Headers responseHeaders = response.headers();
                            List<Cookie> cookies = Cookie.parseAll(request.url(), responseHeaders);
                            //使用for循环将返回的cookie集合封装成字符串，用作请求后续接口的请求参数
                            StringBuilder sb = new StringBuilder();
                            for (Cookie c : cookies) {
                                // Example: cookies a=1 and b=2 give "a=1;b=2;". The trailing
                                // semicolon lets veriEventBus append veriCode_cookie directly.
                                sb.append(c.name()).append("=").append(c.value()).append(";");
                            }
                            sp.put("loginCookie", sb.toString());
                        }
                        // Set for every parsed response, success or not. It is written on the
                        // OkHttp thread and read by attemptLogin on the UI thread to decide when
                        // the captcha dialog appears.
                        loginAttempts = loginBean.getTotal_count();
                        final int code = loginBean.getCode();
                        final String msg = loginBean.getMsg();
                        //登陆成功
                        if (2 == code) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShortToast("登录成功");
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (veriCodeDialog != null && veriCodeDialog.isShowing()) {
                                        veriCodeDialog.dismiss();
                                    }
                                }
                            });
                            //登陆成功后，保存cookie
                            Headers responseHeaders = response.headers();
                            // On success the cookies are parsed again and always overwrite
                            // loginCookie, replacing anything stored just above.
                            List<Cookie> cookies = Cookie.parseAll(request.url(), responseHeaders);
                            //使用for循环将返回的cookie集合封装成字符串，用作请求后续接口的请求参数
                            StringBuilder sb = new StringBuilder();
                            for (Cookie c : cookies) {
                                sb.append(c.name()).append("=").append(c.value()).append(";");
                            }
                            sp.put("loginCookie", sb.toString());

                            //登陆成功后将手机号存储至sp，密码不保存明文（同时清除以前保存的密码）
                            sp.put("login_phone", et_name.getText().toString());
                            sp.put("login_pwd", "");
                            //存储个人信息
                            sp.put("login_info", new Gson().toJson(loginBean.getData()));
                            //存储登陆状态
                            sp.put("is_login", true);
                            //清除用户信息
                            sp.put("user_info", "");
                            //登陆成功后，跳转至主页面
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("speakSuccess", "Success");
                            // startActivity runs on the OkHttp thread, outside runOnUiThread, and
                            // this screen is not finished here.
                            startActivity(intent);

                            //刷新验证码并清除验证文本框
                        } else if (code == 1003) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShortToast(msg);
                                    // The dialog is null when this code arrives before any captcha
                                    // attempt; then only the progress dialog is closed.
                                    if (veriCodeDialog != null) {
                                        veriCodeDialog.reloadCaptcha();
                                        veriCodeDialog.clearCode();
                                    }
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });

                        }
                        //其他错误，返回相应信息
                        else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShortToast(msg);
                                    if (veriCodeDialog != null && veriCodeDialog.isShowing()) {
                                        veriCodeDialog.dismiss();
                                    }
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                }
                            });
                        }

                    } catch (Exception e) {
                        // Catches anything thrown while reading, parsing or storing. Only the
                        // progress dialog is closed, so an open captcha dialog stays up.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLongToast(getString(R.string.server_error_msg));
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * 当软键盘弹出时，上移布局
     *
     * @param ll_root
     * @param rl_bottom
     */
    private void adjustForKeyboard(final View ll_root, final View rl_bottom) {
        //虚拟按键的高度，有些手机没有虚拟按键`,此高度获取的也就存在误差了
        final int virtualBarHeigh = BarUtils.getVirtualBarHeigh();
        // The listener runs on every layout pass of ll_root's tree for the activity's lifetime and
        // is not removed here.
        ll_root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        ll_root.getWindowVisibleDisplayFrame(r);

                        int screenHeight = ll_root.getRootView().getHeight();
                        // Root height minus the visible frame's bottom, less the navigation bar,
                        // is treated as the keyboard height. Above 200 px the keyboard counts as
                        // open. Example: height 1920, r.bottom 1100, bar 0 gives 820, so it counts
                        // as open.
                        int heightDifference = screenHeight - r.bottom - virtualBarHeigh;
                        if (heightDifference > 200) {
                            int[] location = new int[2];
                            rl_bottom.getLocationInWindow(location);
                            int rl_bottom_y = location[1];
                            // h is how far rl_bottom's bottom edge sits below the visible area.
                            // Example: y 1000 and height 300 against r.bottom 1100 give 200, so
                            // the root scrolls up 200 px. The next pass reports the shifted y, h
                            // becomes 0, and the guard keeps the scroll in place.
                            int h = rl_bottom_y + rl_bottom.getHeight() - r.bottom;
                            if (h != 0) {
                                ll_root.scrollTo(0, h);
                            }
                        } else {
                            // Keyboard closed, or the difference too small to count: restore the
                            // unscrolled layout.
                            ll_root.scrollTo(0, 0);

                        }
                    }
                });
    }

    /**
     * Runs on the main thread for each VeriCodeEvent. It skips attemptLogin's empty checks and
     * sends the code with the password captured by the last attemptLogin call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void veriEventBus(VeriCodeEvent veriCodeEvent) {
        String code = veriCodeEvent.getVeriCode();
        SPUtils sp = new SPUtils("zw_park_service");
        // The login and captcha cookies are joined, each defaulting to empty, so with neither
        // stored the header value is empty.
        String cookies = sp.getString("loginCookie", "") + sp.getString("veriCode_cookie", "");
        requestLogin(code, cookies);
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppManager.getInstance().onLoginResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
