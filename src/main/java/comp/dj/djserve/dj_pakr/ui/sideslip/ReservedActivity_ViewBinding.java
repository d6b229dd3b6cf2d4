/*
 * Connects ReservedActivity to its layout. The constructor fills the title bar and seven text
 * fields by id and fails if any of them is missing. It sends taps on the cancel row to onClick
 * through a debouncing listener. unbind nulls those fields and detaches the listener, and it can
 * succeed only once.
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

public class ReservedActivity_ViewBinding<T extends ReservedActivity> implements Unbinder {
  protected T target;

  private View view2131296625;

  @UiThread
  public ReservedActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.tv_indent = Utils.findRequiredViewAsType(source, R.id.tv_indent, "field 'tv_indent'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_appointment_time = Utils.findRequiredViewAsType(source, R.id.tv_appointment_time, "field 'tv_appointment_time'", TextView.class);
    target.tv_residue_time = Utils.findRequiredViewAsType(source, R.id.tv_residue_time, "field 'tv_residue_time'", TextView.class);
    target.tv_appointment_money = Utils.findRequiredViewAsType(source, R.id.tv_appointment_money, "field 'tv_appointment_money'", TextView.class);
    target.tv_park_name = Utils.findRequiredViewAsType(source, R.id.tv_park_name, "field 'tv_park_name'", TextView.class);
    target.tv_location_ss = Utils.findRequiredViewAsType(source, R.id.tv_location_ss, "field 'tv_location_ss'", TextView.class);
    // The cancel row has no field in the activity, so it is kept only in view2131296625 for later
    // listener removal.
    view = Utils.findRequiredView(source, R.id.rl_cancel, "method 'onClick'");
    view2131296625 = view;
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
    // Throws on a second call because the first call clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;
    target.tv_indent = null;
    target.tv_location = null;
    target.tv_appointment_time = null;
    target.tv_residue_time = null;
    target.tv_appointment_money = null;
    target.tv_park_name = null;
    target.tv_location_ss = null;

    // Removing the listener drops the reference to the activity that the listener holds through
    // target.
    view2131296625.setOnClickListener(null);
    view2131296625 = null;

    this.target = null;
  }
}
