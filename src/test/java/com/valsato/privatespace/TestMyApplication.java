package com.valsato.privatespace;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Loaded by Robolectric in place of the manifest's MyApplication (tests and the start command):
 * presents a phone whose shared storage is mounted before the app reads its root.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
