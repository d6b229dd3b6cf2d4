/*
 * Connects NearVipParkingActivity's four @BindView fields to views in the inflated layout, in
 * ButterKnife's binding pattern. The constructor finds each required view by id and casts it to
 * the field's type. unbind sets those fields back to null and can be called only once.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

/**
 * Generic over the activity type so a subclass of the activity can reuse this binding.
 */
public class NearVipParkingActivity_ViewBinding<T extends NearVipParkingActivity> implements Unbinder {
    protected T target;

    @UiThread
    public NearVipParkingActivity_ViewBinding(T target, View source) {
        this.target = target;
        // A missing id or a view of the wrong type fails here, naming the field in the error.
        target.include_main = Utils.findRequiredViewAsType(source, R.id.include_main, "field 'include_main'", LinearLayout.class);
        target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
        target.nearParkStation_RecyclerView =Utils.findRequiredViewAsType(source, R.id.nearParkStation_RecyclerView, "field 'nearParkStation_RecyclerView'", RecyclerView.class);
        target.near_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.near_swipeRefreshLayout, "field 'near_swipeRefreshLayout'", SwipeRefreshLayout.class);

    }
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws, so bindings cannot be cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.include_main = null;
        target.tb_titlebar = null;
        target.nearParkStation_RecyclerView = null;
        target.near_swipeRefreshLayout = null;
        // Clearing target is what marks this binding as spent.
        this.target = null;
    }
}
