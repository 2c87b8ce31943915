/*
 * Answers the network library's app-identity questions through PackageInfoDelegate by forwarding
 * to DeviceIds, passing the delegate's context where the call takes one. The channel is the one
 * value not forwarded: it is always an empty string, while the sub-channel still comes from
 * DeviceIds.
 */
package app.delegate;

import android.content.Context;

import app.support.DeviceIds;

import com.hy.multiapp.libnetwork.delegate.PackageInfoDelegate;

public class PackageInfoProvider extends PackageInfoDelegate {


    public PackageInfoProvider(Context context) {
        super(context);
    }

    @Override
    public String getAppName() {
        return DeviceIds.getAppName(getContext());
    }

    @Override
    public String getChannel() {
        return "";
    }

    @Override
    public String getPackageName() {
        return DeviceIds.getPackageName(getContext());
    }

    @Override
    public String getSubChannel() {
        return DeviceIds.getSubChannel(getContext());
    }

    @Override
    public int getVersionCode() {
        return DeviceIds.getVersionCode();
    }

    @Override
    public String getVersionName() {
        return DeviceIds.getVersionName();
    }
}
