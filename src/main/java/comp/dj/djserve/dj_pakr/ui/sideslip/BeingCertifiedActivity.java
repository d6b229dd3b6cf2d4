/*
 * Shows a static real-name verification screen. initData sets the title bar text to "实名认证" and
 * makes its back view close the activity. All other content comes from the layout that getLayoutId
 * returns.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class BeingCertifiedActivity extends BaseActivity {
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_being_certified;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tb_titlebar.setTitleText("实名认证");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
