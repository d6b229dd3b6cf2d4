package comp.dj.djserve.dj_pakr.widget;

import android.content.Context;

/**
 * 加载框（样式 LoadingDialog，布局 dialog_unlocing），通过 Builder 设置文字后显示。
 */
public class LoadingDialog extends UnlockingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final LoadingDialog dialog;
        private String loadingText;

        public Builder(Context context) {
            dialog = new LoadingDialog(context);
        }

        public Builder setLoadingText(String loadingText) {
            this.loadingText = loadingText;
            return this;
        }

        /** The text is set after show(), once the dialog has created its views. */
        public LoadingDialog show() {
            dialog.show();
            dialog.setLoadingText(loadingText);
            return dialog;
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}
