/*
 * Wires a RegisterActivity to its layout: eleven widget fields are filled from the source view,
 * and five of them also get a debouncing click listener that forwards to onViewClicked. Each
 * clickable view is kept in a private field here, because unbind() needs those exact view objects
 * to remove their listeners. unbind() nulls every field it set, detaches the five listeners and
 * then clears target, so a second call throws instead of touching fields that are already cleared.
 */
package comp.dj.djserve.dj_pakr.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind(); its null value is what marks the bindings as
   * cleared.
   */
  protected T target;

  private View loginClickView;

  private View captchaClickView;

  private View securityCodeClickView;

  private View haveUserLoginClickView;

  private View homepageBackClickView;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
    // The view is looked up once as a plain View and then cast, so the same object fills the field
    // and receives the listener.
    view = Utils.findRequiredView(source, R.id.tv_have_user_login, "field 'tv_have_user_login' and method 'onViewClicked'");
    target.tv_have_user_login = Utils.castView(view, R.id.tv_have_user_login, "field 'tv_have_user_login'", TextView.class);
    haveUserLoginClickView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a rapid double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_captcha, "field 'ib_captcha' and method 'onViewClicked'");
    target.ib_captcha = Utils.castView(view, R.id.ib_captcha, "field 'ib_captcha'", ImageView.class);
    captchaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.et_img_captcha = Utils.findRequiredViewAsType(source, R.id.et_img_captcha, "field 'et_img_captcha'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onViewClicked'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    loginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back_homepage, "field 'iv_back_homepage' and method 'onViewClicked'");
    target.iv_back_homepage = Utils.castView(view, R.id.iv_back_homepage, "field 'iv_back_homepage'", ImageView.class);
    homepageBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_security_code, "field 'tv_get_security_code' and method 'onViewClicked'");
    target.tv_get_security_code = Utils.castView(view, R.id.tv_get_security_code, "field 'tv_get_security_code'", TextView.class);
    securityCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The four text fields get no listeners; RegisterActivity only reads their text when it builds
    // requests.
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_phone_captcha = Utils.findRequiredViewAsType(source, R.id.et_phone_captcha, "field 'et_phone_captcha'", EditText.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", EditText.class);
    target.et_pwd_confirm = Utils.findRequiredViewAsType(source, R.id.et_pwd_confirm, "field 'et_pwd_confirm'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_root = null;
    target.tv_have_user_login = null;
    target.ib_captcha = null;
    target.et_img_captcha = null;
    target.btn_login = null;
    target.iv_back_homepage = null;
    target.tv_get_security_code = null;
    target.et_phone = null;
    target.et_phone_captcha = null;
    target.et_pwd = null;
    target.et_pwd_confirm = null;

    // Removing each listener drops the anonymous class that holds a reference to target.
    haveUserLoginClickView.setOnClickListener(null);
    haveUserLoginClickView = null;
    captchaClickView.setOnClickListener(null);
    captchaClickView = null;
    loginClickView.setOnClickListener(null);
    loginClickView = null;
    homepageBackClickView.setOnClickListener(null);
    homepageBackClickView = null;
    securityCodeClickView.setOnClickListener(null);
    securityCodeClickView = null;

    this.target = null;
  }
}
