/*
 * getVersionCode and getVersionName look up this app's own package through AppState's context and
 * return 0 or "" when that lookup fails. The advertising-id getters and getSubChannel return empty
 * strings. getAppName gives the label the package manager loads for the app.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's package values, and the advertising ids of the MSA OAID service, which this build
 * does not include, so those are empty.
 */
public class DeviceIds {

    public static String getOaid(Context context) {
        return "";
    }

    public static String getVaid(Context context) {
        return "";
    }

    public static String getAaid(Context context) {
        return "";
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getSubChannel(Context context) {
        return "";
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * Flags 0 ask only for the basic package info, which holds the version fields.
     */
    private static PackageInfo getPackageInfo() {
        Context context = AppState.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
