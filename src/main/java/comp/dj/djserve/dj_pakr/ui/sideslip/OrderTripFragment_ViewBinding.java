/*
 * Assigns the list and the swipe-refresh container of an OrderTripFragment to its fields. Both
 * lookups are required, so a layout without either id makes the constructor throw. unbind sets
 * both fields to null, which lets the fragment's callbacks detect that the views are gone. A
 * second unbind call throws, because target has already been cleared.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;

public class OrderTripFragment_ViewBinding<T extends OrderTripFragment> implements Unbinder {
    protected T target;

    @UiThread
    public OrderTripFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.rv_park_trip = Utils.findRequiredViewAsType(source, R.id.rv_park_trip, "field 'rv_park_trip'", RecyclerView.class);
        target.rfl_refresh = Utils.findRequiredViewAsType(source, R.id.rfl_refresh, "field 'rfl_refresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The guard makes unbind a one-time call. After it succeeds, target is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rv_park_trip = null;
        target.rfl_refresh = null;

        this.target = null;
    }
}
