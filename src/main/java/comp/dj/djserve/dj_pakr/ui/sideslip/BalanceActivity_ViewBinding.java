/*
 * Connects BalanceActivity's @BindView fields to views found in the given source view and routes
 * clicks on both rows to onViewClicked; unbind undoes all of this. The constructor must run after
 * the layout is inflated. Each lookup is required, so a missing id or a view of the wrong type
 * fails immediately. unbind may run once only; a second call throws IllegalStateException.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class BalanceActivity_ViewBinding<T extends BalanceActivity> implements Unbinder {
  protected T target;

  /**
   * The two row views are kept here so unbind can still detach their click listeners after the
   * target's fields have been nulled.
   */
  private View viewChongzhi;

  private View viewDontPassword;

  @UiThread
  public BalanceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.rl_chongzhi, "field 'rl_chongzhi' and method 'onViewClicked'");
    target.rl_chongzhi = Utils.castView(view, R.id.rl_chongzhi, "field 'rl_chongzhi'", RelativeLayout.class);
    viewChongzhi = view;
    // ButterKnife's DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap
    // does not open the recharge screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_dont_password, "field 'rl_dont_password' and method 'onViewClicked'");
    target.rl_dont_password = Utils.castView(view, R.id.rl_dont_password, "field 'rl_dont_password'", RelativeLayout.class);
    viewDontPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;
    target.rl_chongzhi = null;
    target.rl_dont_password = null;
    target.tv_balance = null;

    // Removing the listeners drops the references the anonymous listeners hold to target.
    viewChongzhi.setOnClickListener(null);
    viewChongzhi = null;
    viewDontPassword.setOnClickListener(null);
    viewDontPassword = null;

    this.target = null;
  }
}
