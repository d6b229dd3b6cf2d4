/*
 * Looks up the six views of BeBeingReservedActivity in the source view and assigns them to its
 * fields. unbind clears them again. Each lookup is required, so a missing id or a wrong view type
 * fails at bind time. No click listeners are set, so unbind only nulls fields, and calling it a
 * second time throws IllegalStateException.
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

public class BeBeingReservedActivity_ViewBinding<T extends BeBeingReservedActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BeBeingReservedActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.tv_indent = Utils.findRequiredViewAsType(source, R.id.tv_indent, "field 'tv_indent'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_appointment_money = Utils.findRequiredViewAsType(source, R.id.tv_appointment_money, "field 'tv_appointment_money'", TextView.class);
    target.tv_park_name = Utils.findRequiredViewAsType(source, R.id.tv_park_name, "field 'tv_park_name'", TextView.class);
    target.tv_location_ss = Utils.findRequiredViewAsType(source, R.id.tv_location_ss, "field 'tv_location_ss'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;
    target.tv_indent = null;
    target.tv_location = null;
    target.tv_appointment_money = null;
    target.tv_park_name = null;
    target.tv_location_ss = null;

    this.target = null;
  }
}
