/*
 * Connects CenterParkingActivity's annotated fields to views in the layout and sends clicks on
 * btn_unlocking_pay to onViewClicked. The constructor looks up each id under source and fails at
 * once if a required view is missing or has the wrong type. Only the button gets a listener; the
 * six other views are just assigned to their fields. unbind clears the fields and the listener,
 * and may run only once.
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

public class CenterParkingActivity_ViewBinding<T extends CenterParkingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after the target's fields are set to null.
   */
  private View viewBtnUnlockingPay;

  @UiThread
  public CenterParkingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.btn_unlocking_pay, "field 'btn_unlocking_pay' and method 'onViewClicked'");
    target.btn_unlocking_pay = Utils.castView(view, R.id.btn_unlocking_pay, "field 'btn_unlocking_pay'", Button.class);
    viewBtnUnlockingPay = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat taps, so a double tap calls
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_no = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tv_no'", TextView.class);
    target.tv_park = Utils.findRequiredViewAsType(source, R.id.tv_park, "field 'tv_park'", TextView.class);
    target.tv_yuyue = Utils.findRequiredViewAsType(source, R.id.tv_yuyue, "field 'tv_yuyue'", TextView.class);
    target.tv_luosuo = Utils.findRequiredViewAsType(source, R.id.tv_luosuo, "field 'tv_luosuo'", TextView.class);
    target.tv_park_money = Utils.findRequiredViewAsType(source, R.id.tv_park_money, "field 'tv_park_money'", TextView.class);
    target.tv_prak_time = Utils.findRequiredViewAsType(source, R.id.tv_prak_time, "field 'tv_prak_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_titlebar = null;
    target.btn_unlocking_pay = null;
    target.tv_no = null;
    target.tv_park = null;
    target.tv_yuyue = null;
    target.tv_luosuo = null;
    target.tv_park_money = null;
    target.tv_prak_time = null;

    // Detaching the listener releases the view's reference to the activity held by the anonymous
    // callback.
    viewBtnUnlockingPay.setOnClickListener(null);
    viewBtnUnlockingPay = null;
  }
}
