/*
 * Binds the three views of ConsumptionActivity from the inflated layout and clears them again. The
 * constructor looks up each id in source, and findRequiredViewAsType throws if a view is missing
 * or of the wrong type. unbind nulls the fields once.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class ConsumptionActivity_ViewBinding<T extends ConsumptionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ConsumptionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.rv_consumption = Utils.findRequiredViewAsType(source, R.id.rv_consumption, "field 'rv_consumption'", RecyclerView.class);
    target.mSwipe = Utils.findRequiredViewAsType(source, R.id.mSwipe, "field 'mSwipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;
    target.rv_consumption = null;
    target.mSwipe = null;

    this.target = null;
  }
}
