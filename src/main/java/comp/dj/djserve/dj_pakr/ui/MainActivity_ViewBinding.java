/*
 * Connects the main screen's layout, including a drawer, a title bar and a map view, to a
 * MainActivity. The constructor looks up every required view by id and stores thirteen of them in
 * the activity's fields. It also attaches debouncing click listeners to nine views: six forward to
 * onViewButton(View) and three to onViewClicked(View). Four of the clickable views get only a
 * listener and no field. unbind() nulls the thirteen fields, detaches all nine listeners and then
 * clears target, so it may run once per binding.
 */
package comp.dj.djserve.dj_pakr.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind(); a null value means the binding has already been released.
   */
  protected T target;

  /**
   * One reference per clickable view, held only so unbind() can clear its listener; for the
   * listener-only views this is the sole handle.
   */
  private View personageMessageView;

  private View logoutView;

  private View scanView;

  private View vipView;

  private View searchView;

  private View nearView;

  private View parkTripView;

  private View walletView;

  private View myVehicleView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a DrawerLayout, so a
    // layout change fails here at construction rather than as a later null.
    target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
    target.include_main = Utils.findRequiredViewAsType(source, R.id.include_main, "field 'include_main'", LinearLayout.class);
    target.include_drawer = Utils.findRequiredViewAsType(source, R.id.include_drawer, "field 'include_drawer'", LinearLayout.class);
    // The description names both the field and the handler because this one lookup serves both the
    // cast and the listener.
    view = Utils.findRequiredView(source, R.id.ll_personage_message, "field 'll_personage_message' and method 'onViewButton'");
    target.ll_personage_message = Utils.castView(view, R.id.ll_personage_message, "field 'll_personage_message'", LinearLayout.class);
    personageMessageView = view;
    // The debouncing listener discards a tap arriving too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Drawer entries and search go to onViewButton; the activity tells sources apart by
        // p0.getId().
        target.onViewButton(p0);
      }
    });
    target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
    target.mv_mapview = Utils.findRequiredViewAsType(source, R.id.mv_mapview, "field 'mv_mapview'", TextureMapView.class);
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tv_logout' and method 'onViewButton'");
    target.tv_logout = Utils.castView(view, R.id.tv_logout, "field 'tv_logout'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewButton(p0);
      }
    });
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'iv_scan' and method 'onViewClicked'");
    target.iv_scan = Utils.castView(view, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Scan, VIP and nearby taps go to the separate onViewClicked handler instead.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vip, "field 'iv_vip' and method 'onViewClicked'");
    target.iv_vip = Utils.castView(view, R.id.iv_vip, "field 'iv_vip'", ImageView.class);
    vipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tv_search' and method 'onViewButton'");
    target.tv_search = Utils.castView(view, R.id.tv_search, "field 'tv_search'", TextView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewButton(p0);
      }
    });
    target.tv_versionName = Utils.findRequiredViewAsType(source, R.id.tv_versionName, "field 'tv_versionName'", TextView.class);
    // Listener-only view: the description mentions just the method, and the view is never stored
    // on the activity.
    view = Utils.findRequiredView(source, R.id.tv_near, "method 'onViewClicked'");
    nearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_park_trip, "method 'onViewButton'");
    parkTripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wallet, "method 'onViewButton'");
    walletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_vehicle, "method 'onViewButton'");
    myVehicleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewButton(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Local copy so the null check and the clearing below act on the same reference.
    T target = this.target;
    if (target == null) {
      // Thrown if unbind() is called again after the previous call reset target.
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.drawer_layout = null;
    target.include_main = null;
    target.include_drawer = null;
    target.ll_personage_message = null;
    target.tb_titlebar = null;
    target.mv_mapview = null;
    target.tv_logout = null;
    target.iv_head = null;
    target.tv_phone = null;
    target.iv_scan = null;
    target.iv_vip = null;
    target.tv_search = null;
    target.tv_versionName = null;

    // Listeners are removed through the references kept in this binding, because the listener-only
    // views cannot be reached through the activity and the other fields were just nulled.
    personageMessageView.setOnClickListener(null);
    personageMessageView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    vipView.setOnClickListener(null);
    vipView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    nearView.setOnClickListener(null);
    nearView = null;
    parkTripView.setOnClickListener(null);
    parkTripView = null;
    walletView.setOnClickListener(null);
    walletView = null;
    myVehicleView.setOnClickListener(null);
    myVehicleView = null;

    this.target = null;
  }
}
