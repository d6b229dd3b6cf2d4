/*
 * Wires AppointActivity's fields to its views. The constructor looks up each required view in
 * source, assigns it, and routes the confirm button's clicks to onViewClicked through
 * ButterKnife's DebouncingOnClickListener. unbind nulls every bound field, the button's listener
 * and the target, and a second call throws IllegalStateException.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class AppointActivity_ViewBinding<T extends AppointActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set in the constructor.
   */
  private View notarizePayView;

  @UiThread
  public AppointActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Looked up once as a plain View, then cast to Button for the field, so the field and the
    // listener share one instance.
    view = Utils.findRequiredView(source, R.id.btn_notarize_pay, "field 'btn_notarize_pay' and method 'onViewClicked'");
    target.btn_notarize_pay = Utils.castView(view, R.id.btn_notarize_pay, "field 'btn_notarize_pay'", Button.class);
    notarizePayView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending.
    // This is on top of the activity's own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each lookup throws if its id is missing from source or is not of the requested type.
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.tv_location_pakr = Utils.findRequiredViewAsType(source, R.id.tv_location_pakr, "field 'tv_location_pakr'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
    target.tv_rmb_number = Utils.findRequiredViewAsType(source, R.id.tv_rmb_number, "field 'tv_rmb_number'", TextView.class);
    target.tv_parking_lot = Utils.findRequiredViewAsType(source, R.id.tv_parking_lot, "field 'tv_parking_lot'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_notarize_pay = null;
    target.tb_titlebar = null;
    target.tv_location_pakr = null;
    target.tv_address = null;
    target.tv_des = null;
    target.tv_rmb_number = null;
    target.tv_parking_lot = null;

    notarizePayView.setOnClickListener(null);
    notarizePayView = null;

    this.target = null;
  }
}
