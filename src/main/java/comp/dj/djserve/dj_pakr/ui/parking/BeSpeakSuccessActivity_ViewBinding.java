/*
 * Wires BeSpeakSuccessActivity's title bar and four text fields to views found in source. Each
 * lookup throws if its id is missing or the view has the wrong type. unbind nulls those fields and
 * the target, and throws IllegalStateException if it is called again after clearing.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class BeSpeakSuccessActivity_ViewBinding<T extends BeSpeakSuccessActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BeSpeakSuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.tv_parkname = Utils.findRequiredViewAsType(source, R.id.tv_parkname, "field 'tv_parkname'", TextView.class);
    target.tv_parkcode = Utils.findRequiredViewAsType(source, R.id.tv_parkcode, "field 'tv_parkcode'", TextView.class);
    target.tv_parkaddress = Utils.findRequiredViewAsType(source, R.id.tv_parkaddress, "field 'tv_parkaddress'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks bindings that were already released, so a repeated unbind is reported
    // instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;
    target.tv_parkname = null;
    target.tv_parkcode = null;
    target.tv_parkaddress = null;
    target.tv_time = null;

    this.target = null;
  }
}
