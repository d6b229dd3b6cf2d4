/*
 * Displays one parking reservation order and lets the user cancel it or go to payment. initData
 * reads the order id from the Intent extras and asks a new BespeakHistoryDetailsPresenter to load
 * it. showIndent fills the text fields from an order bean, and updateStatusView chooses what the
 * status line and cancel button show. Cancelling runs in steps: a tap asks the presenter for a
 * timeout check, confirming the dialog calls cancelBespeak, and onCancelResult reports the
 * outcome. Tapping the unpaid status asks the presenter to pay, and goToPay opens PayActivity with
 * the order.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import comp.dj.djserve.dj_pakr.BaseView;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.bean.AppointmentIndentBean;
import comp.dj.djserve.dj_pakr.presenter.BespeakHistoryDetailsPresenter;
import comp.dj.djserve.dj_pakr.ui.parking.PayActivity;
import comp.dj.djserve.dj_pakr.utils.ClickUtils;
import comp.dj.djserve.dj_pakr.utils.DateUtils;
import comp.dj.djserve.dj_pakr.utils.DateUtils2;
import comp.dj.djserve.dj_pakr.widget.ComfirmDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class BespeakHistoryDetailsActivity extends BaseActivity implements BaseView<BespeakHistoryDetailsPresenter> {
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.tv_indent)
    TextView tv_indent;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tv_appointment_time)
    TextView tv_appointment_time;
    @BindView(R.id.tv_create_time)
    TextView tv_create_time;
    @BindView(R.id.tv_appointment_money)
    TextView tv_appointment_money;
    @BindView(R.id.tv_park_name)
    TextView tv_park_name;
    @BindView(R.id.tv_bespeak_status)
    TextView tv_bespeak_status;
    @BindView(R.id.tv_cancel_indent)
    TextView tv_cancel_indent;
    @BindView(R.id.ll_surplus_time)
    LinearLayout ll_surplus_time;
    @BindView(R.id.tv_surplus_time)
    TextView tv_surplus_time;

    private String indentId;
    private int bespeakStatus;

    private BespeakHistoryDetailsPresenter presenter;
    /**
     * Holds the last bean passed to showIndent and is null until then.
     */
    private AppointmentIndentBean indentBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bespeak_history_details;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        // The launching Intent must carry extras, with the order id under "indentId" and the
        // status under "bespeakstatus". getInt yields 0 when the status key is absent.
        Bundle extras = getIntent().getExtras();
        indentId = extras.getString("indentId");
        bespeakStatus = extras.getInt("bespeakstatus");

        presenter = new BespeakHistoryDetailsPresenter();
        // Attaches this screen to the presenter before the first request goes out.
        presenter.attachView(this);

        presenter.loadBespeak(indentId);
    }

    @Override
    public void setPresenter(BespeakHistoryDetailsPresenter presenter) {

    }

    @OnClick({R.id.tv_cancel_indent})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel_indent://取消
                // isFastClick filters rapid repeat taps on top of the debouncing in the generated
                // binding. The cancel flow starts with the timeout check, not with cancelBespeak.
                if (!ClickUtils.isFastClick()) {
                    presenter.checkBespeakTimeout();
                }

                break;
        }
    }

    public void initTitleBar() {
        tb_titlebar.setTitleText("预约订单");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    ///根据状态显示不同信息
    public void updateStatusView(AppointmentIndentBean appointmentIndentBean) {
        // Status codes: -1 and -2 mean cancelled, 0 unpaid, 1 being booked, 2 hides both the
        // status and the cancel button, and 3 means booked with the remaining time shown. Any
        // other value leaves every view as it was.
        switch (appointmentIndentBean.getBespeakstatus()) {
            case -1:
            case -2:
                ll_surplus_time.setVisibility(View.GONE);
                tv_bespeak_status.setText("已取消");
                tv_cancel_indent.setVisibility(View.GONE);
                break;
            case 0:
                tv_bespeak_status.setText("您还未付款>");
                // Only in the unpaid state does tapping the status line ask the presenter to start
                // payment.
                tv_bespeak_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.payBespeak();
                    }
                });
                ll_surplus_time.setVisibility(View.GONE);
                tv_cancel_indent.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_bespeak_status.setText("正在为您预约>");
                ll_surplus_time.setVisibility(View.GONE);
                tv_cancel_indent.setVisibility(View.VISIBLE);
                break;
            case 2:
                ll_surplus_time.setVisibility(View.GONE);
                tv_bespeak_status.setVisibility(View.GONE);
                tv_cancel_indent.setVisibility(View.GONE);
                break;
            case 3://预约成功
                // Only status 3 shows the remaining-time row, whose text showIndent fills from
                // getRemaining.
                ll_surplus_time.setVisibility(View.VISIBLE);
                tv_bespeak_status.setText("已预订");
                tv_cancel_indent.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void showIndent(AppointmentIndentBean indentBean) {
        this.indentBean = indentBean;
        tv_indent.setText(indentBean.getBespeakcode());
        tv_location.setText(indentBean.getParkingcode());
        tv_appointment_money.setText("￥" + indentBean.getBsamount());
        // A null start time shows "-". Otherwise the value is parsed by DateUtils2.parseDate,
        // which takes no pattern argument, and is shown as year, month, day and hour:minute.
        if (indentBean.getBsstart() != null) {
            String startTime = DateUtils2.formatDate(
                    DateUtils2.parseDate(indentBean.getBsstart()),
                    "yyyy年MM月dd日 HH:mm");
            tv_appointment_time.setText(startTime);
        } else {
            tv_appointment_time.setText("-");
        }

        tv_appointment_money.setText("￥" + indentBean.getBsamount());
        // The creation date is read with the pattern yyyy-MM-dd HH:mm:ss and rewritten in the same
        // year-month-day hour:minute form used for the start time.
        String createTime = DateUtils.formatDate(
                DateUtils.parseDate(
                        indentBean.getCreatedate(),
                        "yyyy-MM-dd HH:mm:ss"),
                "yyyy年MM月dd日 HH:mm");
        tv_create_time.setText(createTime);

        tv_surplus_time.setText(indentBean.getRemaining());
        tv_park_name.setText(indentBean.getParkingname());

    }

    public void onCancelResult(Boolean result) {
        // result is unboxed here, so it must not be null. On success the user is sent back to the
        // main screen through navigationToMain.
        if (result) {
            ToastUtils.showLongToast("取消成功");
            navigationToMain();
        } else {
            ToastUtils.showLongToast("取消失败");
        }
    }


    /**
     * 显示是否取消弹窗
     */
    public void showCancelDialog() {
        // The warning tells the user the deposit is not refunded, and the dialog's tv_cancel
        // button is relabelled "确定".
        final ComfirmDialog dialog = new ComfirmDialog(context);
        dialog.show();
        dialog.setMessage("是否确定取消订单？您的定金将不予返还，详情请咨询客服。");
        dialog.setTextById(R.id.tv_cancel, "确定");
        dialog.setOnConfirmClickListener(new ComfirmDialog.OnConfirmClickListener() {
            @Override
            public void onCancel(View view) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(View view) {
                // Only the confirm path sends the cancel request; the other button just closes the
                // dialog.
                dialog.dismiss();
                presenter.cancelBespeak();
            }
        });
    }

    public void showCancelUnavailable() {
        ToastUtils.showShortToast("当前无法取消，请稍后再试");
    }

    public void goToPay(AppointmentIndentBean bean) {
        // A null bean is ignored. Otherwise PayActivity receives the order under "indentBean"
        // together with paystatus 1.
        if (bean != null) {
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("indentBean", bean);
            intent.putExtra("paystatus", 1);
            startActivity(intent);
        }
    }

}
