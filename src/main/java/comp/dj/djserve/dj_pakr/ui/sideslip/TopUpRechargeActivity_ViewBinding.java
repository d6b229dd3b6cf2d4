/*
 * Wires the top-up screen's views into a TopUpRechargeActivity and later releases them. The
 * constructor finds each view by id in the source view, casts it to its widget type and stores it
 * in the matching target field. The six amount check boxes, the two payment rows, the two payment
 * radio buttons and the pay button also get a click listener that forwards to the target's
 * onViewClicked. unbind reverses this once, clearing the target's fields, removing the listeners
 * and dropping the target.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

/**
 * The type parameter lets the binding serve TopUpRechargeActivity or any subclass, since it only
 * touches fields and the onViewClicked method that such types inherit.
 */
public class TopUpRechargeActivity_ViewBinding<T extends TopUpRechargeActivity> implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, so a null value here is how a second unbind
     * call is detected.
     */
    protected T target;

    /**
     * Each ...View field keeps the raw view that received a click listener, because unbind nulls
     * the target's typed fields first and needs these references to detach the listeners
     * afterwards.
     */
    private View cbYuan10View;

    private View cbYuan20View;

    private View cbYuan50View;

    private View cbYuan100View;

    private View cbYuan200View;

    private View cbYuan500View;

    private View rlWeixinPayView;

    private View rbWeixinPayView;

    private View rlAlipayPayView;

    private View rbAlipayPayView;

    private View btnGopayView;

    @UiThread
    public TopUpRechargeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tb_titlebar = Utils.findRequiredViewAsType(source, R.id.tb_titlebar, "field 'tb_titlebar'", TitleBar.class);
        View view;
        // Clickable views use findRequiredView followed by castView rather than a single typed
        // lookup, because the untyped View is also needed for the listener and for the field that
        // unbind uses.
        view = Utils.findRequiredView(source, R.id.cb_yuan_10, "field 'cb_yuan_10' and method 'onViewClicked'");
        target.cb_yuan_10 = Utils.castView(view, R.id.cb_yuan_10, "field 'cb_yuan_10'", CheckBox.class);
        cbYuan10View = view;
        // All eleven clickable views share one handler, onViewClicked, which has to tell them
        // apart by v.getId(). The debouncing listener suppresses rapid repeat taps, so a quick
        // double tap on an amount is not delivered twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_yuan_20, "field 'cb_yuan_20' and method 'onViewClicked'");
        target.cb_yuan_20 = Utils.castView(view, R.id.cb_yuan_20, "field 'cb_yuan_20'", CheckBox.class);
        cbYuan20View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_yuan_50, "field 'cb_yuan_50' and method 'onViewClicked'");
        target.cb_yuan_50 = Utils.castView(view, R.id.cb_yuan_50, "field 'cb_yuan_50'", CheckBox.class);
        cbYuan50View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_yuan_100, "field 'cb_yuan_100' and method 'onViewClicked'");
        target.cb_yuan_100 = Utils.castView(view, R.id.cb_yuan_100, "field 'cb_yuan_100'", CheckBox.class);
        cbYuan100View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_yuan_200, "field 'cb_yuan_200' and method 'onViewClicked'");
        target.cb_yuan_200 = Utils.castView(view, R.id.cb_yuan_200, "field 'cb_yuan_200'", CheckBox.class);
        cbYuan200View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cb_yuan_500, "field 'cb_yuan_500' and method 'onViewClicked'");
        target.cb_yuan_500 = Utils.castView(view, R.id.cb_yuan_500, "field 'cb_yuan_500'", CheckBox.class);
        cbYuan500View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The WeChat row and its radio button are bound separately, each with a listener, so a tap
        // on either one reaches onViewClicked, with the row's id or the button's id.
        view = Utils.findRequiredView(source, R.id.rl_weixin_pay, "field 'rl_weixin_pay' and method 'onViewClicked'");
        target.rl_weixin_pay = Utils.castView(view, R.id.rl_weixin_pay, "field 'rl_weixin_pay'", RelativeLayout.class);
        rlWeixinPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_weixin_pay, "field 'rb_weixin_pay' and method 'onViewClicked'");
        target.rb_weixin_pay = Utils.castView(view, R.id.rb_weixin_pay, "field 'rb_weixin_pay'", RadioButton.class);
        rbWeixinPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_alipay_pay, "field 'rl_alipay_pay' and method 'onViewClicked'");
        target.rl_alipay_pay = Utils.castView(view, R.id.rl_alipay_pay, "field 'rl_alipay_pay'", RelativeLayout.class);
        rlAlipayPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_alipay_pay, "field 'rb_alipay_pay' and method 'onViewClicked'");
        target.rb_alipay_pay = Utils.castView(view, R.id.rb_alipay_pay, "field 'rb_alipay_pay'", RadioButton.class);
        rbAlipayPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Display-only views such as the balance text get no listener and no raw-view field;
        // unbind only nulls them on the target.
        target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_gopay, "field 'btn_gopay' and method 'onViewClicked'");
        target.btn_gopay = Utils.castView(view, R.id.btn_gopay, "field 'btn_gopay'", Button.class);
        btnGopayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Each id is searched independently in source, so the order of these lookups does not
        // affect the result.
        target.et_money_number = Utils.findRequiredViewAsType(source, R.id.et_money_number, "field 'et_money_number'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied to a local so the null check and the clearing below act on the same
        // reference; a repeated call finds null and throws before touching anything.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the target's view fields releases the layout from the activity even if the
        // activity object lives on.
        target.tb_titlebar = null;
        target.cb_yuan_10 = null;
        target.cb_yuan_20 = null;
        target.cb_yuan_50 = null;
        target.cb_yuan_100 = null;
        target.cb_yuan_200 = null;
        target.cb_yuan_500 = null;
        target.rl_weixin_pay = null;
        target.rb_weixin_pay = null;
        target.rl_alipay_pay = null;
        target.rb_alipay_pay = null;
        target.tv_balance = null;
        target.btn_gopay = null;
        target.et_money_number = null;

        // Removing each listener drops the anonymous class and, with it, its hold on target. These
        // fields are never null at this point, because the constructor sets all of them and the
        // check above stops a second run.
        cbYuan10View.setOnClickListener(null);
        cbYuan10View = null;
        cbYuan20View.setOnClickListener(null);
        cbYuan20View = null;
        cbYuan50View.setOnClickListener(null);
        cbYuan50View = null;
        cbYuan100View.setOnClickListener(null);
        cbYuan100View = null;
        cbYuan200View.setOnClickListener(null);
        cbYuan200View = null;
        cbYuan500View.setOnClickListener(null);
        cbYuan500View = null;
        rlWeixinPayView.setOnClickListener(null);
        rlWeixinPayView = null;
        rbWeixinPayView.setOnClickListener(null);
        rbWeixinPayView = null;
        rlAlipayPayView.setOnClickListener(null);
        rlAlipayPayView = null;
        rbAlipayPayView.setOnClickListener(null);
        rbAlipayPayView = null;
        btnGopayView.setOnClickListener(null);
        btnGopayView = null;

        // Cleared last, which marks this binding as spent for the check at the top of unbind.
        this.target = null;
    }
}
