/*
 * Pages through a list of fragments supplied by the caller. The page count follows the list's size
 * and is 0 when the list is null.
 */
package comp.dj.djserve.dj_pakr.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TripViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public TripViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, so a null list is never indexed here.
        return fragments.get(position);
    }

}
