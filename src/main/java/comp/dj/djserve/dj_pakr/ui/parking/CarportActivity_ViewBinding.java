/*
 * Connects CarportActivity's view fields and routes taps on tv_filtrate and tv_sure to
 * onViewClicked. The constructor looks up each view by id and keeps the two clickable views so
 * unbind can later detach their listeners. It also installs debouncing click listeners that call
 * the activity. unbind nulls the fields, removes both listeners and clears the target, and a
 * second call throws IllegalStateException.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class CarportActivity_ViewBinding<T extends CarportActivity> implements Unbinder {
  protected T target;

  private View filtrateView;

  private View sureView;

  @UiThread
  public CarportActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    // tv_filtrate is looked up untyped first because the same view serves both the field and the
    // click binding; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.tv_filtrate, "field 'tv_filtrate' and method 'onViewClicked'");
    target.tv_filtrate = Utils.castView(view, R.id.tv_filtrate, "field 'tv_filtrate'", TextView.class);
    filtrateView = view;
    // The debouncing listener ignores a repeated click that arrives before the first one is
    // handled, so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.iv_parkstation = Utils.findRequiredViewAsType(source, R.id.iv_parkstation, "field 'iv_parkstation'", ImageView.class);
    target.iv_parking = Utils.findRequiredViewAsType(source, R.id.iv_parking, "field 'iv_parking'", ImageView.class);
    // tv_sure has no field, so the view is kept only in sureView for detaching its listener.
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;
    target.tv_filtrate = null;
    target.iv_parkstation = null;
    target.iv_parking = null;

    filtrateView.setOnClickListener(null);
    filtrateView = null;
    sureView.setOnClickListener(null);
    sureView = null;

    this.target = null;
  }
}
