/*
 * Hosts the app's five main pages in a ViewPager driven by a bottom radio group, and owns the lock
 * icon that switches hide mode. initData binds the views, maps each checked radio button to a
 * pager index, builds the fragment adapter once, and picks the starting page from the launching
 * intent's "messageType" extra. onNewIntent swaps in the new intent and reruns initData. The lock
 * icon opens SetHideModePwdActivity under request code 1004. Hide mode is read back from
 * PrefsStore in onActivityResult and in onResume to keep the icon in step.
 */
package com.valsato.privatespace.view.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valsato.privatespace.R;
import com.valsato.privatespace.adater.MainFragmentPagerAdapter;
import com.valsato.privatespace.base.BaseActivity;
import com.valsato.privatespace.view.fragment.AudioFragment;
import com.valsato.privatespace.view.fragment.DocumentFragment;
import com.valsato.privatespace.view.fragment.FileFragment;
import com.valsato.privatespace.view.fragment.MyFragment;
import com.valsato.privatespace.view.fragment.VideoFragment;
import com.valsato.privatespace.widget.NoSlideViewPager;

import app.media.AppSettings;
import app.media.PrivateFileManager;
import app.media.StatusBarUtils;
import app.media.ToastUtils;
import app.support.PrefsStore;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    public RadioGroup bottomNavGroup;
    public RadioButton photoNavButton;
    public RadioButton videoNavButton;
    public RadioButton fileNavButton;
    public RadioButton audioNavButton;
    public RadioButton myNavButton;
    public NoSlideViewPager viewPager;
    public MainFragmentPagerAdapter pagerAdapter;
    /**
     * Intent whose extras pick the starting page; it is null until initData first runs, and
     * onNewIntent overwrites it afterwards.
     */
    public Intent intent;
    /**
     * Page selector read from the intent: 1 checks video, 2 checks file, 3 only shows a toast, and
     * any other value checks photo; it is also passed straight to setCurrentItem.
     */
    public int messageType = 0;
    public ImageView lockIcon;

    /**
     * Shows ic_open while hide mode is on and ic_close while it is off; callers pass
     * PrefsStore.isHideMode().
     */
    private void updateLockIcon(boolean isLock) {
        if (!isLock) {
            lockIcon.setImageResource(R.drawable.ic_close);
        } else {
            lockIcon.setImageResource(R.drawable.ic_open);
        }
    }

    /**
     * Binds views and wires listeners; it can run more than once because onNewIntent calls it
     * again, which is why the adapter is only built while still null.
     */
    @Override
    public void initData() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        StatusBarUtils.setLightStatusBar(this, false);

        bottomNavGroup = findViewById(R.id.main_bnv);
        viewPager = findViewById(R.id.main_viewPager);
        lockIcon = findViewById(R.id.iv_middle);

        photoNavButton = findViewById(R.id.main_bottom_nav_photo);
        videoNavButton = findViewById(R.id.main_bottom_nav_video);
        fileNavButton = findViewById(R.id.main_bottom_nav_file);
        audioNavButton = findViewById(R.id.main_bottom_nav_audio);
        myNavButton = findViewById(R.id.main_bottom_nav_my);

        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.c_bg_main));
        StatusBarUtils.setLightStatusBar(this, false);
        // The listener is registered before the messageType checks below so that those check()
        // calls reach it and move the pager.
        bottomNavGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stays -1 when checkedId matches no button, and since -1 is not 3 that value is
                // still passed to setCurrentItem.
                int pagerIndex = -1;
                switch (checkedId) {
                    case R.id.main_bottom_nav_photo:
                        pagerIndex = 0;
                        break;
                    case R.id.main_bottom_nav_video:
                        pagerIndex = 1;
                        break;
                    case R.id.main_bottom_nav_file:
                        pagerIndex = 2;
                        break;
                    case R.id.main_bottom_nav_audio:
                        // Choosing audio shows a "still in development" toast, and the condition
                        // below keeps the pager where it is.
                        ToastUtils.showToastText("功能正在开发中");
                        pagerIndex = 3;
                        break;
                    case R.id.main_bottom_nav_my:
                        pagerIndex = 4;
                        break;
                }
                // the audio page is still under development, so it is never switched to
                if (viewPager.getCurrentItem() != pagerIndex && pagerIndex != 3) {
                    viewPager.setCurrentItem(pagerIndex);
                }
            }
        });

        // The null guard keeps one adapter and one set of fragments across reruns of initData from
        // onNewIntent.
        if (pagerAdapter == null) {
            List<Fragment> fragmentList = new ArrayList<>();
            fragmentList.add(FileFragment.newInstance("文件"));
            fragmentList.add(DocumentFragment.newInstance("文档"));
            fragmentList.add(VideoFragment.newInstance("私密视频"));
            fragmentList.add(AudioFragment.newInstance("私密音频"));
            fragmentList.add(MyFragment.Companion.newInstance("我的"));
            pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        }
        viewPager.setAdapter(pagerAdapter);
        // A fresh start reads the intent it was started with; onNewIntent replaces it.
        if (intent == null) {
            intent = getIntent();
        }
        // A missing extra yields 0, which selects the photo button and page 0.
        messageType = intent.getIntExtra("messageType", 0);
        // Example: messageType 2 checks the file button, whose listener moves the pager to index
        // 2, and the setCurrentItem call below then sets item 2 again.
        if (messageType == 1) {
            bottomNavGroup.check(R.id.main_bottom_nav_video);
        } else if (messageType == 2) {
            bottomNavGroup.check(R.id.main_bottom_nav_file);
        } else if (messageType == 3) {
            ToastUtils.showToastText("功能正在开发中");
        } else {
            bottomNavGroup.check(R.id.main_bottom_nav_photo);
        }

        // Uses messageType directly as the page index, so a value of 3 lands on page 3 here even
        // though the radio listener never switches there.
        viewPager.setCurrentItem(messageType);
        // A limit equal to the page count (five) keeps every fragment's page alive while another
        // one is shown.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setNoScroll(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        // The first-launch flag is set right after the request, not in the callback, so the
        // storage permission prompt is issued once and a denial is not asked again on later
        // launches.
        if (!AppSettings.isLauncherAlready(this)) {
            PermissionX.init(this).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {

                        }
                    });
            AppSettings.setLauncherAlready(this, true);
        }

        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored password the screen opens in set-new-password mode; otherwise it
                // opens to verify the current password, a path that toggles hide mode itself.
                if (PrefsStore.isPasswordEmpty()) {
                    SetHideModePwdActivity.start(MainActivity.this, true, false);
                } else {
                    SetHideModePwdActivity.start(MainActivity.this, false, false);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_main;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004 is the request code SetHideModePwdActivity.startForResult uses. The verify path
        // finishes with RESULT_OK but no data Intent, so only the new-password path passes this
        // check.
        if (requestCode == 1004 && resultCode == RESULT_OK && data != null) {
            boolean isSetNew = data.getBooleanExtra(SetHideModePwdActivity.SET_NEW_PWD_EXTRA, false);
            // A newly saved password always turns hide mode on; any other result carrying data
            // flips it.
            if (isSetNew) {
                PrefsStore.setHideMode(true);
            } else {
                PrefsStore.setHideMode(!PrefsStore.isHideMode());
            }
            updateLockIcon(PrefsStore.isHideMode());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops PrivateFileManager's picture cache when the main screen is destroyed.
        PrivateFileManager.INSTANCE.clearPictureCache();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored before initData runs so that its null check keeps this intent instead of reading
        // getIntent().
        this.intent = intent;
        this.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the icon on return, which covers the verify path, whose result this activity
        // does not act on.
        updateLockIcon(PrefsStore.isHideMode());
    }

}
