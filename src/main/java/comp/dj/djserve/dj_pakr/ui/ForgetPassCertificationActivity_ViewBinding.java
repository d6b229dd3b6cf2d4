/*
 * Connects ForgetPassCertificationActivity's fields to its inflated layout. The constructor looks
 * up each id in source, casts the view to the field's type and stores it on the target; a missing
 * id or wrong type fails there. The reset and verify-code buttons also get debouncing click
 * listeners that forward to target.onViewClicked, so one handler serves both by checking the view
 * id. unbind reverses all of this and can run only once.
 */
package comp.dj.djserve.dj_pakr.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class ForgetPassCertificationActivity_ViewBinding<T extends ForgetPassCertificationActivity> implements Unbinder {
  protected T target;

  /**
   * These two fields keep the raw button views so unbind can remove their listeners.
   */
  private View view2131296330;

  private View view2131296322;

  @UiThread
  public ForgetPassCertificationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_certi_code = Utils.findRequiredViewAsType(source, R.id.et_certi_code, "field 'et_certi_code'", EditText.class);
    // The two-step find and cast is used because the raw view is also needed for the listener and
    // for unbind.
    view = Utils.findRequiredView(source, R.id.btn_reset_password, "field 'btn_reset_password' and method 'onViewClicked'");
    target.btn_reset_password = Utils.castView(view, R.id.btn_reset_password, "field 'btn_reset_password'", Button.class);
    view2131296330 = view;
    // The debouncing listener drops a second click that arrives in quick succession, so a double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_get_verify_code, "field 'btn_get_verify_code' and method 'onViewClicked'");
    target.btn_get_verify_code = Utils.castView(view, R.id.btn_get_verify_code, "field 'btn_get_verify_code'", TextView.class);
    view2131296322 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.et_new_password = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'et_new_password'", EditText.class);
    target.et_new_password_confirm = Utils.findRequiredViewAsType(source, R.id.et_new_password_confirm, "field 'et_new_password_confirm'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind the target is null, so a repeat call throws here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_root = null;
    target.tb_titlebar = null;
    target.et_phone = null;
    target.et_certi_code = null;
    target.btn_reset_password = null;
    target.btn_get_verify_code = null;
    target.et_new_password = null;
    target.et_new_password_confirm = null;

    view2131296330.setOnClickListener(null);
    view2131296330 = null;
    view2131296322.setOnClickListener(null);
    view2131296322 = null;

    this.target = null;
  }
}
