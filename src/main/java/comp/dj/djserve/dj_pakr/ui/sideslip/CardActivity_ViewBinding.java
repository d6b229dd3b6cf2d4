/*
 * Fills CardActivity's seven ButterKnife view fields by id from a source view, and clears them
 * again on unbind. The constructor assigns every field. unbind sets each field and the stored
 * target to null, so a second unbind throws.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class CardActivity_ViewBinding<T extends CardActivity> implements Unbinder {
  /**
   * Activity whose fields are filled. It is null after unbind, and that is how a repeated unbind
   * is detected.
   */
  protected T target;

  @UiThread
  public CardActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", TextView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.rb_couponcards = Utils.findRequiredViewAsType(source, R.id.rb_couponcards, "field 'rb_couponcards'", RadioButton.class);
    target.rb_vipcards = Utils.findRequiredViewAsType(source, R.id.rb_vipcards, "field 'rb_vipcards'", RadioButton.class);
    target.rg_pager = Utils.findRequiredViewAsType(source, R.id.rg_pager, "field 'rg_pager'", RadioGroup.class);
    target.rl_line = Utils.findRequiredViewAsType(source, R.id.rl_line, "field 'rl_line'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tb_titlebar = null;
    target.line = null;
    target.viewpager = null;
    target.rb_couponcards = null;
    target.rb_vipcards = null;
    target.rg_pager = null;
    target.rl_line = null;

    // Dropping the target lets this binder release the activity.
    this.target = null;
  }
}
