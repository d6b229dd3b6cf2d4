/*
 * Sets up a screen whose only setup is its title bar. The layout comes from getLayoutId, and
 * initData gives the bar a fixed title, a transparent background and a back view that closes the
 * activity.
 */
package comp.dj.djserve.dj_pakr.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class WelComeActivity extends BaseActivity {
    @BindView(R.id.we_titlebar)
    TitleBar we_titlebar;
    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
    }

    private void initTitleBar() {
        we_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        we_titlebar.setTitleText("星河中心地下停车场");
        // #00000000 has zero alpha, so the bar's own background is fully transparent.
        we_titlebar.setTitleBg(Color.parseColor("#00000000"));
    }
}
