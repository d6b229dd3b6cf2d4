/*
 * Binds BeforehandNonPaymentActivity's view fields and click handlers to its layout, and undoes
 * both on unbind. The constructor finds each required view and casts the typed ones. It attaches
 * DebouncingOnClickListener instances to btn_unlocking and rl_cancel that forward the click to
 * target.onClick. The clickable views are kept in their own fields so that unbind can detach their
 * listeners. rl_cancel has only a listener and no activity field.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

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

public class BeforehandNonPaymentActivity_ViewBinding<T extends BeforehandNonPaymentActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener from this view.
   */
  private View viewBtnUnlocking;

  /**
   * Same role for rl_cancel, which the activity never holds as a field.
   */
  private View viewRlCancel;

  @UiThread
  public BeforehandNonPaymentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.tv_indent = Utils.findRequiredViewAsType(source, R.id.tv_indent, "field 'tv_indent'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_appointment_time = Utils.findRequiredViewAsType(source, R.id.tv_appointment_time, "field 'tv_appointment_time'", TextView.class);
    target.tv_appointment_money = Utils.findRequiredViewAsType(source, R.id.tv_appointment_money, "field 'tv_appointment_money'", TextView.class);
    target.tv_park_name = Utils.findRequiredViewAsType(source, R.id.tv_park_name, "field 'tv_park_name'", TextView.class);
    target.tv_location_ss = Utils.findRequiredViewAsType(source, R.id.tv_location_ss, "field 'tv_location_ss'", TextView.class);
    // A single lookup serves both the field and the click handler. The description string names
    // both, for the error raised if the id is missing.
    View view = Utils.findRequiredView(source, R.id.btn_unlocking, "field 'btn_unlocking' and method 'onClick'");
    target.btn_unlocking = Utils.castView(view, R.id.btn_unlocking, "field 'btn_unlocking'", Button.class);
    viewBtnUnlocking = view;
    // The debouncing listener ignores a repeat click that arrives before its posted reset runs, so
    // a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The local view variable is reused here; only the listener is attached, with no field
    // assignment or cast.
    view = Utils.findRequiredView(source, R.id.rl_cancel, "method 'onClick'");
    viewRlCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar =null;
    target.tv_indent =null;
    target.tv_location =null;
    target.tv_appointment_time =null;
    target.tv_appointment_money =null;
    target.tv_park_name =null;
    target.tv_location_ss =null;
    target.btn_unlocking =null;

    // Detaching the listeners stops a late click from calling onClick on an activity whose fields
    // are now null.
    viewBtnUnlocking.setOnClickListener(null);
    viewBtnUnlocking = null;
    viewRlCancel.setOnClickListener(null);
    viewRlCancel = null;

    // After this, a second unbind throws IllegalStateException.
    this.target = null;
  }
}
