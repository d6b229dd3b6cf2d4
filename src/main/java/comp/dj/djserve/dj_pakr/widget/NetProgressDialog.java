package comp.dj.djserve.dj_pakr.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求时显示的进度框；点击框外不消失，由请求的回调关闭。
 */
public class NetProgressDialog extends ProgressDialog {

    public NetProgressDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }
}
