/*
 * Binds the views of BindVehicleActivity to its fields by id and clears them again. The
 * constructor fails on any missing or mistyped view. unbind nulls every field and then the target,
 * so it can run only once.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class BindVehicleActivity_ViewBinding<T extends BindVehicleActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BindVehicleActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the view to exist in source with the given type. The message string
    // names the field in the resulting error.
    target.bv_titlebar = Utils.findRequiredViewAsType(source, R.id.bv_titlebar, "field 'bv_titlebar'", TitleBar.class);
    // Field and id names differ here: bv_line is stored in line, and bv_rl_line in rl_line.
    target.line = Utils.findRequiredViewAsType(source, R.id.bv_line, "field 'line'", TextView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.bv_viewpager, "field 'viewpager'", ViewPager.class);
    target.rb_fuel_vehicle = Utils.findRequiredViewAsType(source, R.id.rb_fuel_vehicle, "field 'rb_fuel_vehicle'", RadioButton.class);
    target.rb_new_energy_vehicle = Utils.findRequiredViewAsType(source, R.id.rb_new_energy_vehicle, "field 'rb_new_energy_vehicle'", RadioButton.class);
    target.bv_rg_pager = Utils.findRequiredViewAsType(source, R.id.bv_rg_pager, "field 'bv_rg_pager'", RadioGroup.class);
    target.rl_line = Utils.findRequiredViewAsType(source, R.id.bv_rl_line, "field 'rl_line'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind after the target has been cleared throws IllegalStateException.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.bv_titlebar = null;
    target.line = null;
    target.viewpager = null;
    target.rb_fuel_vehicle = null;
    target.rb_new_energy_vehicle = null;
    target.bv_rg_pager = null;
    target.rl_line = null;

    this.target = null;
  }
}
