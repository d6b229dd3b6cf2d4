package comp.dj.djserve.dj_pakr.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 蓝牙开锁的进度框：显示当前步骤，结束时显示成功或失败。
 */
public class BleProgressDialog extends ProgressDialog {

    /** Shown while the lock is found and connected to, until setLoadingText or the result replaces it. */
    static final String DEFAULT_TEXT = "正在连接车锁…";

    public BleProgressDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        setMessage(DEFAULT_TEXT);
    }

    public BleProgressDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
        setMessage(DEFAULT_TEXT);
    }

    public void setLoadingText(String text) {
        setMessage(text);
    }

    public void showSuccess() {
        setMessage("开锁成功");
    }

    public void showFail() {
        setMessage("开锁失败，请重试");
    }
}
