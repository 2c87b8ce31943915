/*
 * Abstract source of app identity: package name, display name, version name and code, and the
 * channel and sub-channel a subclass reports. The Context passed to the constructor is kept.
 */
package com.hy.multiapp.libnetwork.delegate;

import android.content.Context;

public abstract class PackageInfoDelegate {

    public Context context;

    public PackageInfoDelegate(Context mContext) {
        this.context = mContext;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 包名
     **/
    public abstract String getPackageName();

    /**
     * APP名称
     **/
    public abstract String getAppName();

    /**
     * APP版本号
     **/
    public abstract String getVersionName();

    /**
     * APP版本号
     **/
    public abstract int getVersionCode();

    /**
     * 渠道
     **/
    public abstract String getChannel();

    /**
     * 渠道子id
     **/
    public abstract String getSubChannel();
}
