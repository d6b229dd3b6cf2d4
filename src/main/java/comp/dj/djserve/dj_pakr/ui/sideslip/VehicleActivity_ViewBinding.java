/*
 * Connects VehicleActivity's bound fields to views found in its layout, and releases them again.
 * The constructor fills six fields and gives the add icon and the add row each a click listener
 * that calls onViewClick, which opens the add screen for either id. unbind clears the fields and
 * both listeners; it may run once only, and a second call throws IllegalStateException.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class VehicleActivity_ViewBinding<T extends VehicleActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can still detach the listeners after the target's own fields have been
     * nulled.
     */
    private View ivAddVehicleView;

    private View rlAddVehicleView;

    @UiThread
    public VehicleActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.vehicle_titleBar = Utils.findRequiredViewAsType(source, R.id.vehicle_titleBar, "field 'vehicle_titleBar'", TitleBar.class);
        View view;
        // The view id is add_vehicle but the field is iv_add_vehicle; the description string names
        // the field, so a failed lookup points to it.
        view = Utils.findRequiredView(source, R.id.add_vehicle, "field 'iv_add_vehicle' and method 'onViewClick'");
        target.iv_add_vehicle = Utils.castView(view, R.id.add_vehicle, "field 'iv_add_vehicle'", ImageView.class);
        ivAddVehicleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_add_vehicle, "field 'rl_add_vehicle' and method 'onViewClick'");
        target.rl_add_vehicle = Utils.castView(view, R.id.rl_add_vehicle, "field 'rl_add_vehicle'", RelativeLayout.class);
        rlAddVehicleView = view;
        // Both listeners call the same onViewClick, which branches on the view id, and the
        // debouncing suppresses rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.rv_vehicle_info = Utils.findRequiredViewAsType(source, R.id.rv_vehicle_info, "field 'rv_vehicle_info'", RecyclerView.class);
        target.ll_vehicle_info_empty = Utils.findRequiredViewAsType(source, R.id.ll_vehicle_info_empty, "field 'll_vehicle_info_empty'", LinearLayout.class);
        target.vehicle_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.vehicle_swipeRefreshLayout, "field 'vehicle_swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vehicle_titleBar = null;
        target.iv_add_vehicle = null;
        target.rl_add_vehicle = null;
        target.rv_vehicle_info = null;
        target.ll_vehicle_info_empty = null;
        target.vehicle_swipeRefreshLayout = null;

        // Removing the listeners drops their hold on the target. Nulling target last, below, marks
        // this binding as used.
        ivAddVehicleView.setOnClickListener(null);
        ivAddVehicleView = null;
        rlAddVehicleView.setOnClickListener(null);
        rlAddVehicleView = null;

        this.target = null;
    }
}
