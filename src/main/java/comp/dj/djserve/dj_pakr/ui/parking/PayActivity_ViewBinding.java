/*
 * Finds each view that PayActivity declares with @BindView in the inflated layout by id, stores it
 * in the activity's field, and sends clicks on the three payment rows and the Go Pay button to
 * onViewClicked. The four clickable views are also kept in private fields, so unbind can remove
 * their listeners after clearing every bound field. The constructor needs the layout to exist
 * already, and unbind may run once; a second call throws.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

/**
 * The type parameter lets this binder serve PayActivity or a subclass; target stays set until
 * unbind, which also uses it to detect a repeated call.
 */
public class PayActivity_ViewBinding<T extends PayActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener; the activity's field holds the same view
   * cast to RelativeLayout.
   */
  private View viewRemainingSum;

  private View viewWeixinPay;

  private View viewAlipayPay;

  private View viewGoPay;

  @UiThread
  public PayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup fails with the given description when the id is missing from the layout or has
    // another type, so a layout mismatch shows up at bind time.
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.rl_remaining_sum, "field 'rl_remaining_sum' and method 'onViewClicked'");
    target.rl_remaining_sum = Utils.castView(view, R.id.rl_remaining_sum, "field 'rl_remaining_sum'", RelativeLayout.class);
    viewRemainingSum = view;
    // The debouncing listener drops repeated clicks in quick succession; for Go Pay, onViewClicked
    // also checks ClickUtils.isFastClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_weixin_pay, "field 'rl_weixin_pay' and method 'onViewClicked'");
    target.rl_weixin_pay = Utils.castView(view, R.id.rl_weixin_pay, "field 'rl_weixin_pay'", RelativeLayout.class);
    viewWeixinPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_alipay_pay, "field 'rl_alipay_pay' and method 'onViewClicked'");
    target.rl_alipay_pay = Utils.castView(view, R.id.rl_alipay_pay, "field 'rl_alipay_pay'", RelativeLayout.class);
    viewAlipayPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The radio buttons get no listener here; only their rows forward clicks.
    target.rb_alipay_pay = Utils.findRequiredViewAsType(source, R.id.rb_alipay_pay, "field 'rb_alipay_pay'", RadioButton.class);
    target.rb_remaining_sum = Utils.findRequiredViewAsType(source, R.id.rb_remaining_sum, "field 'rb_remaining_sum'", RadioButton.class);
    target.rb_weixin_pay = Utils.findRequiredViewAsType(source, R.id.rb_weixin_pay, "field 'rb_weixin_pay'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.btn_gopay, "field 'btn_gopay' and method 'onViewClicked'");
    target.btn_gopay = Utils.castView(view, R.id.btn_gopay, "field 'btn_gopay'", Button.class);
    viewGoPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv_no = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tv_no'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;
    target.rl_remaining_sum = null;
    target.rl_weixin_pay = null;
    target.rl_alipay_pay = null;
    target.rb_alipay_pay = null;
    target.rb_remaining_sum = null;
    target.rb_weixin_pay = null;
    target.btn_gopay = null;
    target.tv_no = null;
    target.tv_money = null;
    target.tv_balance = null;

    // Each listener is removed before its view reference is dropped, so the views stop calling
    // into the activity after unbind.
    viewRemainingSum.setOnClickListener(null);
    viewRemainingSum = null;
    viewWeixinPay.setOnClickListener(null);
    viewWeixinPay = null;
    viewAlipayPay.setOnClickListener(null);
    viewAlipayPay = null;
    viewGoPay.setOnClickListener(null);
    viewGoPay = null;

    this.target = null;
  }
}
