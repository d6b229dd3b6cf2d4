/*
 * Binds the views of HavePactActivity to its fields. The constructor looks up each id in the
 * source view, checks its type and stores it on the target. The cancel text view also gets a click
 * listener that forwards to onViewClicked. unbind clears those fields and the listener, and may be
 * called only once.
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

public class HavePactActivity_ViewBinding<T extends HavePactActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View cancelView;

  @UiThread
  public HavePactActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    // One lookup serves both the field and the click binding, so the message names both.
    View view = Utils.findRequiredView(source, R.id.tv_cancel_indent, "field 'tv_cancel_indent' and method 'onViewClicked'");
    target.tv_cancel_indent = Utils.castView(view, R.id.tv_cancel_indent, "field 'tv_cancel_indent'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener ignores taps that come in too close together, so one tap cannot
    // open two cancel dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.engagement_explain = Utils.findRequiredViewAsType(source, R.id.engagement_explain, "field 'engagement_explain'", TextView.class);
    target.btn_unlocking_pay = Utils.findRequiredViewAsType(source, R.id.btn_unlocking_pay, "field 'btn_unlocking_pay'", Button.class);
    target.tv_no = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tv_no'", TextView.class);
    target.tv_station = Utils.findRequiredViewAsType(source, R.id.tv_station, "field 'tv_station'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;
    target.tv_cancel_indent = null;
    target.engagement_explain = null;
    target.btn_unlocking_pay = null;
    target.tv_no = null;
    target.tv_station = null;
    target.tv_time = null;

    // Removes the listener, which holds the activity, before the reference is dropped.
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
