/*
 * Wires the views of BespeakHistoryDetailsActivity to its fields and routes clicks on the cancel
 * text to its onClick. The constructor looks up every view by id and fails if one is missing or
 * has the wrong type. unbind clears the fields, detaches the click listener and drops the target,
 * and it may run only once.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class BespeakHistoryDetailsActivity_ViewBinding<T extends BespeakHistoryDetailsActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the cancel view so that unbind can remove the listener placed on it.
   */
  private View cancelIndentView;

  @UiThread
  public BespeakHistoryDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.tv_indent = Utils.findRequiredViewAsType(source, R.id.tv_indent, "field 'tv_indent'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_appointment_time = Utils.findRequiredViewAsType(source, R.id.tv_appointment_time, "field 'tv_appointment_time'", TextView.class);
    target.tv_create_time = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tv_create_time'", TextView.class);
    target.tv_appointment_money = Utils.findRequiredViewAsType(source, R.id.tv_appointment_money, "field 'tv_appointment_money'", TextView.class);
    target.tv_park_name = Utils.findRequiredViewAsType(source, R.id.tv_park_name, "field 'tv_park_name'", TextView.class);
    target.tv_bespeak_status = Utils.findRequiredViewAsType(source, R.id.tv_bespeak_status, "field 'tv_bespeak_status'", TextView.class);
    // tv_cancel_indent is both a field and a click source, so it is found once as a plain View,
    // cast for the field and kept for unbinding.
    View view = Utils.findRequiredView(source, R.id.tv_cancel_indent, "field 'tv_cancel_indent' and method 'onClick'");
    target.tv_cancel_indent = Utils.castView(view, R.id.tv_cancel_indent, "field 'tv_cancel_indent'", TextView.class);
    cancelIndentView = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs and
    // forwards the rest to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_surplus_time = Utils.findRequiredViewAsType(source, R.id.ll_surplus_time, "field 'll_surplus_time'", LinearLayout.class);
    target.tv_surplus_time = Utils.findRequiredViewAsType(source, R.id.tv_surplus_time, "field 'tv_surplus_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the target is already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.tb_titlebar = null;
    target.tv_indent = null;
    target.tv_location = null;
    target.tv_appointment_time = null;
    target.tv_create_time = null;
    target.tv_appointment_money = null;
    target.tv_park_name = null;
    target.tv_bespeak_status = null;
    target.tv_cancel_indent = null;
    target.ll_surplus_time = null;
    target.tv_surplus_time = null;

    // Removing the listener stops clicks from reaching the activity after its fields are cleared.
    cancelIndentView.setOnClickListener(null);
    cancelIndentView = null;

    this.target = null;
  }
}
