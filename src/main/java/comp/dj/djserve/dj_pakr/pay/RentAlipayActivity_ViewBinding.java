/*
 * Butter Knife binding for RentAlipayActivity. The constructor looks up ll_root in the source view
 * and stores it in mLinearLayout. unbind clears that field and the target, and a second unbind
 * throws IllegalStateException.
 */
package comp.dj.djserve.dj_pakr.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;

public class RentAlipayActivity_ViewBinding<T extends RentAlipayActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RentAlipayActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLinearLayout = null;

    this.target = null;
  }
}
