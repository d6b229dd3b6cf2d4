/*
 * The constructor fills three display fields and two clickable image fields on the target from the
 * source view. The two clickable views are also kept in this object, because unbind() needs those
 * exact views to detach their listeners. After unbind() the target is null, so a second call
 * throws IllegalStateException instead of touching fields that are already cleared.
 */
package comp.dj.djserve.dj_pakr.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;

/**
 * Binds the scan views to the activity and sends clicks on top_back and top_mask to onViewClicked.
 * unbind() reverses all of it.
 */
public class QRcodeActivity_ViewBinding<T extends QRcodeActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind(); its null value is the only marker that the bindings
   * were cleared.
   */
  protected T target;

  /**
   * Kept only so unbind() can remove the listener set on the top_back view.
   */
  private View topBackClickView;

  /**
   * Same role for top_mask; both listeners call the same onViewClicked, which receives the clicked
   * view as its argument.
   */
  private View topMaskClickView;

  @UiThread
  public QRcodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mQrLineView = Utils.findRequiredViewAsType(source, R.id.capture_scan_line, "field 'mQrLineView'", ImageView.class);
    target.mCropLayout = Utils.findRequiredViewAsType(source, R.id.capture_crop_layout, "field 'mCropLayout'", RelativeLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.capture_containter, "field 'mContainer'", RelativeLayout.class);
    // findRequiredView throws with this field and method description if the id is not in the
    // layout, so a layout change shows up here and not later as a null field.
    view = Utils.findRequiredView(source, R.id.top_back, "field 'top_back' and method 'onViewClicked'");
    target.top_back = Utils.castView(view, R.id.top_back, "field 'top_back'", ImageView.class);
    topBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_mask, "field 'top_mask' and method 'onViewClicked'");
    target.top_mask = Utils.castView(view, R.id.top_mask, "field 'top_mask'", ImageView.class);
    topMaskClickView = view;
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

    target.mQrLineView = null;
    target.mCropLayout = null;
    target.mContainer = null;
    target.top_back = null;
    target.top_mask = null;

    // Removing the listeners drops the anonymous classes, which hold a reference to target.
    topBackClickView.setOnClickListener(null);
    topBackClickView = null;
    topMaskClickView.setOnClickListener(null);
    topMaskClickView = null;

    this.target = null;
  }
}
