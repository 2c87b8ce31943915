package com.valsato.privatespace.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the layout of getLayoutId(), then calls initData(); subclasses read their views in
 * initData() and may use them right after super.onCreate().
 */
public abstract class BaseActivity extends AppCompatActivity {

    public Activity activity;

    public abstract int getLayoutId();

    public abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(getLayoutId());
        initData();
    }
}
