/*
 * Connects SearchActivity's annotated fields and click handler to the views of its layout. The
 * constructor looks up the back button, city label, search field and list, and fails if any of
 * them is missing or has the wrong type. It gives the first two views a debounced listener that
 * calls target.onClick. unbind clears those fields and listeners so the activity and views can be
 * released, and it can run only once.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the back button's click listener.
   */
  private View view2131296622;

  /**
   * Kept only so unbind can remove the city label's click listener.
   */
  private View view2131296837;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onClick'");
    target.rl_back = Utils.castView(view, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
    view2131296622 = view;
    // Passes each click to onClick, where the view id decides between finishing and opening the
    // city picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_city, "field 'tv_search_city' and method 'onClick'");
    target.tv_search_city = Utils.castView(view, R.id.tv_search_city, "field 'tv_search_city'", TextView.class);
    view2131296837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.actv_text = Utils.findRequiredViewAsType(source, R.id.actv_text, "field 'actv_text'", AutoCompleteTextView.class);
    target.lv_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lv_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_back = null;
    target.tv_search_city = null;
    target.actv_text = null;
    target.lv_list = null;

    view2131296622.setOnClickListener(null);
    view2131296622 = null;
    view2131296837.setOnClickListener(null);
    view2131296837 = null;

    this.target = null;
  }
}
