/*
 * Connects each view field of BeforehandCanceledCancActivity to its view in the inflated layout,
 * and clears them again. The constructor looks up every id in source and checks its type. A
 * missing id or a wrong class throws at once, naming the field. unbind nulls the same fields and
 * then the target reference.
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

public class BeforehandCanceledCancActivity_ViewBinding<T extends BeforehandCanceledCancActivity> implements Unbinder {
  /**
   * Held until unbind, and used there to reach the fields it must clear.
   */
  protected T target;

  @UiThread
  public BeforehandCanceledCancActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.tv_indent = Utils.findRequiredViewAsType(source, R.id.tv_indent, "field 'tv_indent'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_appointment_time = Utils.findRequiredViewAsType(source, R.id.tv_appointment_time, "field 'tv_appointment_time'", TextView.class);
    target.tv_appointment_money = Utils.findRequiredViewAsType(source, R.id.tv_appointment_money, "field 'tv_appointment_money'", TextView.class);
    target.tv_park_name = Utils.findRequiredViewAsType(source, R.id.tv_park_name, "field 'tv_park_name'", TextView.class);
    target.tv_location_ss = Utils.findRequiredViewAsType(source, R.id.tv_location_ss, "field 'tv_location_ss'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar =null;
    target.tv_indent =null;
    target.tv_location =null;
    target.tv_appointment_time =null;
    target.tv_appointment_money =null;
    target.tv_park_name =null;
    target.tv_location_ss =null;

    // Dropping the reference lets the activity be collected even if the binder outlives it.
    this.target = null;
  }
}
