/*
 * Hosts three private-media pages (photos, videos, audio) in a ViewPager tied to a TabLayout, with
 * a select-all toggle and a cancel button in the header. It coordinates selection with the pages
 * over EventBus. It posts SelectModeEvent with mode 0 to leave selection, 1 to select all and 2 to
 * deselect all. It updates its buttons from the SelectStateEvent values that come back. The
 * allSelected flag decides both the select button's label and which mode a tap posts. Changing
 * page resets selection to mode 0.
 */
package com.valsato.privatespace.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valsato.privatespace.R;
import com.valsato.privatespace.adater.TabLayoutFragmentAdapter;
import com.valsato.privatespace.base.BaseMVPFragment;

import app.filetype.task.SelectModeEvent;
import app.filetype.task.SelectStateEvent;
import app.media.StatusBarUtils;
import app.mvp2.RegisterContract;
import app.mvp2.RegisterPresenterImpl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileFragment extends BaseMVPFragment<RegisterPresenterImpl> implements RegisterContract.RegisterView, View.OnClickListener {
    public TextView selectTextView, cancelTextView;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * currentTab is never assigned here, so it stays 0 and the photo tab is selected at start.
     */
    public int currentTab;
    public List<Fragment> fragments = new ArrayList<>();
    public int currentPage = 0;

    /**
     * True while the select button shows the select_no label, meaning the next tap deselects.
     */
    public boolean allSelected = false;

    /**
     * The content argument is ignored, and the arguments Bundle stays empty.
     */
    public static FileFragment newInstance(String content) {
        Bundle args = new Bundle();
        FileFragment fragment = new FileFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_file;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initViews(View rootView) {
        StatusBarUtils.setStatusBarColor(getActivity(), getResources().getColor(R.color.white));
        StatusBarUtils.setLightStatusBar(getActivity(), false);
        selectTextView = rootView.findViewById(R.id.tv_select);
        cancelTextView = rootView.findViewById(R.id.tv_cancel);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        selectTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);

        // Both lists are cleared first, so a second initViews call rebuilds the three tabs instead
        // of appending duplicates.
        titles.clear();
        fragments.clear();
        titles.add("照片");
        titles.add("视频");
        titles.add("音频");
        fragments.add(NewPhotoFragment.newInstance("私密照片"));
        fragments.add(NewVideoFragment.newInstance("私密视频"));
        fragments.add(NewAudioFragment.newInstance("私密音频"));

        viewPager.setAdapter(new TabLayoutFragmentAdapter(getChildFragmentManager(), fragments, titles));
        // The limit equals the page count (3), so all three pages stay alive and each can receive
        // the mode events.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        // currentTab must be 0 to 2, because getTabAt returns null outside that range.
        tabLayout.getTabAt(currentTab).select();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                allSelected = false;
                selectTextView.setText(getString(R.string.select_all));
                cancelTextView.setVisibility(View.GONE);
                // Mode 0 takes every page out of selection mode, so a half-finished selection does
                // not carry over to the new page.
                EventBus.getDefault().post(new SelectModeEvent(0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public ArrayList<String> titles = new ArrayList<>();


    @Override
    public void showProgress() {

    }

    @Override
    public RegisterPresenterImpl createPresenter() {
        return new RegisterPresenterImpl();
    }

    @Override
    public void showRegisterPage() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEvent(SelectStateEvent event) {
        // Type 0 means everything is selected: offer deselect and show cancel. Type 1 means
        // selection mode with not everything selected. Type 2 means selection ended, so cancel is
        // hidden. Any other value changes nothing.
        if (event.getType() == 0) {
            allSelected = true;
            cancelTextView.setVisibility(View.VISIBLE);
            selectTextView.setText(getString(R.string.select_no));
        } else if (event.getType() == 1) {
            allSelected = false;
            cancelTextView.setVisibility(View.VISIBLE);
            selectTextView.setText(getString(R.string.select_all));
        } else if (event.getType() == 2) {
            allSelected = false;
            cancelTextView.setVisibility(View.GONE);
            selectTextView.setText(getString(R.string.select_all));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                // The first tap selects all with mode 1. The next tap posts mode 2 to deselect all
                // but leaves cancel visible, so the user stays in selection mode.
                if (!allSelected) {
                    allSelected = true;
                    selectTextView.setText(getString(R.string.select_no));
                    cancelTextView.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new SelectModeEvent(1));

                } else {
                    allSelected = false;
                    selectTextView.setText(getString(R.string.select_all));
                    EventBus.getDefault().post(new SelectModeEvent(2));
                }
                break;
            // Cancel resets the flag, label and button together and posts mode 0 to end selection
            // on the pages.
            case R.id.tv_cancel:
                allSelected = false;
                selectTextView.setText(getString(R.string.select_all));
                cancelTextView.setVisibility(View.GONE);
                EventBus.getDefault().post(new SelectModeEvent(0));
                break;
        }
    }
}
