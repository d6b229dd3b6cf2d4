/*
 * Binds the seven view fields of ParkTripActivity by finding each id under the source view and
 * casting it to the field's type. unbind sets them to null and drops the target, so a second call
 * throws.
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

/**
 * Typed on ParkTripActivity or a subclass, so the binder can write its package-visible fields.
 */
public class ParkTripActivity_ViewBinding<T extends ParkTripActivity> implements Unbinder {
  /**
   * The bound activity, cleared by unbind and checked there to detect a repeated call.
   */
  protected T target;

  @UiThread
  public ParkTripActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted name appears in the exception message when an id is absent or is of another view
    // type.
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", TextView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.rb_bespeaktrip = Utils.findRequiredViewAsType(source, R.id.rb_bespeaktrip, "field 'rb_bespeaktrip'", RadioButton.class);
    target.rb_ordertrip = Utils.findRequiredViewAsType(source, R.id.rb_ordertrip, "field 'rb_ordertrip'", RadioButton.class);
    target.rg_pager = Utils.findRequiredViewAsType(source, R.id.rg_pager, "field 'rg_pager'", RadioGroup.class);
    target.rl_line = Utils.findRequiredViewAsType(source, R.id.rl_line, "field 'rl_line'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;
    target.line = null;
    target.viewpager = null;
    target.rb_bespeaktrip = null;
    target.rb_ordertrip = null;
    target.rg_pager = null;
    target.rl_line = null;

    // Dropping the reference releases the activity and arms the guard above.
    this.target = null;
  }
}
