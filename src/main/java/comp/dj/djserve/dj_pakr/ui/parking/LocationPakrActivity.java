/*
 * Shows one parking area taken from the "station" extra: its name in the title and body, its
 * address and its fee memo. Tapping the carport image opens CarportActivity with the same
 * StationBean, and the back button closes the screen.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.bean.StationBean;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

/**
 * 停车区位置确认界面
 */

public class LocationPakrActivity extends BaseActivity {

    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.iv_choose_carport)
    ImageView iv_choose_carport;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tv_parkname)
    TextView tv_parkname;
    @BindView(R.id.tv_des)
    TextView tv_des;

    /**
     * Read once in showStationInfo and passed on to CarportActivity.
     */
    private StationBean station;

    @Override
    public int getLayoutId() {
        return R.layout.activity_location_pakr;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        showStationInfo();
    }

    //展示停车区信息
    private void showStationInfo() {
        // The back button is wired before any station field is read, so it still works when the
        // extra is missing and the later lines throw into the catch.
        try {
            station = (StationBean) getIntent().getSerializableExtra("station");

            tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            tb_titlebar.setTitleText(station.getParkingname());
            tv_location.setText(station.getParkingaddress());
            tv_parkname.setText(station.getParkingname());
            tv_des.setText(station.getFeememo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.iv_choose_carport})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_choose_carport:
                Intent intent = new Intent(this, CarportActivity.class);
                // The station is passed through as received, even when showStationInfo failed to
                // read it.
                intent.putExtra("station", station);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Adds nothing to the base class.
        super.onDestroy();
    }
}
