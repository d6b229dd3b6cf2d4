/*
 * Binds and releases the title bar of BeingCertifiedActivity. The constructor looks up tb_titlebar
 * in the source view and stores it in the activity's field. unbind clears that field and then
 * drops the target, so it can succeed only once.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class BeingCertifiedActivity_ViewBinding<T extends BeingCertifiedActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BeingCertifiedActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws IllegalStateException.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.tb_titlebar = null;

    this.target = null;
  }
}
