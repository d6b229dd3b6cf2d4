/*
 * Connects the login screen's layout to a LoginActivity. The constructor finds each required view
 * by id in the source view and stores it in the activity's field. For the five tappable views it
 * also installs a debouncing listener that forwards every click to the activity's single
 * onViewClicked(View) handler. unbind() reverses this: it nulls the activity's ten view fields,
 * detaches the five listeners, and may be called only once per binding.
 */
package comp.dj.djserve.dj_pakr.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Activity receiving the views; unbind() sets it to null, which is how a second unbind() call is
   * detected.
   */
  protected T target;

  /**
   * Each clickable view is also kept here so unbind() can remove its listener after the activity's
   * own field has already been cleared.
   */
  private View backHomepageView;

  private View becomeUserView;

  private View captchaView;

  private View loginView;

  private View forgetPasswordView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the id is absent from the layout; the
    // quoted text names the field and handler in that error.
    view = Utils.findRequiredView(source, R.id.iv_back_homepage, "field 'iv_back_homepage' and method 'onViewClicked'");
    // castView checks the found view against ImageView and reports a type mismatch using the given
    // description.
    target.iv_back_homepage = Utils.castView(view, R.id.iv_back_homepage, "field 'iv_back_homepage'", ImageView.class);
    backHomepageView = view;
    // DebouncingOnClickListener ignores a tap that follows another too closely, so a double tap on
    // back or login reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five views share one handler, so the activity must tell them apart by p0.getId().
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_become_user, "field 'tv_become_user' and method 'onViewClicked'");
    target.tv_become_user = Utils.castView(view, R.id.tv_become_user, "field 'tv_become_user'", TextView.class);
    becomeUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in a single typed lookup.
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_captcha, "field 'ib_captcha' and method 'onViewClicked'");
    target.ib_captcha = Utils.castView(view, R.id.ib_captcha, "field 'ib_captcha'", ImageView.class);
    captchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", EditText.class);
    target.et_img_captcha = Utils.findRequiredViewAsType(source, R.id.et_img_captcha, "field 'et_img_captcha'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onViewClicked'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tv_forget_password' and method 'onViewClicked'");
    target.tv_forget_password = Utils.castView(view, R.id.tv_forget_password, "field 'tv_forget_password'", TextView.class);
    forgetPasswordView = view;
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
    // Copying to a local lets the null check and all the field writes use one reference.
    T target = this.target;
    if (target == null) {
      // Reached when unbind() runs a second time, because the first call ends by clearing target.
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.iv_back_homepage = null;
    target.tv_become_user = null;
    target.ll_root = null;
    target.rl_bottom = null;
    target.ib_captcha = null;
    target.et_name = null;
    target.et_pwd = null;
    target.et_img_captcha = null;
    target.btn_login = null;
    target.tv_forget_password = null;

    // Removing the listeners drops the anonymous listeners' hold on the activity through the
    // captured target.
    backHomepageView.setOnClickListener(null);
    backHomepageView = null;
    becomeUserView.setOnClickListener(null);
    becomeUserView = null;
    captchaView.setOnClickListener(null);
    captchaView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;

    this.target = null;
  }
}
