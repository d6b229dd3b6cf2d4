/*
 * Connects the views of an IndentParticulars layout to its fields by id and later clears them. The
 * constructor looks up each field's view in the given root and casts it to the field's type, and
 * fails if the id is missing or the view has another type. unbind nulls the same fields and the
 * stored target, so it can succeed only once.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

/**
 * T may be the activity or any subclass of it, so one binding serves both.
 */
public class IndentParticulars_ViewBinding<T extends IndentParticulars> implements Unbinder {
    /**
     * Held until unbind; a null value afterwards marks the binding as cleared.
     */
    protected T target;

    @UiThread
    public IndentParticulars_ViewBinding(T target, View source) {
        this.target = target;

        // The description string names the field and appears only in the error raised when the
        // lookup fails.
        target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_indent_number = Utils.findRequiredViewAsType(source, R.id.tv_indent_number, "field 'tv_indent_number'", TextView.class);
        target.tv_park_loction = Utils.findRequiredViewAsType(source, R.id.tv_park_loction, "field 'tv_park_loction'", TextView.class);
        target.tv_number_money = Utils.findRequiredViewAsType(source, R.id.tv_number_money, "field 'tv_number_money'", TextView.class);
        target.tv_pakr_time = Utils.findRequiredViewAsType(source, R.id.tv_pakr_time, "field 'tv_pakr_time'", TextView.class);
        target.tv_pakr_time_ss = Utils.findRequiredViewAsType(source, R.id.tv_pakr_time_ss, "field 'tv_pakr_time_ss'", TextView.class);
        target.tv_pakr_money = Utils.findRequiredViewAsType(source, R.id.tv_pakr_money, "field 'tv_pakr_money'", TextView.class);
        target.tv_discounts = Utils.findRequiredViewAsType(source, R.id.tv_discounts, "field 'tv_discounts'", TextView.class);
        target.tv_reality_pay = Utils.findRequiredViewAsType(source, R.id.tv_reality_pay, "field 'tv_reality_pay'", TextView.class);
        target.tv_park_name = Utils.findRequiredViewAsType(source, R.id.tv_park_name, "field 'tv_park_name'", TextView.class);
        target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
        target.tv_pakr_end = Utils.findRequiredViewAsType(source, R.id.tv_pakr_end, "field 'tv_pakr_end'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dropping these references lets the views be collected with the layout, and any use of
        // these fields after unbind sees null.
        target.tb_titlebar = null;
        target.tv_time = null;
        target.tv_indent_number = null;
        target.tv_park_loction = null;
        target.tv_number_money = null;
        target.tv_pakr_time = null;
        target.tv_pakr_time_ss = null;
        target.tv_pakr_money = null;
        target.tv_discounts = null;
        target.tv_reality_pay = null;
        target.tv_park_name = null;
        target.tv_location = null;
        target.tv_pakr_end = null;

        this.target = null;
    }
}
