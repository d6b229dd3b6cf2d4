/*
 * Titled screen with one action button. That button closes this screen and opens
 * CertificationActivity for a new submission, while the title bar's back view only closes it.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

public class CertificationNotPassActivity extends BaseActivity {
    @BindView(R.id.tb_titleBar)
    TitleBar tb_titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_certification_not_pass;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setupTitleBar();
    }

    @OnClick(R.id.bn_recertification)
    public void onClick(View view) {
        // finish only marks this activity to close, so the startActivity call below still runs,
        // and the new form takes this screen's place in the back stack.
        finish();
        startActivity(new Intent(this,CertificationActivity.class));

    }

    /**
     * Back view closes the screen without opening the form.
     */
    private void setupTitleBar() {
        tb_titleBar.setTitleText("实名认证");
        tb_titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
