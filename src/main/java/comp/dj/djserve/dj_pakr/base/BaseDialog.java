/*
 * Builds a dialog with no title bar and a transparent window from a subclass layout, then passes
 * control to initView.
 */
package comp.dj.djserve.dj_pakr.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * 自定义布局的弹出框：构造时加载 getLayoutId() 的布局到 contentView，设为内容，再调用 initView()。
 */
public abstract class BaseDialog extends Dialog {

    protected View contentView;

    public BaseDialog(Context context) {
        super(context);
        init(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        // Requested before setContentView, because Android rejects window features once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs inside the constructor, so the subclass's getLayoutId and initView execute before
        // its own field initialisers and constructor body.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        // Transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();
}
