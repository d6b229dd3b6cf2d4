/*
 * Binds the views of LocationPakrActivity to its fields and forwards taps on the carport image to
 * onViewClicked. The constructor looks up each id in the source view and checks its type. unbind
 * clears the fields and the listener and throws on a second call.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class LocationPakrActivity_ViewBinding<T extends LocationPakrActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener set on the carport image.
   */
  private View chooseCarportView;

  @UiThread
  public LocationPakrActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    // One lookup serves both the field and the click binding.
    View view = Utils.findRequiredView(source, R.id.iv_choose_carport, "field 'iv_choose_carport' and method 'onViewClicked'");
    target.iv_choose_carport = Utils.castView(view, R.id.iv_choose_carport, "field 'iv_choose_carport'", ImageView.class);
    chooseCarportView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not open
    // CarportActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_parkname = Utils.findRequiredViewAsType(source, R.id.tv_parkname, "field 'tv_parkname'", TextView.class);
    target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;
    target.iv_choose_carport = null;
    target.tv_location = null;
    target.tv_parkname = null;
    target.tv_des = null;

    // Removes the listener, which holds the activity, before the reference is dropped.
    chooseCarportView.setOnClickListener(null);
    chooseCarportView = null;

    this.target = null;
  }
}
