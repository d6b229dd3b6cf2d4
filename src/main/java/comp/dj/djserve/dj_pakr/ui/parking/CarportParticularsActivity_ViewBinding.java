/*
 * Connects CarportParticularsActivity's annotated fields to views in the layout and sends clicks
 * on its two buttons to onViewClicked. The constructor looks up each id under source and fails at
 * once if a required view is missing or has the wrong type. unbind undoes all of this.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class CarportParticularsActivity_ViewBinding<T extends CarportParticularsActivity> implements Unbinder {
  protected T target;

  /**
   * The button views are kept here so unbind can still detach their listeners after the target's
   * fields are cleared.
   */
  private View viewBtnUnlocking;

  private View viewBtnImmediatelyAppoint;

  @UiThread
  public CarportParticularsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.btn_unlocking, "field 'btn_unlocking' and method 'onViewClicked'");
    target.btn_unlocking = Utils.castView(view, R.id.btn_unlocking, "field 'btn_unlocking'", Button.class);
    viewBtnUnlocking = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so a fast double tap
    // reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_immediately_appoint, "field 'btn_immediately_appoint' and method 'onViewClicked'");
    target.btn_immediately_appoint = Utils.castView(view, R.id.btn_immediately_appoint, "field 'btn_immediately_appoint'", Button.class);
    viewBtnImmediatelyAppoint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_parkname = Utils.findRequiredViewAsType(source, R.id.tv_parkname, "field 'tv_parkname'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_titlebar = null;
    target.btn_unlocking = null;
    target.btn_immediately_appoint = null;
    target.tv_parkname = null;

    // Removing the listeners stops the views from keeping a reference to the activity through the
    // anonymous callbacks.
    viewBtnUnlocking.setOnClickListener(null);
    viewBtnUnlocking = null;
    viewBtnImmediatelyAppoint.setOnClickListener(null);
    viewBtnImmediatelyAppoint = null;
  }
}
