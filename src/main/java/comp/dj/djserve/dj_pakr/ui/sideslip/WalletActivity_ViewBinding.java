/*
 * Links WalletActivity's fields and click handler to views in source. The title bar and balance
 * text are bound only as fields, and the four rows are bound both as fields and as click targets.
 * my_cards is a click target only and has no field. Every listener forwards to onViewClicked,
 * which branches on the view id. The clicked views are kept in private fields so unbind can remove
 * their listeners. unbind clears the target's fields, detaches every listener and drops the
 * target; a second call throws.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class WalletActivity_ViewBinding<T extends WalletActivity> implements Unbinder {
    protected T target;

    /**
     * These are kept only so unbind can remove the listeners; the target has no field for
     * my_cards.
     */
    private View myCardsView;
    private View consumptionView;
    private View carrierOperatorView;
    private View bankCardView;
    private View myWalletView;

    @UiThread
    public WalletActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
        // findRequiredView fails when the id is missing, and castView then checks the type. The
        // messages name both the field and the onViewClicked method.
        View view1 = Utils.findRequiredView(source, R.id.rl_my_wallet, "field 'rl_my_wallet' and method 'onViewClicked'");
        target.rl_my_wallet = Utils.castView(view1, R.id.rl_my_wallet, "field 'rl_my_wallet'", RelativeLayout.class);
        myWalletView = view1;
        // DebouncingOnClickListener filters out rapid repeat clicks before forwarding the click to
        // onViewClicked.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.rl_consumption, "field 'rl_consumption' and method 'onViewClicked'");
        target.rl_consumption = Utils.castView(view2, R.id.rl_consumption, "field 'rl_consumption'", RelativeLayout.class);
        consumptionView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        View view3 = Utils.findRequiredView(source, R.id.rl_carrieroperator, "field 'rl_carrieroperator' and method 'onViewClicked'");
        target.rl_carrieroperator = Utils.castView(view3, R.id.rl_carrieroperator, "field 'rl_carrieroperator'", RelativeLayout.class);
        carrierOperatorView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        View view4 = Utils.findRequiredView(source, R.id.rl_bank_card, "field 'rl_bank_card' and method 'onViewClicked'");
        target.rl_bank_card = Utils.castView(view4, R.id.rl_bank_card, "field 'rl_bank_card'", RelativeLayout.class);
        bankCardView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // Bound only for its click; it is not assigned to any field on the target.
        View view5 = Utils.findRequiredView(source, R.id.my_cards, "method 'onViewClicked'");
        myCardsView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Throws if unbind is called a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tb_titlebar = null;
        target.rl_my_wallet = null;
        target.tv_balance = null;
        target.rl_consumption = null;
        target.rl_carrieroperator = null;
        target.rl_bank_card = null;

        // Each listener holds the final target, so removing the listeners stops the views from
        // keeping the activity reachable.
        myWalletView.setOnClickListener(null);
        myWalletView = null;
        consumptionView.setOnClickListener(null);
        consumptionView = null;
        carrierOperatorView.setOnClickListener(null);
        carrierOperatorView = null;
        bankCardView.setOnClickListener(null);
        bankCardView = null;
        myCardsView.setOnClickListener(null);
        myCardsView = null;

        this.target = null;
    }
}
