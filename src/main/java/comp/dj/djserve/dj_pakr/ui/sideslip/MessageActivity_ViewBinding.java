/*
 * Binds the MessageActivity layout. The constructor fills the activity's view fields by id and
 * attaches click listeners to the logout row and the edit view, and both forward to OnClickView,
 * which switches on the clicked id. The two clicked views are kept so unbind can detach their
 * listeners after nulling the fields. unbind works once and throws on a second call.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class MessageActivity_ViewBinding<T extends MessageActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listener from the logout row.
     */
    private View logoutView;
    /**
     * The edit view has no field on the activity; this reference exists only so unbind can detach
     * its listener.
     */
    private View editView;

    @UiThread
    public MessageActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
        target.tv_phone_nnumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_nnumber, "field 'tv_phone_nnumber'", TextView.class);
        target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
        View view;
        // The view is looked up as a plain View first so the same object can be cast into
        // rl_logout and also receive the click listener.
        view = Utils.findRequiredView(source, R.id.rl_logout, "field 'rl_logout' and method 'OnClickView'");
        target.rl_logout = Utils.castView(view, R.id.rl_logout, "field 'rl_logout'", RelativeLayout.class);
        logoutView = view;
        // DebouncingOnClickListener collapses taps that arrive in quick succession into one call
        // of OnClickView.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickView(v);
            }
        });
        target.tv_attestation = Utils.findRequiredViewAsType(source, R.id.tv_attestation, "field 'tv_attestation'", ImageView.class);
        target.tv_yirenzheng = Utils.findRequiredViewAsType(source, R.id.tv_yirenzheng, "field 'tv_yirenzheng'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_bianji, "method 'OnClickView'");
        editView = view;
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
        // Guards against a second unbind, which would otherwise dereference a cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tb_titlebar = null;
        target.tv_phone_nnumber = null;
        target.iv_head = null;
        target.tv_name = null;
        target.tv_sex = null;
        target.tv_phone = null;
        target.rl_logout = null;
        target.tv_attestation = null;
        target.tv_yirenzheng = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // callbacks into the activity.
        logoutView.setOnClickListener(null);
        logoutView = null;
        editView.setOnClickListener(null);
        editView = null;

        this.target = null;
    }
}
