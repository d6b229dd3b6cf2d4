/*
 * Confirmation screen shown after a card purchase. initData records the origin flag from the
 * Intent and wires the title bar. The title-bar back view, the hardware back key and the "check my
 * cards" button all call exitToSource. That method closes this screen, the pay and monthly payment
 * screens, and the screen the purchase began from, chosen by the flag.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.common.AppManager;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.ui.sideslip.CardActivity;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class VipPurchaseSuccessActivity extends BaseActivity {

    public static final int STATUS_FROM_PARKING = 1;
    public static final int STATUS_FROM_CARD_DETAILS = 2;

    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.btn_check_my_cards)
    Button btn_check_my_cards;

    /**
     * Overwritten in initData from the "from_status" extra, with the same default.
     */
    private int fromStatus = STATUS_FROM_PARKING;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_purchase_success;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        fromStatus = intent.getIntExtra("from_status", STATUS_FROM_PARKING);
        setupTitleBar();
    }

    private void setupTitleBar() {
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitToSource();
            }
        });
        tb_titlebar.setTitleText("");
    }

    /**
     * Each class is also closed through AppManager.finishActivity. For a flag value other than the
     * two constants, neither VipCardDetailsActivity nor ParkingLotActivity is closed.
     */
    private void exitToSource() {
        finish();
        AppManager.getInstance().finishActivity(VipPurchaseSuccessActivity.class);
        AppManager.getInstance().finishActivity(VipCardPayActivity.class);
        AppManager.getInstance().finishActivity(VipMonthlyPaymentActivity.class);
        switch (fromStatus) {
            case STATUS_FROM_CARD_DETAILS:
                AppManager.getInstance().finishActivity(VipCardDetailsActivity.class);
                break;
            case STATUS_FROM_PARKING:
                AppManager.getInstance().finishActivity(ParkingLotActivity.class);
                break;
        }
    }

    @OnClick(R.id.btn_check_my_cards)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_check_my_cards:
                // CardActivity is started before the purchase screens are closed, so it stays once
                // those finish.
                Intent intent = new Intent(this, CardActivity.class);
                startActivity(intent);
                exitToSource();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // exitToSource runs first, then the default back handling still runs through super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitToSource();
        }
        return super.onKeyDown(keyCode, event);
    }

}
