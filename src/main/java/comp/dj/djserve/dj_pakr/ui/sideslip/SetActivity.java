/*
 * Settings screen that only supplies its layout to the base activity and loads no data.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.os.Bundle;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;

public class SetActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }
}
