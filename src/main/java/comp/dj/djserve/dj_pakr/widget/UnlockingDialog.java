/*
 * Progress dialog styled with LoadingDialog that swaps in a custom layout sized to wrap its
 * content and ignores taps outside.
 */
package comp.dj.djserve.dj_pakr.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import comp.dj.djserve.dj_pakr.R;

/**
 * 自定义加载弹窗，实现ProgressDialog
 *
 */
public class UnlockingDialog extends ProgressDialog {

    public UnlockingDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the custom content view replaces the one ProgressDialog
        // sets up there.
        setupWindow();
    }

    private void setupWindow() {
        // 点击进度条外的空白区域对话框不自动消失
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_unlocing);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);
    }

    public void setLoadingText(String text){
        // The text view exists only after the dialog has been created, as by show().
        TextView tv=(TextView)this.findViewById(R.id.tv_load_dialog);
        tv.setText(text);
    }

}
