/*
 * Connects VipPurchaseSuccessActivity's title bar and "check my cards" button to views found by id
 * under source, and sends button clicks to onViewClicked through a debouncing listener. unbind
 * clears both fields and the listener, and it may run only once per binding.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class VipPurchaseSuccessActivity_ViewBinding<T extends VipPurchaseSuccessActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the listener even after the activity's button field is cleared.
     */
    private View checkMyCardsButton;

    @UiThread
    public VipPurchaseSuccessActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
        // One lookup serves both the Button field, through castView, and the click listener.
        view = Utils.findRequiredView(source, R.id.btn_check_my_cards, "field 'btn_check_my_cards' and method 'onViewClicked'");
        target.btn_check_my_cards = Utils.castView(view, R.id.btn_check_my_cards, "field 'btn_check_my_cards'", Button.class);
        checkMyCardsButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is nulled at the end, so calling unbind again throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.tb_titlebar = null;
        target.btn_check_my_cards = null;

        checkMyCardsButton.setOnClickListener(null);
        checkMyCardsButton = null;


        this.target = null;
    }
}
