/*
 * Fills SplashActivity's single view field, the ViewPager, from the source view and clears it
 * again in unbind(), which throws if it is called a second time.
 */
package comp.dj.djserve.dj_pakr.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.splashViewPager = Utils.findRequiredViewAsType(source, R.id.splashViewPager, "field 'splashViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind() has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.splashViewPager = null;

    this.target = null;
  }
}
