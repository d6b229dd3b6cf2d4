/*
 * Connects VipMonthlyPaymentActivity's view fields to views found by id under source, and routes
 * buy-button clicks to the activity's onClick through a debouncing listener. The required-view
 * lookups fail when an id is missing from the layout. unbind clears the same fields and the
 * listener, and it may run only once per binding.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class VipMonthlyPaymentActivity_ViewBinding<T extends VipMonthlyPaymentActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the click listener. The activity itself has no field for this
     * button.
     */
    private View buyButton;

    @UiThread
    public VipMonthlyPaymentActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.vipmp_titleBar = Utils.findRequiredViewAsType(source, R.id.vipmp_titleBar, "field 'vipmp_titleBar'", TitleBar.class);
        target.ll_isVip = Utils.findRequiredViewAsType(source, R.id.ll_isVip, "field 'll_isVip'", LinearLayout.class);
        target.tv_vip_info = Utils.findRequiredViewAsType(source, R.id.tv_vip_info, "field 'tv_vip_info'", TextView.class);
        target.tv_parkLot = Utils.findRequiredViewAsType(source, R.id.tv_parkLot, "field 'tv_parkLot'", TextView.class);
        target.tv_park_address = Utils.findRequiredViewAsType(source, R.id.tv_park_address, "field 'tv_park_address'", TextView.class);
        target.vip_cards_list = Utils.findRequiredViewAsType(source, R.id.vip_cards_list, "field 'vip_cards_list'", RecyclerView.class);
        target.tv_park_area_name = Utils.findRequiredViewAsType(source, R.id.tv_park_area_name, "field 'tv_park_area_name'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_buy, "method 'onClick'");
        buyButton = view;
        // The debouncing listener collapses rapid repeat taps into one call, so one burst of taps
        // starts the pay screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.vipmp_titleBar = null;
        target.ll_isVip = null;
        target.tv_vip_info = null;
        target.tv_parkLot = null;
        target.tv_park_address = null;
        target.vip_cards_list = null;
        target.tv_park_area_name = null;

        // Removing the listener drops the anonymous listener's reference to target along with the
        // button reference.
        buyButton.setOnClickListener(null);
        buyButton = null;


        this.target = null;
    }
}
