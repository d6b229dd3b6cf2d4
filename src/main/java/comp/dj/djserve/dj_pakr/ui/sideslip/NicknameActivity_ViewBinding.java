/*
 * Connects the views of a NicknameActivity to its annotated fields and sends clicks on the save
 * text and the clear icon to its onClick(View). Every lookup is required, so the constructor
 * throws if the layout lacks one of these ids or holds a view of another type there. unbind undoes
 * each field assignment and each click listener, clears target, and can succeed only once.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class NicknameActivity_ViewBinding<T extends NicknameActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the save view so unbind can still detach its listener after the activity's field has
     * been set to null.
     */
    private View view2131296835;

    /**
     * Holds the clear icon view for the same reason, so its listener can be removed in unbind.
     */
    private View view2131296475;

    @UiThread
    public NicknameActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'onClick'");
        target.tv_save = Utils.castView(view, R.id.tv_save, "field 'tv_save'", TextView.class);
        view2131296835 = view;
        // The debouncing listener filters rapid repeated clicks, then forwards the clicked view to
        // the activity's onClick, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.et_nickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'et_nickname'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_clear, "field 'iv_clear' and method 'onClick'");
        target.iv_clear = Utils.castView(view, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
        view2131296475 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tb_titlebar = null;
        target.tv_save = null;
        target.et_nickname = null;
        target.iv_clear = null;

        // Removing the listeners drops the anonymous classes' captured reference to the activity.
        view2131296835.setOnClickListener(null);
        view2131296835 = null;
        view2131296475.setOnClickListener(null);
        view2131296475 = null;

        this.target = null;
    }
}
