/*
 * Shows one parking station passed in through the launching Intent, with its name, address and fee
 * note, and leads on to choosing a space or buying a VIP card. initData stops trip-order polling,
 * builds the presenter, then fills the views; a station with a fee note asks the presenter for its
 * park cards. The public setters and show/hide methods update vipCards, endDate and the VIP row
 * after creation, and the click handler reads those stored values. A station without a fee note
 * gets a locked choose button and no VIP row, and a missing station sends the user to
 * MainActivity.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.alibaba.fastjson.JSON;

import comp.dj.djserve.dj_pakr.BaseView;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.bean.ParkVipCardBean;
import comp.dj.djserve.dj_pakr.bean.StationBean;
import comp.dj.djserve.dj_pakr.data.TripOrderManager;
import comp.dj.djserve.dj_pakr.presenter.ParkingLotPresenter;
import comp.dj.djserve.dj_pakr.ui.MainActivity;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.List;

/**
 * 描述：停车场信息
 */
public class ParkingLotActivity extends BaseActivity implements BaseView<ParkingLotPresenter> {


    /**
     * Created in initData with this activity before loadStation runs, since loadStation calls
     * loadParkCards on it.
     */
    private ParkingLotPresenter presenter;
    //页面传入的停车场信息
    private StationBean station;
    @BindView(R.id.ll_vip_park_buy)
    LinearLayout ll_vip_park_buy;
    private boolean vipEnabled = false;
    /**
     * Starts as an empty string, so the VIP purchase intent carries "" rather than null until
     * setEndDate runs.
     */
    private String endDate ="";
    /**
     * Stays null until setVipCards or refreshVipCards runs; while null, tapping the VIP row only
     * shows a toast.
     */
    private List<ParkVipCardBean> vipCards ;

    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;


    @BindView(R.id.tv_parkingLot)
    TextView tv_parkingLot;
    @BindView(R.id.tv_pl_address)
    TextView tv_pl_address;
    @BindView(R.id.tv_charge_standard)
    TextView tv_charge_standard;
    @BindView(R.id.ll_park_list)
    LinearLayout ll_park_list;
    @BindView(R.id.btn_choose_parking)
    Button btn_choose_parking;


    @Override
    public int getLayoutId() {
        return R.layout.activity_parking_lot;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setupBackButton();
        TripOrderManager tripOrderManager = TripOrderManager.getInstance();
        // The shared trip-order manager stops polling and keeps no listener while this screen is
        // in use.
        tripOrderManager.stopPolling();
        tripOrderManager.setListener(null);
        presenter = new ParkingLotPresenter(this);
        // Must follow the presenter assignment, because the fee-note branch calls
        // presenter.loadParkCards.
        loadStation();
    }

    /**
     * 初始化数据
     */
    private void loadStation() {
        // The station arrives as a Serializable extra under the key "station" and is null when
        // that extra is absent.
        station = (StationBean) getIntent().getSerializableExtra("station");
        if (station!=null) {
            tb_titlebar.setTitleText(station.getParkingname());
            tv_parkingLot.setText(station.getParkingname());
            tv_pl_address.setText(station.getParkingaddress());
            // A null fee note means no rate is set, so the space picker is locked with a gray
            // background, the VIP row is hidden and no cards are requested. An empty string is not
            // caught and is shown as it is.
            if (station.getFeememo()==null) {
                tv_charge_standard.setTextColor(Color.RED);
                tv_charge_standard.setText("未设置费率");
                btn_choose_parking.setEnabled(false);
                btn_choose_parking.setBackgroundResource(R.drawable.btn_lock_gray);
                hideVipBuy();
            }else{
                tv_charge_standard.setText(station.getFeememo());
                presenter.loadParkCards(station);
            }
        }else{
            // With no station there is nothing to show, so the user gets a toast and is taken to
            // MainActivity.
            ToastUtils.showShortToast("获取信息失败");
            startActivity(new Intent(this,MainActivity.class));
        }
    }


    public void setupBackButton() {
        // The title bar's back arrow only finishes this activity.
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Both bound views route here; the choose button hands the whole station to CarportActivity.
     */
    @OnClick({R.id.btn_choose_parking,R.id.ll_vip_park_buy})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            //选择车位
            case R.id.btn_choose_parking:
                intent = new Intent(this,CarportActivity.class);
                intent.putExtra("station",station);
                startActivity(intent);
                break;
            //VIP。购买专用车位
            case R.id.ll_vip_park_buy:
                if (station==null)ToastUtils.showLongToast("bean");
                if (vipCards==null)ToastUtils.showLongToast("该停车场没有停车卡");
                // The VIP screen opens only when both station and cards are present, and each
                // missing one shows its own toast first. Cards travel as a JSON string, together
                // with endDate and the parking origin status.
                if(station!=null&&vipCards!=null){
                    intent = new Intent(this, VipMonthlyPaymentActivity.class);
                    intent.putExtra("parkName", station.getParkingname());
                    intent.putExtra("parkAddress",station.getParkingaddress());
                    intent.putExtra("endDate", endDate);
                    intent.putExtra("cardlist", JSON.toJSONString(vipCards));
                    intent.putExtra("from_status",VipPurchaseSuccessActivity.STATUS_FROM_PARKING);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    public void setVipEnabled(boolean enabled){
        vipEnabled = enabled;
    }
    public void setEndDate(String endDate){
        this.endDate = endDate;
    }
    public void setVipCards(List<ParkVipCardBean> vipCards) {
        this.vipCards = vipCards;
    }

    public void showVipEndDate(String endDate){
        // The %s is filled with endDate exactly as given, with no parsing, so an end date X reads
        // "VIP免费（常租至X）" in red in place of the fee note.
        tv_charge_standard.setText(String.format("VIP免费（常租至%s）",endDate));
        tv_charge_standard.setTextColor(ContextCompat.getColor(this, R.color.red_EF1E1E));

    }

    @Override
    public void setPresenter(ParkingLotPresenter presenter) {

    }

    public void hideVipBuy() {
        // GONE also removes the row from layout, so the views below it move up.
        ll_vip_park_buy.setVisibility(View.GONE);
    }
    public void showVipBuy() {
        ll_vip_park_buy.setVisibility(View.VISIBLE);
    }
    public void refreshVipCards(List<ParkVipCardBean> cards) {
        // Does the same as setVipCards and replaces the list reference wholesale.
        this.vipCards = cards;
    }
}
