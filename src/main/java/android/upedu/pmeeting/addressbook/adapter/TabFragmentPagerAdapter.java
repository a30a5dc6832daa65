/*
 * Pages through a fixed list of fragments, one page per list entry, in list order.
 */
package android.upedu.pmeeting.addressbook.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored fragment at that position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
