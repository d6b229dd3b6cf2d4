/*
 * Connects CarportActivity2's view fields to the views under a given root, and clears them again.
 * The constructor looks up each id with findRequiredViewAsType, which checks that the view exists
 * and has the expected type. unbind nulls every field and the stored target, and a second call
 * throws IllegalStateException.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class CarportActivity2_ViewBinding<T extends CarportActivity2> implements Unbinder {
  protected T target;

  @UiThread
  public CarportActivity2_ViewBinding(T target, View source) {
    this.target = target;

    // The description string appears only in the error raised when the id is missing or the view
    // has another type.
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.tv_filtrate = Utils.findRequiredViewAsType(source, R.id.tv_filtrate, "field 'tv_filtrate'", TextView.class);
    target.iv_parkstation = Utils.findRequiredViewAsType(source, R.id.iv_parkstation, "field 'iv_parkstation'", ImageView.class);
    target.iv_parking = Utils.findRequiredViewAsType(source, R.id.iv_parking, "field 'iv_parking'", ImageView.class);
    target.ly_touch_frame = Utils.findRequiredViewAsType(source, R.id.ly_touch_frame, "field 'ly_touch_frame'", LinearLayout.class);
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
    target.ly_touch_frame = null;

    this.target = null;
  }
}
