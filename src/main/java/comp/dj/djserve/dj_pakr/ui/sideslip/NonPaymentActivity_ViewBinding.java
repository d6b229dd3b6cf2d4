/*
 * Assigns each view of a NonPaymentActivity layout to its matching field and sends clicks on the
 * pay button to the activity's no-argument onClick(). Every lookup is required. A layout missing
 * one of these ids, or holding a view of another type, makes the constructor throw before the
 * click listener is attached. unbind sets every field from the constructor back to null, detaches
 * the one listener and clears target. After that, a second call throws.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class NonPaymentActivity_ViewBinding<T extends NonPaymentActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the pay button view only so unbind can remove the listener attached to it.
     */
    private View view2131296331;

    @UiThread
    public NonPaymentActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Lookups run in field order, and the first missing or mistyped view stops the
        // constructor. The exception message names the field from the description string.
        target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
        target.tv_indent_number = Utils.findRequiredViewAsType(source, R.id.tv_indent_number, "field 'tv_indent_number'", TextView.class);
        target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
        target.tv_pakr_time = Utils.findRequiredViewAsType(source, R.id.tv_pakr_time, "field 'tv_pakr_time'", TextView.class);
        target.tv_pakr_end = Utils.findRequiredViewAsType(source, R.id.tv_pakr_end, "field 'tv_pakr_end'", TextView.class);
        target.tv_pakr_time_ss = Utils.findRequiredViewAsType(source, R.id.tv_pakr_time_ss, "field 'tv_pakr_time_ss'", TextView.class);
        target.tv_pakr_money = Utils.findRequiredViewAsType(source, R.id.tv_pakr_money, "field 'tv_pakr_money'", TextView.class);
        target.tv_discounts = Utils.findRequiredViewAsType(source, R.id.tv_discounts, "field 'tv_discounts'", TextView.class);
        target.tv_reality_pay = Utils.findRequiredViewAsType(source, R.id.tv_reality_pay, "field 'tv_reality_pay'", TextView.class);
        target.tv_park_name = Utils.findRequiredViewAsType(source, R.id.tv_park_name, "field 'tv_park_name'", TextView.class);
        target.tv_location_ss = Utils.findRequiredViewAsType(source, R.id.tv_location_ss, "field 'tv_location_ss'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_unlocking, "field 'btn_unlocking' and method 'onClick'");
        // btn_unlocking is bound as a TextView, so any TextView subclass in the layout, such as a
        // Button, passes this cast.
        target.btn_unlocking = Utils.castView(view, R.id.btn_unlocking, "field 'btn_unlocking'", TextView.class);
        view2131296331 = view;
        // Clicks pass through the debouncing listener, which filters rapid repeats. The clicked
        // view is then discarded, because the activity's onClick takes no argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this point the activity's fields are null. Code such as showIndent, if it runs
        // after unbind, would meet null views.
        target.tb_titlebar = null;
        target.tv_indent_number = null;
        target.tv_location = null;
        target.tv_pakr_time = null;
        target.tv_pakr_end = null;
        target.tv_pakr_time_ss = null;
        target.tv_pakr_money = null;
        target.tv_discounts = null;
        target.tv_reality_pay = null;
        target.tv_park_name = null;
        target.tv_location_ss = null;
        target.btn_unlocking = null;

        // Removing the listener drops the anonymous class's captured reference to the activity.
        view2131296331.setOnClickListener(null);
        view2131296331 = null;

        this.target = null;
    }
}
