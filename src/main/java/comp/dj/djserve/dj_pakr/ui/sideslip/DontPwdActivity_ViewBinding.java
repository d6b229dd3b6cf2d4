/*
 * Binds DontPwdActivity's title bar from the inflated layout, throwing if that id is missing or is
 * not a TitleBar, and unbind clears the field again.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class DontPwdActivity_ViewBinding<T extends DontPwdActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DontPwdActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;

    this.target = null;
  }
}
