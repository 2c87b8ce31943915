/*
 * Shows the About screen. Setup styles the status bar and fills the version label from the
 * installed package. It also wires the back button and two rows that open the privacy policy and
 * user agreement pages in WebViewActivity, each with a localized title.
 */
package com.valsato.privatespace.view.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.valsato.privatespace.R;
import com.valsato.privatespace.base.BaseActivity;

import app.media.StatusBarUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {


    public TextView versionText;

    /**
     * Reads this app's own package info with no flags. On any exception it logs the stack trace
     * and returns "1.0.0", so the label still shows a version when the lookup fails.
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0.0";
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData() {
        //设置状态栏颜色
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        //设置状态栏图标颜色
        StatusBarUtils.setLightStatusBar(this, false);

        versionText = findViewById(R.id.tv_version);
        // current_version is a format string that receives the version name as its argument.
        versionText.setText(getString(R.string.current_version,getVersionName(activity)));

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.layout_about_privacy_policy).setOnClickListener(this);
        findViewById(R.id.layout_user_agreement).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Compares the clicked view's id with the three views registered in initData; any other id
        // does nothing.
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();
        }else if (i == R.id.layout_about_privacy_policy) {
            WebViewActivity.start(activity, "https://privacy.example/privacy_policy.html", getString(R.string.privacy_policy1));
        }else if (i == R.id.layout_user_agreement) {
            WebViewActivity.start(activity, "https://privacy.example/user_agreement.html", getString(R.string.user_agreement1));
        }
    }

}
