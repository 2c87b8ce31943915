/*
 * Pairs the pager's fragments with a matching list of titles, and returns the title for each page
 * by its position.
 */
package com.valsato.privatespace.adater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages with the titles a TabLayout shows for them.
 */
public class TabLayoutFragmentAdapter extends MainFragmentPagerAdapter {

    public List<String> titles;

    public TabLayoutFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as there are pages, or this throws
        // IndexOutOfBoundsException.
        return titles.get(position);
    }
}
