/*
 * Connects the card details layout to the activity's fields and sends taps on the continue-pay row
 * to the activity's onClick through a debouncing listener, which ignores rapid repeat clicks. The
 * constructor throws if any required view is missing. unbind clears the fields and the listener,
 * and a second call throws IllegalStateException.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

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

public class VipCardDetailsActivity_ViewBinding<T extends VipCardDetailsActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View continuePayView;

  @UiThread
  public VipCardDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method, so a missing view produces a readable
    // error.
    view = Utils.findRequiredView(source, R.id.ly_continue_pay, "field 'ly_continue_pay' and method 'onClick'");
    target.ly_continue_pay = Utils.castView(view, R.id.ly_continue_pay, "field 'ly_continue_pay'", LinearLayout.class);
    continuePayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vipmp_titleBar = Utils.findRequiredViewAsType(source, R.id.vipmp_titleBar, "field 'vipmp_titleBar'", TitleBar.class);
    target.tv_use_address = Utils.findRequiredViewAsType(source, R.id.tv_use_address, "field 'tv_use_address'", TextView.class);
    target.tv_time_limit = Utils.findRequiredViewAsType(source, R.id.tv_time_limit, "field 'tv_time_limit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, which makes it the already-unbound marker.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ly_continue_pay = null;
    target.vipmp_titleBar = null;
    target.tv_use_address = null;
    target.tv_time_limit = null;

    continuePayView.setOnClickListener(null);
    continuePayView = null;

    this.target = null;
  }
}
