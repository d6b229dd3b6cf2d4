/*
 * Links VipCardsFragment's list and refresh layout fields to views found by id in source, and
 * clears them again on unbind. findRequiredViewAsType fails if a view is missing or has the wrong
 * type, and its message names the field. unbind works only once, because it sets target to null.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;

public class VipCardsFragment_ViewBinding<T extends VipCardsFragment> implements Unbinder {
    protected T target;

    @UiThread
    public VipCardsFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.rv_vip_cards = Utils.findRequiredViewAsType(source, R.id.rv_vip_cards, "field 'rv_vip_cards'", RecyclerView.class);
        target.rfl_refresh = Utils.findRequiredViewAsType(source, R.id.rfl_refresh, "field 'rfl_refresh'", SwipeRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call to unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rv_vip_cards = null;
        target.rfl_refresh = null;

        this.target = null;
    }
}
