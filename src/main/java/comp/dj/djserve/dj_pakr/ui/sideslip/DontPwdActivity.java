/*
 * Shows a screen whose only behaviour is its title bar: initData sets the title text and makes the
 * back view finish the activity, with no data loaded or saved.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class DontPwdActivity extends BaseActivity {

    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;


    @Override
    public int getLayoutId() {
        return R.layout.activity_layout_dont_pwd;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
    }

    public void initTitleBar() {
        tb_titlebar.setTitleText("免密码");

        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
