package comp.dj.djserve.dj_pakr.widget;

import android.content.Context;

/**
 * 预约提示框：与确认框相同的布局（dialog_comfirm）。PayActivity 只声明了这个字段，未创建。
 */
public class BeSpeakDialog extends ComfirmDialog {

    public BeSpeakDialog(Context context) {
        super(context);
    }
}
