/*
 * Shows the confirmation of a booking, filled from Intent extras. It then leaves through
 * navigationToMain in three ways: three seconds after initData, when the title bar's back view is
 * tapped, or when the hardware back key is pressed. The extras carry the parking name, space code,
 * address and the booking's bsend string.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

/**
 * 预约成功提示页
 */
public class BeSpeakSuccessActivity extends BaseActivity {
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.tv_parkname)
    TextView tv_parkname;
    @BindView(R.id.tv_parkcode)
    TextView tv_parkcode;
    @BindView(R.id.tv_parkaddress)
    TextView tv_parkaddress;
    @BindView(R.id.tv_time)
    TextView tv_time;

    private String parkingName;
    private String parkingCode;
    private String parkingAddress;
    private String bespeakTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_be_speak_success;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        loadIntentData();
        // The screen moves on by itself 3000 ms after setup, with no tap needed.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                navigationToMain();
            }
        };
        handler.postDelayed(runnable, 3000);
    }

    /**
     * 加载Intent跳转携带的数据
     */
    private void loadIntentData() {
        // The time view shows characters 11 to 15 of bsend; for example, a value shaped yyyy-MM-dd
        // HH:mm:ss gives HH:mm. A missing or shorter value throws, the catch prints the error, and
        // the views set before it keep their text.
        try {
            parkingName = getIntent().getStringExtra("parkingname");
            parkingCode = getIntent().getStringExtra("parkingcode");
            parkingAddress = getIntent().getStringExtra("parkingaddress");
            bespeakTime = getIntent().getStringExtra("bsend");
            // 车场名称
            tv_parkname.setText(parkingName);
            // 车柱编码
            tv_parkcode.setText("您已成功预约车位【" + parkingCode + "】");
            // 车场地址
            tv_parkaddress.setText(parkingAddress);
            // 预约时间
            tv_time.setText(bespeakTime.substring(11, 16));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back view goes through navigationToMain rather than simply finishing the activity.
     */
    private void initTitleBar() {
        tb_titlebar.setTitleText("预约成功");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationToMain();
            }
        });

    }

    /**
     * The back key is consumed and sent to navigationToMain instead of the default back handling;
     * all other keys fall through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                navigationToMain();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
