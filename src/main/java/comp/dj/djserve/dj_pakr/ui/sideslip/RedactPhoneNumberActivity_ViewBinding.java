/*
 * Connects RedactPhoneNumberActivity to its inflated layout. The constructor looks up each
 * required view by id and stores it in the matching field. It sends taps on the save text and the
 * clear icon to the activity's onClick through debouncing listeners. unbind undoes this and can
 * succeed only once.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class RedactPhoneNumberActivity_ViewBinding<T extends RedactPhoneNumberActivity> implements Unbinder {
  protected T target;

  private View view2131296835;

  private View view2131296475;

  @UiThread
  public RedactPhoneNumberActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    // The save view is both a field and a click target, so it is fetched untyped, then cast, and
    // kept in view2131296835 so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'onClick'");
    target.tv_save = Utils.castView(view, R.id.tv_save, "field 'tv_save'", TextView.class);
    view2131296835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'iv_clear' and method 'onClick'");
    target.iv_clear = Utils.castView(view, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
    view2131296475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails here instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;
    target.tv_save = null;
    target.et_phone = null;
    target.iv_clear = null;

    // Listeners are removed before the references are dropped; otherwise each listener would still
    // hold the activity through target.
    view2131296835.setOnClickListener(null);
    view2131296835 = null;
    view2131296475.setOnClickListener(null);
    view2131296475 = null;

    this.target = null;
  }
}
