/*
 * Binds the eight view fields of ParkCentreActivity by finding each id under the source view and
 * casting it to the field's type. unbind sets every field back to null and drops the target, so a
 * second call fails.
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
 * The type parameter lets the same binder serve ParkCentreActivity or any of its subclasses.
 */
public class ParkCentreActivity_ViewBinding<T extends ParkCentreActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; it is cleared by unbind and used as the already-unbound
   * marker.
   */
  protected T target;

  @UiThread
  public ParkCentreActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used in the exception message when the id is missing or has another
    // view type.
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.tv_indent = Utils.findRequiredViewAsType(source, R.id.tv_indent, "field 'tv_indent'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_current_time = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tv_current_time'", TextView.class);
    target.tv_current_pricing = Utils.findRequiredViewAsType(source, R.id.tv_current_pricing, "field 'tv_current_pricing'", TextView.class);
    target.tv_park_name = Utils.findRequiredViewAsType(source, R.id.tv_park_name, "field 'tv_park_name'", TextView.class);
    target.tv_location_ss = Utils.findRequiredViewAsType(source, R.id.tv_location_ss, "field 'tv_location_ss'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;
    target.tv_indent = null;
    target.tv_location = null;
    target.tv_start_time = null;
    target.tv_current_time = null;
    target.tv_current_pricing = null;
    target.tv_park_name = null;
    target.tv_location_ss = null;

    // Clearing the reference releases the activity and arms the check above.
    this.target = null;
  }
}
