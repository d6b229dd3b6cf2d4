/*
 * Two-button confirmation dialog built on BaseDialog with the dialog_comfirm layout. initView
 * wires the confirm and cancel views to an OnConfirmClickListener, while setMessage and
 * setTextById change its texts. The listener is read at click time, so it can be set or replaced
 * after the views are wired. Neither click handler dismisses the dialog itself; that is left to
 * the listener.
 */
package comp.dj.djserve.dj_pakr.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseDialog;

public class WelcomeDialog extends BaseDialog {

    private OnConfirmClickListener listener;

    public WelcomeDialog(Context context) {
        super(context);
    }

    public WelcomeDialog(Context context, int theme) {
        super(context, theme);
    }
    @Override
    public int getLayoutId() {
        return R.layout.dialog_comfirm;
    }
    public void setMessage(String message) {
        TextView tv = (TextView) contentView.findViewById(R.id.tv_msg);
        tv.setText(message);
    }
    @Override
    public void initView() {
        TextView confirm = (TextView) contentView.findViewById(R.id.tv_confirm);
        TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, both buttons do nothing.
                if (listener != null) {
                    listener.onConfirm(v);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(v);
                }
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置对话框的文本
     */
    public void setTextById(int tag, String text) {
        // Ids that are missing or not TextViews are skipped silently.
        View v = contentView.findViewById(tag);
        if (v != null && v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }
    /**
     * Both callbacks receive the clicked view.
     */
    public interface OnConfirmClickListener {
        void onConfirm(View view);
        void onCancel(View view);
    }

}
