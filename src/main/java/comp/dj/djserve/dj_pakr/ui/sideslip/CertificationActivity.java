/*
 * Collects a real name, an ID card number and photos of both sides of an ID card, then posts them
 * as a verification request. Tapping either card area records which ImageView is current, hides
 * the keyboard and opens a bottom popup that offers camera or gallery through TakePhoto with a
 * 300×300 crop. takeSuccess uploads the chosen file. UploadCallback loads the returned URL into
 * the current ImageView and stores it as the front or back URL, based on that view's id.
 * submitInfo needs both URLs, both text fields and the stored login info, and posts with the saved
 * cookie; on code 222 SubmitCallback finishes the screen with RESULT_OK.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.LogUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.LoginBean;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class CertificationActivity extends BaseActivity
        implements TakePhoto.TakeResultListener, InvokeListener {
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_id_card)
    EditText et_id_card;
    @BindView(R.id.iv_id_card_one)
    ImageView iv_id_card_one;
    @BindView(R.id.iv_id_card_tow)
    ImageView iv_id_card_tow;
    @BindView(R.id.btn_commit)
    Button btn_commit;
    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    @BindView(R.id.rl_id_card_one)
    RelativeLayout rl_id_card_one;
    @BindView(R.id.rl_id_card_tow)
    RelativeLayout rl_id_card_tow;
    /**
     * Login cookie read from the "zw_park_service" preferences in initData and sent as a header on
     * both the upload and the submit requests.
     */
    private String cookie;
    private TakePhoto takePhoto;
    /**
     * Pick request held back while a permission prompt is open. onRequestPermissionsResult hands
     * it back to PermissionManager.
     */
    private InvokeParam invokeParam;
    private PopupWindow popupWindow;
    /**
     * Card image that the next upload fills. onClick sets it before the popup opens, and it is
     * restored from saved state by view id.
     */
    private ImageView currentImageView = null;

    /**
     * Last parsed upload response, written by UploadCallback.
     */
    private BaseBean baseBean;
    // 上传图片成功后返回的url地址
    private String uploadedUrl;
    /**
     * Server URLs of the uploaded front and back images. submitInfo refuses to post while either
     * is empty.
     */
    private String idCardFrontUrl;
    private String idCardBackUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_certifiction;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        setupTitleBar();

        // TakePhoto restores its own pending state from the bundle, so a capture started before
        // the screen was recreated can still finish.
        getTakePhoto().onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Looks the current image up again by the id that onSaveInstanceState stored. If no id
            // was stored, getInt returns 0 and no view is found.
            currentImageView = findViewById(savedInstanceState.getInt("currentImageView"));
        }

        SPUtils spUtils = new SPUtils("zw_park_service");
        cookie = spUtils.getString("loginCookie");

    }

    /**
     * Keeps TakePhoto's pending capture and the side it is for, so a screen recreated while the
     * camera or crop screen is open still receives the photo.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        if (currentImageView != null) {
            outState.putInt("currentImageView", currentImageView.getId());
        }
        super.onSaveInstanceState(outState);
    }

    public void setupTitleBar() {
        tb_titlebar.setTitleText("实名认证");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @OnClick({R.id.btn_commit, R.id.rl_id_card_one, R.id.rl_id_card_tow})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                submitInfo();
                break;
            case R.id.rl_id_card_one:
                //弹出底部上传图片的对话框
                currentImageView = iv_id_card_one;
                showPopupWindow();
                // The keyboard from the text fields would otherwise stay over the bottom popup.
                hideKeyboard();
                break;
            case R.id.rl_id_card_tow:
                //弹出底部上传图片的对话框
                currentImageView = iv_id_card_tow;
                showPopupWindow();
                hideKeyboard();
                break;
        }
    }

    /**
     * 提交实名认证信息
     */
    private void submitInfo() {
        try {
            String name = et_name.getText().toString().trim();
            String idCardNo = et_id_card.getText().toString().trim();
            // All four values must be present. Example: both names filled in but no back photo
            // uploaded yet shows a toast and sends nothing.
            if (name.isEmpty() || idCardNo.isEmpty() || TextUtils.isEmpty(idCardFrontUrl) || TextUtils.isEmpty(idCardBackUrl)) {
                ToastUtils.showShortToast("请完善相关信息后再提交");
                return;
            }
            String url = ApiConfig.BASE_URL + "j/api/apps/per/userinfo/updInforSmById";
            // The login info is stored as JSON and parsed into LoginBean to get the member id. If
            // it parses to null, the user is told to log in and nothing is sent.
            String loginInfo = new SPUtils("zw_park_service").getString("login_info");
            //获取用户信息
            LoginBean loginBean = FastJsonUtils.getSingleBean(loginInfo, LoginBean.class);
            if (loginBean == null) {
                ToastUtils.showShortToast("请先登录后操作");
                return;
            }

            // Form post of member id, name, card number and both image URLs, with the login cookie
            // as a header.
            OkHttpUtils.post().url(url).addHeader("cookie", cookie)
                    .addParams("bMemberId", loginBean.getBMemberId())
                    .addParams("realname", name)
                    .addParams("idcardno", idCardNo)
                    .addParams("idcardurl1", idCardFrontUrl)
                    .addParams("idcardurl2", idCardBackUrl)
                    .build().execute(new CertificationActivity.SubmitCallback());
        } catch (Exception e) {
        }

    }

    class SubmitCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
            handleSubmitResponse((String) response, id);
        }

        public void handleSubmitResponse(String response, int id) {
            try {
                // If parsing yields null, getCode throws, and the catch only prints the trace.
                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                // Only code 222 counts as success. Any other code leaves the form open with no
                // message.
                if (baseBean.getCode() == 222) {
                    ToastUtils.showShortToast("提交成功");
                    // Gives the screen that started this one a success result before closing.
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 隐藏系统键盘
     */
    private void hideKeyboard() {
        // The window token of btn_commit identifies this activity's window, whose soft keyboard is
        // hidden.
        InputMethodManager im = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(btn_commit.getWindowToken(), 0);
    }


    /**
     * Created lazily. The invocation handler wraps TakePhotoImpl so that pick calls first go
     * through invoke below for a permission check.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * 底部弹出选择图片
     */
    private void showPopupWindow() {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Popup layout holding the camera, album and cancel options.
        View view = inflater.inflate(R.layout.popwindow_upload_header, null);

        final TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        final TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        // Full screen width, content height, anchored to the bottom of ll_root.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setFocusable(true);
        //设置背景暗色透明
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.setAnimationStyle(R.style.PopwindowAnimStyle);
        popupWindow.showAtLocation(ll_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        //设置窗口进入和退出动画
        popupWindow.setAnimationStyle(R.style.PopwindowAnimStyle);
        popupWindow.showAtLocation(ll_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        //设置屏幕透明度
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to 0.7 while the popup shows.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });

        // Each time the popup opens it gets a new target file named by the current time in
        // milliseconds, under temp on external storage; camera and gallery both write the cropped
        // result there.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" +
                System.currentTimeMillis() + ".jpg");
        // Creates the temp folder on first use.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        final Uri imageUri = Uri.fromFile(file);

        final CropOptions.Builder builder = new CropOptions.Builder();

        // Crops to a 300×300 output using TakePhoto's own crop screen.
        builder.setOutputX(300).setOutputY(300);
        builder.setWithOwnCrop(true);
        final CropOptions cropOptions = builder.create();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拍照;
                takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
                popupWindow.dismiss();
            }
        });
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从相册选择图片
                takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);
                popupWindow.dismiss();
            }
        });

    }

    /**
     * 得到图片后的调用方法
     */

    @Override
    public void takeSuccess(TResult result) {
        // 获取图片路径
        String originalPath = result.getImage().getOriginalPath();
        // An empty path shows a toast, and nothing is uploaded.
        if (!TextUtils.isEmpty(originalPath)) {
            LogUtils.i("originalPath = " + originalPath);
            File imageFile = new File(originalPath);
            //上传图片到服务器
            uploadImage(imageFile, imageFile.getName());
        } else {
            ToastUtils.showLongToast("返回图片出错请重试");
        }
    }

    /**
     * A failed pick does nothing, so the current image and its stored URL stay as they were.
     */
    @Override
    public void takeFail(TResult result, String msg) {
    }

    /**
     * A cancelled pick also leaves the current image and URL unchanged.
     */
    @Override
    public void takeCancel() {
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permission needed by the pick method about to run. WAIT means a prompt is
        // being shown, so the request is kept for replay.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionManager maps the answer to a permission type and then continues or drops the
        // held invokeParam.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes the pick held in invokeParam once the permission prompt is answered.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 改变背景的透明度
     *
     * @param val 传入的值
     */
    public void setWindowAlpha(float val) {
        // Called with 1.0 from the popup's dismiss listener to undo the 0.7 dim.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = val;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto gets the result first so it can run the crop step and then call takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传图片到指定服务器
     *
     * @param file
     * @param fileName
     */

    public void uploadImage(File file, String fileName) {
        try {
            // With no connection a toast is shown and no request is made.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
            } else {
                String url = ApiConfig.BASE_URL + "j/pc/upload";
                // Multipart post whose file part is named FileName, sent with the login cookie.
                OkHttpUtils.post().addHeader("cookie", "" + cookie)
                        .addFile("FileName", fileName, file)
                        .url(url).build().execute(new CertificationActivity.UploadCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //图片上传回调
    public class UploadCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
            handleUploadResponse((String) response, id);
        }

        public void handleUploadResponse(String response, int id) {
            try {
                // The parsed response is kept in the baseBean field, not in a local variable.
                baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (baseBean != null) {
                    int code = baseBean.getCode();
                    uploadedUrl = (String) baseBean.getData();
                    String message = baseBean.getMsg();
                    // The upload reports success with code 1, unlike the 222 that the submit
                    // request expects.
                    if (1 == code) {
                        // img_head is shown while the image loads and also if it fails to load.
                        Glide.with(context)
                                .load(uploadedUrl)
                                .placeholder(R.drawable.img_head)
                                .error(R.drawable.img_head)
                                .crossFade()
                                .into(currentImageView);
                        // The URL is stored for the side whose view was chosen when the area was
                        // tapped, so a front photo never fills the back URL.
                        if (currentImageView != null) {
                            switch (currentImageView.getId()) {
                                case R.id.iv_id_card_one:
                                    // Trimmed, so stray whitespace in the returned data does not
                                    // reach the submit form.
                                    idCardFrontUrl = baseBean.getData().toString().trim();
                                    break;
                                case R.id.iv_id_card_tow:
                                    idCardBackUrl = baseBean.getData().toString().trim();
                                    break;

                            }
                        }
                    } else {
                        // For any other code the server's own message is shown.
                        ToastUtils.showShortToast(message);
                    }

                } else {
                    // A response that does not parse shows the same generic server error toast as
                    // an exception does.
                    ToastUtils.showShortToast(getString(R.string.server_error_msg));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast(getString(R.string.server_error_msg));

            }
        }
    }

}
