/*
 * Shows order history as two fragment pages in a ViewPager, kept in step with a two-button
 * RadioGroup and an indicator bar, rl_line. initData builds the title bar, then the pages and
 * adapter, then the listeners. After the group's first layout the bar width is set to the group
 * width divided by the page count. Swiping moves the bar through its left margin and checks the
 * matching button, and checking a button selects the matching page. The page order in fragments
 * and the case numbers in both listeners must stay in step.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.ArrayList;

public class ParkTripActivity extends BaseActivity {
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.line)
    TextView line;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.rb_bespeaktrip)
    RadioButton rb_bespeaktrip;
    @BindView(R.id.rb_ordertrip)
    RadioButton rb_ordertrip;
    @BindView(R.id.rg_pager)
    RadioGroup rg_pager;
    @BindView(R.id.rl_line)
    RelativeLayout rl_line;
    /**
     * Page list; its index is the ViewPager position, and its size sets the indicator width.
     */
    private ArrayList<Fragment> fragments;
    /**
     * RadioGroup width measured after the first layout pass; it is zero until then.
     */
    private int groupWidth;

    @Override
    public int getLayoutId() {
        return R.layout.activity_park_trip;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        initFragments();
        initListeners();
    }

    private void initTitleBar() {
        tb_titlebar.setTitleText("历史订单");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initFragments() {
        // Page 0 is BeSpeackTripFragment and page 1 is OrderTripFragment, as the listeners pair page
        // 0 with rb_bespeaktrip and page 1 with rb_ordertrip.
        fragments = new ArrayList<>();
        OrderTripFragment orderTripFragment = new OrderTripFragment();
        BeSpeackTripFragment bespeakTripFragment = new BeSpeackTripFragment();
        fragments.add(bespeakTripFragment);
        fragments.add(orderTripFragment);
        // The width is only known after layout, so the bar is sized in a one-shot layout listener.
        final ViewTreeObserver groupVto = rg_pager.getViewTreeObserver();
        groupVto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                groupWidth = rg_pager.getMeasuredWidth();
                ViewTreeObserver vto = rg_pager.getViewTreeObserver();
                // Removing the listener at once keeps later layouts from resizing the bar again.
                vto.removeGlobalOnLayoutListener(this);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_line.getLayoutParams();
                // For example, a 720 px group with 2 pages gives a 360 px bar.
                layoutParams.width = groupWidth / fragments.size();
                rl_line.setLayoutParams(layoutParams);
            }
        });

        // The adapter receives the same list, so page positions match the indices above.
        TripViewPagerAdapter tripViewPagerAdapter = new TripViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(tripViewPagerAdapter);
    }

    private void initListeners() {
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_line.getLayoutParams();
                if (layoutParams != null) {
                    if (positionOffset != 0) {
                        // For example, halfway from page 0 to page 1 with a 360 px bar gives (0 +
                        // 0.5) × 360 = 180 px; frames with a zero offset leave the margin as it
                        // was.
                        layoutParams.leftMargin = (int) ((position + positionOffset) * layoutParams.width);
                        rl_line.setLayoutParams(layoutParams);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 checks rb_bespeaktrip and position 1 checks rb_ordertrip; any other
                // position changes nothing.
                switch (position) {
                    case 0:
                        rg_pager.check(R.id.rb_bespeaktrip);
                        break;
                    case 1:
                        rg_pager.check(R.id.rb_ordertrip);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rg_pager.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This listener and onPageSelected trigger each other, and the loop stops because
                // each then asks for the button or page that is already active.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_bespeaktrip:
                        viewpager.setCurrentItem(0);
                        break;
                    case R.id.rb_ordertrip:
                        viewpager.setCurrentItem(1);
                        break;
                }
            }
        });
    }
}
