/*
 * Lets the user bind a license plate on one of two pages, fuel and new-energy vehicles, each a
 * VehicleFragment inside a ViewPager. initData sets the title, reads the "Operation" extra and
 * builds the pager before adding listeners, because both fragments receive that operation. A radio
 * group and a sliding indicator under it track the current page in both directions: page changes
 * check the matching button, and checking a button moves the pager. Back first closes the current
 * page's keyboard and finishes the activity only when no keyboard is shown.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.adapter.TripViewPagerAdapter;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.bean.VehicleInfoBean;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.ArrayList;

public class BindVehicleActivity extends BaseActivity {

    @BindView(R.id.bv_titlebar)
    TitleBar bv_titlebar;
    @BindView(R.id.bv_line)
    TextView line;

    @BindView(R.id.bv_viewpager)
    ViewPager viewpager;
    @BindView(R.id.rb_fuel_vehicle)
    RadioButton rb_fuel_vehicle;
    @BindView(R.id.rb_new_energy_vehicle)
    RadioButton rb_new_energy_vehicle;
    @BindView(R.id.bv_rg_pager)
    RadioGroup bv_rg_pager;
    @BindView(R.id.bv_rl_line)
    RelativeLayout rl_line;

    /**
     * Value of the "Operation" extra, handed unchanged to both fragments.
     */
    private String operation;
    private ArrayList<Fragment> fragments;
    /**
     * Measured width of the radio group, which is known only after the first layout pass.
     */
    private int pagerWidth;
    private VehicleFragment fuelFragment;
    private VehicleFragment newEnergyFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_vehicle;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();

        Intent intent = getIntent();
        operation = intent.getStringExtra("Operation");

        initPager();

        initListeners();

    }

    private void initTitleBar() {
        bv_titlebar.setTitleText("绑定车牌");
        bv_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initPager() {
        fragments = new ArrayList<>();
        // The existing vehicle is optional. When it is present, its plate goes to both pages, and
        // after 500 ms the pager jumps by istemp: 0 selects the new-energy page and 1 the fuel
        // page. Any other value leaves the first page showing.
        final VehicleInfoBean vehicleInfo = (VehicleInfoBean)getIntent().getSerializableExtra("VehicleInfo");
        String licensePlate = "";
        if (vehicleInfo != null) {
            licensePlate = vehicleInfo.getLicenseplate();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (vehicleInfo.getIstemp() == 0) {
                        viewpager.setCurrentItem(1);
                    } else if (vehicleInfo.getIstemp() == 1) {
                        viewpager.setCurrentItem(0);
                    }
                }
            }, 500);
        }
        // The type argument equals the istemp value that selects this page in the delayed switch
        // above.
        // After recreation the pager keeps the pages the framework restored (tagged
        // android:switcher:<pager id>:<position>), so Back and page changes must reach those.
        fuelFragment = (VehicleFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.bv_viewpager + ":0");
        if (fuelFragment == null) {
            // A new fragment is created only when no restored fragment exists. A restored fragment
            // is reused as it is, so these arguments, including the plate ("" without
            // VehicleInfo), are not applied to it.
            fuelFragment = VehicleFragment.newInstance(1, operation, licensePlate);
        }
        newEnergyFragment = (VehicleFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.bv_viewpager + ":1");
        if (newEnergyFragment == null) {
            newEnergyFragment = VehicleFragment.newInstance(0, operation, licensePlate);
        }
        // List order fixes the page positions: index 0 is fuel and index 1 is new energy. This
        // matches the radio buttons and the tag positions used above.
        fragments.add(fuelFragment);
        fragments.add(newEnergyFragment);

        ViewTreeObserver vto = bv_rg_pager.getViewTreeObserver();
        // The width is read once the radio group has been laid out, and the listener removes
        // itself so it runs only once. The indicator gets one equal share; for example, a 720 px
        // group with 2 pages gives a 360 px indicator.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pagerWidth = bv_rg_pager.getMeasuredWidth();
                bv_rg_pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_line.getLayoutParams();
                params.width = pagerWidth / fragments.size();
                rl_line.setLayoutParams(params);
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        TripViewPagerAdapter adapter = new TripViewPagerAdapter(fragmentManager, fragments);
        viewpager.setAdapter(adapter);
    }

    private void initListeners() {
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_line.getLayoutParams();
                if (params == null || offset == 0.0f) {
                    return;
                }

                // The indicator follows the drag; for example, position 0, offset 0.25 and width
                // 360 give a leftMargin of 90. Calls with offset 0 return early and leave the
                // margin unchanged.
                params.leftMargin = (int) ((position + offset) * params.width);
                rl_line.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Hides the keyboard of the page just selected and checks its button. The
                        // check fires the radio listener, which asks the pager for the page it
                        // already shows.
                        fuelFragment.hideKeyboard();
                        bv_rg_pager.check(R.id.rb_fuel_vehicle);
                        break;
                    case 1:
                        newEnergyFragment.hideKeyboard();
                        bv_rg_pager.check(R.id.rb_new_energy_vehicle);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bv_rg_pager.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button to its page index, the reverse of onPageSelected.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_fuel_vehicle:
                        viewpager.setCurrentItem(0);
                        break;
                    case R.id.rb_new_energy_vehicle:
                        viewpager.setCurrentItem(1);
                        break;
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so the default handling does not run. It hides the current
        // page's keyboard if one is open and otherwise finishes the activity.
        switch (viewpager.getCurrentItem()) {
            case 0:
                if (fuelFragment.isKeyboardShown()) {
                    fuelFragment.hideKeyboard();
                } else {
                    finish();
                }
                break;
            case 1:
                if (newEnergyFragment.isKeyboardShown()) {
                    newEnergyFragment.hideKeyboard();
                } else {
                    finish();
                }
                break;
        }
    }
}
