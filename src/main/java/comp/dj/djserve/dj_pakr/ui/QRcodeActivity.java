/*
 * Runs a camera QR scanner for parking locks. When a scanned code begins with the app's API base
 * URL, it fetches and AES-decrypts the code's details; for type 1 codes it asks the server to
 * lower the lock, then polls the user's orders until one appears and returns it to the caller. The
 * camera opens in onResume once the preview surface exists and closes in onPause.
 * handleDecodeResult receives each decode, and the failure paths send restart_preview to the
 * capture handler so scanning resumes. If the static scanCallback is set, decoded results go to it
 * instead. Lock and order requests carry the login cookie read in initData, and the polling flag
 * shared with a background thread ends the order loop.
 */
package comp.dj.djserve.dj_pakr.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.LogUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.QRScanResultBean;
import comp.dj.djserve.dj_pakr.bean.StopBean;
import comp.dj.djserve.dj_pakr.bean.TripBean;
import comp.dj.djserve.dj_pakr.utils.AesUtils;
import comp.dj.djserve.dj_pakr.data.DataSource;
import comp.dj.djserve.dj_pakr.data.RemoteDataSource;
import comp.dj.djserve.dj_pakr.module.CaptureActivityHandler;
import comp.dj.djserve.dj_pakr.module.CameraManager;
import comp.dj.djserve.dj_pakr.module.InactivityTimer;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.widget.ScanFeedback;
import comp.dj.djserve.dj_pakr.widget.UnlockingDialog;
import comp.dj.djserve.dj_pakr.widget.ViewAnimations;
import comp.dj.djserve.dj_pakr.widget.scan.ScanCallback2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能：扫描二维码页面
 */

public class QRcodeActivity extends BaseActivity {

  /**
   * Static, so it is shared by every instance and lasts until onDestroy clears it; while non-null
   * it replaces the built-in URL handling in handleDecodeResult.
   */
  private static ScanCallback2 scanCallback;

  /**
   * Created by initCamera after the camera opens and discarded in onPause; the null checks
   * elsewhere cover the time while paused.
   */
  private CaptureActivityHandler captureHandler;
  /**
   * True once the preview surface exists, so onResume can open the camera directly instead of
   * waiting for surfaceCreated.
   */
  private boolean surfaceReady;
  /**
   * Starts true, so the first toggleTorch call turns the light on; each call flips it.
   */
  private boolean torchOn = true;
  private InactivityTimer inactivityTimer;

  private int cropWidth = 0;
  private int cropHeight = 0;

  private StopBean stopBean;
  /**
   * Passed to ScanFeedback.play on every decode.
   */
  private boolean beepEnabled = true;
  /**
   * Read by the polling thread on each pass. The thread stops once an order is found or the
   * screen is destroyed.
   */
  private boolean polling = true;
  /**
   * Set only by the back button, so isBackPressed lets callers tell a user exit from other
   * finishes.
   */
  private boolean backPressed = false;
  /**
   * Read once from preferences in initData and sent as the cookie header on lock and order
   * requests.
   */
  private String loginCookie;

  @BindView(R.id.capture_containter)
  RelativeLayout mContainer;
  @BindView(R.id.capture_crop_layout)
  RelativeLayout mCropLayout;
  @BindView(R.id.capture_scan_line)
  ImageView mQrLineView;
  @BindView(R.id.top_back)
  ImageView top_back;
  @BindView(R.id.top_mask)
  ImageView top_mask;

  private UnlockingDialog unlockingDialog;

  /**
   * Must be set before this screen starts to redirect its results; the reference lasts until
   * onDestroy.
   */
  public static void setScanCallback(ScanCallback2 scanCallback) {
    QRcodeActivity.scanCallback = scanCallback;
  }

