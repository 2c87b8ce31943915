package com.valsato.privatespace.adater;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fixed fragments. The pager tells each page through setUserVisibleHint whether it is
 * the one shown, which the tabs rely on to act only while visible.
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;

    @SuppressWarnings("deprecation")
    public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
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
}
