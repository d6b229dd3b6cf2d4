package comp.dj.djserve.dj_pakr.widget;

import android.content.Context;

/**
 * 确认框（布局 dialog_comfirm：tv_msg、tv_cancel、tv_confirm）。按钮只回调监听器，不自行关闭。
 */
public class ComfirmDialog extends WelcomeDialog {

    public ComfirmDialog(Context context) {
        super(context);
    }
}
