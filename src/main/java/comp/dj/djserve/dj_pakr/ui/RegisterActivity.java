/*
 * Runs a phone-number sign-up screen: it loads an image captcha on start and on tap, asks the
 * server to text a verification code, checks the form locally and posts the registration. The
 * captcha request records a cookie in session, and the registration request sends that cookie
 * back, so the image captcha and the registration reach the server under the same cookie. Network
 * calls finish on OkHttp threads; the captcha image reaches the UI through CaptchaHandler and
 * registration results through runOnUiThread. A successful registration stores the returned login
 * data and a cookie in shared preferences, then navigates to the main screen.
 */
package comp.dj.djserve.dj_pakr.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.okhttp.interceptor.LoggerInterceptor;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.BarUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.LogUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.BaseApplication;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.LoginBean;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RegisterActivity extends BaseActivity {
    /**
     * Message.what value that CaptchaHandler checks for a loaded captcha image; it is the only
     * code the handler acts on.
     */
    public final int SUCCESS = 0;

    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_phone_captcha)
    EditText et_phone_captcha;
    @BindView(R.id.et_pwd)
    EditText et_pwd;
    @BindView(R.id.et_img_captcha)
    EditText et_img_captcha;
    @BindView(R.id.et_pwd_confirm)
    EditText et_pwd_confirm;
    @BindView(R.id.iv_back_homepage)
    ImageView iv_back_homepage;
    @BindView(R.id.ib_captcha)
    ImageView ib_captcha;
    @BindView(R.id.tv_get_security_code)
    TextView tv_get_security_code;
    @BindView(R.id.tv_have_user_login)
    TextView tv_have_user_login;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.ll_root)
    LinearLayout ll_root;

    /**
     * Created in initView before any request is made, so the callbacks in sendReqMsg find it
     * non-null.
     */
    private NetProgressDialog mDialog;
    private CaptchaHandler handler;

    /**
     * Cookie name=value pair from the latest captcha response. It is written on OkHttp's callback
     * thread in setCaptcha and read by memberRegister, and it stays null until a captcha response
     * carries a Set-Cookie header.
     */
    private String session;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {

        tv_have_user_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Handler() attaches to the Looper of the thread running initView, which is where
        // handleMessage later decodes and sets the captcha image; it must exist before
        // setCaptcha's callback calls handler.obtainMessage.
        handler = new CaptchaHandler();
        mDialog = new NetProgressDialog(this);
        // First captcha load; its response also supplies the session cookie that the registration
        // request sends.
        setCaptcha();

        BarUtils.setLopStatBar(this, Color.parseColor("#000000"));
    }

    @OnClick({R.id.tv_have_user_login, R.id.ib_captcha, R.id.btn_login, R.id.tv_get_security_code, R.id.iv_back_homepage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back_homepage:
                finish();
                break;
            case R.id.tv_get_security_code:// 获取短信验证码
                sendReqMsg(et_phone.getText().toString().trim());
                break;
            case R.id.tv_have_user_login:// 已有账号返回登录界面
                finish();
                break;
            case R.id.ib_captcha:// 图片验证码
                setCaptcha();
                break;
            case R.id.btn_login:
                if (checkMsg()) {
                    memberRegister();
                    // memberRegister has already built its request with the current session before
                    // it returns. So this refresh only replaces the image and cookie for the next
                    // attempt, and the image the user just typed is no longer shown.
                    setCaptcha();
                }
                break;
        }
    }

    //验证数据是否合法
    private boolean checkMsg() {
        // Checks run in a fixed order, and the first failure shows its own toast and returns
        // false, so the user sees one message at a time; for example, an empty phone and an empty
        // password report only the phone.
        String phone = et_phone.getText().toString().trim();
        String phone_captcha = et_phone_captcha.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String img_captcha = et_img_captcha.getText().toString();
        String pwd_confirm = et_pwd_confirm.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast("输入手机号码");
        } else if (TextUtils.isEmpty(phone_captcha)) {
            ToastUtils.showShortToast("请输入手机验证码");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShortToast("请输入密码");
        } else if (!pwd.equals(pwd_confirm)) {
            ToastUtils.showShortToast("两次输入密码不一致");
        } else if (TextUtils.isEmpty(img_captcha)) {
            ToastUtils.showShortToast("请输入图片验证码");
        } else {
            return true;
        }
        return false;

    }

    //获取短信验证码
    private void sendReqMsg(String phone) {
        // This path does not go through checkMsg, so an empty number is caught here and nothing is
        // sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast("请输入手机号码");
            return;
        }
        if (!NetworkUtils.isConnected()) {//网络不可用
            ToastUtils.showShortToast(getString(R.string.net_error_msg));
            return;
        }
        String sendMsgUrl = ApiConfig.BASE_URL + "j/api/msg/sendRegMsg";//获取短信的接口
        // OkHttpUtils drives the callbacks below: onBefore shows the progress dialog, onAfter
        // hides it, and onResponse parses the reply into BaseBean.
        OkHttpUtils.post()
                .url(sendMsgUrl)
                .addParams("phone", phone)
                .addParams("type", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        if (mDialog != null && !mDialog.isShowing()) {
                            mDialog.show();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("发送短信验证码失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            BaseBean singleBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                            if (null != singleBean) {
                                int code = singleBean.getCode();
                                String msg = singleBean.getMsg();
                                // Code 1 is treated as success; any other code shows the server's
                                // own msg text.
                                if (1 == code) {//为成功的状态
                                    ToastUtils.showLongToast("验证码发送成功");
                                } else {
                                    ToastUtils.showLongToast(msg);
                                }
                            } else {
                                ToastUtils.showLongToast(getString(R.string.server_error_msg));
                            }
                        } catch (Exception e) {
                            // Any failure while parsing or reading the bean is shown as the
                            // generic server error instead of escaping the callback.
                            e.printStackTrace();
                            ToastUtils.showLongToast(getString(R.string.server_error_msg));
                        }
                    }
                });
    }

    /**
     * Posts the registration form and handles the reply on OkHttp's callback thread, handing every
     * UI change to runOnUiThread. It relies on checkMsg having passed and checks only connectivity
     * itself.
     */
    private void memberRegister() {

        String phone = et_phone.getText().toString().trim();
        String phone_captcha = et_phone_captcha.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String img_captcha = et_img_captcha.getText().toString().trim();
        if (!NetworkUtils.isConnected()) {//网络不能用
            ToastUtils.showShortToast(getString(R.string.net_error_msg));
            return;
        }
        String registerUrl = ApiConfig.BASE_URL + "j/api/userRegister/memberRegister";
        // A new client is built for each call, with 20 s connect and read timeouts (20 * 1000 ms);
        // its hostname verifier delegates to the platform default.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("okhttp_log", true))
                .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .build();
        FormBody formBody = new FormBody.Builder()
                .add("code", phone_captcha)//代表手机验证码
                .add("mobile", phone)//手机号
                .add("psw", pwd)
                .add("captcha", img_captcha)
                .add("dt", "2")
                .add("dtk", BaseApplication.deviceToken)
                .build();
        // session is read at this point. Because of session + "", a null session becomes the text
        // null, so the cookie header is sent even before any captcha response has set it.
        final Request req = new Request.Builder()
                .url(registerUrl)
                .addHeader("cookie", session + "")//请求头信息
                .post(formBody)
                .build();
        Call call = mOkHttpClient.newCall(req);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // onFailure runs on an OkHttp thread, so the toast is posted to the UI thread. The
                // method is also reused below for unparsable and empty replies.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLongToast(getString(R.string.server_error_msg));
                    }
                });
                LogUtils.e("注册失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so the response body is not read
                // again below.
                String resp = response.body().string();
                final BaseBean<LoginBean, Object> bean;
                try {
                    // The TypeToken keeps the generic arguments, so data is parsed as LoginBean
                    // rather than as a generic map.
                    bean = new Gson().fromJson(resp, new TypeToken<BaseBean<LoginBean, Object>>() {
                    }.getType());
                } catch (JsonParseException e) {// 错误页或非JSON内容，按请求失败处理
                    onFailure(call, new IOException(e));
                    return;
                }
                // Gson returns null for empty input, such as a zero-length body, so that case is
                // also routed to onFailure.
                if (bean == null) {// 空内容
                    onFailure(call, new IOException("empty body"));
                    return;
                }

                if (bean.getCode() == 1) {        //注册成功
                    Headers headers = response.headers();
                    HttpUrl httpUrl = req.url();
                    SPUtils spUtils = new SPUtils("zw_park_service");
                    // A cookie that is already stored is kept. Only when none is stored are this
                    // response's cookies joined; for example, a=1 and b=2 become a=1;b=2;.
                    if (spUtils.getString("loginCookie").isEmpty()) {
                        List<Cookie> cookies = Cookie.parseAll(httpUrl, headers);
                        StringBuilder sb = new StringBuilder();
                        for (Cookie cookie : cookies) {
                            sb.append(cookie.name()).append("=").append(cookie.value() + ";");
                        }
                        spUtils.put("loginCookie", sb.toString());//将cookie保存在本地
                    }
                    // bean.getData() is serialized back to JSON for storage, and is_login and the
                    // cleared user_info are written next to it.
                    spUtils.put("login_info", new Gson().toJson(bean.getData()));//保存用户表单信息
                    spUtils.put("is_login", true);
                    spUtils.put("user_info", "");//将你保存的用户信息同时也进行删除
                    // The toast and the navigation need the UI thread; all preferences are written
                    // before navigationToMain runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast("注册成功");
                            navigationToMain();//首页
                        }
                    });

                } else {//注册失败
                    // bean is final, so this Runnable can read the server's msg.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(bean.getMsg());
                        }
                    });
                }

            }
        });
    }

    /**
     * Handles messages on the Looper it was created on and turns a SUCCESS message's byte array
     * into the captcha image; every message then also goes to super.handleMessage.
     */
    class CaptchaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:// 获取图片验证码成功
                    // 加载验证码图片

                    byte[] cap = (byte[]) msg.obj;
                    // If the bytes are not a decodable image, decodeByteArray returns null, and
                    // setImageBitmap(null) leaves the view empty.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(cap, 0, cap.length);
                    ib_captcha.setImageBitmap(bitmap);
                    break;
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Fetches a fresh captcha image with a GET on a new client and captures the session cookie
     * from the same response. The image is delivered through handler because this callback runs
     * off the UI thread.
     */
    private void setCaptcha() {

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("okhttp_log", true))
                .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .build();
        Request req = new Request.Builder()
                .url(ApiConfig.BASE_URL + "j/api/Login/captcha")
                .build();

        Call call = mOkHttpClient.newCall(req);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only a log line is written, so the previous image and session stay in
                // place.
                LogUtils.e("加载图片验证码失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                byte[] byteArrayResp = response.body().bytes();
                List<String> list = response.headers().values("Set-Cookie");
                // Takes the third Set-Cookie header, or the last one when fewer are sent (a
                // session that already exists is not set again); with none, session is kept.
                if (!list.isEmpty()) {
                    String cookieHeader = list.get(Math.min(2, list.size() - 1));

                    // Keeps the text before the first ';', which is the name=value pair: sid=abc;
                    // Path=/ gives sid=abc.
                    session = cookieHeader.substring(0, cookieHeader.indexOf(";"));
                }
                // The image bytes travel as message.obj, and obtainMessage takes a Message from
                // the pool tied to handler.
                Message message = handler.obtainMessage();
                message.obj = byteArrayResp;
                message.what = SUCCESS;
                handler.sendMessage(message);

            }
        });
    }

    /**
     * 控制软键盘布局
     *
     * @param root        最外层布局，需要调整的布局
     * @param scrollToView 被键盘遮挡的scrollToView，滚动root,使scrollToView在root可视区域的底部
     */
    private void controlKeyboardLayout( final View root,final View scrollToView) {

        // The virtual navigation bar height is subtracted so that the bar alone is not counted as
        // hidden area.
        final int bottombar = BarUtils.getVirtualBarHeigh();

        // The listener runs on every layout pass of root's tree and is not removed in this code,
        // so it keeps adjusting the scroll for as long as root is laid out.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                                                                 @Override
                                                                 public void onGlobalLayout() {
                                                                     Rect rect = new Rect();
                                                                     //获取root在窗体的可视区域
                                                                     root.getWindowVisibleDisplayFrame(rect);

                                                                     //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                                                                     int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom-bottombar;

                                                                     //若不可视区域高度大于200，则键盘显示
                                                                     if (rootInvisibleHeight > 200) {

                                                                         //获取scrollToView在窗体的坐标
                                                                         int[] location = new int[2];
                                                                         scrollToView.getLocationInWindow(location);
                                                                         //计算root滚动高度，使scrollToView在可见区域的底部
                                                                         int scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                                                                         // Example: root height 1920, rect.bottom 1100 and a
                                                                         // bar of 120 give 700 hidden, which is above 200, so
                                                                         // the keyboard counts as shown. A scrollToView at
                                                                         // window y 1000 with height 150 then gives 1150 -
                                                                         // 1100 = 50, so root scrolls up by 50. A negative
                                                                         // value, when the view already ends above
                                                                         // rect.bottom, is applied as well.
                                                                         if(scrollHeight!=0) {
                                                                             root.scrollTo(0, scrollHeight);
                                                                         }
                                                                     } else {
                                                                         //键盘隐藏
                                                                         root.scrollTo(0, 0);
                                                                     }

                                                                 }
                                                             }

        );

    }

}
