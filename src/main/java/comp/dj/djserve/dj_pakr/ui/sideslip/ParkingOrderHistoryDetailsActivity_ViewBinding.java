/*
 * Binds the nineteen view fields of ParkingOrderHistoryDetailsActivity, made up of text views, the
 * title bar and the LinearLayout rows whose visibility the state methods switch. The constructor
 * finds each id under the source view and casts it to the field's declared type. unbind sets every
 * one of those fields back to null and then drops the target, so calling it twice throws.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

/**
 * Bound to ParkingOrderHistoryDetailsActivity or a subclass, which lets it assign the activity's
 * package-visible fields directly.
 */
public class ParkingOrderHistoryDetailsActivity_ViewBinding<T extends ParkingOrderHistoryDetailsActivity> implements Unbinder {
  /**
   * The activity being bound; null after unbind, and that null is what marks the binding as
   * cleared.
   */
  protected T target;

  /**
   * Runs on the UI thread and needs a source view that holds every id below. A missing id or a
   * view of another type stops the binding with an exception.
   */
  @UiThread
  public ParkingOrderHistoryDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string names the field in the exception message when the lookup or cast fails.
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.tv_order_status = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tv_order_status'", TextView.class);
    target.tv_parking_name = Utils.findRequiredViewAsType(source, R.id.tv_parking_name, "field 'tv_parking_name'", TextView.class);
    target.tv_parking_lot_code = Utils.findRequiredViewAsType(source, R.id.tv_parking_lot_code, "field 'tv_parking_lot_code'", TextView.class);
    target.tv_parking_duration = Utils.findRequiredViewAsType(source, R.id.tv_parking_duration, "field 'tv_parking_duration'", TextView.class);
    target.tv_parking_charge = Utils.findRequiredViewAsType(source, R.id.tv_parking_charge, "field 'tv_parking_charge'", TextView.class);
    // The LinearLayout rows are bound as containers, since the state methods toggle whole rows
    // rather than single labels.
    target.ll_deposit_deduction = Utils.findRequiredViewAsType(source, R.id.ll_deposit_deduction, "field 'll_deposit_deduction'", LinearLayout.class);
    target.tv_deposit_deduction = Utils.findRequiredViewAsType(source, R.id.tv_deposit_deduction, "field 'tv_deposit_deduction'", TextView.class);
    target.tv_discount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tv_discount'", TextView.class);
    target.ll_discount = Utils.findRequiredViewAsType(source, R.id.ll_discount, "field 'll_discount'", LinearLayout.class);
    target.tv_real_payment = Utils.findRequiredViewAsType(source, R.id.tv_real_payment, "field 'tv_real_payment'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    target.order_number = Utils.findRequiredViewAsType(source, R.id.order_number, "field 'order_number'", TextView.class);
    target.tv_payment_method = Utils.findRequiredViewAsType(source, R.id.tv_payment_method, "field 'tv_payment_method'", TextView.class);
    target.tv_order_time = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tv_order_time'", TextView.class);
    target.tv_charge_text = Utils.findRequiredViewAsType(source, R.id.tv_charge_text, "field 'tv_charge_text'", TextView.class);
    target.ll_payment_method = Utils.findRequiredViewAsType(source, R.id.ll_payment_method, "field 'll_payment_method'", LinearLayout.class);
    target.ll_parking_charge = Utils.findRequiredViewAsType(source, R.id.ll_parking_charge, "field 'll_parking_charge'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field assigned in the constructor is cleared here, so a field added to one list must
    // be added to the other.
    target.tb_titlebar = null;
    target.tv_order_status = null;
    target.tv_parking_name = null;
    target.tv_parking_lot_code = null;
    target.tv_parking_duration = null;
    target.tv_parking_charge = null;
    target.ll_deposit_deduction = null;
    target.tv_deposit_deduction = null;
    target.tv_discount = null;
    target.ll_discount = null;
    target.tv_real_payment = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.order_number = null;
    target.tv_payment_method = null;
    target.tv_order_time = null;
    target.tv_charge_text = null;
    target.ll_payment_method = null;
    target.ll_parking_charge = null;

    // Releasing the activity reference also arms the already-cleared check above.
    this.target = null;
  }
}
