/* Part of the sign-in SDK stand-in (see PhoneNumberAuthHelper.java). */
package com.mobile.auth.gatewayauth.manager;

import android.app.Application;
import android.util.Log;

/** Records the SDK's crashes in the log. */
public class CrashManager {

    private static CrashManager instance;

    public static synchronized CrashManager a(Application application) {
        if (instance == null) {
            instance = new CrashManager();
        }
        return instance;
    }

    public void a(String threadName, String stack, String crashId, boolean handled, String kind) {
        Log.e("CrashManager", crashId + " " + kind + " on " + threadName + (handled ? " (handled)" : "") + "\n" + stack);
    }

    public void a(Thread thread, Throwable throwable, String crashId) {
        Log.e("CrashManager", crashId + " on " + thread.getName(), throwable);
    }
}
