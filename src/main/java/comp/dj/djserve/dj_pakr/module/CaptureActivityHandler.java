/*
 * Runs the decode loop on the main thread: each preview frame arrives as a DECODE message and is
 * decoded, then either goes to the activity or leads to the next frame request. The camera must be
 * open before this handler is built, because startPreview and requestPreviewFrame do nothing
 * without one.
 */
package comp.dj.djserve.dj_pakr.module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.ui.QRcodeActivity;

/**
 * 扫码页的解码循环：开始预览后逐帧取预览数据解二维码，解出后交给 QRcodeActivity.handleDecodeResult
 * 并停下，直到收到 R.id.restart_preview 再继续取帧。
 */
public class CaptureActivityHandler extends Handler {

    /** A preview frame: obj the NV21 bytes, arg1 the width, arg2 the height. */
    private static final int DECODE = 1;

    private final QRcodeActivity activity;
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Only quitSynchronously clears this flag; after that no new frame is requested, even if a
     * restart message arrives later.
     */
    private boolean running = true;

    public CaptureActivityHandler(QRcodeActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        CameraManager.get().startPreview();
        requestFrame();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            requestFrame();
        } else if (message.what == DECODE) {
            // arg1 and arg2 carry the landscape preview size set by CameraManager.
            decode((byte[]) message.obj, message.arg1, message.arg2);
        }
    }

    /**
     * Decodes the scan frame's part of one NV21 frame: a QR code goes to the activity, otherwise
     * the next frame is requested.
     */
    public void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    CameraManager.buildLuminanceSource(data, width, height))));
        } catch (ReaderException e) {
            // 这一帧里没有可识别的二维码
        } finally {
            // The reset runs whether or not decoding succeeded, so no state from this frame
            // carries into the next.
            reader.reset();
        }
        if (result != null) {
            activity.handleDecodeResult(result);
        } else {
            requestFrame();
        }
    }

    private void requestFrame() {
        if (running) {
            CameraManager.get().requestPreviewFrame(this, DECODE);
        }
    }

    /** Stops the preview and drops pending frames; the activity then closes the camera. */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        // Removing queued messages stops a frame delivered just before the stop from being
        // decoded.
        removeMessages(DECODE);
        removeMessages(R.id.restart_preview);
    }
}
