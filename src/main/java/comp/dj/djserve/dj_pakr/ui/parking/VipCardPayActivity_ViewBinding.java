/*
 * Connects the payment layout to the activity's fields and sends taps on the pay button and the
 * three pay-method rows to onViewClicked through debouncing listeners, which ignore rapid repeat
 * clicks. The constructor throws if any required view is missing, so the layout must contain every
 * id looked up here. unbind clears the seven view fields and detaches the four listeners, and a
 * second call throws IllegalStateException.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class VipCardPayActivity_ViewBinding<T extends VipCardPayActivity> implements Unbinder {
  protected T target;

  /**
   * These four views hold click listeners, so they are kept here for unbind to detach. The radio
   * buttons and text views get no listener.
   */
  private View btnGopayView;

  private View rlRemainingSumView;

  private View rlWeixinPayView;

  private View rlAlipayPayView;

  @UiThread
  public VipCardPayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    // The pay button is both stored in a field and given a click listener, which is why it is
    // fetched as a plain View and then cast.
    view = Utils.findRequiredView(source, R.id.btn_gopay, "field 'btn_gopay' and method 'onViewClicked'");
    target.btn_gopay = Utils.castView(view, R.id.btn_gopay, "field 'btn_gopay'", Button.class);
    btnGopayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The radio buttons are only looked up; taps on them are not bound here, and onViewClicked
    // checks them from the row clicks instead.
    target.rb_remaining_sum = Utils.findRequiredViewAsType(source, R.id.rb_remaining_sum, "field 'rb_remaining_sum'", RadioButton.class);
    target.rb_alipay_pay = Utils.findRequiredViewAsType(source, R.id.rb_alipay_pay, "field 'rb_alipay_pay'", RadioButton.class);
    target.rb_weixin_pay = Utils.findRequiredViewAsType(source, R.id.rb_weixin_pay, "field 'rb_weixin_pay'", RadioButton.class);
    // The rows are needed only for their click listeners, so they are looked up without being
    // assigned to any activity field.
    view = Utils.findRequiredView(source, R.id.rl_remaining_sum, "method 'onViewClicked'");
    rlRemainingSumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_weixin_pay, "method 'onViewClicked'");
    rlWeixinPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_alipay_pay, "method 'onViewClicked'");
    rlAlipayPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tb_titlebar = null;
    target.tv_balance = null;
    target.tv_money = null;
    target.btn_gopay = null;
    target.rb_remaining_sum = null;
    target.rb_alipay_pay = null;
    target.rb_weixin_pay = null;

    // Each listener is detached before its reference is dropped, so the views stop calling back
    // into the activity.
    btnGopayView.setOnClickListener(null);
    btnGopayView = null;
    rlRemainingSumView.setOnClickListener(null);
    rlRemainingSumView = null;
    rlWeixinPayView.setOnClickListener(null);
    rlWeixinPayView = null;
    rlAlipayPayView.setOnClickListener(null);
    rlAlipayPayView = null;

    this.target = null;
  }
}
