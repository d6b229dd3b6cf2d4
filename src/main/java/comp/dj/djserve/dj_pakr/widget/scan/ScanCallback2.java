package comp.dj.djserve.dj_pakr.widget.scan;

import com.google.zxing.Result;

/**
 * 扫码结果回调：设置后 QRcodeActivity 把结果交给它，不再请求落锁。
 */
public interface ScanCallback2 {
    void onScanResult(String source, Result result);
}
