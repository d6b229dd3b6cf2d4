/*
 * Shows the signed-in user's avatar, name, sex and phone from the UserInfoBean passed in the
 * intent, lets each be edited, and posts the edited values to the server. Name and phone are
 * edited in child screens whose results come back through onActivityResult; sex is picked in a
 * bottom popup. The avatar is captured or picked from the gallery, cropped through TakePhoto, then
 * uploaded, and the URL the server returns is kept in avatarUrl. Save sends every field plus that
 * URL with the stored login cookie, while back compares the screen against the original bean and
 * asks before dropping changes.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.LoginBean;
import comp.dj.djserve.dj_pakr.bean.UserInfoBean;
import comp.dj.djserve.dj_pakr.image.CircleTransform;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 修改个人信息
 */

public class EditUserInfoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.iv_head)//头像
            ImageView iv_head;
    @BindView(R.id.tv_name)//姓名
            TextView tv_name;
    @BindView(R.id.tv_sex)//性别
            TextView tv_sex;
    @BindView(R.id.tv_phone)//手机
            TextView tv_phone;
    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    @BindView(R.id.rl_sex)
    RelativeLayout rl_sex;
    @BindView(R.id.rl_phone)
    RelativeLayout rl_phone;
    @BindView(R.id.rl_name)
    RelativeLayout rl_name;
    @BindView(R.id.tv_save)
    TextView tv_save;
    /**
     * Created lazily by getTakePhoto; the avatar popup handlers read this field directly, so they
     * rely on initData having called getTakePhoto first.
     */
    private TakePhoto takePhoto;
    /**
     * Kept by invoke when a permission check answers WAIT, then handed back to PermissionManager
     * in onRequestPermissionsResult so the waiting photo call can go on.
     */
    private InvokeParam invokeParam;
    private static final int REQUEST_CAMERA = 12;
    private static final int REQUEST_ALBUM = 13;
    private static final int REQUEST_HEAD = 10;
    private static final int REQUEST_SEX = 11;
    /**
     * REQUEST_NICKNAME and REQUEST_PHONE are the two request codes that onActivityResult matches
     * after TakePhoto has seen the result.
     */
    private static final int REQUEST_NICKNAME = 0;
    private static final int REQUEST_PHONE = 1;
    /**
     * Starts as the bean's image URL and is replaced by the URL from a successful upload; it is
     * sent as imgurl on save, and handleBack compares it with the original to detect a new avatar.
     */
    private String avatarUrl;
    /**
     * Read from preferences and sent as the cookie header on both the upload and the update
     * request.
     */
    private String loginCookie;
    private SPUtils sharedPrefs;
    private NetProgressDialog progressDialog;
    /**
     * Parsed from the stored login JSON; it only supplies bMemberId for the update request.
     */
    private LoginBean loginBean;
    /**
     * The values the screen was opened with; handleBack compares the edited fields against it, and
     * if it is null handleBack just closes the screen.
     */
    private UserInfoBean userInfo;

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // TakePhoto writes its own state into the bundle, and initData hands the bundle back
        // through onCreate, so a capture in progress survives the activity being recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Runs before anything else so takePhoto exists for the popup handlers and restores any
        // state saved by onSaveInstanceState.
        getTakePhoto().onCreate(savedInstanceState);
        initTitleBar();
        populateUserInfo();
    }

    /**
     * 显示用户信息
     */
    private void populateUserInfo() {
        // The steps run in order inside one try, so an exception, such as a null userInfo at the
        // Glide call, leaves the views unfilled but keeps the dialog, preferences, cookie and
        // login bean already set above it.
        try {
            progressDialog = new NetProgressDialog(this);
            userInfo = (UserInfoBean) getIntent().getSerializableExtra("user_info");
            sharedPrefs = new SPUtils("zw_park_service");
            loginCookie = sharedPrefs.getString("loginCookie");
            // The login record is stored as a JSON string under login_info and turned back into a
            // LoginBean here.
            loginBean = FastJsonUtils.getSingleBean(sharedPrefs.getString("login_info"), LoginBean.class);
            Glide.with(context)
                    .load(userInfo.getImgurl())
                    .placeholder(R.drawable.img_head)
                    .crossFade()
                    .error(R.drawable.img_head)
                    .bitmapTransform(new CircleTransform(context))
                    .into(iv_head);
            tv_name.setText(userInfo.getFullname());
            // Sex 1 shows 男 and any other value shows 女; submitUserInfo and handleBack map the
            // text back to a number.
            tv_sex.setText(userInfo.getSex() == 1 ? "男" : "女");
            tv_phone.setText(userInfo.getMobile());
            // Keeps the starting URL so that a save without a new upload still sends the current
            // avatar.
            avatarUrl = userInfo.getImgurl();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initTitleBar() {
        tb_titlebar.setTitleText("基本信息");
        // The title bar's back arrow goes through the same unsaved-changes check as the system
        // back key.
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }


    /**
     * The generated binding forwards clicks on these five views here, filtered by its debouncing
     * listener.
     */
    @OnClick({R.id.rl_head, R.id.rl_sex, R.id.rl_phone, R.id.rl_name, R.id.tv_save})
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.rl_head://头像
                showAvatarPopup();
                break;
            case R.id.rl_sex://性别
                showSexPopup();
                break;
            case R.id.rl_phone: {//手机
                Intent intent = new Intent(context, RedactPhoneNumberActivity.class);
                // The displayed number is passed so the child screen can prefill it; the new
                // number returns under the phoneNumber extra.
                intent.putExtra("phoneNumber", tv_phone.getText().toString());
                startActivityForResult(intent, REQUEST_PHONE);
                break;
            }
            case R.id.rl_name: {//昵称
                Intent intent = new Intent(context, NicknameActivity.class);
                // The edited name comes back under the nickname extra, spelled differently from
                // the nickName key sent here.
                intent.putExtra("nickName", tv_name.getText().toString());
                startActivityForResult(intent, REQUEST_NICKNAME);
                break;
            }
            case R.id.tv_save:
                // The dialog is shown before submitting and dismissed either by submitUserInfo
                // when offline or by UpdateInfoCallback.onAfter.
                progressDialog.show();
                submitUserInfo();
                break;
        }
    }

    /**
     * pop窗口选择头像
     */
    private void showAvatarPopup() {
        //头像
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the PopupWindow below sets its size: full width,
        // content height.
        View pop = layoutInflater.inflate(R.layout.popwindow_upload_header, null);
        TextView tv_camera = (TextView) pop.findViewById(R.id.tv_camera);
        TextView tv_album = (TextView) pop.findViewById(R.id.tv_album);
        TextView tv_cancel = (TextView) pop.findViewById(R.id.tv_cancel);
        final PopupWindow popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes touch and key input while open, so the back key closes it
        // instead of reaching handleBack.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setAnimationStyle(R.style.PopwindowAnimStyle);
        popupWindow.update();
        // Shown at the bottom centre of the root layout, then the activity window is dimmed until
        // the popup is dismissed.
        popupWindow.showAtLocation(ll_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //设置背景为黑色透明，使pop突出
        setBackgroundAlpha(0.3f);

        // Each of the three buttons calls dismiss, which fires this listener, so the dimming is
        // undone whichever one is tapped.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //pop窗口消失时，恢复正常透明度
                setBackgroundAlpha(1.0f);
            }
        });
        // A new timestamped file under external storage's temp folder is made each time the popup
        // opens, and TakePhoto writes the cropped image there for both camera and album.
        final File file = new File(Environment.getExternalStorageDirectory(),
                "/temp/" + System.currentTimeMillis() + ".jpg");
        // Creates the temp folder on first use so TakePhoto can write the file into it.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        final Uri imageUri = Uri.fromFile(file);
        //配置裁剪功能
        final CropOptions.Builder builder = new CropOptions.Builder();
        //是否要求将剪切后图片的大小调整到某一范围
        builder.setOutputX(200).setOutputY(200);
        //是否要求裁剪后的图片保持横纵比例
        builder.setAspectX(1).setAspectY(1);
        //set是否使用takePhoto自带剪切工具
        builder.setWithOwnCrop(true);
        // One set of options is shared by both buttons: a 200 by 200 output at a 1:1 aspect,
        // cropped with TakePhoto's own crop screen.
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
                // Starting the capture and then dismissing restores the window alpha through the
                // dismiss listener before the camera returns.
                takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
                popupWindow.dismiss();
            }
        });
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees every result first so it can recognise its own capture, gallery and crop
        // requests and report them through takeSuccess, takeFail or takeCancel; the switch below
        // only handles the two child screens.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the shown name or phone unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_NICKNAME://昵称
                    if (data != null) {
                        tv_name.setText(data.getStringExtra("nickname"));
                    }
                    break;
                case REQUEST_PHONE://手机号
                    if (data != null) {
                        tv_phone.setText(data.getStringExtra("phoneNumber"));
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Only the image's original path is used, and the file's own name becomes the upload's
        // file name; an empty path shows a retry toast and uploads nothing.
        String originalPath = result.getImage().getOriginalPath();
        if (!TextUtils.isEmpty(originalPath)) {
            LogUtils.i("originalPath = " + originalPath);
            File file = new File(originalPath);
            uploadAvatar(file, file.getName());
        } else {
            ToastUtils.showLongToast("返回图片出错请重试");
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        ToastUtils.showLongToast(msg);
    }

    /**
     * Cancelling leaves the avatar and avatarUrl as they were.
     */
    @Override
    public void takeCancel() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // TakePhoto's permission manager reads the grant results and, with the invokeParam that
        // invoke kept, can resume the photo call that was waiting.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this)
                , invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * On first use wraps a TakePhotoImpl in the invocation handler's proxy so calls pass through
     * invoke, and turns on TakePhoto's own compression with the default config.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this,
                    this));
            //压缩工具
            CompressConfig config = CompressConfig.ofDefaultConfig();
            //set是否使用takePhoto自带压缩工具
            takePhoto.onEnableCompress(config, true);
        }
        return takePhoto;
    }
    /**
     * 设置窗口背景半透明效果
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.3 while a popup is shown, 1.0 once it
        // is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    /**
     * pop窗口选择性别
     */
    public void showSexPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View pop = layoutInflater.inflate(R.layout.popwindow_sex, null);
        TextView tv_man = (TextView) pop.findViewById(R.id.tv_man);
        TextView tv_woman = (TextView) pop.findViewById(R.id.tv_woman);
        TextView tv_cancel = (TextView) pop.findViewById(R.id.tv_cancel);
        final PopupWindow popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setAnimationStyle(R.style.PopwindowAnimStyle);
        popupWindow.update();
        popupWindow.showAtLocation(ll_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //设置背景为黑色透明，使pop突出
        setBackgroundAlpha(0.3f);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //pop窗口消失时，恢复正常透明度
                setBackgroundAlpha(1.0f);
            }
        });
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sex.setText("男");
                popupWindow.dismiss();
            }
        });
        tv_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_sex.setText("女");
                popupWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 上传头像
     */
    public void uploadAvatar(File file, String filename) {
        try {
            // Sends the image as a multipart file under the FileName field; UploadAvatarCallback
            // shows and closes its own progress dialog around the request.
            String uploadUrl = ApiConfig.BASE_URL + "j/pc/upload";
            OkHttpUtils.post()
                    .addHeader("cookie", "" + loginCookie)
                    .addFile("FileName", filename, file)
                    .url(uploadUrl)
                    .build()
                    .execute(new UploadAvatarCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改用户信息
     */
    public void submitUserInfo() {
        try {
            // When offline no callback will run, so the dialog shown by OnClickView is dismissed
            // here.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                progressDialog.dismiss();
            } else {
                String nickName = tv_name.getText().toString().trim();
                String sex = tv_sex.getText().toString().trim();
                // Text other than 男 or 女 is sent as 1.
                int sexType = 1;
                switch (sex) {
                    case "男":
                        sexType = 1;
                        break;
                    case "女":
                        sexType = 2;
                        break;
                }
                String phone = tv_phone.getText().toString().trim();
                // Falls back to the bean's URL when no usable URL is held, so imgurl carries the
                // existing avatar.
                if (avatarUrl == null || avatarUrl.isEmpty()) {
                    avatarUrl = userInfo.getImgurl();
                }
                //获取修改用户基本信息的接口
                String url = ApiConfig.BASE_URL + "j/api/apps/per/userinfo/updInformationById";
                // UpdateInfoCallback dismisses the dialog in onAfter and closes the screen on a
                // success code.
                OkHttpUtils.post().url(url)
                        .addHeader("cookie", loginCookie)
                        .addParams("bMemberId", loginBean.getBMemberId())
                        .addParams("fullname", nickName)//昵称
                        .addParams("sex", "" + sexType)//性别
                        .addParams("imgurl", avatarUrl)//图片地址
                        .addParams("mobile", phone)//手机号
                        .build()
                        .execute(new UpdateInfoCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * 处理返回操作
     */
    private void handleBack() {
        String nickName = tv_name.getText().toString().trim();
        String sex = tv_sex.getText().toString().trim();
        // Unlike submitUserInfo, unmatched text maps to 0 here; for example a bean with sex 1 and
        // 女 now shown gives 2, which differs from 1, so the discard dialog appears.
        int sexType = 0;
        switch (sex) {
            case "男":
                sexType = 1;
                break;
            case "女":
                sexType = 2;
                break;
        }
        // TextUtils.equals is used because either URL may be null. Without user info there is
        // nothing to compare with, so the screen just closes.
        if (userInfo == null || TextUtils.equals(avatarUrl, userInfo.getImgurl()) &&
                nickName.equals(userInfo.getFullname()) &&
                sexType == userInfo.getSex()) {
            //个人信息没有修改过
            finish();
        } else {
            // 放弃 closes the screen without saving; 取消 has no listener, so it only closes the
            // dialog and the user stays on the screen.
            new AlertDialog.Builder(this)
                    .setTitle("系统提示")
                    .setMessage("内容已更改，是否放弃")
                    .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setPositiveButton("取消", null).show();
        }
    }

    /**
     * 上传头像图片回调
     */
    public class UploadAvatarCallback extends StringCallback {
        /**
         * This callback has its own progress dialog, separate from the activity's progressDialog
         * used by save.
         */
        NetProgressDialog progressDialog = new NetProgressDialog(EditUserInfoActivity.this);
        @Override
        public void onResponse(Object response, int id) {
            // The response is cast to String, the body text that StringCallback delivers.
            handleUploadResponse((String) response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            progressDialog.setMessage("正在上传");
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            // The upload dialog closes however the request ends.
            progressDialog.dismiss();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showShortToast(getString(R.string.net_error_msg));
        }

        /**
         * 处理请求结果
         */
        public void handleUploadResponse(String response, int id) {
            try {
                // The body is parsed as a BaseBean with code, msg and data; a null bean or a parse
                // exception shows the server error toast.
                BaseBean bean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    avatarUrl = (String) bean.getData();//获取后台返回的图片地址
                    String message = bean.getMsg();
                    // Code 1 counts as success: the returned URL is loaded into the avatar view,
                    // cropped to a circle; other codes show the server's message.
                    if (1 == code) {
                        Glide.with(context)
                                .load(avatarUrl)
                                .placeholder(R.drawable.img_head)
                                .crossFade()
                                .error(R.drawable.img_head)
                                .bitmapTransform(new CircleTransform(context))
                                .into(iv_head);
                        progressDialog.dismiss();
                    } else {
                        ToastUtils.showShortToast(message);
                    }
                } else {
                    ToastUtils.showShortToast(getString(R.string.server_error_msg));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast(getString(R.string.server_error_msg));
            }
        }
    }

    /**
     * 修改用户信息回调
     */
    public class UpdateInfoCallback extends StringCallback {
        /**
         * Unlike UploadAvatarCallback, this callback uses the activity's progressDialog, the one
         * OnClickView showed before the save.
         */
        @Override
        public void onResponse(Object response, int id) {
            handleUpdateResponse((String) response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            // Closes the dialog shown by OnClickView once the request ends.
            progressDialog.dismiss();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showShortToast(getString(R.string.net_error_msg));
        }

        /**
         * 处理请求结果
         */
        public void handleUpdateResponse(String response, int id) {
            try {
                BaseBean bean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String message = bean.getMsg();
                    // Code 222 counts as success: RESULT_OK tells the calling screen the profile
                    // changed, then this screen closes; other codes show the server's message and
                    // keep the screen open.
                    if (222 == code) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showLongToast(message);
                    }
                } else {
                    ToastUtils.showShortToast(getString(R.string.net_error_msg));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
