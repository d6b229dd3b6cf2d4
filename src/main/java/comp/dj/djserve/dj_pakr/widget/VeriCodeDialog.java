/*
 * Dialog that shows an image captcha and collects the typed code. loadCaptcha fetches the image
 * asynchronously with OkHttp, sending cookies kept in shared preferences, and passes the raw bytes
 * to a Handler that decodes them into the image view. When code input is complete, the code is
 * posted on the default EventBus as a VeriCodeEvent. The refresh and close icons only notify the
 * CaptchaListener, which is left to react.
 */
package comp.dj.djserve.dj_pakr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qhebusbar.ebusbar_lib.okhttp.interceptor.LoggerInterceptor;
import cn.qhebusbar.ebusbar_lib.utilscode.util.LogUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseDialog;
import comp.dj.djserve.dj_pakr.eventbean.VeriCodeEvent;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 *用于显示登录验证码的弹出框
 */

public class VeriCodeDialog extends BaseDialog {

    public final int defaultMode = 0;
    private ImageView captchaImage;
    private CaptchaListener listener;
    private SecurityCodeView codeView;
    private String veriCode;//输入的的验证码
    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the dialog, so
     * image updates run there rather than on OkHttp's callback thread.
     */
    private CaptchaHandler captchaHandler=new CaptchaHandler();
    class CaptchaHandler extends Handler{
        @Override
        public void handleMessage(Message message){
            // What 0 is the only message kind, carrying the captcha image bytes; captchaImage must
            // already be set by initView.
            switch (message.what){
                case 0:{
                    byte[] img=(byte[])message.obj;
                    Bitmap bitmap=BitmapFactory.decodeByteArray(img,0,img.length);
                    captchaImage.setImageBitmap(bitmap);
                    break;
                }
            }
            super.handleMessage(message);
        }
    }
    public VeriCodeDialog(Context context) {
        super(context);
        //当初始化时加载图片验证码
        loadCaptcha();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vericode;
    }

    public void showMessage(String message) {
        TextView tv = (TextView) contentView.findViewById(R.id.tv_msg);
        tv.setText(message);
    }

    @Override
    public void initView() {
        ImageView ivChange=(ImageView)contentView.findViewById(R.id.iv_change);
        ImageView ivClose=(ImageView)contentView.findViewById(R.id.iv_close);
        captchaImage=(ImageView)contentView.findViewById(R.id.im_yanzhengma);
        codeView=(SecurityCodeView)contentView.findViewById(R.id.security_codeview);
        // The listener reads the code straight from the input view; the veriCode field is not
        // touched here.
        codeView.setInputCompleteListener(new SecurityCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                VeriCodeEvent veriCodeEvent=new VeriCodeEvent();
                veriCodeEvent.setVeriCode(codeView.getEditContent());
                EventBus.getDefault().post(veriCodeEvent);
            }

            @Override
            public void onInputStateChange(boolean isInputCompleted) {
            }
        });
        ivChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
          // With no listener set, the refresh and close icons do nothing.
          if(listener!=null){
              listener.onRefreshClick(v);
          }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(listener!=null){
                   listener.onCloseClick(v);
               }
            }
        });
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /**
     * 重新加载图片验证码
     */
    public void reloadCaptcha(){
        //重新加载图片验证码
        loadCaptcha();
    }

    /**
     * 清空验证码
     */
    public void clearCode(){
        codeView.clearInput();
    }
    /**
     * 设置对话框的文本
     */
    public void setTextById(int tag, String text) {
        // Ids that are missing or not TextViews are skipped silently.
        View v = contentView.findViewById(tag);
        if (v != null && v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    public String getVeriCode() {
        return veriCode;
    }

    public void setVeriCode(String veriCode) {
        this.veriCode = veriCode;
    }

    /**
     * A new client is built on every call, with 20-second connect and read timeouts.
     */
    private void loadCaptcha(){
        //加载验证码
        OkHttpClient httpClient=new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("okhttp_log",true))
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
        SPUtils sp=new SPUtils("zw_park_service");
        String loginCookie=sp.getString("loginCookie","");
        String veriCodeCookie=sp.getString("veriCode_cookie","");
        // The cookie header is the stored login cookie followed by the stored captcha cookie,
        // either of which may be empty.
        final Request request=new Request.Builder().url(ApiConfig.BASE_URL+"j/api/Login/captcha")
        .addHeader("cookie",loginCookie+veriCodeCookie)
        .build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only a log line is written, and the current image stays.
                LogUtils.e("加载图片验证码失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                SPUtils sp=new SPUtils("zw_park_service");
                String cookie = sp.getString("veriCode_cookie","");
                // Only the first response's cookies are saved, each written as name=value; in
                // order, so later loads send those same cookies back.
                if (cookie.isEmpty()){
                    Headers headers=response.headers();
                    List<Cookie> cookies=Cookie.parseAll(request.url(),headers);
                    StringBuilder cookieText=new StringBuilder();
                    for (Cookie c:cookies){
                        cookieText.append(c.name()+"="+c.value()+";");
                    }
                    sp.put("veriCode_cookie",cookieText.toString());
                }

                // Reading the body consumes it; the bytes go to the Handler because views may only
                // be touched on their own thread.
                byte[] imagebyte=response.body().bytes();
                Message message=captchaHandler.obtainMessage();
                message.obj=imagebyte;
                message.what=0;
                captchaHandler.sendMessage(message);
            }
        });

    }


    /**
     * Both callbacks get the clicked icon view.
     */
    public  interface CaptchaListener {
        void onRefreshClick(View view);//点击验证码刷新图标
        void onCloseClick(View view);//点击验证码关闭图标
    }


}
