/*
 * Shows two card pages in a ViewPager, with a RadioGroup tab bar above it and an indicator strip
 * under the tabs. initData sets up the title bar, then the pager and its two fragments, then the
 * listeners that keep swipes and tab checks in step in both directions. The strip's width is set
 * once, after the first layout pass, to the RadioGroup's measured width divided by the number of
 * fragments. onPageScrolled then moves the strip's left margin in proportion to how far the scroll
 * has gone.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.os.Bundle;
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
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.ArrayList;

public class CardActivity extends BaseActivity {
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.line)
    TextView line;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.rb_couponcards)
    RadioButton rb_couponcards;
    @BindView(R.id.rb_vipcards)
    RadioButton rb_vipcards;
    @BindView(R.id.rg_pager)
    RadioGroup rg_pager;
    @BindView(R.id.rl_line)
    RelativeLayout rl_line;
    /**
     * Pages in tab order. Index 0 belongs to rb_couponcards and index 1 to rb_vipcards, and both
     * onPageSelected and onCheckedChanged hard-code that pairing.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Measured width of rg_pager. It is 0 until the first global layout callback has run.
     */
    private int pageWidth;

    @Override
    public int getLayoutId() {
        return R.layout.activity_park_cards;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Steps run in this order because the pager and its fragments must exist before the
        // listeners are attached to it; any exception is printed and not rethrown.
        try {
            setupTitleBar();
            setupViewPager();
            setupListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTitleBar() {
        // 设置标题和返回按钮的点击监听
        tb_titlebar.setTitleText("卡包");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setupViewPager() {

        //初始化ViewPager的数据集
        fragments = new ArrayList<>();
        CouponCardsFragment couponCardsFragment = new CouponCardsFragment();
        VipCardsFragment vipCardsFragment = new VipCardsFragment();

        fragments.add(couponCardsFragment);
        fragments.add(vipCardsFragment);

        // The width is read inside a global layout callback because a view's measured width is
        // still 0 before its first layout pass.
        rg_pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pageWidth = rg_pager.getMeasuredWidth();
                // The listener removes itself right away, so the strip width is set only once and
                // not on every later layout.
                rg_pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                RelativeLayout.LayoutParams lineParameter = (RelativeLayout.LayoutParams) rl_line.getLayoutParams();
                // Example: a 720 px tab bar with 2 fragments gives a 360 px strip.
                lineParameter.width = pageWidth / fragments.size();
                rl_line.setLayoutParams(lineParameter);

            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        TripViewPagerAdapter adapter = new TripViewPagerAdapter(fragmentManager, fragments);
        viewpager.setAdapter(adapter);
    }

    /**
     * 绑定监听事件
     */
    private void setupListeners() {
        // Swipes drive the strip position and the checked tab.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                /**指示线的变化*/
                RelativeLayout.LayoutParams lineParameter = (RelativeLayout.LayoutParams) rl_line.getLayoutParams();
                // Example: halfway from page 0 to page 1 (position 0, offset 0.5) with a 360 px
                // strip gives leftMargin 180. An offset of 0 is skipped, so the margin keeps its
                // last scrolled value once the page settles.
                if (lineParameter != null && positionOffset != 0) {
                    //指示线的偏移
                    lineParameter.leftMargin = (int) ((position + positionOffset) * lineParameter.width);
                    rl_line.setLayoutParams(lineParameter);
                }
            }

            @Override
            public void onPageSelected(int position) {

                // Only positions 0 and 1 have tabs; any other position changes nothing.
                switch (position) {
                    case 0:
                        rg_pager.check(R.id.rb_couponcards);
                        break;
                    case 1:
                        rg_pager.check(R.id.rb_vipcards);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Tapping a tab moves the pager. The onPageSelected that follows checks the same button
        // again, and RadioGroup does not fire this listener for an id that is already checked, so
        // the two listeners do not loop.
        rg_pager.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's checked id rather than the checkedId argument; on this
                // callback both hold the same button.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_couponcards:
                        viewpager.setCurrentItem(0);
                        break;
                    case R.id.rb_vipcards:
                        viewpager.setCurrentItem(1);
                        break;

                }
            }
        });

    }
}
