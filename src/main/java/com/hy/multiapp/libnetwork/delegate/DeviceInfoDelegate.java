/*
 * Abstract source of device identifiers and OS details. Subclasses receive the Context passed to
 * the constructor and return each value, including the advertising and hardware ids, as a string.
 */
package com.hy.multiapp.libnetwork.delegate;

import android.content.Context;

public abstract class DeviceInfoDelegate {

    public Context context;

    public DeviceInfoDelegate(Context mContext) {
        this.context = mContext;
    }

    public Context getContext() {
        return context;
    }


    public abstract String getDeviceId();

    public abstract String getBrand();

    public abstract String getModel();

    public abstract String getManufacture();

    public abstract String getOaid();

    public abstract String getIdfa();

    public abstract String getOsVersion();

    public abstract String getImei();

    public abstract String getAndroidId();

}
