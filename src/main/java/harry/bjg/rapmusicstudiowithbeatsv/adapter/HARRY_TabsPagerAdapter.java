/*
 * Keeps fragments and their tab titles in two parallel lists that grow together in addFragment, so
 * the order of those calls is the tab order. getItem, getCount and getPageTitle read both lists by
 * the same position.
 */
package harry.bjg.rapmusicstudiowithbeatsv.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager of the fragments added in order, each with its title.
 */
public class HARRY_TabsPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public HARRY_TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Each call appends to both lists, so index i in each belongs to the same tab.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
