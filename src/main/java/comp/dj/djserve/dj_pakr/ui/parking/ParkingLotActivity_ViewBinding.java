/*
 * Binds ParkingLotActivity's annotated fields to views found under the given source view and wires
 * its two clickable views to the activity's onClick. The constructor looks up each view by id,
 * failing when one is absent or of the wrong type. It keeps the two clickable views so unbind can
 * detach their listeners. unbind then clears every bound field, both listeners and the target, and
 * throws if called a second time.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class ParkingLotActivity_ViewBinding<T extends ParkingLotActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  /**
   * Holds the choose-parking button only so unbind can remove its click listener.
   */
  private View view2131296319;

  /**
   * Holds the VIP purchase row for the same reason.
   */
  private View view2131296525;

  @UiThread
  public ParkingLotActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The descriptive string only names the field in the error raised when the view is missing or
    // has the wrong type.
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.tv_parkingLot = Utils.findRequiredViewAsType(source, R.id.tv_parkingLot, "field 'tv_parkingLot'", TextView.class);
    target.tv_pl_address = Utils.findRequiredViewAsType(source, R.id.tv_pl_address, "field 'tv_pl_address'", TextView.class);
    target.tv_charge_standard = Utils.findRequiredViewAsType(source, R.id.tv_charge_standard, "field 'tv_charge_standard'", TextView.class);
    target.ll_park_list = Utils.findRequiredViewAsType(source, R.id.ll_park_list, "field 'll_park_list'", LinearLayout.class);
    // The raw view is found first so that the same instance can be cast into the field, stored,
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.ll_vip_park_buy, "field 'll_vip_park_buy' and method 'onClick'");
    target.ll_vip_park_buy = Utils.castView(view, R.id.ll_vip_park_buy, "field 'll_vip_park_buy'", LinearLayout.class);
    view2131296525 = view;
    // The debouncing listener suppresses rapid repeat clicks, so fast taps do not open the next
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_choose_parking, "field 'btn_choose_parking' and method 'onClick'");
    target.btn_choose_parking = Utils.castView(view, R.id.btn_choose_parking, "field 'btn_choose_parking'", Button.class);
    view2131296319 = view;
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
    // A null target means unbind already ran, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;
    target.tv_parkingLot = null;
    target.tv_pl_address = null;
    target.tv_charge_standard = null;
    target.ll_park_list = null;
    target.ll_vip_park_buy = null;
    target.btn_choose_parking = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    view2131296525.setOnClickListener(null);
    view2131296525 = null;
    view2131296319.setOnClickListener(null);
    view2131296319 = null;

    this.target = null;
  }
}
