/*
 * Shows the details of one past parking order through ParkingOrderDetailsPresenter. initData sets
 * up the title bar, builds the presenter with this view, asks it to load the order given by the
 * "indentId" extra and shows a progress dialog, which showIndent dismisses. The public show
 * methods fill the common fields and the time rows. Of the three state methods, showInProgress,
 * showUnpaid and showPaid, each switches the same group of sections on or off. Tapping the status
 * line opens MainActivity for an in-progress order or calls presenter.payOrder for an unpaid one,
 * and openPayPage starts PayActivity with the order.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import comp.dj.djserve.dj_pakr.BaseView;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.bean.ParkingIndentBean;
import comp.dj.djserve.dj_pakr.presenter.ParkingOrderDetailsPresenter;
import comp.dj.djserve.dj_pakr.ui.MainActivity;
import comp.dj.djserve.dj_pakr.ui.parking.PayActivity;
import comp.dj.djserve.dj_pakr.utils.ClickUtils;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

//停车订单详情
public class ParkingOrderHistoryDetailsActivity extends BaseActivity implements BaseView<ParkingOrderDetailsPresenter> {

    //顶部状态栏布局
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    //订单状态
    @BindView(R.id.tv_order_status)
    TextView tv_order_status;
    //停车场名称
    @BindView(R.id.tv_parking_name)
    TextView tv_parking_name;
    //停车场编号
    @BindView(R.id.tv_parking_lot_code)
    TextView tv_parking_lot_code;
    //停车时长
    @BindView(R.id.tv_parking_duration)
    TextView tv_parking_duration;
    //停车费用
    @BindView(R.id.tv_parking_charge)
    TextView tv_parking_charge;
    //预约抵扣布局
    @BindView(R.id.ll_deposit_deduction)
    LinearLayout ll_deposit_deduction;
    //预约抵扣金额
    @BindView(R.id.tv_deposit_deduction)
    TextView tv_deposit_deduction;
    //优惠券抵扣
    @BindView(R.id.tv_discount)
    TextView tv_discount;
    //优惠券抵扣布局
    @BindView(R.id.ll_discount)
    LinearLayout ll_discount;
    //实付款
    @BindView(R.id.tv_real_payment)
    TextView tv_real_payment;
    //出入记录开始时间
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    //出入记录结束时间
    @BindView(R.id.tv_end_time)
    TextView tv_end_time;
    //订单编号
    @BindView(R.id.order_number)
    TextView order_number;
    //支付方式
    @BindView(R.id.tv_payment_method)
    TextView tv_payment_method;
    //下单时间
    @BindView(R.id.tv_order_time)
    TextView tv_order_time;
    //停车计费
    @BindView(R.id.tv_charge_text)
    TextView tv_charge_text;
    //支付方式布局
    @BindView(R.id.ll_payment_method)
    LinearLayout ll_payment_method;
    /**
     * Row holding the parking charge; hidden while parking is in progress and shown for unpaid and
     * paid orders.
     */
    @BindView(R.id.ll_parking_charge)
    LinearLayout ll_parking_charge;
    /**
     * Shown at the end of initData and dismissed in showIndent.
     */
    public NetProgressDialog progressDialog;
    /**
     * Built in initData with this activity; setPresenter does not change it.
     */
    private ParkingOrderDetailsPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_parking_order_history_details;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tb_titlebar.setTitleText("订单详情");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        presenter = new ParkingOrderDetailsPresenter(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing extra gives an empty id rather than null.
        String indentId = bundle.getString("indentId", "");
        presenter.loadOrderDetails(indentId);
        progressDialog = new NetProgressDialog(this);
        progressDialog.show();
    }

    /**
     * Leaves the presenter field alone; the field is assigned in initData instead.
     */
    @Override
    public void setPresenter(ParkingOrderDetailsPresenter presenter) {
    }


    /**
     * Fills the fields common to every order state and closes the loading dialog.
     */
    public void showIndent(ParkingIndentBean indentBean) {
        progressDialog.dismiss();
        tv_parking_name.setText(indentBean.getParkingname());
        tv_parking_lot_code.setText(indentBean.getParkingcode());
        tv_parking_duration.setText(indentBean.getParkpoor());
        order_number.setText(indentBean.getOrdercode());
        // Prefixes the order total with the yuan sign, so an ordertotal of 12 shows as ￥12.
        tv_parking_charge.setText("￥" + indentBean.getOrdertotal());
    }


    /**
     * Shows the text exactly as given; formatting is the caller's job.
     */
    public void showStartTime(String text) {
        tv_start_time.setText(text);
    }

    public void showOrderTime(String text) {
        tv_order_time.setText(text);
    }

    public void showEndTime(String text) {
        tv_end_time.setText(text);
    }

    /**
     * In-progress layout: the deduction, discount, payment, payment-method and charge rows are
     * hidden, and the charge label reads as a running charge. The status line then links back to
     * MainActivity.
     */
    public void showInProgress(ParkingIndentBean indentBean) {
        ll_deposit_deduction.setVisibility(View.GONE);
        ll_discount.setVisibility(View.GONE);
        tv_real_payment.setVisibility(View.GONE);
        ll_payment_method.setVisibility(View.GONE);
        ll_parking_charge.setVisibility(View.GONE);
        tv_charge_text.setText("当前停车计费");
        tv_order_status.setText("停车中 >");
        tv_order_status.setVisibility(View.VISIBLE);
        tv_order_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity starts only when isFastClick returns false, so a quick repeated tap
                // opens it once.
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent(ParkingOrderHistoryDetailsActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Unpaid layout: shows the amount paid and the reservation deduction, hides the discount and
     * payment-method rows, and turns the status line into a pay action.
     */
    public void showUnpaid(ParkingIndentBean indentBean) {
        // Plain string joins, so an orderpay of 12.5 shows as 实付￥12.5 and a bespeakpay of 3 shows
        // as -￥3.
        tv_real_payment.setText("实付￥" + indentBean.getOrderpay());
        tv_deposit_deduction.setText("-￥" + indentBean.getBespeakpay());
        ll_deposit_deduction.setVisibility(View.VISIBLE);
        ll_discount.setVisibility(View.GONE);
        tv_real_payment.setVisibility(View.VISIBLE);
        ll_parking_charge.setVisibility(View.VISIBLE);
        ll_payment_method.setVisibility(View.GONE);
        tv_charge_text.setText("停车计费");
        tv_order_status.setText("您还未付款 >");
        tv_order_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment is passed to the presenter rather than started here.
                presenter.payOrder();
            }
        });
        tv_order_status.setVisibility(View.VISIBLE);
    }

    /**
     * Starts PayActivity with the whole order under "indentBeans" and a paystatus of 1.
     */
    public void openPayPage(ParkingIndentBean indentBean) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("indentBeans", indentBean);
        intent.putExtra("paystatus", 1);
        startActivity(intent);
    }

    /**
     * Paid layout: shows the amounts and payment-method row and hides the status line after
     * clearing its text. The discount row stays hidden here, as it does in the other two states.
     */
    public void showPaid(ParkingIndentBean indentBean) {
        tv_real_payment.setText("实付￥" + indentBean.getOrderpay());
        tv_deposit_deduction.setText("-￥" + indentBean.getBespeakpay());
        ll_deposit_deduction.setVisibility(View.VISIBLE);
        ll_parking_charge.setVisibility(View.VISIBLE);
        ll_discount.setVisibility(View.GONE);
        ll_payment_method.setVisibility(View.VISIBLE);
        tv_charge_text.setText("停车计费");
        tv_order_status.setText("");
        tv_order_status.setVisibility(View.GONE);
    }
}
