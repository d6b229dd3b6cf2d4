/*
 * Binds WelComeActivity's we_titlebar field to its view. The constructor looks the view up in
 * source and assigns it; unbind clears the field and the stored target, so a second unbind throws.
 */
package comp.dj.djserve.dj_pakr.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class WelComeActivity_ViewBinding<T extends WelComeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WelComeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if source has no R.id.we_titlebar view or if that view is not a TitleBar.
    target.we_titlebar = Utils.findRequiredViewAsType(source, R.id.we_titlebar, "field 'we_titlebar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.we_titlebar = null;

    this.target = null;
  }
}