  @Override
  public int getLayoutId() {
    // requestWindowFeature only works before the content view is set, so the title bar is removed
    // here while the layout id is being supplied.
    disableTitleBar(this);
    return R.layout.activity_qr_rcode;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // Requests camera and storage together, with request code 1, only when either one is missing;
    // the rest of setup continues without waiting for the answer.
    requestCameraPermissions();
    SPUtils spUtils = new SPUtils("zw_park_service");
    loginCookie = spUtils.getString("loginCookie");
    unlockingDialog = new UnlockingDialog(QRcodeActivity.this);
    startScanLineAnimation();
    setTranslucentStatusBar(this);
    // CameraManager.init must come before the CameraManager.get() calls in onResume and onPause.
    CameraManager.init(context); // 实例化相机摄像头
    surfaceReady = false; // 是否已有表面
    inactivityTimer = new InactivityTimer(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
    SurfaceHolder surfaceHolder = surfaceView.getHolder(); //获得SurfaceHolder
    // 如果SurfaceView已经渲染完毕，会回调surfaceCreated，在surfaceCreated中调用initCamera()
    try {
      // After a pause the surface usually still exists, so the flag lets the camera reopen without
      // a new surfaceCreated.
      if (surfaceReady) {
        // 如果已有表面，就初始化照相机
        initCamera(surfaceHolder);
      } else {
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
          @Override
          public void surfaceCreated(SurfaceHolder holder) {
            // The guard matters because onResume adds another callback each time the surface is
            // missing, and without it several callbacks could each open the camera.
            if (!surfaceReady) {
              surfaceReady = true;
              initCamera(holder);
            }
          }

          @Override
          public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
          }

          @Override
          public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the flag makes the next onResume wait for a fresh surface.
            surfaceReady = false;
          }
        });
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (captureHandler != null) {
      // Stops decoding before the driver closes; nulling the handler tells delayed tasks not to
      // restart the preview.
      captureHandler.quitSynchronously();
      captureHandler = null;
    }
    CameraManager.get().closeDriver(); // 关闭相机摄像头
  }

  public void requestCameraPermissions() {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
        context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(context,
          new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
          1);
    }
  }

  private void initCamera(SurfaceHolder surfaceHolder) {
    try {
      // 打开照相机
      CameraManager.get().openDriver(surfaceHolder);
      // 照相机实际分辨率
      Point cameraResolution = CameraManager.get().getCameraResolution();

      //获取预览界面游标的位置
      int previewWidth = mContainer.getWidth();
      int previewHeight = mContainer.getHeight();

      // The on-screen frame is then scaled into camera pixels by resolution over view size, with
      // resolution.y paired with width and x with height. For a 720x1280 container, a 480x480
      // frame and resolution x=1920, y=1080, this gives 480*1080/720 = 720 wide and 480*1920/1280
      // = 720 high.
      int cropFrameWidth = mCropLayout.getWidth();
      int cropFrameHeight = mCropLayout.getHeight();

      //获取实际预览界面的宽度与高度
      int cameraCropWidth = cropFrameWidth * cameraResolution.y / previewWidth;
      int cameraCropHeight = cropFrameHeight * cameraResolution.x / previewHeight;

      //设置显示框的参数、包括（宽度 与 高度）
      setCropWidth(cameraCropWidth);
      setCropHeight(cameraCropHeight);
    } catch (IOException | RuntimeException ioe) {
      // A failed open, or a zero container size (integer division by zero is a RuntimeException),
      // returns here before any handler exists, so no decoding starts.
      return;
    }
    // Only the first successful open after each pause creates a handler.
    if (captureHandler == null) {
      captureHandler = new CaptureActivityHandler(this);
    }
  }

  /**
   * 启动扫描线的动画效果
   */
  private void startScanLineAnimation() {
    ViewAnimations.pulse(mQrLineView);
  }

  public void setCropWidth(int cropWidth) {
    this.cropWidth = cropWidth;
    // CameraManager reads these static sizes, so the most recent value set here applies to every
    // scanner screen.
    CameraManager.cropWidth = this.cropWidth;
  }

  public void setCropHeight(int cropHeight) {
    this.cropHeight = cropHeight;
    CameraManager.cropHeight = this.cropHeight;
  }

  public static void setTranslucentStatusBar(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
  }

  public static void disableTitleBar(Activity activity) {
    activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  /**
   * 处理扫描结果
   */
  public void handleDecodeResult(Result result) {
    // Each decode resets the inactivity timer and plays the scan feedback before the text is
    // examined.
    inactivityTimer.onActivity();// 重置计时器
    ScanFeedback.play(context, beepEnabled);
    String resultString = result.getText();
    Log.v("二维码 扫描结果", resultString);
    if (scanCallback == null) {
      if (resultString != null) {
        // Accepts only text strictly longer than BASE_URL that starts with it. If BASE_URL were 20
        // characters, a 20-character exact match is rejected, while a 35-character string with
        // that prefix goes on to fetchQrCodeInfo.
        if (resultString.length() > ApiConfig.BASE_URL.length()
            && ApiConfig.BASE_URL.equals(
            resultString.substring(0, ApiConfig.BASE_URL.length()))) {
          // The dialog stays up through the fetch and the lock request, and whichever result ends
          // the flow dismisses it.
          if (unlockingDialog != null) {
            if (!unlockingDialog.isShowing()) {
              unlockingDialog.show();
            }
          }
          fetchQrCodeInfo(resultString);
        } else {
          // 未识别条码
          captureHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              // Unknown codes restart scanning after 3000 ms; the handler is re-checked because a
              // pause in that time would have discarded it.
              if (QRcodeActivity.this.captureHandler != null) {
                QRcodeActivity.this.captureHandler
                    .sendEmptyMessage(R.id.restart_preview);
              }
            }
          }, 3000);
          ToastUtils.showShortToast("未知二维码");
        }
      }
    } else {
      // With a callback set, the URL check and lock flow are skipped and the raw Result is passed
      // on with a fixed source label.
      scanCallback.onScanResult("From to Camera", result);
    }
  }

  // 获取二维码信息
  private void fetchQrCodeInfo(String url) {
    // GETs the scanned URL itself; the data field of the response is an AES-encrypted JSON
    // QRScanResultBean.
    RemoteDataSource.getInstance()
        .getResultByGet(new TypeToken<BaseBean<String, Object>>() {
        }.getType(), url, null,
            new DataSource.ResultCallback<BaseBean<String, Object>>() {
              @Override
              public void onSuccess(BaseBean<String, Object> result) {
                String data = result.getData();
                try {
                  String json = AesUtils.decrypt(data);
                  Gson gson = new Gson();
                  QRScanResultBean qrScanResultBean = gson.fromJson(json, QRScanResultBean.class);
                  // Only type 1 codes trigger the lock request, using the decoded id as lsid, and
                  // the dialog then stays shown.
                  switch (qrScanResultBean.getType()) {
                    case 1:
                      // 设备二维码，调用落锁接口
                      requestLock(qrScanResultBean.getId());
                      break;
                    default://其他二维码
                      unlockingDialog.dismiss();
                      ToastUtils.showLongToast("未知二维码");
                      captureHandler.sendEmptyMessage(R.id.restart_preview);
                      break;
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  // Failures in decryption, JSON parsing or reading the type fall back to the same
                  // handling as a failed request.
                  onError();
                }
              }

              @Override
              public void onError() {
                // 查询失败：关闭对话框，提示并重新开始扫描（onHttpError 可能在网络线程上）
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    unlockingDialog.dismiss();
                    ToastUtils.showLongToast(getString(R.string.server_error_msg));
                    // captureHandler is null-checked because a pause may have discarded it before
                    // the response arrived.
                    if (captureHandler != null) {
                      captureHandler.sendEmptyMessage(R.id.restart_preview);
                    }
                  }
                });
              }

              @Override
              public void onHttpError(Response response) {
                onError();
              }

              @Override
              public void onNeedLogin() {
                // Resets the scanner first, then calls unLogin for the expired session.
                onError();
                unLogin();
              }

              @Override
              public void onHttpSuccess(Response response) {

              }
            });
  }

  public Handler getCaptureHandler() {
    return captureHandler;
  }

  @Override
  protected void onDestroy() {
    // Stopping the timer and clearing the static callback keep neither alive after the screen is
    // gone; the polling thread sees the false flag on its next loop check, up to 3000 ms later.
    inactivityTimer.shutdown();
    scanCallback = null;
    // 停止查询订单的轮询线程
    polling = false;
    super.onDestroy();
  }

  /**
   * 照明灯切换
   */
  private void toggleTorch() {
    if (torchOn) {
      torchOn = false;
      CameraManager.get().turnOnLight();
    } else {
      torchOn = true;
      CameraManager.get().turnOffLight();
    }
  }

  @OnClick({R.id.top_back, R.id.top_mask})
  public void onViewClicked(View view) {
    // top_mask toggles the torch; top_back sets backPressed before finishing so isBackPressed
    // reports a user exit.
    switch (view.getId()) {
      case R.id.top_back:
        backPressed = true;
        finish();
        break;
      case R.id.top_mask:
        toggleTorch();
        break;
    }
  }

  public boolean isBackPressed() {
    return backPressed;
  }

  /**
   * 请求落锁
   */
  public void requestLock(String lsid) {
    try {
      // With no network only a toast is shown; with no login nothing is sent.
      if (!NetworkUtils.isConnected()) {
        ToastUtils.showShortToast(getString(R.string.net_error_msg));
      } else if (AppConstants.checkLogin(context)) {
        // The scanned device id goes as the lsid query parameter, and LockCallback continues the
        // flow; concatenating with an empty string sends the text null when no cookie was stored.
        final String url = ApiConfig.BASE_URL + "j/crab/crabParking/falldown";
        OkHttpUtils.get()
            .url(url)
            .addHeader("cookie", "" + loginCookie)
            .addParams("lsid", lsid)
            .build()
            .execute(new LockCallback());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 开启线程轮询请求是否有关锁单，若有，结束线程轮询，同时，结束二维码扫描页面
   */
  public void startPolling() {
    // Each call starts a new thread; the flag is set to true first so an earlier stop does not end
    // this loop immediately.
    polling = true;
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // Sends one orders query every 3000 ms. The request completes through a callback, so
          // slow responses can overlap with later passes. An exception, such as an interrupt
          // during sleep, ends the loop.
          while (polling) {
            queryUserOrders();
            Thread.sleep(3000);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * 查询用户当前订单
   */
  public void queryUserOrders() {
    // Runs on the polling thread, not the UI thread.
    try {
      if (!NetworkUtils.isConnected()) {
        ToastUtils.showShortToast(getString(R.string.net_error_msg));
      } else {
        if (AppConstants.checkLogin(this)) {
          final String url = ApiConfig.BASE_URL + "j/crab/crabParking/getUserOrders";
          OkHttpUtils.get().url(url).addHeader("cookie", loginCookie).build()
              .execute(new UserOrdersCallback());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 查询用户当前订单
   */
  public class UserOrdersCallback extends StringCallback {

    @Override
    public void onResponse(Object response, int id) {
      // The response arrives as an Object and is cast to the String body.
      parseOrdersResponse((String) response, id);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
      LogUtils.e("获取用户当前订单失败");
    }

    public void parseOrdersResponse(String result, int id) {
      try {
        BaseBean baseBean = FastJsonUtils.getSingleBean(result, BaseBean.class);
        if (baseBean != null) {
          int code = baseBean.getCode();
          // Code 1 means an order exists: polling stops and the trip goes back to the caller with
          // RESULT_OK under the extra key tripBean. Any other code leaves polling running for the
          // next pass.
          if (1 == code) {
            if (unlockingDialog != null && unlockingDialog.isShowing()) {
              unlockingDialog.dismiss();
            }
            polling = false;
            TripBean tripBean = FastJsonUtils.getSingleBean(baseBean.getData().toString(), TripBean.class);
            // If the trip data fails to parse, polling has already stopped but the screen stays
            // open.
            if (tripBean != null) {
              Intent intent = new Intent();
              intent.putExtra("tripBean", tripBean);
              setResult(RESULT_OK, intent);
              QRcodeActivity.this.finish();
            }
          }
        } else {
          // An unparsable body shows a busy message, and polling continues.
          ToastUtils.showLongToast("网络繁忙,请稍后....");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 请求落锁回调
   */
  public class LockCallback extends StringCallback {

    @Override
    public void onResponse(Object response, int id) {

      parseLockResponse((String) response, id);
    }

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

      // A failed lock request dismisses the dialog and restarts scanning so the user can scan
      // again.
      if (unlockingDialog != null && unlockingDialog.isShowing()) {
        unlockingDialog.dismiss();
      }
      if (QRcodeActivity.this.captureHandler != null) {
        QRcodeActivity.this.captureHandler.sendEmptyMessage(R.id.restart_preview);
      }
      ToastUtils.showShortToast("落锁失败");
    }

    public void parseLockResponse(String result, int id) {

      try {
        BaseBean baseBean = FastJsonUtils.getSingleBean(result, BaseBean.class);
        if (baseBean != null) {
          int code = baseBean.getCode();
          String msg = baseBean.getMsg();
          // On success the StopBean is stored and polling begins; the dialog stays shown until an
          // order is found.
          if (1 == code) {
            stopBean = FastJsonUtils.getSingleBean(baseBean.getData().toString(), StopBean.class);
            startPolling();
          } else {
            ToastUtils.showLongToast(msg);
            // Otherwise the server's message is shown and scanning restarts after a 2 s sleep on a
            // separate thread, re-checking the handler because a pause may have cleared it.
            new Thread(new Runnable() {
              @Override
              public void run() {
                try {
                  Thread.sleep(2 * 1000);
                  if (QRcodeActivity.this.captureHandler != null) {
                    QRcodeActivity.this.captureHandler.sendEmptyMessage(R.id.restart_preview);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }).start();
            if (unlockingDialog != null && unlockingDialog.isShowing()) {
              unlockingDialog.dismiss();
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
