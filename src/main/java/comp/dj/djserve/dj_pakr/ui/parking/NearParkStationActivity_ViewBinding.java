/*
 * Connects the four view fields of NearParkStationActivity to views found by id in a source view,
 * and disconnects them again. The constructor looks up each view and casts it to the field's type,
 * and Utils.findRequiredViewAsType fails when a view is absent. unbind then sets those fields to
 * null and drops the target.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class NearParkStationActivity_ViewBinding<T extends NearParkStationActivity> implements Unbinder {
    protected T target;

    @UiThread
    public NearParkStationActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
        target.nearParkStation_RecyclerView = Utils.findRequiredViewAsType(source, R.id.nearParkStation_RecyclerView, "field 'nearParkStation_RecyclerView'", RecyclerView.class);
        target.near_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.near_swipeRefreshLayout, "field 'near_swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.act_near = Utils.findRequiredViewAsType(source, R.id.act_near, "field 'act_near'", AutoCompleteTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already null and throws, so unbinding can happen only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tb_titlebar = null;
        target.nearParkStation_RecyclerView = null;
        target.near_swipeRefreshLayout = null;
        target.act_near = null;

        this.target = null;
    }
}
