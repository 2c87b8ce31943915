/*
 * Sets up process-wide state when the app starts. It keeps static handles to the application and
 * its context, then hands private-folder setup to TaskExecutor. It then initialises the
 * file-manager icon loader, MMKV storage, AppState and LibNetwork with five context-backed
 * providers. The static getters give this instance and context to code that has no Context of its
 * own; they return null until attachBaseContext and onCreate have run.
 */
package com.valsato.privatespace;

import android.app.Application;
import android.content.Context;

import app.delegate.CommonDataProvider;
import app.delegate.DeviceInfoProvider;
import app.delegate.EncryptorProvider;
import app.delegate.PackageInfoProvider;
import app.delegate.UserInfoProvider;
import app.filesearch.OtherFileIconLoader;
import app.media.PrivateFileManager;
import app.media.TaskExecutor;
import app.support.AppState;

import com.hy.multiapp.libnetwork.LibNetwork;
import com.lody.virtual.helper.utils.VLog;
import com.tencent.mmkv.MMKV;
import com.zp.z_file.common.ZFileManageHelp;

public class MyApplication extends Application {

    public static Application appInstance = null;
    public static Context appContext = null;

    public static final String APP_TAG = "App";

    public static Application getAppInstance() {
        return appInstance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The base context is stored first so getAppContext is non-null before onCreate; onCreate
        // later replaces it with the application context.
        appContext = base;
    }

    public int startCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        appInstance = this;
        appContext = getApplicationContext();

        // initFolders runs before the base folder path is read and cached, inside the same task,
        // so the two keep that order. The lambda returns null because the executor takes a task
        // that yields a value.
        TaskExecutor.INSTANCE.execute(() -> {
            PrivateFileManager.INSTANCE.initFolders(appContext);
            PrivateFileManager.INSTANCE.cacheFolder(PrivateFileManager.INSTANCE.getBaseFolderPath());
            return null;
        }, 1);

        ZFileManageHelp.getInstance().init(new OtherFileIconLoader());

        // MMKV.initialize must run before any MMKV instance is opened; it returns the root
        // directory it chose, which is only logged.
        String dir = MMKV.initialize(this);
        VLog.d(APP_TAG, "MMKV.initialize()==> rootDir=" + dir);

        AppState.setAppContext(this);

        // Each provider gets getAppContext(), which by now holds the application context set at
        // the top of onCreate. Logging is switched off right after init.
        LibNetwork.init(this
                , new CommonDataProvider(getAppContext())
                , new UserInfoProvider(getAppContext())
                , new PackageInfoProvider(getAppContext())
                , new DeviceInfoProvider(getAppContext())
                , new EncryptorProvider(getAppContext()));
        LibNetwork.setEnableLog(false);
    }

}
