/*
 * Fills CertificationNotPassActivity's title bar field and sends clicks on bn_recertification to
 * target.onClick through a debouncing listener. unbind detaches that listener, then clears the
 * field and the target, and a second unbind throws.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class CertificationNotPassActivity_ViewBinding<T extends CertificationNotPassActivity> implements Unbinder {
  protected T target;

  /**
   * The button has no field in the activity and is kept only so its listener can be removed.
   */
  private View recertifyView;

  @UiThread
  public CertificationNotPassActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tb_titleBar = Utils.findRequiredViewAsType(source, R.id.tb_titleBar, "field 'tb_titleBar'", TitleBar.class);
    View view;
    // Looked up only for its click method, so a missing view is reported as a missing method
    // binding.
    view = Utils.findRequiredView(source, R.id.bn_recertification, "method 'onClick'");
    recertifyView = view;
    recertifyView.setOnClickListener(new DebouncingOnClickListener() {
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
    // Repeated unbind fails here once target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titleBar = null;

    // Removes the listener that holds the activity before the view reference is dropped.
    recertifyView.setOnClickListener(null);
    recertifyView = null;

    this.target = null;
  }
}
