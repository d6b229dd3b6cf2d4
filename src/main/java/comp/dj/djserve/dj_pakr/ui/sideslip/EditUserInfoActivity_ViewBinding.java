/*
 * Butter Knife binding for EditUserInfoActivity: the constructor looks up each bound view in the
 * source view, assigns it to the activity's fields and wires the five clickable views to
 * OnClickView through debouncing listeners. unbind clears those fields and listeners and can run
 * once per binding.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

/**
 * target is held from construction until unbind, which sets it to null to mark the binding
 * cleared.
 */
public class EditUserInfoActivity_ViewBinding<T extends EditUserInfoActivity> implements Unbinder {
    protected T target;

    /**
     * The clicked views are kept so unbind can remove their listeners; rl_head is kept only here,
     * with no matching field on the activity.
     */
    private View rlHeadView;
    private View rlSexView;
    private View rlPhoneView;
    private View rlNameView;
    private View tvSaveView;

    @UiThread
    public EditUserInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field in the message.
        target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
        target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
        target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_sex, "field 'rl_sex' and method 'OnClickView'");
        target.rl_sex = Utils.castView(view, R.id.rl_sex, "field 'rl_sex'", RelativeLayout.class);
        rlSexView = view;
        // The debouncing listener filters rapid repeat clicks before forwarding the view to
        // OnClickView, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rl_phone' and method 'OnClickView'");
        target.rl_phone = Utils.castView(view, R.id.rl_phone, "field 'rl_phone'", RelativeLayout.class);
        rlPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_name, "field 'rl_name' and method 'OnClickView'");
        target.rl_name = Utils.castView(view, R.id.rl_name, "field 'rl_name'", RelativeLayout.class);
        rlNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'OnClickView'");
        target.tv_save = Utils.castView(view, R.id.tv_save, "field 'tv_save'", TextView.class);
        tvSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
        // rl_head has only a method binding, so it is found but not cast or assigned to the
        // activity.
        view = Utils.findRequiredView(source, R.id.rl_head, "method 'OnClickView'");
        rlHeadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tb_titlebar = null;
        target.iv_head = null;
        target.tv_name = null;
        target.tv_sex = null;
        target.tv_phone = null;
        target.ll_root = null;
        target.rl_sex = null;
        target.rl_phone = null;
        target.rl_name = null;
        target.tv_save = null;

        // Removing the listeners stops the views from holding inner classes that reference the
        // activity.
        rlSexView.setOnClickListener(null);
        rlSexView = null;
        rlPhoneView.setOnClickListener(null);
        rlPhoneView = null;
        rlNameView.setOnClickListener(null);
        rlNameView = null;
        tvSaveView.setOnClickListener(null);
        tvSaveView = null;
        rlHeadView.setOnClickListener(null);
        rlHeadView = null;

        this.target = null;
    }
}
