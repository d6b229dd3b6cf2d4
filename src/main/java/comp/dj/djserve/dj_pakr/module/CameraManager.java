/*
 * Drives the back camera for QR scanning through one app-wide instance. openDriver opens the
 * camera on a surface and picks the preview size, startPreview and stopPreview turn frames on and
 * off, and requestPreviewFrame delivers one frame per call to a Handler. buildLuminanceSource then
 * cuts the scan frame out of that frame using the static crop sizes. The calls must run in the
 * order init, openDriver, startPreview, then frame requests, and closeDriver releases the camera
 * so a later openDriver can reopen it.
 */
package comp.dj.djserve.dj_pakr.module;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的后置摄像头：打开、预览、按需取一帧预览数据（NV21）交给解码，闪光灯开关。
 * init(context) 之后用 get() 取得唯一实例。
 */
public class CameraManager {

    /**
     * Size of the scan frame, measured in preview pixels on the portrait screen (set by
     * QRcodeActivity): cropWidth runs along the camera frame's height, cropHeight along its width.
     */
    public static int cropWidth = 0;
    public static int cropHeight = 0;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;

    private CameraManager(Context context) {
        // Keeps the application context so the shared instance does not hold on to the screen that
        // first called init.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** Opens the back camera on the surface, with the preview size closest to the screen's. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // A second call while the camera is open does nothing, so the surface and settings from
        // the first call stay in place.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("没有后置摄像头");
            }
            camera.setPreviewDisplay(holder);
            configure();
        }
    }

    private void configure() {
        Point screen = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screen);
        // 预览帧是横向的
        int screenLong = Math.max(screen.x, screen.y);
        int screenShort = Math.min(screen.x, screen.y);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        // Picks the size with the smallest summed difference from the screen in landscape; on a
        // 1080x1920 screen, 1920x1080 scores 0 and beats 1280x720, which scores 640+360=1000.
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (best == null || Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort)
                    < Math.abs(best.width - screenLong) + Math.abs(best.height - screenShort)) {
                best = size;
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        // Turns only the on-screen preview to portrait; the frame data stays landscape, which is
        // why cameraResolution keeps the unrotated size.
        camera.setDisplayOrientation(90);
        cameraResolution = new Point(best.width, best.height);
    }

    /** The preview size in the camera's own (landscape) orientation. */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            // camera is set to null after release so later calls skip it and openDriver can open
            // it again.
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            // The flag keeps repeated start or stop calls from reaching the camera twice.
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears the callback first, so a frame request still pending gets no answer after the
            // preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what: obj the NV21 bytes, arg1 the
     * width, arg2 the height.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // A one-shot callback answers a single frame, so the decoder must call this again for
            // each frame it wants; a call made while not previewing is dropped.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * The scan frame's part of a width x height NV21 frame, centred; a crop size that is unset or
     * larger than the frame takes the whole side.
     */
    public static PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The scan frame's cropHeight runs along the frame width; for a 1920x1080 frame with both
        // crop sizes at 600, the region starts at (660, 240) and is 600x600.
        int cropX = cropHeight > 0 && cropHeight <= width ? cropHeight : width;
        int cropY = cropWidth > 0 && cropWidth <= height ? cropWidth : height;
        // Passes false, so the image is not mirrored.
        return new PlanarYUVLuminanceSource(data, width, height,
                (width - cropX) / 2, (height - cropY) / 2, cropX, cropY, false);
    }

    public void turnOnLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            // A mode the camera does not list is ignored without error, so on a device with no
            // torch the light stays as it is.
            if (flashModes != null && flashModes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }
    }
}
